// Stand-in for Minecraft's RenderType: a name and the render states it draws with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

public abstract class RenderType extends RenderStateShard {
    // The format, mode and buffer settings only drive the GPU, so they are not kept.
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {}) {
            @Override
            public String toString() {
                // Shows the bare shard list, not the game's CompositeState text.
                return "RenderType[" + name + ":" + state.states + "]";
            }
        };
    }

    public static final class CompositeState {
        final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states) {
            this.states = states;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            /**
             * Shards keep the order they are set in, and a kind that is set twice appears twice;
             * the game's builder has one slot per kind, filled with defaults.
             */
            private final List<RenderStateShard> states = new ArrayList<>();

            public CompositeStateBuilder setShaderState(ShaderStateShard state) {
                states.add(state);
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) {
                states.add(state);
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard state) {
                states.add(state);
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard state) {
                states.add(state);
                return this;
            }

            public CompositeStateBuilder setOutputState(OutputStateShard state) {
                states.add(state);
                return this;
            }

            // Outlines are not drawn here, so the flag is not kept.
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(List.copyOf(states));
            }
        }
    }
}
