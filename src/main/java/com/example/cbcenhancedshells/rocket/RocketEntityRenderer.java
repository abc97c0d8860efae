package com.example.cbcenhancedshells.rocket;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Draws the rocket as its stack of blocks, bottom first, laid along its orientation: block i
 * starts i blocks ahead of the entity position, so the top block sits at the tip
 * ({@code size - 1} blocks ahead), the point RocketEntity checks for terrain.
 */
public class RocketEntityRenderer extends EntityRenderer<RocketEntity> {

    /**
     * getTextureLocation has to name a texture; the rocket is drawn as blocks, whose textures sit
     * in this atlas.
     */
    private static final ResourceLocation BLOCK_ATLAS =
            ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final BlockRenderDispatcher blocks;

    public RocketEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(RocketEntity rocket, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        List<BlockState> stack = rocket.getStackedBlocks();
        // Same direction the entity uses for its tip: orientation, else the thrust axis.
        Vec3 dir = rocket.getOrientation();
        if (dir == null || dir.lengthSqr() < 1.0e-6) dir = rocket.getThrustDirection();
        dir = dir.normalize();
        // This outer push is popped before super.render, so the rotation applies only to the
        // blocks and not to what the parent draws.
        pose.pushPose();
        // The model's +Y (up the stack) is turned onto the flight direction.
        pose.mulPose(new Quaternionf().rotationTo(0f, 1f, 0f, (float) dir.x, (float) dir.y, (float) dir.z));
        // With no stacked blocks the single rendered block state is drawn, so the rocket never
        // renders as nothing.
        List<BlockState> drawn = stack.isEmpty() ? List.of(rocket.getRenderedBlockState()) : stack;
        for (int i = 0; i < drawn.size(); i++) {
            // Each block gets its own push and pop so the translates do not add up: block i moves
            // by i, not by the sum of the earlier moves.
            pose.pushPose();
            // Centred on the axis, block i filling i..i+1 along it.
            pose.translate(-0.5, i, -0.5);
            blocks.renderSingleBlock(drawn.get(i), pose, buffers, packedLight, OverlayTexture.NO_OVERLAY);
            pose.popPose();
        }
        pose.popPose();
        super.render(rocket, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(RocketEntity rocket) {
        return BLOCK_ATLAS;
    }
}
