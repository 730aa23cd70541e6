/*
 * Stub of Fabric Loader that gives the config directory and entrypoints from fabric.mod.json.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for Fabric Loader: the config directory under the game directory (the working directory, as with
 * the real launcher), and the mods' entrypoints, read from each fabric.mod.json on the classpath.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try {
            Enumeration<URL> mods = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject declared = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (declared == null || !declared.has(key)) continue;
                    // Entries are read only as class-name strings; the real loader also accepts
                    // objects naming a language adapter.
                    for (JsonElement className : declared.getAsJsonArray(key)) {
                        Object entrypoint = Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
                        entrypoints.add(type.cast(entrypoint));
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create the '" + key + "' entrypoints", e);
        }
        return entrypoints;
    }
}
