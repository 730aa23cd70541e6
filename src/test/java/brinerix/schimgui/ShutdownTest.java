/*
 * Disposes ImGui after one drawn frame and checks that the context is no longer valid and that a
 * second dispose call returns without throwing.
 */
package brinerix.schimgui;

import static org.junit.jupiter.api.Assertions.assertFalse;

import imgui.ImGui;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

// Runs after every other test class (junit-platform.properties): ImGui is gone afterwards
@Order(Integer.MAX_VALUE)
class ShutdownTest {
    @Test
    void disposeReleasesImGuiOnceAndASecondCallDoesNothing() {
        TestGame.start();
        ImGuiRenderer.defer(() -> {});
        TestGame.frames(1);

        ImGuiLoader.dispose();
        assertFalse(ImGui.getCurrentContext().isValidPtr());
        ImGuiLoader.dispose();
    }
}
