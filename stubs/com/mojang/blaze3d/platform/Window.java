/*
 * Opens a GLFW window with a current OpenGL 3.2 core context; width and height are read again from
 * the framebuffer on every call.
 */
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryUtil;

/**
 * Stand-in for Minecraft's game window: a GLFW window with an OpenGL 3.2 core context, opened as the game opens it.
 */
public final class Window {
    private final long handle;

    public Window(int width, int height, String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("Could not initialize GLFW");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        handle = GLFW.glfwCreateWindow(width, height, title, MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) throw new IllegalStateException("Could not open the game window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
    }

    public long handle() {
        return handle;
    }

    public int getWidth() {
        return framebufferSize()[0];
    }

    public int getHeight() {
        return framebufferSize()[1];
    }

    private int[] framebufferSize() {
        int[] width = new int[1], height = new int[1];
        GLFW.glfwGetFramebufferSize(handle, width, height);
        return new int[]{width[0], height[0]};
    }
}
