// Stand-in for FTB Chunks' ClaimResult: whether a claim change worked, and what to tell the player.
package dev.ftb.mods.ftbchunks.api;

import net.minecraft.network.chat.Component;

public final class ClaimResult {
    private final boolean success;
    private final Component message;

    ClaimResult(boolean success, Component message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public Component getMessage() {
        return message;
    }
}
