// Stand-in for Minecraft's GuiGraphics: draws in GUI pixels, through the pose and the GUI scale,
// into an image (the stand-in renderer, through Java2D).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class GuiGraphics {
    private final Graphics2D g;
    private final double guiScale;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, double guiScale) {
        this.g = image.createGraphics();
        this.guiScale = guiScale;
    }

    /** The 2D part of a pose, after which GUI pixels become image pixels. */
    static AffineTransform transform(Matrix4f m, double guiScale) {
        AffineTransform at = AffineTransform.getScaleInstance(guiScale, guiScale);
        at.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return at;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        g.setTransform(transform(pose.last().pose(), guiScale));
        g.setColor(new Color(argb, true));
        g.fill(new Rectangle2D.Float(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0)));
    }

    /** Clips to the rectangle, given in GUI pixels, until disableScissor. */
    public void enableScissor(int left, int top, int right, int bottom) {
        g.setTransform(new AffineTransform());
        g.setClip(new Rectangle2D.Double(left * guiScale, top * guiScale, (right - left) * guiScale,
                (bottom - top) * guiScale));
    }

    public void disableScissor() {
        g.setClip(null);
    }

    public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
        font.draw(g, transform(pose.last().pose(), guiScale), s, x, y, color, shadow);
        return x + font.width(s);
    }

    public void drawCenteredString(Font font, String s, int x, int y, int color) {
        drawString(font, s, x - font.width(s) / 2, y, color, true);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        String s = text.getString();
        int tx = x + 12, ty = y - 12;
        fill(tx - 3, ty - 3, tx + font.width(s) + 3, ty + 11, 0xF0100010);
        drawString(font, s, tx, ty, 0xFFFFFFFF, true);
    }
}
