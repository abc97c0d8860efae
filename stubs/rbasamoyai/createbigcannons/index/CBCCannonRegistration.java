// Stand-in for CBC's registration of its cannon content: the steel barrel, the steel quick-firing breech and the cannon
// mount (blocks, items, block entity types), the mounted-cannon contraption entity type and contraption type, all
// under "createbigcannons"; CBCRegistration.register calls register(event) for every registry event.
package rbasamoyai.createbigcannons.index;

import com.simibubi.create.api.contraption.ContraptionType;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.RegisterEvent;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlock;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockItem;
import rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech.QuickfiringBreechBlock;
import rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech.QuickfiringBreechBlockEntity;

public class CBCCannonRegistration {
    /**
     * Only steel is covered here, with one barrel and one quick-firing breech, whereas CBC
     * registers cannon blocks in several materials such as cast iron, bronze and steel.
     */
    public static final BigCannonBlock STEEL_CANNON_BARREL = new BigCannonBlock(
            BlockBehaviour.Properties.of().strength(5f, 10f), CBCBigCannonMaterials.STEEL);
    public static final QuickfiringBreechBlock STEEL_QUICKFIRING_BREECH = new QuickfiringBreechBlock(
            BlockBehaviour.Properties.of().strength(5f, 10f), CBCBigCannonMaterials.STEEL, () -> CBCCannonRegistration.STEEL_QUICKFIRING_BREECH);
    public static final CannonMountBlock CANNON_MOUNT = new CannonMountBlock(BlockBehaviour.Properties.of().strength(3f, 6f));

    public static final BigCannonBlockItem STEEL_CANNON_BARREL_ITEM = new BigCannonBlockItem(STEEL_CANNON_BARREL, new Item.Properties());
    public static final BigCannonBlockItem STEEL_QUICKFIRING_BREECH_ITEM = new BigCannonBlockItem(STEEL_QUICKFIRING_BREECH, new Item.Properties());
    public static final BlockItem CANNON_MOUNT_ITEM = new BlockItem(CANNON_MOUNT, new Item.Properties());

    public static final BlockEntityType<BigCannonBlockEntity> CANNON_BLOCK_ENTITY = BlockEntityType.Builder.of(
            (pos, state) -> new BigCannonBlockEntity(CBCCannonRegistration.CANNON_BLOCK_ENTITY, pos, state), STEEL_CANNON_BARREL).build(null);
    public static final BlockEntityType<QuickfiringBreechBlockEntity> QUICKFIRING_BREECH_BLOCK_ENTITY = BlockEntityType.Builder.of(
            (pos, state) -> new QuickfiringBreechBlockEntity(CBCCannonRegistration.QUICKFIRING_BREECH_BLOCK_ENTITY, pos, state), STEEL_QUICKFIRING_BREECH).build(null);
    public static final BlockEntityType<CannonMountBlockEntity> CANNON_MOUNT_BLOCK_ENTITY = BlockEntityType.Builder.of(
            (pos, state) -> new CannonMountBlockEntity(CBCCannonRegistration.CANNON_MOUNT_BLOCK_ENTITY, pos, state), CANNON_MOUNT).build(null);

    public static final EntityType<PitchOrientedContraptionEntity> PITCH_CONTRAPTION = EntityType.Builder
            .<PitchOrientedContraptionEntity>of(PitchOrientedContraptionEntity::new, MobCategory.MISC).sized(1f, 1f).build("pitch_contraption");
    public static final ContraptionType MOUNTED_CANNON = new ContraptionType(MountedBigCannonContraption::new);

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("createbigcannons", path);
    }

    public static void register(RegisterEvent event) {
        event.register(Registries.BLOCK, id("steel_cannon_barrel"), () -> STEEL_CANNON_BARREL);
        event.register(Registries.BLOCK, id("steel_quickfiring_breech"), () -> STEEL_QUICKFIRING_BREECH);
        event.register(Registries.BLOCK, id("cannon_mount"), () -> CANNON_MOUNT);
        event.register(Registries.ITEM, id("steel_cannon_barrel"), () -> STEEL_CANNON_BARREL_ITEM);
        event.register(Registries.ITEM, id("steel_quickfiring_breech"), () -> STEEL_QUICKFIRING_BREECH_ITEM);
        event.register(Registries.ITEM, id("cannon_mount"), () -> CANNON_MOUNT_ITEM);
        event.register(Registries.BLOCK_ENTITY_TYPE, id("cannon"), () -> CANNON_BLOCK_ENTITY);
        event.register(Registries.BLOCK_ENTITY_TYPE, id("quickfiring_breech"), () -> QUICKFIRING_BREECH_BLOCK_ENTITY);
        event.register(Registries.BLOCK_ENTITY_TYPE, id("cannon_mount"), () -> CANNON_MOUNT_BLOCK_ENTITY);
        event.register(Registries.ENTITY_TYPE, id("pitch_contraption"), () -> PITCH_CONTRAPTION);
        event.register(CreateBuiltInRegistries.CONTRAPTION_TYPE_KEY, id("mounted_cannon"), () -> MOUNTED_CANNON);
    }
}
