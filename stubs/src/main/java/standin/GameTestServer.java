// Host glue: the game-test server. Runs every @GameTest of the @GameTestHolder classes while the server ticks.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GameTestServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("gametest");
    /** Tests stand this far apart along x, so their ships never meet. */
    private static final int SPACING = 4096;

    private GameTestServer() {}

    public static List<Method> tests() {
        List<Method> tests = new ArrayList<>();
        for (Class<?> holder : Host.gameTestHolders()) {
            for (Method m : holder.getDeclaredMethods()) if (m.isAnnotationPresent(GameTest.class)) tests.add(m);
        }
        tests.sort(Comparator.comparing(Method::getName));
        return tests;
    }

    /** Runs one test on the overworld until it succeeds, fails or times out; returns its failure, or null. */
    @Nullable
    public static Throwable run(MinecraftServer server, Method test, int index) {
        ServerLevel level = server.overworld();
        int x = (index + 1) * SPACING;
        // No structure template is placed here; vanilla game tests load the test's structure
        // before running it.
        GameTestInfo info = new GameTestInfo(level, new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, 0), 0),
                test.getAnnotation(GameTest.class).timeoutTicks());
        try {
            test.setAccessible(true);
            test.invoke(null, new GameTestHelper(info));
        } catch (InvocationTargetException e) {
            info.fail(e.getCause());
        } catch (IllegalAccessException e) {
            info.fail(e);
        }
        // Tests run one after another, each ticking the whole server until done, whereas vanilla
        // runs batches of tests side by side.
        while (!info.isDone()) {
            server.tickServer(() -> true);
            info.tick();
        }
        return info.getError();
    }

    public static boolean runAll(Path gameDir) {
        MinecraftServer server = Host.startServer(gameDir, MinecraftServer::new);
        List<Method> tests = tests();
        int failed = 0;
        for (int i = 0; i < tests.size(); i++) {
            Throwable error = run(server, tests.get(i), i);
            if (error == null) {
                LOGGER.info("PASS {}", tests.get(i).getName());
            } else {
                failed++;
                LOGGER.error("FAIL {}: {}", tests.get(i).getName(), error.toString(), error);
            }
        }
        Host.stopServer(server);
        LOGGER.info("{} of {} game tests passed", tests.size() - failed, tests.size());
        return failed == 0;
    }
}
