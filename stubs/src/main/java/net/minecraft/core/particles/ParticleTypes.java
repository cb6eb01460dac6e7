// Stand-in for Minecraft's ParticleTypes: the particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Each type here is a bare object named by its id and is not put into any registry, unlike the
     * game's.
     */
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType FLASH = new SimpleParticleType("flash");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType LAVA = new SimpleParticleType("lava");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType("reverse_portal");

    private ParticleTypes() {}
}
