package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Stand-in for the game: its window, the open screen and the game's frame. A frame renders the open screen,
 * else the HUD, firing Fabric API's events where the game fires them, then swaps the buffers and polls
 * events. GLFW's key, character, mouse-button and scroll events go to the open screen, as the game's
 * keyboard and mouse handlers hand them.
 */
public class Minecraft {
    private static Minecraft instance;

    private final Window window;
    public Screen screen;

    public Minecraft() {
        instance = this;
        window = new Window(1280, 720, "Minecraft");
        long handle = window.handle();
        GLFW.glfwSetKeyCallback(handle, (w, key, scanCode, action, modifiers) -> {
            if (screen == null) return;
            if (action == GLFW.GLFW_RELEASE) screen.keyReleased(key, scanCode, modifiers);
            else screen.keyPressed(key, scanCode, modifiers);
        });
        GLFW.glfwSetCharModsCallback(handle, (w, codePoint, modifiers) -> {
            if (screen != null) screen.charTyped((char) codePoint, modifiers);
        });
        GLFW.glfwSetMouseButtonCallback(handle, (w, button, action, modifiers) -> {
            if (screen == null) return;
            double[] cursor = cursor();
            if (action == GLFW.GLFW_PRESS) screen.mouseClicked(cursor[0], cursor[1], button);
            else screen.mouseReleased(cursor[0], cursor[1], button);
        });
        GLFW.glfwSetScrollCallback(handle, (w, scrollX, scrollY) -> {
            double[] cursor = cursor();
            if (screen != null) screen.mouseScrolled(cursor[0], cursor[1], scrollX, scrollY);
        });
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            int width = window.getWidth(), height = window.getHeight();
            screen.init(this, width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, width, height);
        }
    }

    /**
     * One frame of the game.
     */
    public void runTick() {
        GL11.glClearColor(0.47f, 0.65f, 1.0f, 1.0f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GuiGraphics graphics = new GuiGraphics();
        double[] cursor = cursor();
        int mouseX = (int) cursor[0], mouseY = (int) cursor[1];
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 1.0f);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, graphics, mouseX, mouseY, 1.0f);
        } else {
            HudRenderCallback.EVENT.invoker().onHudRender(graphics, 1.0f);
        }
        GLFW.glfwSwapBuffers(window.handle());
        GLFW.glfwPollEvents();
    }

    private double[] cursor() {
        double[] x = new double[1], y = new double[1];
        GLFW.glfwGetCursorPos(window.handle(), x, y);
        return new double[]{x[0], y[0]};
    }
}
