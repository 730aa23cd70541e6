/*
 * Draws a centered, fixed-size config window on each frame, with a theme toggle on the title row
 * and the config's fields drawn by a processor built once in the constructor. Clicking the toggle
 * flips config.darkMode and saves it, but only sets a flag, so the new theme is applied at the
 * start of the next renderImGui call.
 */
package brinerix.schimgui.config;

import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiStyleVar;
import imgui.flag.ImGuiWindowFlags;

import net.minecraft.network.chat.Component;

import brinerix.schimgui.SchImGuiClient;
import brinerix.schimgui.screen.ImGuiScreen;

/**
 * Generic ImGui config screen that works with any ImGuiConfig subclass.
 */
public class ImGuiConfigScreen extends ImGuiScreen {
    private final ImGuiConfigProcessor processor;
    private final ImGuiConfig config;
    private final String windowTitle;
    private boolean pendingThemeSwitch = false;
    /**
     * Makes the first frame apply the theme from config.darkMode even if the toggle is never
     * clicked.
     */
    private boolean initialApply = true;

    private ImGuiConfigScreen(ImGuiConfig config, String title) {
        super(Component.literal(title));
        this.config = config;
        this.windowTitle = title;
        this.processor = ImGuiConfigProcessor.create(config);
    }

    /**
     * Create a config screen for the given config.
     * @param config The config to edit
     * @param title Window title
     */
    public static ImGuiConfigScreen create(ImGuiConfig config, String title) {
        return new ImGuiConfigScreen(config, title);
    }

    @Override
    protected void renderImGui() {
        if (initialApply || pendingThemeSwitch) {
            SchImGuiClient.applyMode(config.darkMode);
            initialApply = false;
            pendingThemeSwitch = false;
        }

        float displayW = ImGui.getIO().getDisplaySizeX();
        float displayH = ImGui.getIO().getDisplaySizeY();

        // The window takes half the display width and 70% of its height, centered; on a 1920x1080
        // display it is 960x756 at (480, 162).
        float windowWidth = displayW * 0.5f;
        float windowHeight = displayH * 0.7f;
        float x = (displayW - windowWidth) / 2f;
        float y = (displayH - windowHeight) / 2f;

        ImGui.setNextWindowPos(x, y, ImGuiCond.Always);
        ImGui.setNextWindowSize(windowWidth, windowHeight, ImGuiCond.Always);

        // This push is popped after end(), outside the begin check, so the style stack stays
        // balanced even when begin returns false.
        ImGui.pushStyleVar(ImGuiStyleVar.WindowPadding, 20f, 16f);

        int flags = ImGuiWindowFlags.NoTitleBar
                  | ImGuiWindowFlags.NoResize
                  | ImGuiWindowFlags.NoMove
                  | ImGuiWindowFlags.NoScrollbar
                  | ImGuiWindowFlags.NoScrollWithMouse
                  | ImGuiWindowFlags.NoCollapse;

        if (ImGui.begin(windowTitle, flags)) {
            ImGui.text(windowTitle);

            String modeLabel = config.darkMode ? "Dark" : "Light";
            // The button width is the text width plus frame padding on both sides, so placing it
            // at that offset from the content edge right-aligns it.
            float btnWidth = ImGui.calcTextSize(modeLabel).x + ImGui.getStyle().getFramePaddingX() * 2;
            float btnX = ImGui.getWindowContentRegionMaxX() - btnWidth;
            ImGui.sameLine(btnX);

            // These three colors match the popStyleColor(3) below.
            ImGui.pushStyleColor(ImGuiCol.Button, 0f, 0f, 0f, 0f);
            ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.5f, 0.5f, 0.5f, 0.2f);
            ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.5f, 0.5f, 0.5f, 0.3f);

            // The "##theme_toggle" suffix keeps the widget ID the same while the visible label
            // switches between Dark and Light.
            if (ImGui.button(modeLabel + "##theme_toggle")) {
                config.darkMode = !config.darkMode;
                pendingThemeSwitch = true;
                config.save();
            }
            ImGui.popStyleColor(3);

            if (ImGui.isItemHovered()) {
                ImGui.setTooltip(config.darkMode ? "Switch to light mode" : "Switch to dark mode");
            }

            ImGui.spacing();
            ImGui.separator();
            ImGui.spacing();
            ImGui.spacing();

            processor.render();
        }

        ImGui.end();
        ImGui.popStyleVar();
    }
}
