// Stand-in for CBC's BigCannonProjectileRenderer: inert client renderer of big cannon projectiles.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class BigCannonProjectileRenderer<T extends AbstractBigCannonProjectile> extends EntityRenderer<T> {
    public BigCannonProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Only the block atlas is returned and no model of the shell is drawn, unlike CBC's renderer,
     * which shows the projectile's block in flight.
     */
    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    }
}
