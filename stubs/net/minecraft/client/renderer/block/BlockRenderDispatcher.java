// Stand-in for Minecraft's BlockRenderDispatcher: draws nothing; records each block state drawn and where the pose put it.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class BlockRenderDispatcher {
    /** A drawn block: its state and the pose-space origin of the unit cube it fills. */
    public record Drawn(BlockState state, Vector3f origin) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers,
                                  int packedLight, int packedOverlay) {
        drawn.add(new Drawn(state, poseStack.last().pose().transformPosition(0, 0, 0, new Vector3f())));
    }
}
