// Stand-in for Minecraft's font: an 8 px Java2D font in place of Minecraft's glyph sheet.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class Font {
    private static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    private static final FontMetrics METRICS =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(AWT);

    public int width(String s) {
        return METRICS.stringWidth(s);
    }

    public int drawInBatch(String s, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        // Text is drawn only when the buffer is this stub's BufferSource, and mode, background and
        // light go unused; Minecraft's Font writes glyph quads into any buffer source and uses all
        // three.
        if (buffer instanceof MultiBufferSource.BufferSource b) draw(b.graphics, GuiGraphics.transform(pose, 1), s, x, y, color, shadow);
        return (int) x + width(s);
    }

    /** Draws with the glyph tops at y; as in Minecraft, a colour without alpha is opaque. */
    void draw(Graphics2D g, AffineTransform at, String s, float x, float y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        g.setTransform(at);
        g.setFont(AWT);
        if (shadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            g.drawString(s, x + 1, y + 8);
        }
        g.setColor(new Color(color, true));
        g.drawString(s, x, y + 7);
    }

    public enum DisplayMode { NORMAL }
}
