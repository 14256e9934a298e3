// Stand-in for Minecraft's window: its size in pixels and the GUI scale, picked as Minecraft picks it.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width, height;
    private double guiScale;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        // Automatic GUI scale: the largest that leaves at least 320 x 240 GUI pixels.
        int s = 1;
        while (width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        guiScale = s;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(double scale) {
        guiScale = scale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
