// Stand-in for Minecraft's Fluid (only what the mod calls).
package net.minecraft.world.level.material;

public abstract class Fluid {
    public boolean isSame(Fluid fluid) {
        return fluid == this;
    }
}
