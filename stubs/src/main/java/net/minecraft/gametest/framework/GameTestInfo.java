// Stand-in for Minecraft's GameTestInfo: one running game test, its delayed tasks, waits and outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public class GameTestInfo {
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final TreeMap<Long, List<Runnable>> delayed = new TreeMap<>();
    private final List<Runnable> waits = new ArrayList<>();
    private long tick;
    private boolean done;
    @Nullable private Throwable error;
    @Nullable private Throwable lastWaitFailure;

    public GameTestInfo(ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public boolean isDone() {
        return done;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    public void succeed() {
        done = true;
    }

    public void fail(Throwable cause) {
        if (done) return;
        error = cause;
        done = true;
    }

    void runAfterDelay(long delay, Runnable task) {
        delayed.computeIfAbsent(tick + delay, k -> new ArrayList<>()).add(task);
    }

    void succeedWhen(Runnable check) {
        waits.add(check);
    }

    /** Runs after each server tick: due tasks, then the waits; a wait that passes ends the test. */
    public void tick() {
        tick++;
        while (!done && !delayed.isEmpty() && delayed.firstKey() <= tick) {
            for (Runnable task : delayed.pollFirstEntry().getValue()) {
                try {
                    task.run();
                } catch (Throwable e) {
                    fail(e);
                }
            }
        }
        for (Runnable check : new ArrayList<>(waits)) {
            if (done) return;
            try {
                check.run();
                succeed();
            } catch (GameTestAssertException e) {
                lastWaitFailure = e;
            } catch (Throwable e) {
                fail(e);
            }
        }
        if (!done && tick >= timeoutTicks) {
            // The game reports this timeout with GameTestTimeoutException, while this stub uses
            // GameTestAssertException.
            fail(lastWaitFailure != null ? lastWaitFailure
                    : new GameTestAssertException("Didn't succeed or fail within " + timeoutTicks + " ticks"));
        }
    }
}
