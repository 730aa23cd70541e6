package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Stand-in for Fabric API's HudRenderCallback: fired after the game has drawn its HUD.
 */
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(listeners -> (graphics, tickDelta) ->
        listeners.forEach(listener -> listener.onHudRender(graphics, tickDelta)));

    void onHudRender(GuiGraphics graphics, float tickDelta);
}
