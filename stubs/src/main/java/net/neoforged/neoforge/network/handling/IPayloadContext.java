// Stand-in for NeoForge's IPayloadContext (only what the mod calls).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
