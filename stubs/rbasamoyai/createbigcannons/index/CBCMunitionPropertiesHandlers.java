// Stand-in for CBC's CBCMunitionPropertiesHandlers: one properties handler per kind of munition; projectile files
// live under munition_properties/projectiles/, powder charge files under munition_properties/propellant/.
package rbasamoyai.createbigcannons.index;

import com.google.gson.JsonObject;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonCommonShellProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.InertBigCannonProjectileProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell.DropMortarShellProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot.GrapeshotBagProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.mortar_stone.MortarStoneProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.PowderChargeProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel.ShrapnelShellProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.smoke_shell.SmokeShellProperties;
import rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler;

/**
 * Only big-cannon projectile and powder charge handlers exist here; CBC's real class also keeps
 * handlers for other munitions, such as autocannon rounds.
 */
public class CBCMunitionPropertiesHandlers {
    public static final PropertiesTypeHandler<EntityType<?>, BigCannonCommonShellProperties> COMMON_SHELL_BIG_CANNON_PROJECTILE = projectile(BigCannonCommonShellProperties::fromJson);
    public static final PropertiesTypeHandler<EntityType<?>, InertBigCannonProjectileProperties> INERT_BIG_CANNON_PROJECTILE = projectile(InertBigCannonProjectileProperties::fromJson);
    public static final PropertiesTypeHandler<EntityType<?>, ShrapnelShellProperties> SHRAPNEL_SHELL = projectile(ShrapnelShellProperties::fromJson);
    public static final PropertiesTypeHandler<EntityType<?>, SmokeShellProperties> SMOKE_SHELL = projectile(SmokeShellProperties::fromJson);
    public static final PropertiesTypeHandler<EntityType<?>, DropMortarShellProperties> DROP_MORTAR_SHELL = projectile(DropMortarShellProperties::fromJson);
    public static final PropertiesTypeHandler<EntityType<?>, GrapeshotBagProperties> BAG_OF_GRAPESHOT = projectile(GrapeshotBagProperties::fromJson);
    public static final PropertiesTypeHandler<EntityType<?>, MortarStoneProperties> MORTAR_STONE = projectile(MortarStoneProperties::fromJson);
    public static final PropertiesTypeHandler<Block, PowderChargeProperties> POWDER_CHARGE =
        new PropertiesTypeHandler<>("propellant", BuiltInRegistries.BLOCK::getKey, PowderChargeProperties::fromJson);

    private static <T> PropertiesTypeHandler<EntityType<?>, T> projectile(Function<JsonObject, T> parser) {
        return new PropertiesTypeHandler<>("projectiles", BuiltInRegistries.ENTITY_TYPE::getKey, parser);
    }
}
