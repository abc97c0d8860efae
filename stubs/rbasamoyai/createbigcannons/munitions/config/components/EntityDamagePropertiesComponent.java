// Stand-in for CBC's entity damage properties: damage and knockback dealt to an entity hit directly.
package rbasamoyai.createbigcannons.munitions.config.components;

import com.google.gson.JsonObject;

import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.f;

public record EntityDamagePropertiesComponent(float entityDamage, float knockback) {
    public static EntityDamagePropertiesComponent fromJson(JsonObject j) {
        return new EntityDamagePropertiesComponent(f(j, "entity_damage", 10), f(j, "knockback", 1));
    }
}
