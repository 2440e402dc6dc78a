// Plain stand-in for Minecraft 1.21.1's MultiBufferSource, which can't be had here. Drawing a batch
// counts its quads and keeps the count for the host; no pixels are drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();
        private int drawnQuads;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, key -> new VertexConsumer());
        }

        public void endBatch(RenderType type) {
            VertexConsumer buffer = buffers.remove(type);
            drawnQuads += buffer == null ? 0 : buffer.vertexCount() / 4;
        }

        /**
         * Host: the quads drawn since the last call, which starts the count again.
         */
        public int takeDrawnQuads() {
            int quads = drawnQuads;
            drawnQuads = 0;
            return quads;
        }
    }
}
