// Stand-in for CBC's drop mortar shell properties: mortar power and separate entity/block explosive powers.
package rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell;

import com.google.gson.JsonObject;

import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;

import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.f;

public record DropMortarShellProperties(BallisticPropertiesComponent ballistics, EntityDamagePropertiesComponent damage,
        BigCannonProjectilePropertiesComponent bigCannonProperties, FuzePropertiesComponent fuze, Mortar dropMortarProperties,
        float entityDamagingExplosivePower, float blockDamagingExplosivePower) {
    public record Mortar(float mortarPower) {}

    public static DropMortarShellProperties fromJson(JsonObject j) {
        // Here the big cannon projectile component is always DEFAULT and never read from the JSON
        // object, unlike CBC, which parses it from the properties.
        return new DropMortarShellProperties(BallisticPropertiesComponent.fromJson(j), EntityDamagePropertiesComponent.fromJson(j),
            BigCannonProjectilePropertiesComponent.DEFAULT, FuzePropertiesComponent.fromJson(j), new Mortar(f(j, "mortar_power", 4)),
            f(j, "entity_explosive_power", 2), f(j, "block_explosive_power", 2));
    }
}
