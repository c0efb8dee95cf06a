package com.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// Starts the stand-in server in a temporary folder, where it loads the plug-in through plugin.yml, with Steve online
abstract class StandInServerTest {
    /**
     * The temporary folder is fresh for each test, so the plug-in always starts from the bundled
     * config.yml.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        // Each test starts with Steve online at 0 64 0, since chat and move lines need an online
        // player.
        run("join Steve");
    }

    // Runs console lines and returns what they printed
    String run(String... lines) throws Exception {
        // Reset so the result holds only these lines' output, not the join or earlier runs.
        output.reset();
        for (String line : lines) {
            server.dispatch(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    Path configFile() {
        return folder.toPath().resolve("plugins/TextOverPlayer/config.yml");
    }
}
