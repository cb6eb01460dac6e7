// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = event("block.amethyst_block.resonate");
    public static final SoundEvent BEACON_ACTIVATE = event("block.beacon.activate");
    public static final SoundEvent BEACON_AMBIENT = event("block.beacon.ambient");
    public static final SoundEvent BEACON_DEACTIVATE = event("block.beacon.deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = event("block.beacon.power_select");
    public static final SoundEvent BUCKET_EMPTY = event("item.bucket.empty");
    public static final SoundEvent BUCKET_FILL = event("item.bucket.fill");
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = event("item.chorus_fruit.teleport");
    public static final SoundEvent ENDERMAN_TELEPORT = event("entity.enderman.teleport");
    public static final SoundEvent GLASS_BREAK = event("block.glass.break");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = event("entity.lightning_bolt.impact");
    public static final SoundEvent PORTAL_AMBIENT = event("block.portal.ambient");
    public static final SoundEvent PORTAL_TRIGGER = event("block.portal.trigger");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = event("block.respawn_anchor.charge");
    /**
     * These are direct holders, not registry references as in Minecraft.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(event("entity.generic.explode"));
    public static final Holder<SoundEvent> RESPAWN_ANCHOR_DEPLETE = Holder.direct(event("block.respawn_anchor.deplete"));

    private SoundEvents() {}

    /**
     * The events are not added to the sound event registry, unlike Minecraft.
     */
    private static SoundEvent event(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
