// Stand-in for CBC's CBCEntityTypes: CBC's own projectile entity types (createbigcannons:*), the types the munition
// blocks fire when no subclass names another; filled when the entity type registry is registered.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import rbasamoyai.createbigcannons.munitions.big_cannon.ap_shell.APShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ap_shot.APShotProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell.DropMortarShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot.GrapeshotBagProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.mortar_stone.MortarStoneProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel.ShrapnelShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.smoke_shell.SmokeShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.solid_shot.SolidShotProjectile;

/**
 * Only big-cannon projectile types exist here; CBC's real class also registers other types, such
 * as its autocannon rounds and fluid shell.
 */
public class CBCEntityTypes {
    public static EntityType<HEShellProjectile> HE_SHELL;
    public static EntityType<APShellProjectile> AP_SHELL;
    public static EntityType<SolidShotProjectile> SOLID_SHOT;
    public static EntityType<APShotProjectile> AP_SHOT;
    public static EntityType<ShrapnelShellProjectile> SHRAPNEL_SHELL;
    public static EntityType<SmokeShellProjectile> SMOKE_SHELL;
    public static EntityType<DropMortarShellProjectile> DROP_MORTAR_SHELL;
    public static EntityType<GrapeshotBagProjectile> BAG_OF_GRAPESHOT;
    public static EntityType<MortarStoneProjectile> MORTAR_STONE;

    static void register() {
        if (HE_SHELL != null) return;
        HE_SHELL = type("he_shell", HEShellProjectile::new);
        AP_SHELL = type("ap_shell", APShellProjectile::new);
        SOLID_SHOT = type("solid_shot", SolidShotProjectile::new);
        AP_SHOT = type("ap_shot", APShotProjectile::new);
        SHRAPNEL_SHELL = type("shrapnel_shell", ShrapnelShellProjectile::new);
        SMOKE_SHELL = type("smoke_shell", SmokeShellProjectile::new);
        DROP_MORTAR_SHELL = type("drop_mortar_shell", DropMortarShellProjectile::new);
        BAG_OF_GRAPESHOT = type("bag_of_grapeshot", GrapeshotBagProjectile::new);
        MORTAR_STONE = type("mortar_stone", MortarStoneProjectile::new);
    }

    private static <T extends Entity> EntityType<T> type(String name, EntityType.EntityFactory<T> factory) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("createbigcannons", name),
            EntityType.Builder.of(factory, MobCategory.MISC).sized(0.8f, 0.8f).build(name));
    }
}
