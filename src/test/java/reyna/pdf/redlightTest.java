package reyna.pdf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.junit.Test;

public class redlightTest {

    // Console lines to the stand-in server; a number waits that many ms
    private static String run(String session) throws Exception {
        PipedOutputStream console = new PipedOutputStream();
        // System.in is swapped before the server starts because Bukkit.main wraps it in its reader
        // once, at startup.
        System.setIn(new PipedInputStream(console));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, UTF_8));
        var server = Executors.newSingleThreadExecutor().submit(() -> {
            Bukkit.main(null);
            return null;
        });
        // The added stop makes main return so server.get can finish; for example "join Alice;
        // 1100" splits into join Alice, 1100 and stop.
        for (String line : (session + "; stop").split("; ")) {
            // All-digit lines are pauses; the server sleeps 50 ms per tick, so 1100 lets about 22
            // ticks pass.
            if (line.matches("\\d+")) Thread.sleep(Long.parseLong(line));
            else console.write((line + "\n").getBytes());
        }
        server.get(10, TimeUnit.SECONDS);
        return out.toString(UTF_8);
    }

    private static void has(String out, String... lines) {
        for (String line : lines) assertTrue(line, out.contains(line));
    }

    @Test
    public void commandSetsTheLights() throws Exception {
        has(run("join Alice; redlightgreenlight red; redlightgreenlight green; redlightgreenlight; redlightgreenlight blue"),
                "§cRed Light! Don't", "Alice: sound ENTITY_COW_MILK", "Alice: sound minecraft:entity.cow.milk3", "Alice: title §cRed",
                "§aGreen Light! You", "Alice: sound minecraft:entity.cow.milk2", "Alice: title §aGreen",
                "§cUsage: /redlightgreenlight [green/red/exception]", "§cInvalid command.");
    }

    @Test
    public void exceptionListChanges() throws Exception {
        String x = "redlightgreenlight exception ";
        has(run(x + "remove Nobody; " + x + "add Bob; " + x + "drop Bob; " + x + "add"), "§cNobody is not in", "§aAdded Bob",
                "§cInvalid argument", "§cUsage: /redlightgreenlight exception");
        // The fresh server clears players, tasks and blocks, so this passes only if the first
        // run's add Bob was kept in the config file on disk.
        has(run(x + "remove Bob"), "§aRemoved Bob");
    }

    // Bob is near cut sandstone, Carol excepted, Dave moves on green, Eve at once: only Alice dies
    @Test
    public void movingOnRedLightKillsASecondLater() throws Exception {
        String out = run("join Alice; join Bob; join Carol; join Dave; join Eve; redlightgreenlight exception add Carol; "
                + "move Bob 9 64 0; setblock 9 63 0 CUT_SANDSTONE; move Dave 0 64 0; 1100; move Dave 2 64 0; redlightgreenlight red; "
                + "move Eve 2 64 0; move Alice 0 64 0; move Bob 9 64 0; move Carol 0 64 0; 1100; move Alice 2 64 0; move Bob 8 64 0; "
                + "move Carol 2 64 0; 500; redlightgreenlight green; 700");
        has(out, "Dave: title §cAlice moved!");
        // Alice's last move comes 500 ms before green, so a kill about a second later prints after
        // the last Green; a missing health line gives -1 and fails.
        assertTrue(out.lastIndexOf("Green") < out.indexOf("Alice: health 0.0"));
        assertFalse(out.matches("(?s).*(Bob|Carol|Dave|Eve) moved.*"));
    }

    @Test
    public void jumpOnCutSandstoneIsCancelledOnRedLight() throws Exception {
        // Alice stays at the default 0.5 64 0.5, so she stands on the sandstone at 0 63 0; the
        // expected text needs the four jump lines in this order.
        has(run("join Alice; join Bob; join Carol; move Bob 5 64 0; setblock 0 63 0 CUT_SANDSTONE; redlightgreenlight exception add "
                + "Carol; redlightgreenlight red; jump Alice; jump Bob; jump Carol; redlightgreenlight green; jump Alice"),
                "Alice: §cYou cannot jump while standing on cut sandstone!\nAlice jump cancelled\nBob jumped\nCarol jumped\n",
                "Alice jumped");
    }
}
