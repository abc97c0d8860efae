// Stand-in for CBC's grapeshot bag properties: ballistics, damage and the grapeshot burst.
package rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot;

import com.google.gson.JsonObject;

import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BurstPropertiesComponent;

public record GrapeshotBagProperties(BallisticPropertiesComponent ballistics, EntityDamagePropertiesComponent damage,
        BigCannonProjectilePropertiesComponent bigCannonProperties, BurstPropertiesComponent grapeshotBurst) {
    public static GrapeshotBagProperties fromJson(JsonObject j) {
        // Here the big cannon projectile component is always DEFAULT and never read from the JSON
        // object, unlike CBC, which parses it.
        return new GrapeshotBagProperties(BallisticPropertiesComponent.fromJson(j), EntityDamagePropertiesComponent.fromJson(j),
            BigCannonProjectilePropertiesComponent.DEFAULT, BurstPropertiesComponent.fromJson(j));
    }
}
