/*
 * Holds one shared AFTER_INIT event and, for each screen, an afterRender event made on first
 * request and kept in a WeakHashMap.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for Fabric API's ScreenEvents: AFTER_INIT, fired when a screen has been opened, and the
 * per-screen afterRender event, fired when that screen has rendered.
 */
public final class ScreenEvents {
    private static final Map<Screen, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, scaledWidth, scaledHeight) ->
        listeners.forEach(listener -> listener.afterInit(client, screen, scaledWidth, scaledHeight)));

    public static Event<AfterRender> afterRender(Screen screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> new Event<>(listeners -> (rendered, graphics, mouseX, mouseY, tickDelta) ->
            listeners.forEach(listener -> listener.afterRender(rendered, graphics, mouseX, mouseY, tickDelta))));
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterRender {
        void afterRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float tickDelta);
    }
}
