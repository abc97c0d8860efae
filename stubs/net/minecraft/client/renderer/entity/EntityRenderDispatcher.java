// Stand-in for Minecraft's EntityRenderDispatcher: the registered entity renderers, and drawing entities through them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    /** Entities drawn through a renderer so far. */

    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(new EntityRendererProvider.Context(minecraft.getBlockRenderer())));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /**
     * Only translates to the position and calls the renderer; the game's render offset, shadow,
     * flame and hitbox drawing are absent, and an entity without a renderer is skipped.
     */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
    }

    /** Draws each entity relative to the main camera, full bright, into the frame's buffers. */
    public void renderAll(Iterable<? extends Entity> entities, float partialTick) {
        Camera camera = minecraft.gameRenderer.getMainCamera();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        PoseStack pose = new PoseStack();
        for (Entity e : entities) {
            Vec3 p = e.getPosition(partialTick).subtract(camera.getPosition());
            render(e, p.x, p.y, p.z, e.getYRot(), partialTick, pose, buffers, 0xF000F0);
        }
        buffers.endBatch();
    }
}
