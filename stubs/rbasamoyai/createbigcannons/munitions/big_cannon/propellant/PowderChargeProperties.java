// Stand-in for CBC's powder charge propellant properties: muzzle speed (blocks per tick) one charge adds.
package rbasamoyai.createbigcannons.munitions.big_cannon.propellant;

import com.google.gson.JsonObject;

import static rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler.f;

public record PowderChargeProperties(float strength) {
    public static PowderChargeProperties fromJson(JsonObject j) {
        return new PowderChargeProperties(f(j, "strength", 2));
    }
}
