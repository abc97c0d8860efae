// Stand-in for CBC's smoke shell properties: the smoke cloud's scale and duration (ticks).
package rbasamoyai.createbigcannons.munitions.big_cannon.smoke_shell;

import com.google.gson.JsonObject;

import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;

import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.f;
import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.i;

public record SmokeShellProperties(BallisticPropertiesComponent ballistics, EntityDamagePropertiesComponent damage,
        BigCannonProjectilePropertiesComponent bigCannonProperties, FuzePropertiesComponent fuze, float smokeScale, int smokeDuration) {
    public static SmokeShellProperties fromJson(JsonObject j) {
        // Always DEFAULT here, whatever the file says; CBC parses big cannon properties.
        return new SmokeShellProperties(BallisticPropertiesComponent.fromJson(j), EntityDamagePropertiesComponent.fromJson(j),
            BigCannonProjectilePropertiesComponent.DEFAULT, FuzePropertiesComponent.fromJson(j), f(j, "smoke_scale", 10), i(j, "smoke_duration", 300));
    }
}
