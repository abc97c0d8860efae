// Stand-in for CBC's inert projectile properties (solid shot, AP shot): ballistics and damage only.
package rbasamoyai.createbigcannons.munitions.big_cannon.config;

import com.google.gson.JsonObject;

import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;

public record InertBigCannonProjectileProperties(BallisticPropertiesComponent ballistics, EntityDamagePropertiesComponent damage,
        BigCannonProjectilePropertiesComponent bigCannonProperties) {
    public static InertBigCannonProjectileProperties fromJson(JsonObject j) {
        // Here the big cannon projectile component is always DEFAULT and never read from the JSON
        // object, unlike CBC, which parses it.
        return new InertBigCannonProjectileProperties(BallisticPropertiesComponent.fromJson(j), EntityDamagePropertiesComponent.fromJson(j),
            BigCannonProjectilePropertiesComponent.DEFAULT);
    }
}
