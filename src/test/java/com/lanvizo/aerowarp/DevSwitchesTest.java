/*
 * Tests three development switches, each turned on by a system property in a child JVM that runs
 * standin.Main with this JVM's classpath in a temporary working directory. run collects the
 * child's combined output, requires exit code 0 and keeps only the lines carrying the switch's
 * tag, each cut so it starts at the tag. The tests then count the PASS lines, match the play
 * test's setup line, and check the visual test's log and its screenshots.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The development switches, each started in its own JVM as the README's commands start them. */
class DevSwitchesTest {
    @TempDir Path dir;

    /** Runs standin.Main with the switch on in a fresh game directory; returns the log lines of that switch. */
    private List<String> run(String property, String tag, String... args) throws Exception {
        // The child uses the same Java home and classpath as this JVM, so it loads the same mod
        // and test classes.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-D" + property + "=true", "-cp", System.getProperty("java.class.path"), "standin.Main"));
        command.addAll(List.of(args));
        // Stderr is merged into stdout so all output comes from one stream, and that stream is
        // read to the end before waitFor so the child cannot stall on a full pipe.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The whole output is the failure message, so a crash shows its log.
        assertEquals(0, process.waitFor(), out);
        // Cutting each line at the tag drops whatever log prefix comes before it, so the
        // startsWith and matches checks see the tag first.
        return out.lines().filter(l -> l.contains(tag)).map(l -> l.substring(l.indexOf(tag))).toList();
    }

    @Test
    void claimSelfTestPassesAndHaltsTheServer() throws Exception {
        List<String> lines = run("aerowarp.claimtest", "[AeroWarp/claimtest]", "server");
        assertEquals(3, lines.stream().filter(l -> l.startsWith("[AeroWarp/claimtest] PASS")).count(), lines.toString());
    }

    @Test
    void playTestSetsUpTheDemoShip() throws Exception {
        List<String> lines = run("aerowarp.playtest", "[AeroWarp/playtest]", "client", "100");
        assertEquals(1, lines.size());
        // The id must be 36 characters of lowercase hex digits and dashes, the printed form of a
        // UUID.
        assertTrue(lines.get(0).matches("\\[AeroWarp/playtest] set up; demo ship [0-9a-f-]{36}"), lines.get(0));
    }

    @Test
    void visualSelfTestRunsItsTimelineAndWritesItsScreenshots() throws Exception {
        List<String> lines = run("aerowarp.visualtest", "[AeroWarp/visual]", "client", "700");
        assertFalse(lines.stream().anyMatch(l -> l.contains("FAIL") || l.contains("REFUSED")), lines.toString());
        assertTrue(lines.stream().anyMatch(l -> l.contains("after ground warp") && l.contains("(at target)")), lines.toString());
        assertTrue(lines.stream().anyMatch(l -> l.contains("after crew warp") && l.contains("(at target)")
                && l.contains("(aboard)")), lines.toString());

        File[] shots = dir.resolve("run/screenshots").toFile().listFiles((d, name) -> name.startsWith("aerowarp_"));
        assertEquals(15, shots.length);
        assertTrue(has(dir.resolve("run/screenshots/aerowarp_07_drive_screen.png"), 0xFFC8963E), "the drive screen's brass frame");
        assertTrue(has(dir.resolve("run/screenshots/aerowarp_14_crew_disrupted.png"), -1), "the disruption overlay");
    }

    /** Whether the image holds the colour, or (for -1) any pixel that is not black. */
    private static boolean has(Path png, int argb) throws Exception {
        BufferedImage image = ImageIO.read(png.toFile());
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) {
                int pixel = image.getRGB(x, y);
                // getRGB returns ARGB, so a match must agree on alpha too; in the -1 case any
                // pixel that is not opaque black counts.
                if (argb == -1 ? pixel != 0xFF000000 : pixel == argb) return true;
            }
        return false;
    }
}
