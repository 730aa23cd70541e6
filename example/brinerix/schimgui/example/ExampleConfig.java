/*
 * Declares the example config as a tree of plain objects. The root holds two category objects:
 * General, which nests an Advanced sub-category, and Appearance, which nests a Colours group. Each
 * option is a public field whose annotations choose its widget, limits, check or visibility. The
 * root also carries isPositiveNumber, which a @Validate in General names, because a named check
 * method is looked up on the option's object or on the config's root.
 */
package brinerix.schimgui.example;

import java.util.ArrayList;
import java.util.List;

import brinerix.schimgui.annotations.Button;
import brinerix.schimgui.annotations.Category;
import brinerix.schimgui.annotations.ColorPicker;
import brinerix.schimgui.annotations.ConfigOption;
import brinerix.schimgui.annotations.Dropdown;
import brinerix.schimgui.annotations.Group;
import brinerix.schimgui.annotations.MultiSelect;
import brinerix.schimgui.annotations.Slider;
import brinerix.schimgui.annotations.SubCategory;
import brinerix.schimgui.annotations.Switch;
import brinerix.schimgui.annotations.TextInput;
import brinerix.schimgui.annotations.Validate;
import brinerix.schimgui.annotations.VisibleIf;
import brinerix.schimgui.config.ImGuiConfig;

/**
 * The example's config: one option of each kind, in two categories with a sub-category and a group.
 */
public class ExampleConfig extends ImGuiConfig {
    public General general = new General();
    public Appearance appearance = new Appearance();

    public ExampleConfig() {
        super("schimgui-example");
    }

    /**
     * Validates "Max entities", from the root of the config.
     */
    public boolean isPositiveNumber(String value) {
        // Parses the value as an int and accepts only values above zero: "100" gives true, "0" and
        // "-5" give false, and "abc", "" or "3000000000" (past Integer.MAX_VALUE) throw
        // NumberFormatException and give false.
        try {
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public enum Mode {
        SIMPLE, ADVANCED, EXPERT
    }

    @Category(name = "General", description = "What the mod does")
    public static class General {
        @ConfigOption(name = "Enabled", description = "Turns the mod on or off", searchTags = {"toggle"})
        @Switch
        public boolean enabled = true;

        @ConfigOption(name = "Range", description = "How far to look, in blocks")
        @Slider(min = 1, max = 64)
        public int range = 16;

        @ConfigOption(name = "Player name", description = "Shown above your head")
        @TextInput(placeholder = "Your name", maxLength = 16)
        @Validate(message = "Letters, digits and _ only", regex = "[A-Za-z0-9_]*")
        public String playerName = "";

        @ConfigOption(name = "Max entities")
        @TextInput(type = TextInput.InputType.INTEGER)
        @Validate(message = "Must be a positive number", method = "isPositiveNumber")
        public String maxEntities = "100";

        @ConfigOption(name = "Mode")
        @Dropdown
        public Mode mode = Mode.SIMPLE;

        @ConfigOption(name = "Say hello", description = "Prints a greeting")
        @Button
        public transient Runnable sayHello = () -> System.out.println("[SchImGui example] Hello!");

        @ConfigOption(name = "Shown entities", searchTags = {"mobs"})
        @MultiSelect(options = {"Players", "Animals", "Monsters"}, allowCustom = true, customEntriesField = "customEntities")
        public List<String> shownEntities = new ArrayList<>(List.of("Players"));
        /**
         * Holds the entries added through the custom input of shownEntities, which names this
         * field in its customEntriesField.
         */
        public List<String> customEntities = new ArrayList<>();

        public Advanced advanced = new Advanced();
    }

    @SubCategory(name = "Advanced")
    public static class Advanced {
        @ConfigOption(name = "Speed", description = "How fast it moves")
        @Slider(min = 0.5f, max = 4)
        public double speed = 1.0;

        @ConfigOption(name = "Language")
        @Dropdown(options = {"Alpha", "Beta", "Gamma"})
        public String language = "Alpha";
    }

    @Category(name = "Appearance", description = "How it looks")
    public static class Appearance {
        @ConfigOption(name = "Opacity")
        @Slider(min = 0, max = 1)
        public float opacity = 0.8f;

        /**
         * ARGB: alpha 0x80, red 0xFF, green and blue 0x40; with its top bit set, the int is
         * negative.
         */
        @ConfigOption(name = "Highlight")
        @ColorPicker
        public int highlightColor = 0x80FF4040;

        @ConfigOption(name = "Night glow", description = "Only with the dark theme")
        @VisibleIf(field = "darkMode")
        @Switch
        public boolean nightGlow = true;

        public Colors colors = new Colors();
    }

    @Group(name = "Colours", expanded = false)
    public static class Colors {
        @ConfigOption(name = "Sky colour")
        @ColorPicker(allowAlpha = false)
        public int skyColor = 0xFF78A7FF;
    }
}
