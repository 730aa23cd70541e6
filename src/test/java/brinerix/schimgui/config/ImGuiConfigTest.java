/*
 * Tests ImGuiConfig through ExampleConfig and two small subclasses declared at the end: one with a
 * custom file name and an array field, and one at version 2 that renames a version 1 key. Each
 * test starts from the file state the @BeforeEach method leaves and calls load or save. It then
 * reads the JSON on disk through saved() or checks the object's fields. The load tests cover a
 * missing file, a valid file, an older version and unparsable text. The save test checks the
 * file's path, its version key and its formatting.
 */
package brinerix.schimgui.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import brinerix.schimgui.example.ExampleConfig;

// The config file in the game directory's config folder: the tests run in target/game
class ImGuiConfigTest {
    /**
     * JUnit makes a new test instance for each test method by default, so each test gets an
     * ExampleConfig that holds its defaults.
     */
    private final ExampleConfig config = new ExampleConfig();

    @BeforeEach
    void noFile() throws IOException {
        // Only ExampleConfig's file is removed here; the tests that use Named and VersionTwo write
        // their own files before loading.
        Files.deleteIfExists(config.getConfigPath());
    }

    private JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(config.getConfigPath())).getAsJsonObject();
    }

    @Test
    void loadWithoutAFileWritesTheDefaults() throws IOException {
        config.load();
        JsonObject saved = saved();
        assertEquals(1, saved.get("_version").getAsInt());
        assertEquals(16, saved.getAsJsonObject("general").get("range").getAsInt());
        // The defaults file must not hold sayHello in its category or modId at the top level.
        assertFalse(saved.getAsJsonObject("general").has("sayHello"));
        assertFalse(saved.has("modId"));
    }

    @Test
    void loadReadsTheFileIntoThisObjectKeepingItsCategoryObjects() throws IOException {
        Files.createDirectories(config.getConfigPath().getParent());
        Files.writeString(config.getConfigPath(), "{\"_version\": 1, \"darkMode\": false, \"general\": {\"range\": 42}}");
        ExampleConfig.General general = config.general;
        config.load();
        assertFalse(config.darkMode);
        // load must copy values into the existing General object rather than replace it, so a
        // reference taken before load sees the loaded range of 42.
        assertSame(general, config.general);
        assertEquals(42, general.range);

        Named named = new Named();
        // No createDirectories call is needed here: Named's file lies in the same config
        // directory, which was created above.
        Files.writeString(named.getConfigPath(), "{\"_version\": 1, \"presets\": [3, 4, 5]}");
        named.load();
        // The three-element array in the file replaces the two-element default entirely.
        assertArrayEquals(new int[]{3, 4, 5}, named.presets);
    }

    @Test
    void aFileWithAnOlderVersionIsMigratedBeforeItIsRead() throws IOException {
        VersionTwo migrating = new VersionTwo();
        Files.createDirectories(migrating.getConfigPath().getParent());
        // Version 1 is below VersionTwo's current version 2, so migrate moves loudness to volume
        // before the fields are read; without that step volume would stay 5.
        Files.writeString(migrating.getConfigPath(), "{\"_version\": 1, \"loudness\": 9}");
        migrating.load();
        assertEquals(9, migrating.volume);
    }

    @Test
    void aFileThatCantBeReadPrintsTheErrorAndIsWrittenWithTheDefaults() throws IOException {
        Files.createDirectories(config.getConfigPath().getParent());
        Files.writeString(config.getConfigPath(), "{ not json");
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush puts the message into the buffer, and the finally block restores stderr even
        // if load throws.
        System.setErr(new PrintStream(printed, true));
        try {
            config.load();
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("Failed to load config"));
        // After the parse failure, the file is overwritten with the default range of 16.
        assertEquals(16, saved().getAsJsonObject("general").get("range").getAsInt());
    }

    @Test
    void saveWritesPrettyJsonWithItsVersionInFabricsConfigDirectory() throws IOException {
        Named named = new Named();
        Path expected = FabricLoader.getInstance().getConfigDir().resolve("named.json");
        assertEquals(expected, named.getConfigPath());
        assertEquals(FabricLoader.getInstance().getConfigDir().resolve("schimgui-example.json"), config.getConfigPath());

        named.save();
        String json = Files.readString(expected);
        // A newline and a two-space indent before the first key show pretty printing; Named
        // doesn't override getCurrentVersion, so the version written is 1.
        assertTrue(json.contains("\n  \"_version\": 1"));
    }

    public static class Named extends ImGuiConfig {
        public int[] presets = {1, 2};

        public Named() {
            super("schimgui-test", "named.json");
        }
    }

    public static class VersionTwo extends ImGuiConfig {
        public int volume = 5;

        public VersionTwo() {
            super("schimgui-migrating");
        }

        @Override
        protected int getCurrentVersion() {
            return 2;
        }

        @Override
        protected void migrate(JsonObject json, int fromVersion) {
            if (fromVersion < 2) json.add("volume", json.remove("loudness"));
        }
    }
}
