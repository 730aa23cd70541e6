package brinerix.schimgui.screen;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;

import brinerix.schimgui.ImGuiRenderer;

/**
 * Draws the ImGui code queued with ImGuiRenderer.defer on top of the game, once each frame:
 * after the open screen has rendered, or after the HUD when no screen is open.
 */
public class ImGuiOverlay {
    public static void register() {
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            // With a screen open, the HUD renders under it and the screen's event draws the frame
            if (Minecraft.getInstance().screen == null) {
                ImGuiRenderer.executeDeferred();
            }
        });
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) ->
            ScreenEvents.afterRender(screen).register((rendered, graphics, mouseX, mouseY, tickDelta) ->
                ImGuiRenderer.executeDeferred()));
    }
}
