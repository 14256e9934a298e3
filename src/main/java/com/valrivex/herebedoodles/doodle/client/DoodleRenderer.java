/*
 * Turns world-space doodle points into screen drawing by projecting each point pair through the
 * MapProjector. Lines, arrows, boxes and circles are all built from seg, which stamps filled
 * squares along a screen segment. The stored-doodle overload forwards to the raw-points draw,
 * which the overlay also calls for drafts. circle and seg take screen coordinates directly, so the
 * toolbar icons and eraser ring reuse them.
 */
package com.valrivex.herebedoodles.doodle.client;

import com.valrivex.herebedoodles.atlas.MapProjector;
import com.valrivex.herebedoodles.doodle.Doodle;
import com.valrivex.herebedoodles.doodle.DoodleTool;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws doodles through an explicit {@link MapProjector}. Thickness is given
 * in screen pixels, so a doodle keeps a constant pixel thickness at every
 * zoom level.
 */
public final class DoodleRenderer {

    private DoodleRenderer() {
    }

    /** Renders a shape (or in-progress stroke draft) from raw world points. */
    public static void draw(GuiGraphics g, MapProjector proj, DoodleTool t, int rgb,
                            String label, double[] p, int size) {
        // Fewer than two numbers hold no point; LINE, BOX and CIRCLE also read p[2] and p[3], so
        // they need four.
        if (p.length < 2 || proj == null) return;
        int c = rgb | 0xFF000000;
        int th = Math.max(1, size);
        // Line thickness is the size in pixels, at least 1; text scale grows 0.35 per size step
        // above 1, so size 3 draws text at 1.7 times.
        float sc = 1f + (Math.max(1, size) - 1) * 0.35f;
        switch (t) {
            case PEN -> {
                // Each neighbouring pair of points becomes one segment: six numbers give two
                // segments.
                for (int i = 0; i + 3 < p.length; i += 2) {
                    line(g, proj, p[i], p[i + 1], p[i + 2], p[i + 3], c, th);
                }
            }
            case LINE -> line(g, proj, p[0], p[1], p[2], p[3], c, th);
            // The arrow runs from the first point to the last, so it works for any even length.
            case ARROW -> arrow(g, proj, p[0], p[1], p[p.length - 2], p[p.length - 1], c, th);
            case BOX -> box(g, proj, p[0], p[1], p[2], p[3], c, th);
            case CIRCLE -> {
                double[] a = proj.project(p[0], p[1]);
                double[] b = proj.project(p[2], p[3]);
                // The radius is the on-screen distance from the first point to the second, the
                // drag end.
                circle(g, a[0], a[1], Math.hypot(b[0] - a[0], b[1] - a[1]), c, th);
            }
            case TEXT -> text(g, proj, p, label, c, sc);
            default -> { /* HAND/ERASE draw nothing */ }
        }
    }

    /** Renders a stored doodle using the settings it was created with. */
    public static void draw(GuiGraphics g, MapProjector proj, Doodle d) {
        draw(g, proj, d.tool, d.color, d.label, d.pts, d.size);
    }

    public static void text(GuiGraphics g, MapProjector proj, double[] p,
                            String label, int c, float scale) {
        if (label == null || label.isEmpty()) return;
        // The label starts 3 pixels right of and 4 above the projected anchor; scaling after the
        // translate keeps that corner fixed while the text grows.
        double[] s = proj.project(p[0], p[1]);
        g.pose().pushPose();
        g.pose().translate((float) s[0] + 3f, (float) s[1] - 4f, 0f);
        g.pose().scale(scale, scale, 1f);
        g.drawString(Minecraft.getInstance().font, label, 0, 0, c, false);
        g.pose().popPose();
    }

    private static void line(GuiGraphics g, MapProjector proj,
                             double wx0, double wz0, double wx1, double wz1, int c, int th) {
        double[] a = proj.project(wx0, wz0);
        double[] b = proj.project(wx1, wz1);
        seg(g, a[0], a[1], b[0], b[1], c, th);
    }

    private static void arrow(GuiGraphics g, MapProjector proj,
                              double wx0, double wz0, double wx1, double wz1, int c, int th) {
        double[] a = proj.project(wx0, wz0);
        double[] b = proj.project(wx1, wz1);
        seg(g, a[0], a[1], b[0], b[1], c, th);
        // Each head barb is 6+th pixels long and angled 0.4 radians to one side of the shaft,
        // pointing back from the tip.
        double ang = Math.atan2(b[1] - a[1], b[0] - a[0]);
        double h = 6 + th;
        seg(g, b[0], b[1], b[0] - h * Math.cos(ang - 0.4), b[1] - h * Math.sin(ang - 0.4), c, th);
        seg(g, b[0], b[1], b[0] - h * Math.cos(ang + 0.4), b[1] - h * Math.sin(ang + 0.4), c, th);
    }

    private static void box(GuiGraphics g, MapProjector proj,
                            double wxa, double wza, double wxb, double wzb, int c, int th) {
        double[] a = proj.project(wxa, wza);
        double[] b = proj.project(wxb, wzb);
        seg(g, a[0], a[1], b[0], a[1], c, th);
        seg(g, b[0], a[1], b[0], b[1], c, th);
        seg(g, b[0], b[1], a[0], b[1], c, th);
        seg(g, a[0], b[1], a[0], a[1], c, th);
    }

    public static void circle(GuiGraphics g, double cx, double cy, double r, int c, int th) {
        // A fixed 24-sided polygon; it starts at angle 0 and the loop ends there again at i = 24,
        // closing the ring.
        final int SEGS = 24;
        double px = cx + r, py = cy;
        for (int i = 1; i <= SEGS; i++) {
            double a = 2 * Math.PI * i / SEGS;
            double x = cx + r * Math.cos(a), y = cy + r * Math.sin(a);
            seg(g, px, py, x, y, c, th);
            px = x;
            py = y;
        }
    }

    /** Draws a thick line as a run of square cells, one per pixel step. */
    public static void seg(GuiGraphics g, double x0, double y0, double x1, double y1, int c, int th) {
        // One step per pixel of length, at least one, so a zero-length segment still stamps a
        // square at its point.
        int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0));
        // Each square is th wide around the point: th 3 gives h0 1 and h1 2, covering pixels x-1
        // to x+1.
        int h0 = th / 2, h1 = th - h0;
        for (int i = 0; i <= steps; i++) {
            int x = (int) Math.round(x0 + (x1 - x0) * i / steps);
            int y = (int) Math.round(y0 + (y1 - y0) * i / steps);
            g.fill(x - h0, y - h0, x + h1, y + h1, c);
        }
    }
}
