// Stand-in for CBC's registration: the host hands it every RegisterEvent; it fills CBC's items, data components
// and entity types, then lets the cannon side (CBCCannonRegistration) fill its own.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class CBCRegistration {

    public static void register(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.ITEM)) CBCItems.register();
        if (event.getRegistryKey().equals(Registries.DATA_COMPONENT_TYPE)) CBCItems.registerComponents();
        if (event.getRegistryKey().equals(Registries.ENTITY_TYPE)) CBCEntityTypes.register();
        CBCCannonRegistration.register(event);
    }
}
