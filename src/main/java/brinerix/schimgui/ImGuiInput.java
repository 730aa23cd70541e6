package brinerix.schimgui;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.glfw.ImGuiImplGlfw;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;

/**
 * The game's input for ImGui. ImGuiLoader starts the GLFW backend without its callbacks (the game owns them),
 * so ImGui screens hand their input events here, and applyToImGui() passes them to ImGui at the start of the
 * next frame through the backend's own callbacks.
 */
public class ImGuiInput {
    private static final List<BiConsumer<ImGuiImplGlfw, Long>> pendingEvents = new ArrayList<>();
    // Mouse presses since the last frame: a press and its release between two frames would be lost to polling
    private static final boolean[] pendingPresses = new boolean[3];

    public static void keyEvent(int key, int scanCode, int action, int modifiers) {
        pendingEvents.add((glfw, window) -> glfw.keyCallback(window, key, scanCode, action, modifiers));
    }

    public static void charTyped(int codePoint) {
        pendingEvents.add((glfw, window) -> glfw.charCallback(window, codePoint));
    }

    public static void scroll(double scrollX, double scrollY) {
        pendingEvents.add((glfw, window) -> glfw.scrollCallback(window, scrollX, scrollY));
    }

    public static void mousePressed(int button) {
        if (button >= 0 && button < pendingPresses.length) {
            pendingPresses[button] = true;
        }
    }

    /**
     * Passes the held events to ImGui. A pressed button counts as down in this frame; its release,
     * polled from the window, comes in the frame after.
     */
    public static void applyToImGui() {
        long window = Minecraft.getInstance().getWindow().handle();
        for (BiConsumer<ImGuiImplGlfw, Long> event : pendingEvents) {
            event.accept(ImGuiLoader.getImplGlfw(), window);
        }
        pendingEvents.clear();

        ImGuiIO io = ImGui.getIO();
        for (int button = 0; button < pendingPresses.length; button++) {
            if (pendingPresses[button]) io.setMouseDown(button, true);
            pendingPresses[button] = false;
        }
    }
}
