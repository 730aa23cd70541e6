/*
 * Checks that SchImGuiClient.applyMode sets the light colours for false and the dark ones for true
 * on the current ImGui style, reading back window background, text and check-mark colours.
 */
package brinerix.schimgui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imgui.ImGui;
import imgui.ImVec4;
import imgui.flag.ImGuiCol;

import org.junit.jupiter.api.Test;

class ThemeTest {
    @Test
    void applyModeAppliesTheDarkOrTheLightTheme() {
        TestGame.start();
        // A drawn frame first, so ImGui is initialized before its style is changed.
        ImGuiRenderer.defer(() -> {});
        TestGame.frames(1);

        SchImGuiClient.applyMode(false);
        assertColor(ImGuiCol.WindowBg, 0.94f, 0.94f, 0.95f);
        assertColor(ImGuiCol.Text, 0.10f, 0.10f, 0.12f);
        assertColor(ImGuiCol.CheckMark, 0.35f, 0.55f, 0.85f);

        SchImGuiClient.applyMode(true);
        assertColor(ImGuiCol.WindowBg, 0.18f, 0.18f, 0.20f);
        assertColor(ImGuiCol.Text, 0.92f, 0.92f, 0.94f);
    }

    /**
     * Only red, green and blue are compared, each within 1e-4.
     */
    private static void assertColor(int color, float r, float g, float b) {
        ImVec4 actual = ImGui.getStyle().getColor(color);
        assertEquals(r, actual.x, 1e-4);
        assertEquals(g, actual.y, 1e-4);
        assertEquals(b, actual.z, 1e-4);
    }
}
