// Stand-in for Minecraft's MultiBufferSource: vertex buffers per render type that record what is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ClientHost.Vertex;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> pending = new LinkedHashMap<>();
        private final Map<RenderType, List<Vertex>> drawn;

        /** Ended batches are added to drawn. */
        public BufferSource(Map<RenderType, List<Vertex>> drawn) {
            this.drawn = drawn;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Each render type keeps its own pending list until endBatch, whereas the game's
            // shared buffer flushes the previous type when another is requested.
            List<Vertex> out = pending.computeIfAbsent(renderType, t -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    out.add(new Vertex(x, y, z, 0xFFFFFFFF));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    Vertex v = out.get(out.size() - 1);
                    int argb = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                    out.set(out.size() - 1, new Vertex(v.x(), v.y(), v.z(), argb));
                    return this;
                }
            };
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(pending.keySet())) endBatch(type);
        }

        public void endBatch(RenderType renderType) {
            List<Vertex> batch = pending.remove(renderType);
            if (batch != null) drawn.computeIfAbsent(renderType, t -> new ArrayList<>()).addAll(batch);
        }
    }
}
