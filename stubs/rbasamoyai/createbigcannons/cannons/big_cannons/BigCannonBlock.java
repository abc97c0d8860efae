// Stand-in for CBC's big cannon blocks: a plain cannon barrel of a material; its block entity holds the munition in its bore.
package rbasamoyai.createbigcannons.cannons.big_cannons;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannons.big_cannons.material.BigCannonMaterial;
import rbasamoyai.createbigcannons.index.CBCCannonRegistration;

public class BigCannonBlock extends Block implements EntityBlock {

    /**
     * The material is dropped here, while CBC's own cannon blocks keep theirs.
     */
    public BigCannonBlock(Properties properties, BigCannonMaterial material) {
        super(properties);
    }

    // A breech closes the back end of a cannon.
    public boolean isBreech() {
        return false;
    }

    public BlockEntityType<? extends BigCannonBlockEntity> getBlockEntityType() {
        return CBCCannonRegistration.CANNON_BLOCK_ENTITY;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }
}
