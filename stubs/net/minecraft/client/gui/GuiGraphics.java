package net.minecraft.client.gui;

/**
 * Stand-in for Minecraft's GuiGraphics, the game's 2D drawing context; the stand-in game draws nothing with it.
 */
public class GuiGraphics {
}
