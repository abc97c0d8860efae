// Stand-in for CBC's ballistic properties: gravity and drag applied each tick, penetration (block hardness a
// projectile punches through per block/tick of speed) and toughness (total hardness it survives).
package rbasamoyai.createbigcannons.munitions.config.components;

import com.google.gson.JsonObject;

import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.f;

public record BallisticPropertiesComponent(double gravity, double drag, float penetration, float toughness) {
    public static BallisticPropertiesComponent fromJson(JsonObject j) {
        return new BallisticPropertiesComponent(f(j, "gravity", -0.05f), f(j, "drag", 0.01f), f(j, "penetration", 1), f(j, "toughness", 5));
    }
}
