// Stand-in for CBC's explosion properties: explosion power against entities and against blocks.
package rbasamoyai.createbigcannons.munitions.config.components;

import com.google.gson.JsonObject;

import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.f;

public record ExplosionPropertiesComponent(float entityDamagePower, float blockDamagePower) {
    public static ExplosionPropertiesComponent fromJson(JsonObject j) {
        return new ExplosionPropertiesComponent(f(j, "entity_explosive_power", 2), f(j, "block_explosive_power", 2));
    }
}
