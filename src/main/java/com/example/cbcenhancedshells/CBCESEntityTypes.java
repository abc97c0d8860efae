/*
 * Declares the mod's projectile entity types and ties each one to a munition-properties handler
 * from Create Big Cannons. Every entity type goes through the single helper projectile(), which
 * queues a lazy builder on one DeferredRegister under the cbc_enhanced_shells namespace. The
 * builder only runs when the entity-type registry fires its register event, and ENTITY_TYPES has
 * to be attached to the mod event bus for that to happen. registerHandlers() then resolves each
 * holder with get() and registers a handler per type, plus propellant handlers for powder-charge
 * blocks from CBCESBlocks. It therefore has to run after both entity types and blocks are
 * registered.
 */
package com.example.cbcenhancedshells;

import com.example.cbcenhancedshells.rocket.RocketEntity;
import com.example.cbcenhancedshells.shells.BunkerBusterShellProjectile;
import com.example.cbcenhancedshells.shells.ClusterShellProjectile;
import com.example.cbcenhancedshells.shells.HBombMiniShellProjectile;
import com.example.cbcenhancedshells.shells.HBombShellProjectile;
import com.example.cbcenhancedshells.shells.NukeShellMk2Projectile;
import com.example.cbcenhancedshells.shells.NukeShellProjectile;
import com.example.cbcenhancedshells.shells.PrototypeShellProjectile;
import com.example.cbcenhancedshells.shells.ShellHolderProjectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ap_shell.APShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ap_shot.APShotProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell.DropMortarShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot.GrapeshotBagProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.mortar_stone.MortarStoneProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel.ShrapnelShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.smoke_shell.SmokeShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.solid_shot.SolidShotProjectile;
import rbasamoyai.createbigcannons.munitions.config.MunitionPropertiesHandler;

/**
 * Holds only static registry state, so nothing is instantiated. Loading the class runs every
 * projectile() call below, which queues the entries on ENTITY_TYPES before that register is
 * attached to the event bus.
 */
public class CBCESEntityTypes {
	/**
	 * Every entity type id below is this namespace plus the name passed to projectile(). For
	 * example, "he_shell_mk2" becomes cbc_enhanced_shells:he_shell_mk2. DeferredRegister rejects a
	 * name registered twice, so each name string below must stay unique.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
			DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "cbc_enhanced_shells");

	/**
	 * The bound on T means every factory passed in must build a subclass of
	 * AbstractBigCannonProjectile, RocketEntity included. The return type keeps T, so callers can
	 * reach the concrete EntityType<T> through get() without a cast.
	 */
	private static <T extends AbstractBigCannonProjectile> DeferredHolder<EntityType<?>, EntityType<T>> projectile(
			String name, EntityType.EntityFactory<T> factory) {
		// The builder lambda captures factory and name and runs only at registration time, not
		// when projectile() is called. Each type gets a 0.8 by 0.8 block hitbox and MISC category,
		// and is immune to fire damage. It is tracked by clients within 16 chunks and sends
		// position updates every tick (interval 1), so fast shells don't visibly stutter. The same
		// name is reused as the builder's type key.
		return ENTITY_TYPES.register(name,
				() -> EntityType.Builder.of(factory, MobCategory.MISC)
						.sized(0.8f, 0.8f)
						.fireImmune()
						.clientTrackingRange(16)
						.updateInterval(1)
						.build(name)
		);
	}

	// ── Common shell entities ──────────────────────────────────────────────────
	// HE Shell
	public static final DeferredHolder<EntityType<?>, EntityType<HEShellProjectile>> HE_SHELL_MK1 = projectile("he_shell_mk1", HEShellProjectile::new);
	/**
	 * Each mark shares HEShellProjectile with mk1; only the entity type and its id differ.
	 * Anything that tells the marks apart has to key on the type or id, not on the class.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<HEShellProjectile>> HE_SHELL_MK2 = projectile("he_shell_mk2", HEShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<HEShellProjectile>> HE_SHELL_MK3 = projectile("he_shell_mk3", HEShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<HEShellProjectile>> HE_SHELL_MK4 = projectile("he_shell_mk4", HEShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<HEShellProjectile>> HE_SHELL_MK5 = projectile("he_shell_mk5", HEShellProjectile::new);

	// AP Shell
	public static final DeferredHolder<EntityType<?>, EntityType<APShellProjectile>> AP_SHELL_MK1 = projectile("ap_shell_mk1", APShellProjectile::new);
	/**
	 * The five AP shell marks reuse the Create Big Cannons APShellProjectile class, each under its
	 * own id.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<APShellProjectile>> AP_SHELL_MK2 = projectile("ap_shell_mk2", APShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<APShellProjectile>> AP_SHELL_MK3 = projectile("ap_shell_mk3", APShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<APShellProjectile>> AP_SHELL_MK4 = projectile("ap_shell_mk4", APShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<APShellProjectile>> AP_SHELL_MK5 = projectile("ap_shell_mk5", APShellProjectile::new);

	// Solid Shot
	public static final DeferredHolder<EntityType<?>, EntityType<SolidShotProjectile>> SOLID_SHOT_MK1 = projectile("solid_shot_mk1", SolidShotProjectile::new);
	/**
	 * Solid shot marks use SolidShotProjectile. Later, in registerHandlers, they get the inert
	 * handler rather than the common shell one.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SolidShotProjectile>> SOLID_SHOT_MK2 = projectile("solid_shot_mk2", SolidShotProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<SolidShotProjectile>> SOLID_SHOT_MK3 = projectile("solid_shot_mk3", SolidShotProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<SolidShotProjectile>> SOLID_SHOT_MK4 = projectile("solid_shot_mk4", SolidShotProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<SolidShotProjectile>> SOLID_SHOT_MK5 = projectile("solid_shot_mk5", SolidShotProjectile::new);

	// AP Shot
	public static final DeferredHolder<EntityType<?>, EntityType<APShotProjectile>> AP_SHOT_MK1 = projectile("ap_shot_mk1", APShotProjectile::new);
	/**
	 * AP shot marks use APShotProjectile. They also get the inert handler below, as solid shot
	 * does.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<APShotProjectile>> AP_SHOT_MK2 = projectile("ap_shot_mk2", APShotProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<APShotProjectile>> AP_SHOT_MK3 = projectile("ap_shot_mk3", APShotProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<APShotProjectile>> AP_SHOT_MK4 = projectile("ap_shot_mk4", APShotProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<APShotProjectile>> AP_SHOT_MK5 = projectile("ap_shot_mk5", APShotProjectile::new);

	// Shrapnel Shell
	public static final DeferredHolder<EntityType<?>, EntityType<ShrapnelShellProjectile>> SHRAPNEL_SHELL_MK1 = projectile("shrapnel_shell_mk1", ShrapnelShellProjectile::new);
	/**
	 * Shrapnel marks reuse ShrapnelShellProjectile. The same SHRAPNEL_SHELL handler is later
	 * shared with the shell holder types.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ShrapnelShellProjectile>> SHRAPNEL_SHELL_MK2 = projectile("shrapnel_shell_mk2", ShrapnelShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ShrapnelShellProjectile>> SHRAPNEL_SHELL_MK3 = projectile("shrapnel_shell_mk3", ShrapnelShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ShrapnelShellProjectile>> SHRAPNEL_SHELL_MK4 = projectile("shrapnel_shell_mk4", ShrapnelShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ShrapnelShellProjectile>> SHRAPNEL_SHELL_MK5 = projectile("shrapnel_shell_mk5", ShrapnelShellProjectile::new);

	// Smoke Shell
	public static final DeferredHolder<EntityType<?>, EntityType<SmokeShellProjectile>> SMOKE_SHELL_MK1 = projectile("smoke_shell_mk1", SmokeShellProjectile::new);
	/**
	 * Smoke shell marks reuse SmokeShellProjectile and are paired with the SMOKE_SHELL handler
	 * below.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SmokeShellProjectile>> SMOKE_SHELL_MK2 = projectile("smoke_shell_mk2", SmokeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<SmokeShellProjectile>> SMOKE_SHELL_MK3 = projectile("smoke_shell_mk3", SmokeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<SmokeShellProjectile>> SMOKE_SHELL_MK4 = projectile("smoke_shell_mk4", SmokeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<SmokeShellProjectile>> SMOKE_SHELL_MK5 = projectile("smoke_shell_mk5", SmokeShellProjectile::new);

	// Drop Mortar Shell
	public static final DeferredHolder<EntityType<?>, EntityType<DropMortarShellProjectile>> DROP_MORTAR_SHELL_MK1 = projectile("drop_mortar_shell_mk1", DropMortarShellProjectile::new);
	/**
	 * Drop mortar marks reuse DropMortarShellProjectile and are paired with the DROP_MORTAR_SHELL
	 * handler.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<DropMortarShellProjectile>> DROP_MORTAR_SHELL_MK2 = projectile("drop_mortar_shell_mk2", DropMortarShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<DropMortarShellProjectile>> DROP_MORTAR_SHELL_MK3 = projectile("drop_mortar_shell_mk3", DropMortarShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<DropMortarShellProjectile>> DROP_MORTAR_SHELL_MK4 = projectile("drop_mortar_shell_mk4", DropMortarShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<DropMortarShellProjectile>> DROP_MORTAR_SHELL_MK5 = projectile("drop_mortar_shell_mk5", DropMortarShellProjectile::new);

	// Grapeshot
	public static final DeferredHolder<EntityType<?>, EntityType<GrapeshotBagProjectile>> BAG_OF_GRAPESHOT_MK1 = projectile("bag_of_grapeshot_mk1", GrapeshotBagProjectile::new);
	/**
	 * The grapeshot ids start with "bag_of_grapeshot", matching the class GrapeshotBagProjectile
	 * and the BAG_OF_GRAPESHOT handler used for them.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<GrapeshotBagProjectile>> BAG_OF_GRAPESHOT_MK2 = projectile("bag_of_grapeshot_mk2", GrapeshotBagProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<GrapeshotBagProjectile>> BAG_OF_GRAPESHOT_MK3 = projectile("bag_of_grapeshot_mk3", GrapeshotBagProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<GrapeshotBagProjectile>> BAG_OF_GRAPESHOT_MK4 = projectile("bag_of_grapeshot_mk4", GrapeshotBagProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<GrapeshotBagProjectile>> BAG_OF_GRAPESHOT_MK5 = projectile("bag_of_grapeshot_mk5", GrapeshotBagProjectile::new);

	// Mortar Stone
	public static final DeferredHolder<EntityType<?>, EntityType<MortarStoneProjectile>> MORTAR_STONE_MK1 = projectile("mortar_stone_mk1", MortarStoneProjectile::new);
	/**
	 * Mortar stone marks reuse MortarStoneProjectile and are paired with the MORTAR_STONE handler.
	 * This closes the nine groups of five that wrap stock Create Big Cannons classes.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<MortarStoneProjectile>> MORTAR_STONE_MK2 = projectile("mortar_stone_mk2", MortarStoneProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<MortarStoneProjectile>> MORTAR_STONE_MK3 = projectile("mortar_stone_mk3", MortarStoneProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<MortarStoneProjectile>> MORTAR_STONE_MK4 = projectile("mortar_stone_mk4", MortarStoneProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<MortarStoneProjectile>> MORTAR_STONE_MK5 = projectile("mortar_stone_mk5", MortarStoneProjectile::new);

	// ── Prototype entities ────────────────────────────────────────────────────
	public static final DeferredHolder<EntityType<?>, EntityType<NukeShellProjectile>>      NUKE_SHELL              = projectile("nuke_shell", NukeShellProjectile::new);
	/**
	 * Unlike the HE or AP marks, the second nuke mark has its own class, NukeShellMk2Projectile,
	 * so its behaviour can differ in code and not just by entity type. There is only a first and
	 * second nuke mark, not five.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<NukeShellMk2Projectile>>   NUKE_SHELL_MK2          = projectile("nuke_shell_mk2", NukeShellMk2Projectile::new);
	/**
	 * The H-bomb shell uses its own mod class, HBombShellProjectile. It is a single type with no
	 * mark variants.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<HBombShellProjectile>>     H_BOMB_SHELL            = projectile("h_bomb_shell", HBombShellProjectile::new);
	/**
	 * The mini H-bomb is a separate type and class from H_BOMB_SHELL. It is paired with the common
	 * shell handler, like the full-size one.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<HBombMiniShellProjectile>> H_BOMB_MINI_SHELL       = projectile("h_bomb_mini_shell", HBombMiniShellProjectile::new);
	/**
	 * All five shell holder marks build ShellHolderProjectile. In registerHandlers they are paired
	 * with the SHRAPNEL_SHELL handler, not the common shell handler.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ShellHolderProjectile>>    SHELL_HOLDER_MK1        = projectile("shell_holder_mk1", ShellHolderProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ShellHolderProjectile>>    SHELL_HOLDER_MK2        = projectile("shell_holder_mk2", ShellHolderProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ShellHolderProjectile>>    SHELL_HOLDER_MK3        = projectile("shell_holder_mk3", ShellHolderProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ShellHolderProjectile>>    SHELL_HOLDER_MK4        = projectile("shell_holder_mk4", ShellHolderProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ShellHolderProjectile>>    SHELL_HOLDER_MK5        = projectile("shell_holder_mk5", ShellHolderProjectile::new);
	/**
	 * Plasma, gravitational, vortex, disintegration and singularity shells all use the
	 * PrototypeShellProjectile constructor, giving 25 entity types over one class. Any difference
	 * in their effects must be chosen from the entity type or its id at runtime.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> PLASMA_SHELL_MK1        = projectile("plasma_shell_mk1", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> PLASMA_SHELL_MK2        = projectile("plasma_shell_mk2", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> PLASMA_SHELL_MK3        = projectile("plasma_shell_mk3", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> PLASMA_SHELL_MK4        = projectile("plasma_shell_mk4", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> PLASMA_SHELL_MK5        = projectile("plasma_shell_mk5", PrototypeShellProjectile::new);
	/**
	 * Gravitational marks use the same shared PrototypeShellProjectile class as plasma. Only the
	 * registered name separates them.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> GRAVITATIONAL_SHELL_MK1 = projectile("gravitational_shell_mk1", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> GRAVITATIONAL_SHELL_MK2 = projectile("gravitational_shell_mk2", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> GRAVITATIONAL_SHELL_MK3 = projectile("gravitational_shell_mk3", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> GRAVITATIONAL_SHELL_MK4 = projectile("gravitational_shell_mk4", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> GRAVITATIONAL_SHELL_MK5 = projectile("gravitational_shell_mk5", PrototypeShellProjectile::new);
	/**
	 * Vortex marks also share PrototypeShellProjectile. Renaming one of these ids changes the key
	 * that any per-type lookup would use.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> VORTEX_SHELL_MK1        = projectile("vortex_shell_mk1", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> VORTEX_SHELL_MK2        = projectile("vortex_shell_mk2", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> VORTEX_SHELL_MK3        = projectile("vortex_shell_mk3", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> VORTEX_SHELL_MK4        = projectile("vortex_shell_mk4", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> VORTEX_SHELL_MK5        = projectile("vortex_shell_mk5", PrototypeShellProjectile::new);
	/**
	 * Disintegration marks share PrototypeShellProjectile too, each under a distinct id.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> DISINTEGRATION_SHELL_MK1 = projectile("disintegration_shell_mk1", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> DISINTEGRATION_SHELL_MK2 = projectile("disintegration_shell_mk2", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> DISINTEGRATION_SHELL_MK3 = projectile("disintegration_shell_mk3", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> DISINTEGRATION_SHELL_MK4 = projectile("disintegration_shell_mk4", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> DISINTEGRATION_SHELL_MK5 = projectile("disintegration_shell_mk5", PrototypeShellProjectile::new);
	/**
	 * Singularity marks are the last group on the shared PrototypeShellProjectile class.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> SINGULARITY_SHELL_MK1    = projectile("singularity_shell_mk1", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> SINGULARITY_SHELL_MK2    = projectile("singularity_shell_mk2", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> SINGULARITY_SHELL_MK3    = projectile("singularity_shell_mk3", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> SINGULARITY_SHELL_MK4    = projectile("singularity_shell_mk4", PrototypeShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<PrototypeShellProjectile>> SINGULARITY_SHELL_MK5    = projectile("singularity_shell_mk5", PrototypeShellProjectile::new);
	/**
	 * Cluster shells have their own class, ClusterShellProjectile, shared across the five marks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ClusterShellProjectile>>        CLUSTER_SHELL_MK1         = projectile("cluster_shell_mk1", ClusterShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ClusterShellProjectile>>        CLUSTER_SHELL_MK2         = projectile("cluster_shell_mk2", ClusterShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ClusterShellProjectile>>        CLUSTER_SHELL_MK3         = projectile("cluster_shell_mk3", ClusterShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ClusterShellProjectile>>        CLUSTER_SHELL_MK4         = projectile("cluster_shell_mk4", ClusterShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<ClusterShellProjectile>>        CLUSTER_SHELL_MK5         = projectile("cluster_shell_mk5", ClusterShellProjectile::new);
	/**
	 * Bunker buster marks share BunkerBusterShellProjectile, a dedicated class like the cluster
	 * shells.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BunkerBusterShellProjectile>>   BUNKER_BUSTER_SHELL_MK1   = projectile("bunker_buster_shell_mk1", BunkerBusterShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<BunkerBusterShellProjectile>>   BUNKER_BUSTER_SHELL_MK2   = projectile("bunker_buster_shell_mk2", BunkerBusterShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<BunkerBusterShellProjectile>>   BUNKER_BUSTER_SHELL_MK3   = projectile("bunker_buster_shell_mk3", BunkerBusterShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<BunkerBusterShellProjectile>>   BUNKER_BUSTER_SHELL_MK4   = projectile("bunker_buster_shell_mk4", BunkerBusterShellProjectile::new);
	public static final DeferredHolder<EntityType<?>, EntityType<BunkerBusterShellProjectile>>   BUNKER_BUSTER_SHELL_MK5   = projectile("bunker_buster_shell_mk5", BunkerBusterShellProjectile::new);

	/**
	 * The rocket goes through the same projectile() helper, so it gets the same hitbox, fire
	 * immunity and tracking settings as the shells. This compiles only because RocketEntity is an
	 * AbstractBigCannonProjectile.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<RocketEntity>> ROCKET = projectile("rocket", RocketEntity::new);

	/**
	 * Each get() below resolves a DeferredHolder, and that fails if the entity-type or block
	 * registry has not yet been populated. This method must therefore be called after
	 * registration, not during class loading. Every one of the 90 entity holders declared above is
	 * paired with exactly one projectile handler here. A new type added above needs a matching
	 * line here too.
	 */
	public static void registerHandlers() {
		// Common shell entities
		MunitionPropertiesHandler.registerProjectileHandler(HE_SHELL_MK1.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// Handlers are keyed by entity type, not by class. So each HE mark needs its own call even
		// though all five use HEShellProjectile.
		MunitionPropertiesHandler.registerProjectileHandler(HE_SHELL_MK2.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(HE_SHELL_MK3.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(HE_SHELL_MK4.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(HE_SHELL_MK5.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);

		// AP shells get the same common shell handler as HE shells; only the shot types below are
		// treated as inert.
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHELL_MK1.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHELL_MK2.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHELL_MK3.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHELL_MK4.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHELL_MK5.get(),   CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);

		// Solid shot is paired with INERT_BIG_CANNON_PROJECTILE, so its properties come from the
		// inert handler rather than the common shell one.
		MunitionPropertiesHandler.registerProjectileHandler(SOLID_SHOT_MK1.get(), CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(SOLID_SHOT_MK2.get(), CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(SOLID_SHOT_MK3.get(), CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(SOLID_SHOT_MK4.get(), CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(SOLID_SHOT_MK5.get(), CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);

		// AP shot is inert as well, matching solid shot rather than the AP shell above.
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHOT_MK1.get(),    CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHOT_MK2.get(),    CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHOT_MK3.get(),    CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHOT_MK4.get(),    CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(AP_SHOT_MK5.get(),    CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE);

		// Shrapnel marks get SHRAPNEL_SHELL, the same handler reused for the shell holders further
		// down.
		MunitionPropertiesHandler.registerProjectileHandler(SHRAPNEL_SHELL_MK1.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SHRAPNEL_SHELL_MK2.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SHRAPNEL_SHELL_MK3.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SHRAPNEL_SHELL_MK4.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SHRAPNEL_SHELL_MK5.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);

		// Each smoke mark is paired with the SMOKE_SHELL handler.
		MunitionPropertiesHandler.registerProjectileHandler(SMOKE_SHELL_MK1.get(), CBCMunitionPropertiesHandlers.SMOKE_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SMOKE_SHELL_MK2.get(), CBCMunitionPropertiesHandlers.SMOKE_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SMOKE_SHELL_MK3.get(), CBCMunitionPropertiesHandlers.SMOKE_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SMOKE_SHELL_MK4.get(), CBCMunitionPropertiesHandlers.SMOKE_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SMOKE_SHELL_MK5.get(), CBCMunitionPropertiesHandlers.SMOKE_SHELL);

		// Each drop mortar mark is paired with DROP_MORTAR_SHELL.
		MunitionPropertiesHandler.registerProjectileHandler(DROP_MORTAR_SHELL_MK1.get(), CBCMunitionPropertiesHandlers.DROP_MORTAR_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(DROP_MORTAR_SHELL_MK2.get(), CBCMunitionPropertiesHandlers.DROP_MORTAR_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(DROP_MORTAR_SHELL_MK3.get(), CBCMunitionPropertiesHandlers.DROP_MORTAR_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(DROP_MORTAR_SHELL_MK4.get(), CBCMunitionPropertiesHandlers.DROP_MORTAR_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(DROP_MORTAR_SHELL_MK5.get(), CBCMunitionPropertiesHandlers.DROP_MORTAR_SHELL);

		// Each grapeshot bag mark is paired with BAG_OF_GRAPESHOT.
		MunitionPropertiesHandler.registerProjectileHandler(BAG_OF_GRAPESHOT_MK1.get(), CBCMunitionPropertiesHandlers.BAG_OF_GRAPESHOT);
		MunitionPropertiesHandler.registerProjectileHandler(BAG_OF_GRAPESHOT_MK2.get(), CBCMunitionPropertiesHandlers.BAG_OF_GRAPESHOT);
		MunitionPropertiesHandler.registerProjectileHandler(BAG_OF_GRAPESHOT_MK3.get(), CBCMunitionPropertiesHandlers.BAG_OF_GRAPESHOT);
		MunitionPropertiesHandler.registerProjectileHandler(BAG_OF_GRAPESHOT_MK4.get(), CBCMunitionPropertiesHandlers.BAG_OF_GRAPESHOT);
		MunitionPropertiesHandler.registerProjectileHandler(BAG_OF_GRAPESHOT_MK5.get(), CBCMunitionPropertiesHandlers.BAG_OF_GRAPESHOT);

		// Each mortar stone mark is paired with MORTAR_STONE, ending the stock-class groups.
		MunitionPropertiesHandler.registerProjectileHandler(MORTAR_STONE_MK1.get(), CBCMunitionPropertiesHandlers.MORTAR_STONE);
		MunitionPropertiesHandler.registerProjectileHandler(MORTAR_STONE_MK2.get(), CBCMunitionPropertiesHandlers.MORTAR_STONE);
		MunitionPropertiesHandler.registerProjectileHandler(MORTAR_STONE_MK3.get(), CBCMunitionPropertiesHandlers.MORTAR_STONE);
		MunitionPropertiesHandler.registerProjectileHandler(MORTAR_STONE_MK4.get(), CBCMunitionPropertiesHandlers.MORTAR_STONE);
		MunitionPropertiesHandler.registerProjectileHandler(MORTAR_STONE_MK5.get(), CBCMunitionPropertiesHandlers.MORTAR_STONE);

		// Nuke
		MunitionPropertiesHandler.registerProjectileHandler(NUKE_SHELL.get(),     CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// The second nuke mark has its own class but the same common shell handler as the first.
		MunitionPropertiesHandler.registerProjectileHandler(NUKE_SHELL_MK2.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);

		// H-Bomb
		MunitionPropertiesHandler.registerProjectileHandler(H_BOMB_SHELL.get(),      CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// The mini H-bomb shares the common shell handler with the full-size H-bomb.
		MunitionPropertiesHandler.registerProjectileHandler(H_BOMB_MINI_SHELL.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);

		// Shell Holders
		MunitionPropertiesHandler.registerProjectileHandler(SHELL_HOLDER_MK1.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);
		// Shell holders reuse the shrapnel handler, so their properties are handled the same way
		// as a shrapnel shell's.
		MunitionPropertiesHandler.registerProjectileHandler(SHELL_HOLDER_MK2.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SHELL_HOLDER_MK3.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SHELL_HOLDER_MK4.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);
		MunitionPropertiesHandler.registerProjectileHandler(SHELL_HOLDER_MK5.get(), CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL);

		// Prototype shells with custom effects
		MunitionPropertiesHandler.registerProjectileHandler(PLASMA_SHELL_MK1.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// Each plasma mark is registered separately, because handlers are looked up per entity
		// type even though the class is shared.
		MunitionPropertiesHandler.registerProjectileHandler(PLASMA_SHELL_MK2.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(PLASMA_SHELL_MK3.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(PLASMA_SHELL_MK4.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(PLASMA_SHELL_MK5.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// The gravitational marks use the common shell handler, the same as plasma.
		MunitionPropertiesHandler.registerProjectileHandler(GRAVITATIONAL_SHELL_MK1.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(GRAVITATIONAL_SHELL_MK2.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(GRAVITATIONAL_SHELL_MK3.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(GRAVITATIONAL_SHELL_MK4.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(GRAVITATIONAL_SHELL_MK5.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// The vortex marks use the common shell handler as well.
		MunitionPropertiesHandler.registerProjectileHandler(VORTEX_SHELL_MK1.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(VORTEX_SHELL_MK2.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(VORTEX_SHELL_MK3.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(VORTEX_SHELL_MK4.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(VORTEX_SHELL_MK5.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// The disintegration marks are paired with the common shell handler too.
		MunitionPropertiesHandler.registerProjectileHandler(DISINTEGRATION_SHELL_MK1.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(DISINTEGRATION_SHELL_MK2.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(DISINTEGRATION_SHELL_MK3.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(DISINTEGRATION_SHELL_MK4.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(DISINTEGRATION_SHELL_MK5.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// The singularity marks complete the 25 PrototypeShellProjectile types, all on the common
		// shell handler.
		MunitionPropertiesHandler.registerProjectileHandler(SINGULARITY_SHELL_MK1.get(),    CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(SINGULARITY_SHELL_MK2.get(),    CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(SINGULARITY_SHELL_MK3.get(),    CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(SINGULARITY_SHELL_MK4.get(),    CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(SINGULARITY_SHELL_MK5.get(),    CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// Cluster shells have a dedicated class but still use the common shell handler.
		MunitionPropertiesHandler.registerProjectileHandler(CLUSTER_SHELL_MK1.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(CLUSTER_SHELL_MK2.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(CLUSTER_SHELL_MK3.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(CLUSTER_SHELL_MK4.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(CLUSTER_SHELL_MK5.get(),        CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// Bunker busters likewise keep the common shell handler despite their own class.
		MunitionPropertiesHandler.registerProjectileHandler(BUNKER_BUSTER_SHELL_MK1.get(),  CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(BUNKER_BUSTER_SHELL_MK2.get(),  CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(BUNKER_BUSTER_SHELL_MK3.get(),  CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(BUNKER_BUSTER_SHELL_MK4.get(),  CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		MunitionPropertiesHandler.registerProjectileHandler(BUNKER_BUSTER_SHELL_MK5.get(),  CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);
		// The rocket entity is treated like a common shell here. Its fuselage block is handled
		// separately, as a propellant, below.
		MunitionPropertiesHandler.registerProjectileHandler(ROCKET.get(), CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE);

		// Powder charges
		MunitionPropertiesHandler.registerBlockPropellantHandler(CBCESBlocks.POWDER_CHARGE_MK1.get(), CBCMunitionPropertiesHandlers.POWDER_CHARGE);
		// These calls use the block propellant registry, not the projectile one. Each get() needs
		// the CBCESBlocks holders to be registered already.
		MunitionPropertiesHandler.registerBlockPropellantHandler(CBCESBlocks.POWDER_CHARGE_MK2.get(), CBCMunitionPropertiesHandlers.POWDER_CHARGE);
		MunitionPropertiesHandler.registerBlockPropellantHandler(CBCESBlocks.POWDER_CHARGE_MK3.get(), CBCMunitionPropertiesHandlers.POWDER_CHARGE);
		MunitionPropertiesHandler.registerBlockPropellantHandler(CBCESBlocks.POWDER_CHARGE_MK4.get(), CBCMunitionPropertiesHandlers.POWDER_CHARGE);
		// Five powder charge marks share the single POWDER_CHARGE handler. Adding a sixth block
		// here would use that handler too unless given another.
		MunitionPropertiesHandler.registerBlockPropellantHandler(CBCESBlocks.POWDER_CHARGE_MK5.get(), CBCMunitionPropertiesHandlers.POWDER_CHARGE);

		// Rocket fuselage uses the powder charge propellant handler
		MunitionPropertiesHandler.registerBlockPropellantHandler(CBCESBlocks.ROCKET_FUSELAGE.get(), CBCMunitionPropertiesHandlers.POWDER_CHARGE);
	}
}
