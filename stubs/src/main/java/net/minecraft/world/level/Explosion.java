// Stand-in for Minecraft's Explosion (only what the mod calls).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Explosion {
    @Nullable private final Entity source;
    private final Vec3 center;
    private final float radius;

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        // The level argument is not kept, unlike Minecraft's Explosion.
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
    }

    public float radius() {
        return radius;
    }

    public Vec3 center() {
        return center;
    }

    @Nullable
    public Entity getDirectSourceEntity() {
        return source;
    }
}
