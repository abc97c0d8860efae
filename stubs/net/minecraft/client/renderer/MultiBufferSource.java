// Stand-in for Minecraft's MultiBufferSource: hands out a vertex buffer per render type; BufferSource counts vertices and draws.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Batch> batches = new LinkedHashMap<>();
        /** Number of batches drawn (flushed with vertices in them). */
        public int drawCalls;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return batches.computeIfAbsent(type, t -> new Batch());
        }

        /**
         * Nothing is drawn: a batch holding vertices only runs the type's setup and clear state
         * and counts one draw call, where the game uploads and draws the vertices.
         */
        public void endBatch(RenderType type) {
            Batch b = batches.get(type);
            if (b == null || b.pending == 0) return;
            type.setupRenderState();
            type.clearRenderState();
            b.pending = 0;
            drawCalls++;
        }

        public void endBatch() {
            for (RenderType t : batches.keySet()) endBatch(t);
        }
    }

    class Batch implements VertexConsumer {
        int pending;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            pending++;
            return this;
        }

        @Override
        public VertexConsumer setColor(float r, float g, float b, float a) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }
    }
}
