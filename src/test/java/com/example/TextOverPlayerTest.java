package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class TextOverPlayerTest extends StandInServerTest {
    private static final String FLAGS = " invisible small marker no-gravity name-shown\n";

    @Test
    void startWritesTheBundledConfigAndRegistersTheCommand() throws Exception {
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8), Files.readString(configFile()));
        }
        assertTrue(run("/textoverplayer").startsWith("\u00A7cUsage: /textoverplayer [reload|max-line-length|"));
    }

    @Test
    void chatFloatsColouredLinesThatFollowThePlayerAndExpire() throws Exception {
        // Wrapping counts raw characters, codes included: &a (2) + "Hello " (6) + &#FF8800 (8) +
        // worl (4) fill the first 20-character line, and the hex code becomes §x followed by §
        // before each digit.
        run("chat Steve &aHello &#FF8800world, this is a test", "tick 2", "move Steve 10 70 10", "tick");
        assertEquals("2 stands\n"
                + "  '\u00A7aHello \u00A7x\u00A7F\u00A7F\u00A78\u00A78\u00A70\u00A70worl' at 10.00 72.80 10.00" + FLAGS
                + "  'd, this is a test' at 10.00 72.50 10.00" + FLAGS, run("stands"));
        // They appeared on tick 2 and go initial-display-time + additional-time-per-line = 7 seconds later
        assertTrue(run("tick 138", "stands").startsWith("2 stands"));
        // Three ticks had passed, and 138 more make 141; one more reaches tick 142, which is tick
        // 2 plus 140 ticks, or 7 seconds at 20 ticks a second.
        assertEquals("0 stands\n", run("tick", "stands"));
        // Gone stands leave the player's list, so the follow timer ends
        assertEquals("0 tasks\n", run("tick", "tasks"));
    }

    @Test
    void maxLinesCutsTheLastKeptLine() throws Exception {
        String stands = run("chat Steve " + "a".repeat(20) + "b".repeat(20) + "c".repeat(20), "tick 2", "stands");
        assertTrue(stands.contains("3 stands\n") && stands.contains("'" + "c".repeat(20) + "'"), stands);
        // Lets the earlier stands expire so the next count starts from none.
        run("tick 200");
        // One more character needs a fourth line, so the third is cut to 17 c's plus "...".
        stands = run("chat Steve " + "a".repeat(20) + "b".repeat(20) + "c".repeat(20) + "d", "tick 2", "stands");
        assertTrue(stands.contains("3 stands\n") && stands.contains("'" + "c".repeat(17) + "...'"), stands);
        run("tick 200");
        // With max-line-length 0, the thirty a's stay on one line; the timeout turns a hang in
        // wrapping into a failure.
        stands = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> run("/textoverplayer max-line-length 0", "chat Steve " + "a".repeat(30), "tick 2", "stands"));
        assertTrue(stands.contains("1 stands\n  '" + "a".repeat(30) + "'"), stands);
    }

    @Test
    void maxMessagesDropsTheOldestStand() throws Exception {
        String stands = run("/textoverplayer max-messages 2", "chat Steve one", "tick 2", "chat Steve two", "tick 2",
                "chat Steve three", "tick 2", "stands");
        // With room for two messages, the third chat drops the stand of 'one'.
        assertTrue(stands.contains("2 stands\n") && stands.contains("'two'") && stands.contains("'three'"), stands);
        // With max-messages 0, the older stands go and only 'four' is left.
        stands = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> run("/textoverplayer max-messages 0", "chat Steve four", "tick 2", "stands"));
        assertTrue(stands.contains("1 stands\n  'four'"), stands);
    }

    @Test
    void globalChatSymbolIsDroppedOnlyWhileEnabled() throws Exception {
        assertTrue(run("chat Steve !hi", "tick 2", "stands").contains("'hi'"));
        run("/textoverplayer global-chat-enabled false");
        assertTrue(run("chat Steve !hi", "tick 2", "stands").contains("'!hi'"));
    }

    @Test
    void particlesAndChatLinesFollowTheirSwitchesAndSkipSpectators() throws Exception {
        assertTrue(run("chat Steve hi", "tick").contains("10 FLAME particles at 0.00 64.00 0.00\n"));
        String spectator = run("join Alex spectator", "chat Alex hi", "tick 2", "stands");
        assertFalse(spectator.contains("particles"), spectator);
        // The one stand is Steve's from the first chat, so the spectator's chat made neither
        // particles nor a stand.
        assertTrue(spectator.contains("1 stands\n"), spectator);
        run("/textoverplayer particle-enabled false", "/textoverplayer chat-line-enabled false");
        // The regex strips the stand lines; with both switches off, no particle line appears
        // between the chat echo and the count.
        assertEquals("<Steve> hi\n1 stands\n", run("chat Steve hi", "tick 2", "stands").replaceAll("  '.*\n", ""));
    }

    @Test
    void quitAndDisableClearStands() throws Exception {
        run("join Alex", "chat Steve hi", "chat Alex yo", "tick 2", "quit Steve", "tick");
        String stands = run("stands");
        assertTrue(stands.startsWith("1 stands\n  'yo'"), stands);
        // Stopping disables the plug-in, which leaves no stands behind.
        assertEquals("0 stands\n", run("stop"));
    }
}
