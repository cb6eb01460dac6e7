// Stand-in for Minecraft's RenderStateShard: named render states (only the ones the mod uses).
package net.minecraft.client.renderer;

public abstract class RenderStateShard {
    protected static final ShaderStateShard RENDERTYPE_LIGHTNING_SHADER = new ShaderStateShard("rendertype_lightning");
    protected static final TransparencyStateShard LIGHTNING_TRANSPARENCY = new TransparencyStateShard("lightning_transparency");
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
    /**
     * In the game the cull and write-mask shards carry generic names plus their flags rather than
     * these, so toString text differs.
     */
    protected static final CullStateShard NO_CULL = new CullStateShard("no_cull");
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard("color_write");
    protected static final OutputStateShard WEATHER_TARGET = new OutputStateShard("weather_target");

    protected final String name;

    // The set-up and clean-up steps only drive the GPU, so they are not kept.
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        ShaderStateShard(String name) { super(name, () -> {}, () -> {}); }
    }
    public static class TransparencyStateShard extends RenderStateShard {
        TransparencyStateShard(String name) { super(name, () -> {}, () -> {}); }
    }
    public static class CullStateShard extends RenderStateShard {
        CullStateShard(String name) { super(name, () -> {}, () -> {}); }
    }
    public static class WriteMaskStateShard extends RenderStateShard {
        WriteMaskStateShard(String name) { super(name, () -> {}, () -> {}); }
    }
    public static class OutputStateShard extends RenderStateShard {
        OutputStateShard(String name) { super(name, () -> {}, () -> {}); }
    }
}
