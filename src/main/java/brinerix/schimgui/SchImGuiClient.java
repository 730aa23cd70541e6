package brinerix.schimgui;

import net.fabricmc.api.ClientModInitializer;

import brinerix.schimgui.screen.ImGuiOverlay;
import brinerix.schimgui.theme.DefaultTheme;
import brinerix.schimgui.theme.ImGuiTheme;
import brinerix.schimgui.theme.LightTheme;

public class SchImGuiClient implements ClientModInitializer {
    private static ImGuiTheme theme = new DefaultTheme();
    private static boolean initialized = false;

    @Override
    public void onInitializeClient() {
        // Register the ImGui overlay
        ImGuiOverlay.register();
    }

    /**
     * Initialize SchImGui with a custom theme.
     * ImGui will be lazily initialized on first use.
     */
    public static void init(ImGuiTheme customTheme) {
        theme = customTheme;
    }

    /**
     * Lazily initialize ImGui if not already done.
     * Called internally when first ImGui code runs.
     */
    public static void ensureInitialized() {
        if (!initialized) {
            ImGuiLoader.initialize(theme);
            initialized = true;
        }
    }

    /**
     * Get the current theme.
     */
    public static ImGuiTheme getTheme() {
        return theme;
    }

    /**
     * Check if ImGui is initialized.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Switch between dark mode and light mode themes.
     */
    public static void applyMode(boolean darkMode) {
        if (darkMode) {
            new DefaultTheme().apply();
        } else {
            new LightTheme().apply();
        }
    }
}
