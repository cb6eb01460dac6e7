/*
 * Starts a single server for the whole class, because the temporary directory and the server are
 * static and set up in @BeforeAll. The factory gets the game-test methods from
 * GameTestServer.tests() and checks there are ten. It wraps each in a dynamic test named after the
 * method, which runs it on the shared server by index and rethrows any error it returns.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.DynamicTest.dynamicTest;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.junit.jupiter.api.io.TempDir;

import standin.GameTestServer;
import standin.Host;

/** Every @GameTest in WarpGameTests, each run as its own test by the stand-in game-test server. */
class WarpGameTestsTest {
    @TempDir static Path dir;
    private static MinecraftServer server;

    @BeforeAll
    static void start() {
        server = TestHost.start(dir);
    }

    @AfterAll
    static void stop() {
        Host.stopServer(server);
    }

    @TestFactory
    List<DynamicTest> gameTests() {
        List<Method> tests = GameTestServer.tests();
        // This count must change whenever a game test is added or removed.
        assertEquals(10, tests.size(), "WarpGameTests holds ten game tests");
        List<DynamicTest> out = new ArrayList<>();
        for (int i = 0; i < tests.size(); i++) {
            // The lambda needs an effectively final copy of the loop counter.
            int index = i;
            out.add(dynamicTest(tests.get(i).getName(), () -> {
                Throwable error = GameTestServer.run(server, tests.get(index), index);
                if (error != null) throw error;
            }));
        }
        return out;
    }
}
