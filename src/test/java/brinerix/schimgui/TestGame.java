package brinerix.schimgui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import imgui.ImDrawData;
import imgui.ImFontGlyph;
import imgui.ImGui;

import java.nio.ByteBuffer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

import brinerix.schimgui.theme.DefaultTheme;

/**
 * The stand-in game for the ImGui tests, started once as the example starts it (a GLFW window, under Xvfb),
 * with the game's input handed to the open screen and the last frame's text read back from ImGui's draw data.
 */
public final class TestGame {
    public static final StartupTheme STARTUP_THEME = new StartupTheme();
    private static Minecraft minecraft;

    public static Minecraft start() {
        // assumeTrue skips the tests on other architectures instead of failing them.
        assumeTrue("amd64".equals(System.getProperty("os.arch")),
            "imgui-java publishes x86-64 natives only: run the tests in an x86-64 JVM (-Djvm=...)");
        // One game and one ImGui per JVM; later calls return the same game.
        if (minecraft == null) {
            minecraft = new Minecraft();
            // init runs before the entrypoints, so the first ImGui use takes this theme.
            SchImGuiClient.init(STARTUP_THEME);
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        }
        return minecraft;
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) minecraft.runTick();
    }

    /**
     * Where the last ImGui frame drew the text, as {left, top, right, bottom}, or null; the last place wins.
     * Glyph quads are found by their texture coordinates; spaces are not drawn, so they are left out.
     */
    public static float[] find(String text) {
        // "Say hello" is matched as the eight quads of "Sayhello".
        String glyphs = text.replace(" ", "");
        float[][] uvs = new float[glyphs.length()][];
        for (int k = 0; k < uvs.length; k++) {
            ImFontGlyph glyph = ImGui.getFont().findGlyph(glyphs.charAt(k));
            uvs[k] = new float[]{glyph.getU0(), glyph.getV0(), glyph.getU1(), glyph.getV1()};
        }
        ImDrawData drawData = ImGui.getDrawData();
        int stride = ImDrawData.sizeOfImDrawVert();
        float[] found = null;
        for (int list = 0; list < drawData.getCmdListsCount(); list++) {
            ByteBuffer vertices = drawData.getCmdListVtxBufferData(list);
            // Whole vertices in the buffer: bytes over the vertex size.
            int count = vertices.limit() / stride;
            // Each glyph is four vertices, so "Name" needs 16 in a row; the start moves one vertex
            // at a time.
            for (int first = 0; first + 4 * glyphs.length() <= count; first++) {
                int k = 0;
                while (k < glyphs.length() && isGlyph(vertices, stride, first + 4 * k, uvs[k])) k++;
                if (k == glyphs.length()) {
                    // The third vertex of the last quad, the bottom-right corner of the text.
                    int last = (first + 4 * k - 2) * stride;
                    // Later matches overwrite earlier ones, so the last place wins.
                    found = new float[]{vertices.getFloat(first * stride), vertices.getFloat(first * stride + 4),
                        vertices.getFloat(last), vertices.getFloat(last + 4)};
                }
            }
        }
        return found;
    }

    // A glyph quad's first vertex has the glyph's top-left texture coordinates, its third the bottom-right ones
    private static boolean isGlyph(ByteBuffer vertices, int stride, int vertex, float[] uv) {
        // Skips the two position floats to reach the texture coordinates.
        int at = vertex * stride + 8;
        // Exact float comparison, since the coordinates come from the same glyphs the font gave
        // ImGui.
        return vertices.getFloat(at) == uv[0] && vertices.getFloat(at + 4) == uv[1]
            && vertices.getFloat(at + 2 * stride) == uv[2] && vertices.getFloat(at + 2 * stride + 4) == uv[3];
    }

    /**
     * Clicks dx pixels from the text's left edge (its middle when dx is 0), as the game hands a click to the screen.
     */
    public static void click(String text, float dx) {
        float[] at = find(text);
        assertNotNull(at, "not on screen: " + text);
        // The click is at the text's vertical middle.
        click(dx == 0 ? (at[0] + at[2]) / 2 : at[0] + dx, (at[1] + at[3]) / 2);
    }

    public static void click(double x, double y) {
        // Both the GLFW cursor and the screen's handlers get the point.
        GLFW.glfwSetCursorPos(minecraft.getWindow().handle(), x, y);
        minecraft.screen.mouseClicked(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        minecraft.screen.mouseReleased(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Frames run afterwards, so the result shows in the draw data.
        frames(3);
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) minecraft.screen.charTyped(c, 0);
        frames(2);
    }

    public static void key(int key) {
        // A frame between press and release, so ImGui sees the key down for one frame.
        minecraft.screen.keyPressed(key, 0, 0);
        frames(1);
        minecraft.screen.keyReleased(key, 0, 0);
        frames(1);
    }

    /**
     * Turns the wheel over the text.
     */
    public static void scroll(String text, double amount) {
        float[] at = find(text);
        assertNotNull(at, "not on screen: " + text);
        // The cursor goes over the text so the wheel reaches the window under it.
        GLFW.glfwSetCursorPos(minecraft.getWindow().handle(), at[0], at[1]);
        minecraft.screen.mouseScrolled(at[0], at[1], 0, amount);
        frames(2);
    }

    /**
     * The theme given to SchImGuiClient.init before the first ImGui use; counts how often it is applied.
     */
    public static final class StartupTheme extends DefaultTheme {
        public int applied;

        @Override
        public void apply() {
            super.apply();
            applied++;
        }
    }
}
