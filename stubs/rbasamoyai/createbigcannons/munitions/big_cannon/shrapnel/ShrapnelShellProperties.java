// Stand-in for CBC's shrapnel shell properties: common shell values plus the shrapnel burst.
package rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel;

import com.google.gson.JsonObject;

import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BurstPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.ExplosionPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;

public record ShrapnelShellProperties(BallisticPropertiesComponent ballistics, EntityDamagePropertiesComponent damage,
        BigCannonProjectilePropertiesComponent bigCannonProperties, ExplosionPropertiesComponent explosion, FuzePropertiesComponent fuze,
        BurstPropertiesComponent shrapnelBurst) {
    public static ShrapnelShellProperties fromJson(JsonObject j) {
        // Here the big cannon projectile component is always DEFAULT and never read from the JSON
        // object, unlike CBC, which parses it from the properties.
        return new ShrapnelShellProperties(BallisticPropertiesComponent.fromJson(j), EntityDamagePropertiesComponent.fromJson(j),
            BigCannonProjectilePropertiesComponent.DEFAULT, ExplosionPropertiesComponent.fromJson(j), FuzePropertiesComponent.fromJson(j),
            BurstPropertiesComponent.fromJson(j));
    }
}
