package com.app.jiansi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

final class TestSupport {
    static final Path DATA = Paths.get("stubs/data");

    /** Starts the backend stand-in on the data folder and points the app at it. */
    static BackendServer backend(Path data) throws IOException {
        BackendServer server = BackendServer.start(data, 0);
        System.setProperty("backend.url", server.url());
        return server;
    }

    /** A copy of the stand-in's data whose latest version is the one given. */
    static Path dataWithVersion(String version) throws IOException {
        Path dir = Files.createTempDirectory("backend");
        for (String name : new String[]{"accounts.json", "app.apk"}) {
            Files.copy(DATA.resolve(name), dir.resolve(name));
        }
        String json = new String(Files.readAllBytes(DATA.resolve("version.json")), StandardCharsets.UTF_8);
        Files.write(dir.resolve("version.json"), json.replace("1.0.1", version).getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
