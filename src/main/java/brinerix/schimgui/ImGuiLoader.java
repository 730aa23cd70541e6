/*
 * Sets up Dear ImGui on the Minecraft game window and later tears it down. initialize creates the
 * context, picks a font, hooks the GLFW backend to the window, resets GL bindings, starts the GL3
 * renderer, then applies the theme and window-based scale. The two static backends are shared
 * through the getters, and dispose releases them and the context at most once.
 */
package brinerix.schimgui;

import imgui.ImFontConfig;
import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.gl3.ImGuiImplGl3;
import imgui.glfw.ImGuiImplGlfw;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

import brinerix.schimgui.theme.ImGuiTheme;

/**
 * Handles initializing ImGui.
 */
public class ImGuiLoader {
    private static final ImGuiImplGlfw IMPL_GLFW = new ImGuiImplGlfw();
    private static final ImGuiImplGl3 IMPL_GL3 = new ImGuiImplGl3();
    /**
     * Set only after a full teardown, so repeated dispose calls do nothing.
     */
    private static boolean disposed = false;

    public static ImGuiImplGlfw getImplGlfw() {
        return IMPL_GLFW;
    }

    public static ImGuiImplGl3 getImplGl3() {
        return IMPL_GL3;
    }

    public static void initialize(ImGuiTheme theme) {
        ImGui.createContext();

        ImGuiIO io = ImGui.getIO();
        // A null ini filename stops ImGui from loading or saving window layout to an ini file.
        io.setIniFilename(null);

        ImFontConfig fontConfig = new ImFontConfig();
        fontConfig.setOversampleH(2);
        fontConfig.setOversampleV(2);
        fontConfig.setPixelSnapH(false);

        boolean fontLoaded = false;

        // Try system TTF fonts, falling back to the built-in default font
        String[] systemFonts = {
            // Windows
            "C:/Windows/Fonts/segoeui.ttf",      // Segoe UI
            "C:/Windows/Fonts/arial.ttf",        // Arial
            // Linux
            "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",  // DejaVu Sans
            // macOS
            "/System/Library/Fonts/SFNS.ttf"     // San Francisco
        };

        // The first path that exists wins and the loop breaks, so at most one system font is
        // added.
        for (String fontPath : systemFonts) {
            if (Files.exists(Path.of(fontPath))) {
                // Fonts are baked at 32 px, and updateScale shrinks or enlarges them at draw time.
                io.getFonts().addFontFromFileTTF(fontPath, 32f, fontConfig);
                fontLoaded = true;
                break;
            }
        }

        // Only when no listed file exists does the built-in font load, at 26 px.
        if (!fontLoaded) {
            fontConfig.setSizePixels(26f);
            io.getFonts().addFontDefault(fontConfig);
        }

        fontConfig.destroy();

        long windowHandle = Minecraft.getInstance().getWindow().handle();
        // Passing false asks the backend not to install its own GLFW input callbacks on the game
        // window.
        IMPL_GLFW.init(windowHandle, false);

        // Bindings go back to defaults so the GL3 backend's setup does not act on objects the game
        // left bound.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL33.glBindSampler(0, 0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        GL30.glBindVertexArray(0);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
        GL20.glUseProgram(0);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);

        // An alignment of 1 lets texture rows of any byte width upload without padding.
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);

        IMPL_GL3.init("#version 150");

        theme.apply();
        updateScale();
    }

    /**
     * Updates the ImGui font scale based on current window height.
     * Uses 1080p as the reference resolution.
     */
    public static void updateScale() {
        int height = Minecraft.getInstance().getWindow().getHeight();
        float scale = height / 1080f;
        // The ratio is clamped to 0.5–3.0; for example, 2160 px gives 2.0, 480 px gives 0.44
        // (raised to 0.5), and 4320 px gives 4.0 (lowered to 3.0).
        scale = Math.max(0.5f, Math.min(scale, 3.0f));
        ImGui.getIO().setFontGlobalScale(scale);
    }

    public static void dispose() {
        if (!disposed) {
            IMPL_GL3.dispose();
            IMPL_GLFW.dispose();
            ImGui.destroyContext();
            disposed = true;
        }
    }
}
