/*
 * Opens ImGuiConfigScreen over ExampleConfig, or over small configs of its own, in the shared
 * TestGame and acts as a user, then checks the config's fields, the JSON saved at its config path,
 * and the text found in the last drawn frame. Each test deletes the saved file before loading, so
 * saved() shows only what that test's changes wrote.
 */
package brinerix.schimgui.config;

import static brinerix.schimgui.TestGame.click;
import static brinerix.schimgui.TestGame.find;
import static brinerix.schimgui.TestGame.frames;
import static brinerix.schimgui.TestGame.key;
import static brinerix.schimgui.TestGame.scroll;
import static brinerix.schimgui.TestGame.start;
import static brinerix.schimgui.TestGame.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import imgui.ImGui;
import imgui.flag.ImGuiCol;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import brinerix.schimgui.annotations.ColorPicker;
import brinerix.schimgui.annotations.ConfigOption;
import brinerix.schimgui.annotations.Slider;
import brinerix.schimgui.example.ExampleConfig;

class ImGuiConfigScreenTest {
    /**
     * Static so titles stay distinct across every test of the class.
     */
    private static int screens;
    private Minecraft minecraft;
    private ExampleConfig config;

    @BeforeEach
    void loadTheExample() throws IOException {
        minecraft = start();
        config = new ExampleConfig();
        Files.deleteIfExists(config.getConfigPath());
        config.load();
    }

    private void open(ImGuiConfig shown) {
        // A window of its own for each screen: ImGui keeps no state from another test's screen
        minecraft.setScreen(ImGuiConfigScreen.create(shown, "Screen " + ++screens));
        // Two frames so the screen's window is laid out and drawn before find reads the last
        // frame.
        frames(2);
    }

    /**
     * Throws if nothing has been saved since the file was deleted, as Files.readString finds no
     * file.
     */
    private JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(config.getConfigPath())).getAsJsonObject();
    }

    @Test
    void theSidebarShowsTheCategoriesAndTheSelectedOneItsOptionsSubCategoriesAndGroups() {
        open(config);
        assertNotNull(find("General"));
        assertNotNull(find("Enabled"));
        assertNull(find("Opacity"));
        // find sees only text the last frame drew, so the lower options must be scrolled into view
        // first.
        scroll("Enabled", -20);
        assertNotNull(find("Advanced"));
        assertNotNull(find("Speed"));

        click("Appearance", 0);
        assertNotNull(find("Opacity"));
        assertNull(find("Enabled"));
        // The test expects the Colours header without its Sky colour option, so that header starts
        // closed.
        assertNotNull(find("Colours"));
        assertNull(find("Sky colour"));
    }

    @Test
    void eachKindOfWidgetEditsItsFieldAndEveryChangeIsSavedAtOnce() throws IOException {
        int[] hellos = {0};
        config.general.sayHello = () -> hellos[0]++;
        open(config);

        // Each change is checked on the field and in saved(): it reaches the file with no save
        // call here.
        click("Enabled", 0);
        assertFalse(config.general.enabled);
        assertFalse(saved().getAsJsonObject("general").get("enabled").getAsBoolean());

        // 8 pixels left of the label is near the slider's right end, so the value lands high.
        click("Range", -8);
        assertTrue(config.general.range > 50);
        assertEquals(config.general.range, saved().getAsJsonObject("general").get("range").getAsInt());

        click("Player name", -40);
        type("Steve");
        assertEquals("Steve", saved().getAsJsonObject("general").get("playerName").getAsString());

        // 40 pixels left of the label opens the combo; ADVANCED is then clicked in its list.
        click("Mode", -40);
        click("ADVANCED", 0);
        assertEquals("ADVANCED", saved().getAsJsonObject("general").get("mode").getAsString());

        click("Say hello", 0);
        assertEquals(1, hellos[0]);

        scroll("Enabled", -20);
        // Players is already on from the example's values; a custom entry goes into both the
        // selection and the list named by customEntriesField, and Enter commits it.
        click("Monsters", 0);
        click("Add custom...", 0);
        type("Zombies");
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals(List.of("Players", "Monsters", "Zombies"), config.general.shownEntities);
        assertEquals(List.of("Zombies"), config.general.customEntities);
        assertEquals(3, saved().getAsJsonObject("general").getAsJsonArray("shownEntities").size());

        click("Appearance", 0);
        int highlight = config.appearance.highlightColor;
        // 18 pixels left of the label is the colour swatch, which opens the picker; the next
        // click, below and right of the label's left edge, lands inside it and changes the colour.
        click("Highlight", -18);
        float[] picker = find("Highlight");
        click(picker[0] + 40, picker[3] + 60);
        assertNotEquals(highlight, config.appearance.highlightColor);
        assertEquals(config.appearance.highlightColor, saved().getAsJsonObject("appearance").get("highlightColor").getAsInt());
    }

    @Test
    void searchFiltersOptionsAcrossCategoriesByNameDescriptionAndTags() {
        open(config);
        click("Search options...", 0);
        // mobs is not in the option's name, so it matches Shown entities by its description or
        // tags.
        type("mobs");
        assertNotNull(find("Shown entities"));
        assertNull(find("Enabled"));

        for (int i = 0; i < 4; i++) key(GLFW.GLFW_KEY_BACKSPACE);
        type("above");
        assertNotNull(find("Player name"));
        assertNull(find("Shown entities"));

        for (int i = 0; i < 5; i++) key(GLFW.GLFW_KEY_BACKSPACE);
        type("opacity");
        // Search runs across categories: the Appearance option shows under its category's name in
        // capitals.
        assertNotNull(find("APPEARANCE"));
        assertNotNull(find("Opacity"));

        // Typed onto opacity, so the query is opacityzzz and nothing matches.
        type("zzz");
        assertNotNull(find("No results found."));
    }

    @Test
    void visibleIfShowsAndHidesAnOptionAsTheRootsFieldChanges() {
        open(config);
        click("Appearance", 0);
        assertNotNull(find("Night glow"));
        // darkMode is on the config root, not the Appearance object, and is set directly without
        // saving; Night glow follows it in the very next frame.
        config.darkMode = false;
        frames(1);
        assertNull(find("Night glow"));
        config.darkMode = true;
        frames(1);
        assertNotNull(find("Night glow"));
    }

    @Test
    void validateShowsItsMessageBesideAnInvalidValueOnly() {
        // Wide enough for the messages to fit beside the fields
        long window = minecraft.getWindow().handle();
        GLFW.glfwSetWindowSize(window, 2560, 720);
        try {
            // Bad name! breaks the letters, digits and _ rule with its space and !, and 0 is not a
            // positive number.
            config.general.playerName = "Bad name!";
            config.general.maxEntities = "0";
            open(config);
            assertNotNull(find("Letters, digits and _ only"));
            assertNotNull(find("Must be a positive number"));

            config.general.playerName = "Steve";
            config.general.maxEntities = "64";
            // Fields set directly; the messages are gone a frame later, so validation is checked
            // every frame.
            frames(1);
            assertNull(find("Letters, digits and _ only"));
            assertNull(find("Must be a positive number"));
        } finally {
            GLFW.glfwSetWindowSize(window, 1280, 720);
        }
    }

    @Test
    void theThemeButtonSwitchesTheThemeAndSavesDarkMode() throws IOException {
        open(config);
        // The button names the current mode: Dark while darkMode is on. A click switches to light,
        // saves darkMode and relabels it Light; WindowBg red tells the two themes apart.
        click("Dark", 0);
        assertFalse(config.darkMode);
        assertFalse(saved().get("darkMode").getAsBoolean());
        assertNotNull(find("Light"));
        assertTrue(ImGui.getStyle().getColor(ImGuiCol.WindowBg).x > 0.9f);

        click("Light", 0);
        assertTrue(config.darkMode);
        assertTrue(ImGui.getStyle().getColor(ImGuiCol.WindowBg).x < 0.2f);
    }

    @Test
    void aConfigWithoutCategoriesShowsItsOptionsUnderGeneralAndOneWithoutOptionsSaysSo() {
        FlatConfig flat = new FlatConfig();
        open(flat);
        assertNotNull(find("General"));
        // The default range is 0 to 100, so a click near the right end gives over 90; the 0 to 10
        // sliders below give over 8 or 9.
        click("Volume", -8);
        assertTrue(flat.volume > 90);
        // Wrapper-typed fields
        click("Muted", 0);
        assertTrue(flat.muted);
        click("Count", -8);
        assertTrue(flat.count > 8);
        click("Gain", -8);
        assertTrue(flat.gain > 9);
        click("Balance", -8);
        assertTrue(flat.balance > 9);
        assertNotNull(find("Tint"));

        // An anonymous subclass with no fields has no options at all.
        open(new ImGuiConfig("schimgui-empty") {});
        assertNotNull(find("No config options found."));
    }

    /**
     * Options declared on the root with no category classes, including boxed Boolean, Integer,
     * Float and Double fields, which the widgets must read and write too.
     */
    public static class FlatConfig extends ImGuiConfig {
        // No @Slider: the slider takes @Slider's default range
        @ConfigOption(name = "Volume")
        public int volume = 5;

        @ConfigOption(name = "Muted")
        public Boolean muted = false;

        @ConfigOption(name = "Count") @Slider(min = 0, max = 10)
        public Integer count = 1;

        @ConfigOption(name = "Gain") @Slider(min = 0, max = 10)
        public Float gain = 1f;

        @ConfigOption(name = "Balance") @Slider(min = 0, max = 10)
        public Double balance = 1.0;

        @ConfigOption(name = "Tint") @ColorPicker
        public Integer tint = 0xFF336699;

        public FlatConfig() {
            super("schimgui-flat");
        }
    }
}
