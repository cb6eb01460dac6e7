// Stand-in for NeoForge's ExplosionEvent (only the Detonate phase the mod listens to).
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /**
     * Lacks the affected block and entity lists that NeoForge's Detonate event gives.
     */
    public static class Detonate extends ExplosionEvent {
        public Detonate(Level level, Explosion explosion) {
            super(level, explosion);
        }
    }
}
