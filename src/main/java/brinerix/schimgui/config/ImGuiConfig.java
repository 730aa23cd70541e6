package brinerix.schimgui.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Base for persisted settings: public instance fields are written to a JSON file in the Fabric
 * config directory.
 */
public abstract class ImGuiConfig {
    /**
     * Excluding static and transient fields keeps modId, filename and configPath out of the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT).create();

    private final transient String modId;
    private final transient String filename;
    private transient Path configPath;

    public boolean darkMode = true;

    /**
     * Create config with default filename (modId.json)
     */
    protected ImGuiConfig(String modId) {
        this(modId, modId + ".json");
    }

    /**
     * Create config with custom filename
     */
    protected ImGuiConfig(String modId, String filename) {
        this.modId = modId;
        this.filename = filename;
    }

    public String getModId() {
        return modId;
    }

    public Path getConfigPath() {
        if (configPath == null) {
            configPath = FabricLoader.getInstance().getConfigDir().resolve(filename);
        }
        return configPath;
    }

    public void load() {
        Path path = getConfigPath();
        // A missing file is created with the current values, and nothing is read.
        if (!Files.exists(path)) {
            save();
            return;
        }

        try {
            String json = Files.readString(path);
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();

            // A file without "_version" counts as version 0, so every migration step from 0
            // applies.
            int fileVersion = obj.has("_version") ? obj.get("_version").getAsInt() : 0;

            if (fileVersion < getCurrentVersion()) {
                migrate(obj, fileVersion);
                // The version is raised only in memory; the file on disk keeps its old version
                // until the next save.
                obj.addProperty("_version", getCurrentVersion());
            }

            // Gson builds a separate instance, and the extra "_version" property matches no field.
            // Values are then copied into this object so existing references to it keep seeing the
            // loaded settings.
            ImGuiConfig loaded = GSON.fromJson(obj, getClass());
            copyFields(loaded);
        } catch (IOException | RuntimeException e) {
            System.err.println("[SchImGui] Failed to load config: " + e.getMessage());
            save();
        }
    }

    public void save() {
        try {
            JsonObject obj = (JsonObject) GSON.toJsonTree(this);
            obj.addProperty("_version", getCurrentVersion());
            Files.createDirectories(getConfigPath().getParent());
            Files.writeString(getConfigPath(), GSON.toJson(obj));
        } catch (IOException e) {
            System.err.println("[SchImGui] Failed to save config: " + e.getMessage());
        }
    }

    // --- Versioning API ---

    /**
     * Override to support config migrations. Increment this when config format changes.
     */
    protected int getCurrentVersion() {
        return 1;
    }

    /**
     * Override to migrate old config data. Called when fileVersion < currentVersion.
     * Modify the json object in place.
     */
    @SuppressWarnings("unused")
    protected void migrate(JsonObject json, int fromVersion) {
        // Override in subclass for migrations
    }

    private void copyFields(ImGuiConfig source) {
        // getFields returns only public fields, inherited ones like darkMode included; non-public
        // fields Gson loaded are not copied.
        for (Field field : getClass().getFields()) {
            int mods = field.getModifiers();
            if (Modifier.isStatic(mods) || Modifier.isTransient(mods)) continue;

            try {
                Object sourceValue = field.get(source);
                // A null from the file leaves the current value in place.
                if (sourceValue == null) continue;

                Class<?> fieldType = field.getType();

                // These types are replaced by reference rather than merged.
                if (fieldType.isPrimitive() || fieldType.isEnum() || fieldType.isArray() ||
                    fieldType.getName().startsWith("java.lang") ||
                    fieldType.getName().startsWith("java.util")) {
                    field.set(this, sourceValue);
                } else {
                    // Copy into the existing nested object so references to it stay valid
                    Object existingValue = field.get(this);
                    if (existingValue != null) {
                        copyNestedFields(existingValue, sourceValue);
                    } else {
                        field.set(this, sourceValue);
                    }
                }
            } catch (IllegalAccessException ignored) {}
        }
    }

    private void copyNestedFields(Object target, Object source) {
        // Only one level is merged: public fields of the nested object are overwritten by
        // reference, and nulls are skipped.
        for (Field field : target.getClass().getFields()) {
            int mods = field.getModifiers();
            if (Modifier.isStatic(mods) || Modifier.isTransient(mods)) continue;
            
            try {
                Object value = field.get(source);
                if (value != null) field.set(target, value);
            } catch (IllegalAccessException ignored) {}
        }
    }
}
