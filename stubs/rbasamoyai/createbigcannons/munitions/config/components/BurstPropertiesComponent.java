// Stand-in for CBC's projectile burst properties (shrapnel, grapeshot): sub-projectile count and spread.
package rbasamoyai.createbigcannons.munitions.config.components;

import com.google.gson.JsonObject;

import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.f;
import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.i;

public record BurstPropertiesComponent(double burstSpread, int burstProjectileCount) {
    public static BurstPropertiesComponent fromJson(JsonObject j) {
        return new BurstPropertiesComponent(f(j, "burst_spread", 1), i(j, "burst_count", 10));
    }
}
