package brinerix.schimgui.example;

import imgui.ImGui;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

import brinerix.schimgui.ImGuiLoader;
import brinerix.schimgui.ImGuiRenderer;
import brinerix.schimgui.config.ImGuiConfigScreen;

/**
 * The example start: does the game's part with the stand-in game, and opens the example config's screen.
 * Escape closes it; the game then shows the HUD's ImGui window.
 */
public class Main {
    public static void main(String[] args) {
        Minecraft minecraft = new Minecraft();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
            .forEach(ClientModInitializer::onInitializeClient);

        ExampleConfig config = new ExampleConfig();
        config.load();

        HudRenderCallback.EVENT.register((graphics, tickDelta) -> ImGuiRenderer.defer(() -> {
            ImGui.begin("SchImGui example");
            ImGui.text("Config saved to " + config.getConfigPath());
            ImGui.end();
        }));
        minecraft.setScreen(ImGuiConfigScreen.create(config, "Example Config"));

        while (!GLFW.glfwWindowShouldClose(minecraft.getWindow().handle())) {
            minecraft.runTick();
        }
        ImGuiLoader.dispose();
    }
}
