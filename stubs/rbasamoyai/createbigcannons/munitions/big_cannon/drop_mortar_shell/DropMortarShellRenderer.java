// Stand-in for CBC's DropMortarShellRenderer: inert client renderer of drop mortar shells.
package rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonProjectileRenderer;

public class DropMortarShellRenderer<T extends DropMortarShellProjectile> extends BigCannonProjectileRenderer<T> {
    public DropMortarShellRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
