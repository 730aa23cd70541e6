/*
 * Builds a light look on top of DefaultTheme: apply() first lets the parent set every size and
 * colour, then replaces the text, background, frame, border, title, scrollbar and some widget
 * colours in the shared ImGui style.
 */
package brinerix.schimgui.theme;

import imgui.ImGui;
import imgui.ImGuiStyle;
import imgui.flag.ImGuiCol;

/**
 * The light counterpart of DefaultTheme: the same shape, sizes and blue accent, with light backgrounds and dark text.
 */
public class LightTheme extends DefaultTheme {
    @Override
    public void apply() {
        // This call must come first, or the parent's colours would overwrite the ones below; any
        // colour not set here, such as the hovered and active states of Button and Header, keeps
        // whatever the parent left.
        super.apply();
        ImGuiStyle s = ImGui.getStyle();

        // These are shared shades: the background feeds WindowBg, the frame feeds FrameBg and Tab,
        // and the border feeds both Border and Separator at different alphas.
        final float bgR = 0.94f, bgG = 0.94f, bgB = 0.95f;
        final float frameR = 0.86f, frameG = 0.86f, frameB = 0.88f;
        final float borderR = 0.70f, borderG = 0.70f, borderB = 0.73f;

        s.setColor(ImGuiCol.Text, 0.10f, 0.10f, 0.12f, 1.00f);
        s.setColor(ImGuiCol.TextDisabled, 0.45f, 0.45f, 0.48f, 1.00f);

        s.setColor(ImGuiCol.WindowBg, bgR, bgG, bgB, 0.97f);
        s.setColor(ImGuiCol.ChildBg, 0.97f, 0.97f, 0.98f, 1.00f);
        s.setColor(ImGuiCol.PopupBg, 0.98f, 0.98f, 0.99f, 0.96f);
        s.setColor(ImGuiCol.Border, borderR, borderG, borderB, 0.50f);

        s.setColor(ImGuiCol.FrameBg, frameR, frameG, frameB, 1.00f);
        s.setColor(ImGuiCol.FrameBgHovered, 0.80f, 0.80f, 0.83f, 1.00f);
        s.setColor(ImGuiCol.FrameBgActive, 0.75f, 0.75f, 0.79f, 1.00f);

        s.setColor(ImGuiCol.TitleBg, 0.88f, 0.88f, 0.90f, 1.00f);
        s.setColor(ImGuiCol.TitleBgActive, 0.84f, 0.84f, 0.87f, 1.00f);
        s.setColor(ImGuiCol.TitleBgCollapsed, 0.88f, 0.88f, 0.90f, 0.75f);

        s.setColor(ImGuiCol.MenuBarBg, 0.90f, 0.90f, 0.92f, 1.00f);
        s.setColor(ImGuiCol.ScrollbarBg, 0.90f, 0.90f, 0.92f, 0.60f);
        s.setColor(ImGuiCol.ScrollbarGrab, 0.72f, 0.72f, 0.75f, 1.00f);
        s.setColor(ImGuiCol.ScrollbarGrabHovered, 0.64f, 0.64f, 0.67f, 1.00f);
        s.setColor(ImGuiCol.ScrollbarGrabActive, 0.56f, 0.56f, 0.59f, 1.00f);

        s.setColor(ImGuiCol.Button, 0.82f, 0.82f, 0.85f, 1.00f);
        s.setColor(ImGuiCol.Header, 0.82f, 0.82f, 0.85f, 1.00f);
        s.setColor(ImGuiCol.Separator, borderR, borderG, borderB, 0.60f);
        s.setColor(ImGuiCol.ResizeGrip, 0.82f, 0.82f, 0.85f, 0.50f);
        s.setColor(ImGuiCol.Tab, 0.86f, 0.86f, 0.88f, 1.00f);
        s.setColor(ImGuiCol.PlotLines, 0.40f, 0.40f, 0.43f, 1.00f);
        // Dims what lies behind a modal with dark grey at 35% opacity.
        s.setColor(ImGuiCol.ModalWindowDimBg, 0.20f, 0.20f, 0.20f, 0.35f);
    }
}
