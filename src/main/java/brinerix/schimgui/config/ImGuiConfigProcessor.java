/*
 * Builds an ImGui settings panel from an annotated config object by reflection and writes edits
 * straight back into that object's fields. The constructor walks public fields once. Field types
 * marked Category become sidebar entries, and their fields become subcategories, groups or single
 * widgets; a "General" category collects top-level options only when no category exists. render()
 * is called each frame inside an ImGui window and draws either the sidebar with the chosen
 * category, or a flat filtered list while the search box holds text. Each widget reads its field
 * every frame, and any change is written back and followed by config.save().
 */
package brinerix.schimgui.config;

import imgui.ImGui;
import imgui.ImVec4;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiColorEditFlags;
import imgui.flag.ImGuiInputTextFlags;
import imgui.flag.ImGuiStyleVar;
import imgui.flag.ImGuiTreeNodeFlags;
import imgui.type.ImBoolean;
import imgui.type.ImInt;
import imgui.type.ImString;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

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

/**
 * Holds the widget tree built at construction plus the UI state that must persist between frames:
 * search text and the selected category.
 */
public class ImGuiConfigProcessor {

    /**
     * Root config object; reflection starts here, findMethod and findField fall back to its class,
     * and every edit calls its save().
     */
    private final ImGuiConfig config;
    /**
     * Filled only by processConfig during construction, in the order getFields reports the fields,
     * which also sets the sidebar order.
     */
    private final List<CategoryEntry> categories = new ArrayList<>();

    /**
     * Lower-cased copy of the search box text; any non-empty value switches render to the search
     * view.
     */
    private String searchQuery = "";
    /**
     * Backing buffer for the search box; its capacity of 256 bounds how much text ImGui accepts.
     */
    private final ImString searchBuffer = new ImString(256);
    /**
     * Index into categories of the category shown beside the sidebar; it is untouched while
     * searching, so clearing the search returns to the same category.
     */
    private int selectedCategory = 0;

    public ImGuiConfigProcessor(ImGuiConfig config) {
        this.config = config;
        // Builds the whole widget tree before the first frame; rendering only reads it.
        processConfig();
    }

    public static ImGuiConfigProcessor create(ImGuiConfig config) {
        return new ImGuiConfigProcessor(config);
    }

    /**
     * Draws the panel for one frame, choosing the search view or the sidebar view from the current
     * query.
     */
    public void render() {
        // Full-width search bar
        ImGui.setNextItemWidth(-1);
        // inputTextWithHint returns true only on frames where the text was edited, so the query is
        // lower-cased once per change; matchesSearch compares lower-cased text against it.
        if (ImGui.inputTextWithHint("##search", "Search options...", searchBuffer)) {
            searchQuery = searchBuffer.get().toLowerCase();
        }
        ImGui.spacing();
        ImGui.spacing();

        // An empty tree still keeps the search box above the message.
        if (categories.isEmpty()) {
            ImGui.text("No config options found.");
            return;
        }

        boolean isSearching = !searchQuery.isEmpty();
        // Measured after the search box, so both views fill only the space left below it.
        float availHeight = ImGui.getContentRegionAvailY();

        if (isSearching) {
            renderSearchResults(availHeight);
            return;
        }

        renderSidebarLayout(availHeight);
    }

    /**
     * Lists the matching widgets of every category in one scroll region under upper-cased category
     * headers; subcategory and group headers are not drawn in this view.
     */
    private void renderSearchResults(float availHeight) {
        ImGui.beginChild("##search_results", 0, availHeight, false);
        ImGui.spacing();
        ImGui.spacing();

        ImGui.indent(12f);
        // Tracks whether a section was already drawn, so extra spacing goes only between sections
        // and the empty message appears only when nothing matched.
        boolean anyResults = false;

        for (CategoryEntry category : categories) {
            List<WidgetEntry> matches = getMatchingWidgets(category);
            if (matches.isEmpty()) continue;

            if (anyResults) {
                ImGui.spacing();
                ImGui.spacing();
                ImGui.spacing();
            }

            ImGui.textDisabled(category.name.toUpperCase());
            ImGui.separator();
            ImGui.spacing();
            ImGui.spacing();

            ImGui.indent(8f);
            // Spacing goes between widgets but not after the last one, hence the index loop.
            for (int i = 0; i < matches.size(); i++) {
                renderWidget(matches.get(i));
                if (i < matches.size() - 1) {
                    ImGui.spacing();
                    ImGui.spacing();
                }
            }
            ImGui.unindent(8f);
            anyResults = true;
        }

        if (!anyResults) {
            float w = ImGui.getContentRegionAvailX();
            String msg = "No results found.";
            float textW = ImGui.calcTextSize(msg).x;
            // Centres the message: with 400 pixels free and text 100 wide, the cursor moves right
            // by 150.
            ImGui.setCursorPosX(ImGui.getCursorPosX() + (w - textW) / 2);
            ImGui.spacing();
            ImGui.spacing();
            ImGui.textDisabled(msg);
        }

        ImGui.spacing();
        ImGui.spacing();
        ImGui.spacing();
        ImGui.spacing();
        // Indent and child region are closed in the reverse order they were opened, keeping the
        // ImGui stacks balanced.
        ImGui.unindent(12f);
        ImGui.endChild();
    }

    /**
     * Draws a sidebar of category buttons sized to the widest name, then the selected category in
     * a child region on the same row.
     */
    private void renderSidebarLayout(float availHeight) {
        // ---- Sidebar ----
        float sidebarWidth = 0;
        for (CategoryEntry cat : categories) {
            float textWidth = ImGui.calcTextSize(cat.name).x;
            if (textWidth > sidebarWidth) sidebarWidth = textWidth;
        }
        float framePadX = ImGui.getStyle().getFramePaddingX();
        float windowPadX = ImGui.getStyle().getWindowPaddingX();
        // Adds frame padding on both sides of the button, window padding on both sides of the
        // child, and a 16-pixel margin: a widest name of 80 with paddings 4 and 8 gives 80 + 8 +
        // 16 + 16 = 120.
        sidebarWidth += framePadX * 2 + windowPadX * 2 + 16;

        // Rounded sidebar with a transparent border
        ImGui.pushStyleVar(ImGuiStyleVar.ChildRounding, 6f);
        // The style var and the border colour are pushed before beginChild so the sidebar window
        // itself is rounded with an invisible border; both are popped after endChild.
        ImGui.pushStyleColor(ImGuiCol.Border, 0f, 0f, 0f, 0f);

        ImGui.beginChild("##sidebar", sidebarWidth, availHeight, true);
        ImGui.spacing();

        for (int i = 0; i < categories.size(); i++) {
            boolean isSelected = (i == selectedCategory);

            // Highlight the selected category's button, others stay transparent
            if (isSelected) {
                // The selected entry uses the style's ButtonActive colour as its normal Button
                // colour, so it stays highlighted without being pressed.
                ImVec4 activeColor = ImGui.getStyle().getColor(ImGuiCol.ButtonActive);
                ImGui.pushStyleColor(ImGuiCol.Button, activeColor.x, activeColor.y, activeColor.z, activeColor.w);
            } else {
                ImGui.pushStyleColor(ImGuiCol.Button, 0f, 0f, 0f, 0f);
            }

            // Sidebar button fills the available width
            float btnWidth = ImGui.getContentRegionAvailX();
            // The click updates selectedCategory before the content area is drawn, so the new
            // category shows in the same frame.
            if (ImGui.button(categories.get(i).name, btnWidth, 0)) {
                selectedCategory = i;
            }

            // One pop per push inside the loop keeps the colour stack balanced, whichever branch
            // ran.
            ImGui.popStyleColor();

            if (i < categories.size() - 1) ImGui.spacing();
        }
        ImGui.spacing();

        ImGui.endChild();
        ImGui.popStyleColor();
        ImGui.popStyleVar();

        // Puts the content child on the sidebar's row with a 16-pixel gap.
        ImGui.sameLine(0, 16);

        // ---- Content area ----
        ImGui.beginChild("##content", 0, availHeight, false);
        ImGui.spacing();
        ImGui.spacing();
        ImGui.indent(12f);

        // Guards the index before it is used to pick a category.
        if (selectedCategory >= 0 && selectedCategory < categories.size()) {
            renderCategory(categories.get(selectedCategory));
        }

        ImGui.unindent(12f);
        ImGui.endChild();
    }

    /**
     * Draws direct widgets first, then subcategories, then groups, each in list order; a hidden
     * widget is skipped together with its spacing.
     */
    private void renderCategory(CategoryEntry category) {
        for (int i = 0; i < category.widgets.size(); i++) {
            WidgetEntry widget = category.widgets.get(i);
            if (!isVisible(widget)) continue;

            renderWidget(widget);

            // Consistent spacing between widgets
            ImGui.spacing();
        }

        for (SubCategoryEntry sub : category.subCategories) {
            if (!isVisible(sub)) continue;

            ImGui.spacing();
            // Subcategories are always opened on first display; after that, ImGui keeps the open
            // state it remembers for the header label.
            if (ImGui.collapsingHeader(sub.name, ImGuiTreeNodeFlags.DefaultOpen)) {
                ImGui.spacing();
                ImGui.indent(8f);
                for (int i = 0; i < sub.widgets.size(); i++) {
                    WidgetEntry widget = sub.widgets.get(i);
                    if (!isVisible(widget)) continue;
                    renderWidget(widget);
                    ImGui.spacing();
                }
                ImGui.unindent(8f);
            }
        }

        for (GroupEntry group : category.groups) {
            if (!isVisible(group)) continue;

            ImGui.spacing();
            // Groups open on first display only when their annotation asks for it; later toggles
            // are kept by ImGui.
            int flags = group.expanded ? ImGuiTreeNodeFlags.DefaultOpen : 0;
            if (ImGui.collapsingHeader(group.name, flags)) {
                ImGui.spacing();
                ImGui.indent(8f);
                for (int i = 0; i < group.widgets.size(); i++) {
                    WidgetEntry widget = group.widgets.get(i);
                    if (!isVisible(widget)) continue;
                    renderWidget(widget);
                    ImGui.spacing();
                }
                ImGui.unindent(8f);
            }
        }
    }

    /**
     * Dispatches to the editor for the widget's type, then decorates the last drawn item with a
     * tooltip and a validation message.
     */
    private void renderWidget(WidgetEntry widget) {
        // Text after ## is hidden but forms part of the ID, so "Speed##walkSpeed" and
        // "Speed##runSpeed" look alike yet stay separate widgets.
        String label = widget.option.name() + "##" + widget.field.getName();

        switch (widget.type) {
            case SWITCH -> renderSwitch(widget, label);
            case SLIDER -> renderSlider(widget, label);
            case TEXT_INPUT -> renderTextInput(widget, label);
            case DROPDOWN -> renderDropdown(widget, label);
            case COLOR_PICKER -> renderColorPicker(widget, label);
            case MULTI_SELECT -> renderMultiSelect(widget, label);
            case BUTTON -> renderButton(widget, label);
        }

        // isItemHovered refers to the last item the editor submitted, so the tooltip attaches to
        // that control.
        if (!widget.option.description().isEmpty() && ImGui.isItemHovered()) {
            ImGui.beginTooltip();
            // Wraps tooltip text at 25 font sizes, for example 325 pixels with a 13-pixel font.
            ImGui.pushTextWrapPos(ImGui.getFontSize() * 25);
            ImGui.text(widget.option.description());
            ImGui.popTextWrapPos();
            ImGui.endTooltip();
        }

        // isValid reads the field and runs the regex and method checks on every frame; the red
        // text appears only when a message was configured.
        if (widget.validationMessage != null && !widget.isValid()) {
            ImGui.sameLine();
            ImGui.textColored(1f, 0.3f, 0.3f, 1f, widget.validationMessage);
        }
    }

    /**
     * Copies the field into a temporary ImBoolean each frame, so the field stays the source of
     * truth; a toggle writes it back and saves.
     */
    private void renderSwitch(WidgetEntry widget, String label) {
        try {
            boolean value = (Boolean) widget.field.get(widget.instance);
            ImBoolean imValue = new ImBoolean(value);
            if (ImGui.checkbox(label, imValue)) {
                widget.field.set(widget.instance, imValue.get());
                config.save();
            }
        } catch (IllegalAccessException e) {
            ImGui.text("Error: " + widget.field.getName());
        }
    }

    /**
     * Edits int, float and double fields with a bounded slider; other field types draw nothing.
     */
    private void renderSlider(WidgetEntry widget, String label) {
        Slider slider = widget.field.getAnnotation(Slider.class);
        // A field typed as a slider by its primitive type has no Slider annotation, so the
        // annotation's default bounds apply.
        float min = slider != null ? slider.min() : Slider.DEFAULT_MIN;
        float max = slider != null ? slider.max() : Slider.DEFAULT_MAX;
        try {
            Class<?> type = widget.field.getType();

            // Slider at ~55% of available width so label has room
            ImGui.setNextItemWidth(ImGui.getContentRegionAvailX() * 0.55f);

            if (type == int.class || type == Integer.class) {
                int value = ((Number) widget.field.get(widget.instance)).intValue();
                int[] arr = new int[]{value};
                // Bounds are truncated to int here, so min 0.5 and max 9.9 become 0 and 9.
                if (ImGui.sliderInt(label, arr, (int) min, (int) max)) {
                    widget.field.set(widget.instance, arr[0]);
                    config.save();
                }
            } else if (type == float.class || type == Float.class) {
                float value = ((Number) widget.field.get(widget.instance)).floatValue();
                float[] arr = new float[]{value};
                if (ImGui.sliderFloat(label, arr, min, max)) {
                    widget.field.set(widget.instance, arr[0]);
                    config.save();
                }
            } else if (type == double.class || type == Double.class) {
                // Double fields are edited through a float slider, and the result is widened back
                // to double before storing.
                float value = ((Number) widget.field.get(widget.instance)).floatValue();
                float[] arr = new float[]{value};
                if (ImGui.sliderFloat(label, arr, min, max)) {
                    widget.field.set(widget.instance, (double) arr[0]);
                    config.save();
                }
            }
        } catch (IllegalAccessException e) {
            ImGui.text("Error: " + widget.field.getName());
        }
    }

    /**
     * Edits a String field; a null value shows as empty and becomes a string after the first edit.
     */
    private void renderTextInput(WidgetEntry widget, String label) {
        TextInput textInput = widget.field.getAnnotation(TextInput.class);
        try {
            String value = (String) widget.field.get(widget.instance);
            if (value == null) value = "";
            // Buffer capacity comes from maxLength when it is positive, otherwise 256.
            int maxLen = textInput != null && textInput.maxLength() > 0 ? textInput.maxLength() : 256;
            ImString imStr = new ImString(maxLen);
            imStr.set(value);

            String hint = textInput != null ? textInput.placeholder() : "";
            int flags = 0;
            // INTEGER and FLOAT both restrict typing to decimal characters; other input types
            // accept any text.
            if (textInput != null && textInput.type() == TextInput.InputType.INTEGER) {
                flags = ImGuiInputTextFlags.CharsDecimal;
            } else if (textInput != null && textInput.type() == TextInput.InputType.FLOAT) {
                flags = ImGuiInputTextFlags.CharsDecimal;
            }

            ImGui.setNextItemWidth(ImGui.getContentRegionAvailX() * 0.55f);
            boolean changed;
            // An empty placeholder uses the plain input, so no hint is drawn.
            if (!hint.isEmpty()) {
                changed = ImGui.inputTextWithHint(label, hint, imStr, flags);
            } else {
                changed = ImGui.inputText(label, imStr, flags);
            }
            if (changed) {
                // Written and saved on every frame in which the text changes.
                widget.field.set(widget.instance, imStr.get());
                config.save();
            }
        } catch (IllegalAccessException e) {
            ImGui.text("Error: " + widget.field.getName());
        }
    }

    /**
     * Edits an enum or String field through a combo box; enums list their constants, strings list
     * the annotation's options.
     */
    private void renderDropdown(WidgetEntry widget, String label) {
        Dropdown dropdown = widget.field.getAnnotation(Dropdown.class);
        try {
            String[] options;
            if (widget.field.getType().isEnum()) {
                Object[] constants = widget.field.getType().getEnumConstants();
                options = new String[constants.length];
                for (int i = 0; i < constants.length; i++) {
                    // toString is used both for display and for matching the current value, so an
                    // enum that overrides toString still finds itself.
                    options[i] = constants[i].toString();
                }
            } else {
                options = dropdown != null ? dropdown.options() : new String[0];
            }

            Object currentValue = widget.field.get(widget.instance);
            String currentStr = currentValue != null ? currentValue.toString() : "";
            // A null value or one missing from the options shows as the first entry, and the field
            // is left unchanged until the user picks something.
            int currentIndex = 0;
            for (int i = 0; i < options.length; i++) {
                if (options[i].equals(currentStr)) {
                    currentIndex = i;
                    break;
                }
            }

            ImInt selected = new ImInt(currentIndex);
            ImGui.setNextItemWidth(ImGui.getContentRegionAvailX() * 0.55f);
            if (ImGui.combo(label, selected, options)) {
                if (widget.field.getType().isEnum()) {
                    Object[] constants = widget.field.getType().getEnumConstants();
                    // The index maps back to the right constant because options was built from the
                    // same getEnumConstants order.
                    widget.field.set(widget.instance, constants[selected.get()]);
                } else {
                    widget.field.set(widget.instance, options[selected.get()]);
                }
                config.save();
            }
        } catch (IllegalAccessException e) {
            ImGui.text("Error: " + widget.field.getName());
        }
    }

    /**
     * Edits an int field holding an ARGB colour with one byte per channel.
     */
    private void renderColorPicker(WidgetEntry widget, String label) {
        ColorPicker colorPicker = widget.field.getAnnotation(ColorPicker.class);
        boolean allowAlpha = colorPicker == null || colorPicker.allowAlpha();
        try {
            int argb = ((Number) widget.field.get(widget.instance)).intValue();
            // Each channel is masked to a byte and scaled to 0..1: 0x80FF0000 gives a≈0.502, r=1,
            // g=0, b=0. The mask keeps the arithmetic shift of a negative int from leaking sign
            // bits.
            float a = ((argb >> 24) & 0xFF) / 255.0f;
            float r = ((argb >> 16) & 0xFF) / 255.0f;
            float g = ((argb >> 8) & 0xFF) / 255.0f;
            float b = (argb & 0xFF) / 255.0f;

            // colorEdit3 and colorEdit4 expect arrays of three and four components respectively.
            float[] color = allowAlpha
                ? new float[]{r, g, b, a}
                : new float[]{r, g, b};

            int flags = ImGuiColorEditFlags.DisplayHex | ImGuiColorEditFlags.InputRGB;
            boolean changed;
            if (allowAlpha) {
                changed = ImGui.colorEdit4(label, color, flags | ImGuiColorEditFlags.AlphaBar | ImGuiColorEditFlags.AlphaPreviewHalf);
            } else {
                changed = ImGui.colorEdit3(label, color, flags);
            }
            if (changed) {
                // Back-conversion multiplies by 255 and truncates, so 1.0 becomes 255 and 0.502
                // becomes 128.
                int ri = (int)(color[0] * 255) & 0xFF;
                int gi = (int)(color[1] * 255) & 0xFF;
                int bi = (int)(color[2] * 255) & 0xFF;
                // Without alpha editing, the stored colour is forced fully opaque whatever alpha
                // the field had.
                int ai = allowAlpha ? ((int)(color[3] * 255) & 0xFF) : 255;
                // Channels are repacked in A, R, G, B order, matching how they were read.
                int newArgb = (ai << 24) | (ri << 16) | (gi << 8) | bi;
                widget.field.set(widget.instance, newArgb);
                config.save();
            }
        } catch (IllegalAccessException e) {
            ImGui.text("Error: " + widget.field.getName());
        }
    }

    @SuppressWarnings("unchecked")
    private void renderMultiSelect(WidgetEntry widget, String label) {
        MultiSelect multiSelect = widget.field.getAnnotation(MultiSelect.class);
        // Options come only from the annotation, so without it nothing is drawn.
        if (multiSelect == null) return;

        try {
            List<String> selected = (List<String>) widget.field.get(widget.instance);
            // A null list is replaced and stored, so the later add and remove calls change the
            // field's own list.
            if (selected == null) {
                selected = new ArrayList<>();
                widget.field.set(widget.instance, selected);
            }

            String[] options = multiSelect.options();

            // The option name is drawn as a heading because each checkbox shows an option instead.
            ImGui.text(widget.option.name());
            ImGui.spacing();

            List<String> allOptions = new ArrayList<>(List.of(options));
            // Custom entries live in a separate public List<String> field named by
            // customEntriesField on the widget's own object; if no such field exists, the options
            // stay fixed.
            if (multiSelect.allowCustom() && !multiSelect.customEntriesField().isEmpty()) {
                try {
                    Field customField = widget.instance.getClass().getField(multiSelect.customEntriesField());
                    List<String> custom = (List<String>) customField.get(widget.instance);
                    if (custom != null) allOptions.addAll(custom);
                } catch (NoSuchFieldException ignored) {}
            }

            boolean changed = false;
            ImGui.indent(8f);
            for (String option : allOptions) {
                boolean isSelected = selected.contains(option);
                ImBoolean imBool = new ImBoolean(isSelected);
                // The field-name suffix keeps equal option names in different multi-selects apart.
                if (ImGui.checkbox(option + "##" + widget.field.getName(), imBool)) {
                    if (imBool.get()) selected.add(option);
                    else selected.remove(option);
                    changed = true;
                }
            }

            if (multiSelect.allowCustom()) {
                ImString newEntry = new ImString(128);
                ImGui.setNextItemWidth(ImGui.getContentRegionAvailX() * 0.5f);
                // EnterReturnsTrue makes the call report only when Enter is pressed, so the entry
                // is committed at that moment.
                if (ImGui.inputTextWithHint("##add_" + widget.field.getName(), "Add custom...", newEntry, ImGuiInputTextFlags.EnterReturnsTrue)) {
                    String entry = newEntry.get().trim();
                    // Blank entries and entries already listed are ignored; a new one is appended
                    // to the custom list and selected at once.
                    if (!entry.isEmpty() && !allOptions.contains(entry)) {
                        try {
                            Field customField = widget.instance.getClass().getField(multiSelect.customEntriesField());
                            List<String> custom = (List<String>) customField.get(widget.instance);
                            if (custom == null) {
                                custom = new ArrayList<>();
                                customField.set(widget.instance, custom);
                            }
                            custom.add(entry);
                            selected.add(entry);
                            changed = true;
                        } catch (NoSuchFieldException ignored) {}
                    }
                }
            }
            ImGui.unindent(8f);

            // Saves once after all checkboxes and the custom entry are handled, even if several
            // changed in one frame.
            if (changed) config.save();
        } catch (IllegalAccessException e) {
            ImGui.text("Error: " + widget.field.getName());
        }
    }

    /**
     * The field holds a Runnable that runs on click, inside the frame that drew the button; a null
     * field makes the button do nothing.
     */
    private void renderButton(WidgetEntry widget, String label) {
        if (ImGui.button(widget.option.name())) {
            try {
                Runnable action = (Runnable) widget.field.get(widget.instance);
                if (action != null) action.run();
            } catch (IllegalAccessException ignored) {}
        }
    }

    /**
     * Collects the visible widgets whose text matches, flattening direct widgets, subcategories
     * and groups in that order.
     */
    private List<WidgetEntry> getMatchingWidgets(CategoryEntry category) {
        List<WidgetEntry> matches = new ArrayList<>();
        for (WidgetEntry widget : category.widgets) {
            if (matchesSearch(widget) && isVisible(widget)) matches.add(widget);
        }
        for (SubCategoryEntry sub : category.subCategories) {
            for (WidgetEntry widget : sub.widgets) {
                if (matchesSearch(widget) && isVisible(widget)) matches.add(widget);
            }
        }
        for (GroupEntry group : category.groups) {
            for (WidgetEntry widget : group.widgets) {
                if (matchesSearch(widget) && isVisible(widget)) matches.add(widget);
            }
        }
        return matches;
    }

    /**
     * Builds the tree from the config's public instance fields; each field whose declared type
     * carries Category becomes a category, which processCategory fills.
     */
    private void processConfig() {
        Class<?> configClass = config.getClass();
        for (Field field : configClass.getFields()) {
            int mods = field.getModifiers();
            if (Modifier.isStatic(mods)) continue;
            Class<?> fieldType = field.getType();
            // The annotation is read from the field's declared type, not from the field, so that
            // declared class must carry Category.
            if (fieldType.isAnnotationPresent(Category.class)) {
                Category catAnn = fieldType.getAnnotation(Category.class);
                CategoryEntry category = new CategoryEntry(catAnn.name(), catAnn.description());
                processCategory(field, category);
                categories.add(category);
            }
        }
        // Top-level ConfigOption fields are gathered into a single "General" category only when no
        // category was found; when categories exist, such fields are not shown.
        if (categories.isEmpty()) {
            CategoryEntry defaultCat = new CategoryEntry("General", "");
            for (Field field : configClass.getFields()) {
                if (field.isAnnotationPresent(ConfigOption.class)) {
                    WidgetEntry widget = createWidget(field, config);
                    if (widget != null) defaultCat.widgets.add(widget);
                }
            }
            // An empty fallback category is not added, which makes render show its empty message.
            if (!defaultCat.widgets.isEmpty()) categories.add(defaultCat);
        }
    }

    /**
     * Sorts a category object's public instance fields by their declared type's annotation into
     * subcategories and groups; otherwise a field with ConfigOption becomes a plain widget.
     */
    private void processCategory(Field categoryField, CategoryEntry category) {
        try {
            Object categoryInstance = categoryField.get(config);
            // A null category field leaves the category empty, though it is still listed.
            if (categoryInstance == null) return;
            Class<?> catClass = categoryInstance.getClass();
            for (Field field : catClass.getFields()) {
                int mods = field.getModifiers();
                if (Modifier.isStatic(mods)) continue;
                Class<?> fieldType = field.getType();
                // SubCategory is checked before Group, so a type carrying both becomes a
                // subcategory.
                if (fieldType.isAnnotationPresent(SubCategory.class)) {
                    SubCategory subAnn = fieldType.getAnnotation(SubCategory.class);
                    SubCategoryEntry sub = new SubCategoryEntry(subAnn.name(), subAnn.description(), categoryInstance);
                    processSubGroup(field, categoryInstance, sub.widgets);
                    category.subCategories.add(sub);
                } else if (fieldType.isAnnotationPresent(Group.class)) {
                    Group groupAnn = fieldType.getAnnotation(Group.class);
                    GroupEntry group = new GroupEntry(groupAnn.name(), groupAnn.description(), groupAnn.expanded(), categoryInstance);
                    processSubGroup(field, categoryInstance, group.widgets);
                    category.groups.add(group);
                } else if (field.isAnnotationPresent(ConfigOption.class)) {
                    WidgetEntry widget = createWidget(field, categoryInstance);
                    if (widget != null) category.widgets.add(widget);
                }
            }
        } catch (IllegalAccessException ignored) {}
    }

    /**
     * Adds a widget for each ConfigOption field of the object held in containerField; containers
     * nested inside it are not walked.
     */
    private void processSubGroup(Field containerField, Object parent, List<WidgetEntry> widgets) {
        try {
            Object instance = containerField.get(parent);
            if (instance == null) return;
            for (Field field : instance.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                if (field.isAnnotationPresent(ConfigOption.class)) {
                    WidgetEntry widget = createWidget(field, instance);
                    if (widget != null) widgets.add(widget);
                }
            }
        } catch (IllegalAccessException ignored) {}
    }

    /**
     * Picks the editor from the first matching annotation in a fixed order, else from the field
     * type, then attaches validation and visibility rules; returns null for unsupported fields so
     * callers skip them.
     */
    private WidgetEntry createWidget(Field field, Object instance) {
        ConfigOption option = field.getAnnotation(ConfigOption.class);
        if (option == null) return null;

        WidgetType type;
        // Order matters: a field carrying both Switch and Slider becomes a switch.
        if (field.isAnnotationPresent(Button.class)) type = WidgetType.BUTTON;
        else if (field.isAnnotationPresent(Switch.class)) type = WidgetType.SWITCH;
        else if (field.isAnnotationPresent(Slider.class)) type = WidgetType.SLIDER;
        else if (field.isAnnotationPresent(ColorPicker.class)) type = WidgetType.COLOR_PICKER;
        else if (field.isAnnotationPresent(Dropdown.class)) type = WidgetType.DROPDOWN;
        else if (field.isAnnotationPresent(MultiSelect.class)) type = WidgetType.MULTI_SELECT;
        else if (field.isAnnotationPresent(TextInput.class)) type = WidgetType.TEXT_INPUT;
        else {
            Class<?> fieldType = field.getType();
            if (fieldType == boolean.class || fieldType == Boolean.class) type = WidgetType.SWITCH;
            else if (fieldType == int.class || fieldType == float.class || fieldType == double.class) type = WidgetType.SLIDER;
            else if (fieldType == String.class) type = WidgetType.TEXT_INPUT;
            else if (fieldType.isEnum()) type = WidgetType.DROPDOWN;
            else if (Runnable.class.isAssignableFrom(fieldType)) type = WidgetType.BUTTON;
            else return null;
        }

        WidgetEntry widget = new WidgetEntry(field, instance, option, type);
        Validate validate = field.getAnnotation(Validate.class);
        if (validate != null) {
            widget.validationMessage = validate.message();
            // The regex is compiled once here, so an invalid pattern throws during construction.
            if (!validate.regex().isEmpty()) widget.regexPattern = Pattern.compile(validate.regex());
            if (!validate.method().isEmpty()) {
                // The method is resolved by name on the widget's object, then on the config root,
                // and the call target is chosen to match where it was found.
                widget.validationMethod = findMethod(validate.method(), instance);
                widget.validationMethodTarget = holderOf(widget.validationMethod, instance);
            }
        }
        VisibleIf visibleIf = field.getAnnotation(VisibleIf.class);
        if (visibleIf != null) {
            widget.visibleIf = visibleIf;
            // The widget's own object is stored so the condition field is looked up there first.
            widget.visibilityTarget = instance;
        }
        return widget;
    }

    /**
     * Returns the first public method with the given name, searching the widget's object before
     * the config root; parameter types are not compared.
     */
    private Method findMethod(String name, Object instance) {
        for (Method m : instance.getClass().getMethods()) {
            if (m.getName().equals(name)) return m;
        }
        for (Method m : config.getClass().getMethods()) {
            if (m.getName().equals(name)) return m;
        }
        return null;
    }

    /**
     * The object that holds a member found by findField or findMethod: the widget's own object, else the config's root.
     */
    private Object holderOf(Member member, Object instance) {
        // A member declared on a class the widget's object belongs to runs on that object; one
        // found only on the config root's class runs on config.
        return member == null || member.getDeclaringClass().isInstance(instance) ? instance : config;
    }

    /**
     * Case-insensitive substring match against name, description and each search tag, so "spe"
     * matches "Speed".
     */
    private boolean matchesSearch(WidgetEntry widget) {
        if (searchQuery.isEmpty()) return true;
        String name = widget.option.name().toLowerCase();
        if (name.contains(searchQuery)) return true;
        String desc = widget.option.description().toLowerCase();
        if (desc.contains(searchQuery)) return true;
        for (String tag : widget.option.searchTags()) {
            if (tag.toLowerCase().contains(searchQuery)) return true;
        }
        return false;
    }

    /**
     * Widgets without VisibleIf are always shown.
     */
    private boolean isVisible(WidgetEntry widget) {
        if (widget.visibleIf == null) return true;
        return checkVisibility(widget.visibleIf, widget.visibilityTarget);
    }

    private boolean isVisible(SubCategoryEntry sub) {
        return true;
    }

    private boolean isVisible(GroupEntry group) {
        return true;
    }

    /**
     * Evaluates a VisibleIf condition; an unknown field or an access error leaves the widget
     * visible.
     */
    private boolean checkVisibility(VisibleIf visibleIf, Object instance) {
        try {
            Field targetField = findField(visibleIf.field(), instance);
            if (targetField == null) return true;
            Object value = targetField.get(holderOf(targetField, instance));
            boolean result;
            // With no expected value the field acts as a flag: a Boolean gives its own value, and
            // anything else counts as true when it is non-null.
            if (visibleIf.value().isEmpty()) {
                result = value instanceof Boolean b ? b : (value != null);
            } else {
                // Otherwise the text forms are compared, so the value "FAST" matches an enum
                // constant FAST and "3" matches an int of 3.
                result = visibleIf.value().equals(String.valueOf(value));
            }
            return visibleIf.negate() ? !result : result;
        } catch (IllegalAccessException e) {
            return true;
        }
    }

    /**
     * Looks up a public field first on the widget's object, then on the config root, returning
     * null if neither has it.
     */
    private Field findField(String name, Object instance) {
        try {
            return instance.getClass().getField(name);
        } catch (NoSuchFieldException e) {
            try {
                return config.getClass().getField(name);
            } catch (NoSuchFieldException ex) {
                return null;
            }
        }
    }

    private enum WidgetType {
        SWITCH, SLIDER, TEXT_INPUT, DROPDOWN, COLOR_PICKER, MULTI_SELECT, BUTTON
    }

    /**
     * One editable field, together with the object that owns it and its optional visibility and
     * validation rules.
     */
    private static class WidgetEntry {
        final Field field;
        /**
         * The object whose field is read and written: the config, a category object, or a
         * subcategory or group object.
         */
        final Object instance;
        final ConfigOption option;
        final WidgetType type;
        VisibleIf visibleIf;
        Object visibilityTarget;
        String validationMessage;
        Pattern regexPattern;
        Method validationMethod;
        /**
         * Receiver for validationMethod: either the owning object or the config root.
         */
        Object validationMethodTarget;

        WidgetEntry(Field field, Object instance, ConfigOption option, WidgetType type) {
            this.field = field;
            this.instance = instance;
            this.option = option;
            this.type = type;
        }

        /**
         * Valid unless the regex rejects the value's text form or the method returns Boolean
         * false; a null value tests as an empty string, and any exception counts as valid.
         */
        boolean isValid() {
            try {
                Object value = field.get(instance);
                String strValue = value != null ? value.toString() : "";
                // matches requires the whole text to fit, so a digits-only pattern rejects "12a".
                if (regexPattern != null && !regexPattern.matcher(strValue).matches()) return false;
                if (validationMethod != null) {
                    // The method gets the current value as its single argument; a non-Boolean
                    // result is ignored.
                    Object result = validationMethod.invoke(validationMethodTarget, value);
                    if (result instanceof Boolean b && !b) return false;
                }
            } catch (Exception ignored) {}
            return true;
        }
    }

    /**
     * A sidebar entry; rendering draws its widgets, then its subcategories, then its groups.
     */
    private static class CategoryEntry {
        final String name;
        final String description;
        final List<WidgetEntry> widgets = new ArrayList<>();
        final List<SubCategoryEntry> subCategories = new ArrayList<>();
        final List<GroupEntry> groups = new ArrayList<>();
        CategoryEntry(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }

    /**
     * A nested section that always starts open, keeping the category object it came from.
     */
    private static class SubCategoryEntry {
        final String name;
        final String description;
        final Object parentInstance;
        final List<WidgetEntry> widgets = new ArrayList<>();
        SubCategoryEntry(String name, String description, Object parentInstance) {
            this.name = name;
            this.description = description;
            this.parentInstance = parentInstance;
        }
    }

    /**
     * Like a subcategory, except that its initial open state comes from the Group annotation.
     */
    private static class GroupEntry {
        final String name;
        final String description;
        final boolean expanded;
        final Object parentInstance;
        final List<WidgetEntry> widgets = new ArrayList<>();
        GroupEntry(String name, String description, boolean expanded, Object parentInstance) {
            this.name = name;
            this.description = description;
            this.expanded = expanded;
            this.parentInstance = parentInstance;
        }
    }
}
