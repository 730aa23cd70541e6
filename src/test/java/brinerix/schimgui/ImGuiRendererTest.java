/*
 * Drives the shared TestGame through whole game frames and checks the ImGui side: the client
 * entrypoint and overlay, one ImGui frame per game frame, immediate render, an ImGuiScreen's input
 * and Escape, the game's blend function and the font scale. A HUD callback registered once for the
 * class defers a window only while hudDrawing is true.
 */
package brinerix.schimgui;

import static brinerix.schimgui.TestGame.click;
import static brinerix.schimgui.TestGame.find;
import static brinerix.schimgui.TestGame.frames;
import static brinerix.schimgui.TestGame.key;
import static brinerix.schimgui.TestGame.scroll;
import static brinerix.schimgui.TestGame.start;
import static brinerix.schimgui.TestGame.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imgui.ImGui;
import imgui.type.ImString;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

import brinerix.schimgui.screen.ImGuiScreen;

class ImGuiRendererTest {
    /**
     * Static because the single HUD callback reads it every frame; tests that set it reset it, or
     * the HUD window would show in later tests' frames.
     */
    private static boolean hudDrawing;
    private Minecraft minecraft;

    @BeforeAll
    static void registerHud() {
        start();
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            if (hudDrawing) ImGuiRenderer.defer(() -> {
                ImGui.begin("HUD");
                ImGui.text("Drawn over the game");
                ImGui.end();
            });
        });
    }

    @BeforeEach
    void noScreen() {
        minecraft = start();
        // With no screen open, the overlay runs the queue from the HUD callback, so frames are
        // drawn from the HUD until a test opens a screen.
        minecraft.setScreen(null);
    }

    @Test
    void theModStartsFromFabricModJsonAndItsOverlayDrawsTheQueue() {
        List<ClientModInitializer> entrypoints = FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class);
        assertEquals(1, entrypoints.size());
        assertInstanceOf(SchImGuiClient.class, entrypoints.get(0));

        // An array because the lambda cannot assign a captured local; a count of 1 after one frame
        // shows the overlay ran the queued code once.
        int[] runs = {0};
        ImGuiRenderer.defer(() -> runs[0]++);
        frames(1);
        assertEquals(1, runs[0]);
    }

    @Test
    void codeDeferredFromTheHudIsDrawnInOneImGuiFrameEachGameFrame() {
        hudDrawing = true;
        // One frame first, so the count is read while the HUD window is already being deferred.
        frames(1);
        assertTrue(ImGuiRenderer.isFrameActive());
        int imGuiFrames = ImGui.getFrameCount();
        frames(3);
        assertEquals(imGuiFrames + 3, ImGui.getFrameCount());
        assertNotNull(find("Drawn over the game"));

        hudDrawing = false;
        frames(1);
        assertFalse(ImGuiRenderer.isFrameActive());
    }

    @Test
    void aDeferredFrameGivesBackTheGamesSeparateBlendFunction() {
        // The alpha factors differ from the RGB ones, so the checks can tell whether all four
        // separate factors came back after the ImGui frame.
        GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        drawFrame();
        assertEquals(GL11.GL_SRC_ALPHA, GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB));
        assertEquals(GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.glGetInteger(GL14.GL_BLEND_DST_RGB));
        assertEquals(GL11.GL_ONE, GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA));
        assertEquals(GL11.GL_ZERO, GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA));
    }

    @Test
    void renderDrawsAtOnceInItsOwnFrame() {
        frames(1);
        int imGuiFrames = ImGui.getFrameCount();
        ImGuiRenderer.render(() -> {
            ImGui.setNextWindowSize(300, 100);
            ImGui.begin("Now");
            ImGui.text("Drawn at once");
            ImGui.end();
        });
        assertEquals(imGuiFrames + 1, ImGui.getFrameCount());
        assertNotNull(find("Drawn at once"));
    }

    @Test
    void anImGuiScreenTakesClicksTypingAndTheWheelAndEscapeClosesIt() {
        TestScreen screen = new TestScreen();
        minecraft.setScreen(screen);
        // Two frames so the window has been laid out and drawn: find reads only the last frame's
        // draw data.
        frames(2);
        click("Click me", 0);
        assertEquals(1, screen.clicks);

        // 40 pixels left of the label is inside the input field, which ImGui draws left of its
        // label.
        click("Name", -40);
        type("Steve");
        // Backspace drops the last typed character: Steve becomes Stev.
        key(GLFW.GLFW_KEY_BACKSPACE);
        assertEquals("Stev", screen.name.get());

        // A negative wheel amount over the 50-line child scrolls it down, so the offset it records
        // becomes positive.
        scroll("Line 0", -3);
        assertTrue(screen.scrollY > 0);

        // Set before Escape so the HUD window is what draws once the screen is closed.
        hudDrawing = true;
        screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(minecraft.screen);
        frames(2);
        assertNotNull(find("Drawn over the game"));
        // The Escape that closed the screen never reaches ImGui, whose key would stay down: the release goes nowhere
        assertFalse(ImGui.isKeyDown(GLFW.GLFW_KEY_ESCAPE));
        hudDrawing = false;
        frames(1);
    }

    @Test
    void theFirstUseInitializesImGuiWithTheClientsThemeAndTheFontFollowsTheWindowHeight() {
        // The first ImGui use in the run applies the theme given to SchImGuiClient.init; the count
        // stays 1 whichever test came first.
        drawFrame();
        assertTrue(SchImGuiClient.isInitialized());
        assertSame(TestGame.STARTUP_THEME, SchImGuiClient.getTheme());
        assertEquals(1, TestGame.STARTUP_THEME.applied);

        long window = minecraft.getWindow().handle();
        GLFW.glfwSetWindowSize(window, 1280, 900);
        drawFrame();
        // The scale is window height over 1080: 900 gives 0.833; at 400 the test expects 0.5
        // rather than 0.37, so small heights are held at that floor.
        assertEquals(900 / 1080f, ImGui.getIO().getFontGlobalScale(), 1e-4);
        GLFW.glfwSetWindowSize(window, 1280, 400);
        drawFrame();
        assertEquals(0.5f, ImGui.getIO().getFontGlobalScale(), 1e-4);
        GLFW.glfwSetWindowSize(window, 1280, 720);
        drawFrame();
    }

    private static void drawFrame() {
        // An empty task is enough for the overlay to open and close an ImGui frame in the next
        // game frame.
        ImGuiRenderer.defer(() -> {});
        frames(1);
    }

    private static class TestScreen extends ImGuiScreen {
        final ImString name = new ImString(32);
        int clicks;
        float scrollY;

        TestScreen() {
            super(Component.literal("Test"));
        }

        @Override
        protected void renderImGui() {
            ImGui.setNextWindowPos(100, 100);
            ImGui.setNextWindowSize(500, 400);
            ImGui.begin("Test screen");
            if (ImGui.button("Click me")) clicks++;
            ImGui.inputText("Name", name);
            ImGui.beginChild("lines", 0, 0, true);
            for (int i = 0; i < 50; i++) ImGui.text("Line " + i);
            // Read between beginChild and endChild, so it is the child's scroll offset, not the
            // window's.
            scrollY = ImGui.getScrollY();
            ImGui.endChild();
            ImGui.end();
        }
    }
}
