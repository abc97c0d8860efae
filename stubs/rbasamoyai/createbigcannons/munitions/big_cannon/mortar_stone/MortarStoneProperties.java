// Stand-in for CBC's mortar stone properties: explosion on impact and the most charges it may be fired with.
package rbasamoyai.createbigcannons.munitions.big_cannon.mortar_stone;

import com.google.gson.JsonObject;

import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.ExplosionPropertiesComponent;

import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.f;

public record MortarStoneProperties(BallisticPropertiesComponent ballistics, EntityDamagePropertiesComponent damage,
        BigCannonProjectilePropertiesComponent bigCannonProperties, ExplosionPropertiesComponent explosion, float maxCharges) {
    public static MortarStoneProperties fromJson(JsonObject j) {
        // Here the big cannon projectile component is always DEFAULT and never read from the JSON
        // object, unlike CBC, which parses it.
        return new MortarStoneProperties(BallisticPropertiesComponent.fromJson(j), EntityDamagePropertiesComponent.fromJson(j),
            BigCannonProjectilePropertiesComponent.DEFAULT, ExplosionPropertiesComponent.fromJson(j), f(j, "max_charges", 2));
    }
}
