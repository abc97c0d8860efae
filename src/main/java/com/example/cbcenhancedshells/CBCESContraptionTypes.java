/*
 * Registers a Create contraption type with the id cbc_enhanced_shells:missile_mount, which builds
 * MissileMountContraption instances. Registration runs in the static initializer of MISSILE_MOUNT,
 * so it happens when the class is first initialized.
 */
package com.example.cbcenhancedshells;

import com.example.cbcenhancedshells.rocket.MissileMountContraption;
import com.simibubi.create.api.contraption.ContraptionType;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class CBCESContraptionTypes {
    public static final Holder.Reference<ContraptionType> MISSILE_MOUNT = Registry.registerForHolder(
            CreateBuiltInRegistries.CONTRAPTION_TYPE,
            ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "missile_mount"),
            new ContraptionType(MissileMountContraption::new));
    
    /**
     * The empty body forces class initialization, which runs the registration above, whenever it
     * is called.
     */
    public static void init() {
        // Triggers static initialization
    }
}
