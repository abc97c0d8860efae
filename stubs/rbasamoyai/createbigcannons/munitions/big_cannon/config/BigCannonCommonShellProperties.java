// Stand-in for CBC's common shell properties (HE, AP and the mod's special shells): ballistics, damage,
// explosion powers and fuze placement.
package rbasamoyai.createbigcannons.munitions.big_cannon.config;

import com.google.gson.JsonObject;

import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.ExplosionPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;

public record BigCannonCommonShellProperties(BallisticPropertiesComponent ballistics, EntityDamagePropertiesComponent damage,
        BigCannonProjectilePropertiesComponent bigCannonProperties, ExplosionPropertiesComponent explosion, FuzePropertiesComponent fuze) {
    public static BigCannonCommonShellProperties fromJson(JsonObject j) {
        // Here the big cannon projectile component is always DEFAULT and never read from the JSON
        // object, unlike CBC, which parses it from the properties.
        return new BigCannonCommonShellProperties(BallisticPropertiesComponent.fromJson(j), EntityDamagePropertiesComponent.fromJson(j),
            BigCannonProjectilePropertiesComponent.DEFAULT, ExplosionPropertiesComponent.fromJson(j), FuzePropertiesComponent.fromJson(j));
    }
}
