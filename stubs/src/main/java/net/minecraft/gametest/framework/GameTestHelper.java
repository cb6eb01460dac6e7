// Stand-in for Minecraft's GameTestHelper (only what the mod's game tests call).
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) {
        this.info = info;
    }

    public ServerLevel getLevel() {
        return info.getLevel();
    }

    public BlockPos absolutePos(BlockPos relative) {
        // Only adds the offset; the game's helper also turns the position by the test's rotation.
        return info.getOrigin().offset(relative.getX(), relative.getY(), relative.getZ());
    }

    public void assertTrue(boolean condition, String failureMessage) {
        if (!condition) throw new GameTestAssertException(failureMessage);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void succeed() {
        info.succeed();
    }

    public void succeedWhen(Runnable check) {
        info.succeedWhen(check);
    }

    public void runAfterDelay(long ticks, Runnable task) {
        info.runAfterDelay(ticks, task);
    }
}
