/*
 * Stand-in server helper: reads the made-up data files under stubs/data (or -Dstub.data=<dir>).
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads files under the stub.data directory (default stubs/data) as UTF-8 text or parsed JSON.
 */
public final class Data {
    private Data() {
    }

    public static Path file(String relative) {
        return Paths.get(System.getProperty("stub.data", "stubs/data")).resolve(relative);
    }

    public static String text(String relative) throws IOException {
        return new String(Files.readAllBytes(file(relative)), StandardCharsets.UTF_8);
    }

    public static JsonElement json(String relative) throws IOException {
        return JsonParser.parseString(text(relative));
    }
}
