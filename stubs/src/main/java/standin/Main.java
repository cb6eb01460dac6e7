// Host glue: the launcher, with NeoForge's run modes: server, client <ticks>, gametest.
package standin;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws InterruptedException {
        // Under exec:java the game shares Maven's simple logger, which -q quiets to errors; keep the game's log at INFO.
        for (String logger : new String[] {"standin", "gametest", "com.lanvizo"}) {
            System.setProperty("org.slf4j.simpleLogger.log." + logger, "info");
        }
        Path gameDir = Path.of("run");
        String mode = args.length == 0 ? "server" : args[0];
        switch (mode) {
            case "server" -> {
                Host.load(Dist.DEDICATED_SERVER);
                Host.runDedicated(Host.startServer(gameDir, MinecraftServer::new));
            }
            case "client" -> {
                Host.load(Dist.CLIENT);
                ClientHost.run(gameDir, Integer.parseInt(args[1]));
            }
            case "gametest" -> {
                Host.load(Dist.DEDICATED_SERVER);
                if (!GameTestServer.runAll(gameDir)) System.exit(1);
            }
            default -> throw new IllegalArgumentException("Usage: server | client <ticks> | gametest");
        }
    }
}
