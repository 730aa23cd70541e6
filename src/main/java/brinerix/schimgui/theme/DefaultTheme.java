/*
 * Sets up a dark Dear ImGui look. apply() takes the style of the current ImGui context and first
 * sets its rounding, padding and spacing. It then gives an RGBA colour to each ImGuiCol slot.
 * Neutral grays form the base, and one blue accent in three shades (base, hovered, active) is
 * reused for interactive states. Calling apply() again writes the same values.
 */
package brinerix.schimgui.theme;

import imgui.ImGui;
import imgui.ImGuiStyle;
import imgui.flag.ImGuiCol;

public class DefaultTheme implements ImGuiTheme {
    @Override
    public void apply() {
        ImGuiStyle s = ImGui.getStyle();
        s.setFrameRounding(4.0f);
        s.setWindowRounding(8.0f);
        s.setGrabRounding(3.0f);
        s.setScrollbarRounding(6.0f);
        s.setTabRounding(4.0f);
        s.setChildRounding(4.0f);
        s.setPopupRounding(6.0f);
        // Padding and spacing take x then y in pixels, so frame padding of 8 by 5 widens frames
        // more than it heightens them.
        s.setWindowPadding(12.0f, 12.0f);
        s.setFramePadding(8.0f, 5.0f);
        s.setItemSpacing(8.0f, 6.0f);

        // The grays get lighter from child (0.15) to background (0.18), frame (0.22) and border
        // (0.30), so nested areas read as separate layers. Blue sits 0.02 to 0.03 higher in each,
        // giving a cool tint.
        final float bgR = 0.18f, bgG = 0.18f, bgB = 0.20f;
        final float childR = 0.15f, childG = 0.15f, childB = 0.17f;
        final float frameR = 0.22f, frameG = 0.22f, frameB = 0.24f;
        final float borderR = 0.30f, borderG = 0.30f, borderB = 0.33f;
        // Hovered is 0.07 to 0.10 lighter per channel than the base accent, and active is 0.05
        // darker.
        final float acR = 0.35f, acG = 0.55f, acB = 0.85f;
        final float acHovR = 0.45f, acHovG = 0.65f, acHovB = 0.92f;
        final float acActR = 0.30f, acActG = 0.50f, acActB = 0.80f;

        s.setColor(ImGuiCol.Text, 0.92f, 0.92f, 0.94f, 1.00f);
        s.setColor(ImGuiCol.TextDisabled, 0.50f, 0.50f, 0.53f, 1.00f);

        // An alpha of 0.97 lets whatever is behind a window show through faintly.
        s.setColor(ImGuiCol.WindowBg, bgR, bgG, bgB, 0.97f);
        s.setColor(ImGuiCol.ChildBg, childR, childG, childB, 1.00f);
        s.setColor(ImGuiCol.PopupBg, 0.16f, 0.16f, 0.18f, 0.96f);
        s.setColor(ImGuiCol.Border, borderR, borderG, borderB, 0.50f);
        // An alpha of 0 hides the border shadow entirely.
        s.setColor(ImGuiCol.BorderShadow, 0.00f, 0.00f, 0.00f, 0.00f);

        s.setColor(ImGuiCol.FrameBg, frameR, frameG, frameB, 1.00f);
        s.setColor(ImGuiCol.FrameBgHovered, 0.28f, 0.28f, 0.31f, 1.00f);
        s.setColor(ImGuiCol.FrameBgActive, 0.32f, 0.32f, 0.36f, 1.00f);

        s.setColor(ImGuiCol.TitleBg, 0.14f, 0.14f, 0.16f, 1.00f);
        s.setColor(ImGuiCol.TitleBgActive, 0.16f, 0.16f, 0.18f, 1.00f);
        s.setColor(ImGuiCol.TitleBgCollapsed, 0.14f, 0.14f, 0.16f, 0.75f);

        s.setColor(ImGuiCol.MenuBarBg, 0.16f, 0.16f, 0.18f, 1.00f);
        s.setColor(ImGuiCol.ScrollbarBg, 0.14f, 0.14f, 0.16f, 0.60f);
        s.setColor(ImGuiCol.ScrollbarGrab, 0.35f, 0.35f, 0.38f, 1.00f);
        s.setColor(ImGuiCol.ScrollbarGrabHovered, 0.42f, 0.42f, 0.45f, 1.00f);
        s.setColor(ImGuiCol.ScrollbarGrabActive, 0.50f, 0.50f, 0.53f, 1.00f);

        s.setColor(ImGuiCol.CheckMark, acR, acG, acB, 1.00f);

        s.setColor(ImGuiCol.SliderGrab, acR, acG, acB, 0.85f);
        s.setColor(ImGuiCol.SliderGrabActive, acActR, acActG, acActB, 1.00f);

        // Buttons and headers rest on a neutral gray and take the accent only while hovered or
        // pressed.
        s.setColor(ImGuiCol.Button, 0.25f, 0.25f, 0.28f, 1.00f);
        s.setColor(ImGuiCol.ButtonHovered, acHovR, acHovG, acHovB, 0.80f);
        s.setColor(ImGuiCol.ButtonActive, acActR, acActG, acActB, 1.00f);

        s.setColor(ImGuiCol.Header, 0.25f, 0.25f, 0.28f, 1.00f);
        s.setColor(ImGuiCol.HeaderHovered, acR, acG, acB, 0.50f);
        s.setColor(ImGuiCol.HeaderActive, acR, acG, acB, 0.70f);

        s.setColor(ImGuiCol.Separator, borderR, borderG, borderB, 0.60f);
        s.setColor(ImGuiCol.SeparatorHovered, acR, acG, acB, 0.70f);
        s.setColor(ImGuiCol.SeparatorActive, acR, acG, acB, 1.00f);

        s.setColor(ImGuiCol.ResizeGrip, 0.25f, 0.25f, 0.28f, 0.50f);
        s.setColor(ImGuiCol.ResizeGripHovered, acR, acG, acB, 0.67f);
        s.setColor(ImGuiCol.ResizeGripActive, acR, acG, acB, 0.95f);

        s.setColor(ImGuiCol.Tab, 0.20f, 0.20f, 0.22f, 1.00f);
        s.setColor(ImGuiCol.TabHovered, acR, acG, acB, 0.70f);
        // The selected tab uses alpha 0.50, below the hover alpha of 0.70, so a hovered tab stands
        // out more than the active one.
        s.setColor(ImGuiCol.TabActive, acR, acG, acB, 0.50f);

        s.setColor(ImGuiCol.PlotLines, 0.50f, 0.50f, 0.53f, 1.00f);
        // The plot hover colours are warm orange and red, outside the blue accent, so they
        // contrast with it.
        s.setColor(ImGuiCol.PlotLinesHovered, 0.90f, 0.45f, 0.35f, 1.00f);

        s.setColor(ImGuiCol.PlotHistogram, 0.85f, 0.65f, 0.15f, 1.00f);
        s.setColor(ImGuiCol.PlotHistogramHovered, 0.95f, 0.55f, 0.10f, 1.00f);

        s.setColor(ImGuiCol.TextSelectedBg, acR, acG, acB, 0.35f);
        s.setColor(ImGuiCol.ModalWindowDimBg, 0.00f, 0.00f, 0.00f, 0.50f);
    }
}
