// Stand-in for Minecraft's ItemInteractionResult (only what the mod and the host use).
package net.minecraft.world;

public enum ItemInteractionResult {
    SUCCESS, CONSUME, PASS_TO_DEFAULT_BLOCK_INTERACTION;

    public static ItemInteractionResult sidedSuccess(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    public boolean consumesAction() {
        return this != PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
