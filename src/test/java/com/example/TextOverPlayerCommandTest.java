package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class TextOverPlayerCommandTest extends StandInServerTest {

    @Test
    void settingAValueSavesItAnswersAndTakesEffect() throws Exception {
        assertEquals("\u00A7aMax lines set to \u00A7e1\u00A7a.\n", run("/textoverplayer max-lines 1"));
        assertTrue(Files.readString(configFile()).contains("max-lines: 1\n"));
        String stands = run("chat Steve " + "a".repeat(30), "tick 2", "stands");
        assertTrue(stands.contains("1 stands\n  '" + "a".repeat(17) + "...'"), stands);
    }

    @Test
    void reloadReadsTheEditedFile() throws Exception {
        // Edits the file on disk rather than through the command, so only the reload can bring the
        // length of 5 into effect: abcdefgh then splits into abcde and fgh.
        Files.writeString(configFile(), Files.readString(configFile()).replace("max-line-length: 20", "max-line-length: 5"));
        assertEquals("\u00A7aTextOverPlayer configuration reloaded.\n", run("/textoverplayer reload"));
        String stands = run("chat Steve abcdefgh", "tick 2", "stands");
        assertTrue(stands.contains("'abcde'") && stands.contains("'fgh'"), stands);
    }

    @Test
    void wrongValuesAnswerUsageAndLeaveTheConfigUnchanged() throws Exception {
        String config = Files.readString(configFile());
        assertEquals("\u00A7cUsage: /textoverplayer max-lines [number]\n", run("/textoverplayer max-lines many"));
        assertEquals("\u00A7cUsage: /textoverplayer height-offset [number]\n", run("/textoverplayer height-offset high"));
        assertEquals("\u00A7cUsage: /textoverplayer particle-enabled [true/false]\n", run("/textoverplayer particle-enabled yes"));
        assertEquals("\u00A7cUsage: /textoverplayer particle-type [type]\n", run("/textoverplayer particle-type GLITTER"));
        // Two characters are rejected, since the value must be a single character.
        assertEquals("\u00A7cUsage: /textoverplayer global-chat [character]\n", run("/textoverplayer global-chat !!"));
        assertEquals("\u00A7cUsage: /textoverplayer max-messages [number]\n", run("/textoverplayer max-messages"));
        assertTrue(run("/textoverplayer colour red").startsWith("\u00A7cUnknown subcommand. Usage: /textoverplayer [reload|"));
        assertEquals(config, Files.readString(configFile()));
    }

    @Test
    void tabCompletesSubcommandsParticlesAndBooleans() throws Exception {
        assertEquals("[max-line-length, max-lines, max-messages]\n", run("tab /textoverplayer m"));
        assertEquals("[FIREWORK, FLAME]\n", run("tab /textoverplayer particle-type F"));
        assertEquals("[true]\n", run("tab /textoverplayer particle-enabled t"));
    }
}
