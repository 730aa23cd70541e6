package brinerix.schimgui.theme;

/**
 * A look for ImGui: applies its sizes and colours to the current ImGui style.
 */
public interface ImGuiTheme {
    void apply();
}
