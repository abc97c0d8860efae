// Stand-in for CBC's MunitionPropertiesHandler: which properties handler serves each projectile entity type and
// each propellant block.
package rbasamoyai.createbigcannons.munitions.config;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.PowderChargeProperties;

public final class MunitionPropertiesHandler {
    private static final Map<EntityType<?>, PropertiesTypeHandler<EntityType<?>, ?>> PROJECTILES = new HashMap<>();
    private static final Map<Block, PropertiesTypeHandler<Block, ?>> PROPELLANTS = new HashMap<>();

    public static void registerProjectileHandler(EntityType<?> type, PropertiesTypeHandler<EntityType<?>, ?> handler) {
        PROJECTILES.put(type, handler);
    }

    public static void registerBlockPropellantHandler(Block block, PropertiesTypeHandler<Block, ?> handler) {
        PROPELLANTS.put(block, handler);
    }

    @Nullable
    public static PropertiesTypeHandler<EntityType<?>, ?> getProjectileHandler(EntityType<?> type) {
        return PROJECTILES.get(type);
    }

    @Nullable
    public static PropertiesTypeHandler<Block, ?> getPropellantHandler(Block block) {
        return PROPELLANTS.get(block);
    }

    /** Muzzle speed (blocks per tick) one charge of this block adds; 0 for a block with no propellant handler. */
    public static float getPropellantStrength(BlockState state) {
        PropertiesTypeHandler<Block, ?> handler = PROPELLANTS.get(state.getBlock());
        return handler != null && handler.getPropertiesOf(state.getBlock()) instanceof PowderChargeProperties p ? p.strength() : 0;
    }
}
