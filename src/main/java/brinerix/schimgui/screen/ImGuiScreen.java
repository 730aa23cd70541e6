package brinerix.schimgui.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import brinerix.schimgui.ImGuiInput;
import brinerix.schimgui.ImGuiRenderer;

/**
 * A screen drawn with ImGui. The game's input events are handed to ImGui, and the game's own
 * behaviour is kept: Escape closes the screen.
 */
public abstract class ImGuiScreen extends Screen {
    protected ImGuiScreen(Component title) {
        super(title);
    }

    /**
     * The screen's ImGui code, run in the frame's ImGui frame.
     */
    protected abstract void renderImGui();

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        ImGuiRenderer.defer(this::renderImGui);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // A key the game takes (Escape closes the screen) is not handed on: its release would never reach ImGui
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        ImGuiInput.keyEvent(keyCode, scanCode, GLFW.GLFW_PRESS, modifiers);
        return true;
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        ImGuiInput.keyEvent(keyCode, scanCode, GLFW.GLFW_RELEASE, modifiers);
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        ImGuiInput.charTyped(codePoint);
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        ImGuiInput.mousePressed(button);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        ImGuiInput.scroll(scrollX, scrollY);
        return true;
    }
}
