// Stand-in for CBC's fuze properties: whether the shell carries its fuze at the base.
package rbasamoyai.createbigcannons.munitions.config.components;

import com.google.gson.JsonObject;

public record FuzePropertiesComponent(boolean baseFuze) {
    public static FuzePropertiesComponent fromJson(JsonObject j) {
        return new FuzePropertiesComponent(j.has("base_fuze") && j.get("base_fuze").getAsBoolean());
    }
}
