package brinerix.schimgui;

import imgui.ImDrawData;
import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.flag.ImGuiMouseButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple API to render ImGui.
 */
public class ImGuiRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("SchImGui");
    /**
     * Shared by defer and executeDeferred with no locking; entries run in insertion order, and a
     * runnable queued twice runs twice.
     */
    private static final List<Runnable> pendingRenders = new ArrayList<>();

    /**
     * Queue ImGui code to be run by the next call to executeDeferred().
     * All queued code runs inside a single ImGui frame.
     * @param imguiCode The ImGui code to run
     */
    public static void defer(Runnable imguiCode) {
        pendingRenders.add(imguiCode);
    }

    /**
     * Execute all pending ImGui renders in one ImGui frame and draw the result.
     */
    public static void executeDeferred() {
        // With nothing queued, no ImGui frame starts and GL state is left untouched. isFrameActive
        // tests the same condition.
        if (pendingRenders.isEmpty()) {
            return;
        }

        // Ensure ImGui is initialized (lazy init)
        SchImGuiClient.ensureInitialized();

        // Reset GL state so ImGui renders to the default framebuffer
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL33.glBindSampler(0, 0);
        GL30.glBindVertexArray(0);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
        GL20.glUseProgram(0);
        // Tightly packed pixel rows (alignment 1, no row length) for any texture upload done while
        // ImGui renders.
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        
        ImGuiLoader.updateScale();
        ImGuiLoader.getImplGlfw().newFrame();
        // This runs after the GLFW backend's newFrame, so the mouse state polled here is what this
        // frame uses.
        updateInput();
        ImGuiInput.applyToImGui();
        ImGui.newFrame();
        
        // Execute all pending code inside the current frame
        for (Runnable r : pendingRenders) {
            r.run();
        }
        // Queued code must not call defer, because adding to the list during this loop breaks the
        // iteration. Clearing afterwards leaves the queue empty for the next frame.
        pendingRenders.clear();
        
        ImGui.render();
        ImDrawData drawData = ImGui.getDrawData();
        
        // Save blend function and the capabilities ImGui's renderer changes
        int prevBlendSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int prevBlendDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int prevBlendSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int prevBlendDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cullWasEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean scissorWasEnabled = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        
        ImGuiLoader.getImplGl3().renderDrawData(drawData);
        
        // Restore GL state
        if (blendWasEnabled) GL11.glEnable(GL11.GL_BLEND); else GL11.glDisable(GL11.GL_BLEND);
        if (depthWasEnabled) GL11.glEnable(GL11.GL_DEPTH_TEST); else GL11.glDisable(GL11.GL_DEPTH_TEST);
        if (cullWasEnabled) GL11.glEnable(GL11.GL_CULL_FACE); else GL11.glDisable(GL11.GL_CULL_FACE);
        if (scissorWasEnabled) GL11.glEnable(GL11.GL_SCISSOR_TEST); else GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL14.glBlendFuncSeparate(prevBlendSrcRgb, prevBlendDstRgb, prevBlendSrcAlpha, prevBlendDstAlpha);
        
        // Unbind vertex array and program after ImGui
        GL30.glBindVertexArray(0);
        GL20.glUseProgram(0);
    }

    /**
     * Immediately render ImGui in its own frame.
     * @param imguiCode The ImGui code to run
     */
    public static void render(Runnable imguiCode) {
        // Ensure ImGui is initialized (lazy init)
        SchImGuiClient.ensureInitialized();
        
        // Reset GL state
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        
        // Unlike executeDeferred, this does no scale update or input polling and does not restore
        // GL state afterwards.
        ImGuiLoader.getImplGlfw().newFrame();
        ImGui.newFrame();
        imguiCode.run();
        ImGui.render();
        ImGuiLoader.getImplGl3().renderDrawData(ImGui.getDrawData());
    }

    /**
     * Check if there are any pending renders.
     */
    public static boolean isFrameActive() {
        // True whenever code is queued, even before any frame has been started.
        return !pendingRenders.isEmpty();
    }

    private static void updateInput() {
        long window = Minecraft.getInstance().getWindow().handle();
        ImGuiIO io = ImGui.getIO();

        double[] mx = new double[1], my = new double[1];
        GLFW.glfwGetCursorPos(window, mx, my);
        // GLFW reports window-space coordinates as doubles. They are narrowed to float and passed
        // through unscaled.
        io.setMousePos((float) mx[0], (float) my[0]);

        // Buttons are polled once per frame, so a press and release that both happen between two
        // frames are not seen.
        io.setMouseDown(ImGuiMouseButton.Left, GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS);
        io.setMouseDown(ImGuiMouseButton.Right, GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS);
        io.setMouseDown(ImGuiMouseButton.Middle, GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS);
    }
}
