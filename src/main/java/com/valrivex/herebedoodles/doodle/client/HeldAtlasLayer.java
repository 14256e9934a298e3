package com.valrivex.herebedoodles.doodle.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valrivex.herebedoodles.doodle.Doodle;
import com.valrivex.herebedoodles.doodle.DoodleStore;
import com.valrivex.herebedoodles.doodle.DoodleTool;
import com.valrivex.herebedoodles.wnn.WnNBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

/**
 * Doodles layer drawn inside the held atlas rect.
 *
 * Everything is projected into atlas space anchored on the local player, so doodles,
 * domain borders, markers and labels keep their position relative to the player.
 * Scale is 0.5 screen units per block; all geometry is clipped to the atlas content rect.
 */
public final class HeldAtlasLayer {
    private HeldAtlasLayer() {}

    // Player world anchor (screen 122,86 ≡ block px,pz).
    private static final float CENTER_X = 122f, CENTER_Y = 86f;
    // Screen units per block.
    private static final float PPB = 0.5f;
    private static final float CX0 = 3f, CY0 = 0f, CX1 = 240f, CY1 = 166f;
    private static final float LABEL_SCALE = 0.5f;

    // Player's world position, refreshed each frame in render().
    private static float px, pz;

    /** World coordinate -> atlas-local screen coordinate, centred on the player. */
    private static float sx(double wx) { return CENTER_X + (float) (wx - px) * PPB; }
    /**
     * For example, with the player at z = 100, wz = 120 maps to 86 + 20 × 0.5 = 96.
     */
    private static float sy(double wz) { return CENTER_Y + (float) (wz - pz) * PPB; }

    public static void render(PoseStack matrices, MultiBufferSource buffer, int light) {
        LocalPlayer lp = Minecraft.getInstance().player;
        if (lp == null) return;
        boolean domains = WnNBridge.present();
        // Skip the WHOLE pass when there's nothing to draw; per-element enable(tier)
        // guards below catch the "some categories hidden" case.
        if (!domains && DoodleStore.list().isEmpty()) return;

        // sx/sy read these statics, so they must be set before any geometry or label is projected.
        px = (float) lp.getX();
        pz = (float) lp.getZ();

        matrices.pushPose();
        matrices.translate(0, 0, -0.04f);
        // Fixed magnification of the whole layer.
        matrices.scale(1.9f, 1.9f, 1f);
        // The finally block always pops the pose pushed above, even if a bridge call throws.
        try {
            Matrix4f mat = matrices.last().pose();
            // All geometry shares one gui buffer and is emitted as quads of four vertices.
            VertexConsumer vc = buffer.getBuffer(RenderType.gui());

            // 0) Domain borders + faction borders.
            if (domains) {
                for (int[] e : WnNBridge.borderEdges()) edge(mat, vc, e);
                for (int[] e : WnNBridge.factionBorderEdges()) edge(mat, vc, e);
            }

            // 1) User shapes.
            for (Doodle d : DoodleStore.list()) doodle(mat, vc, d);

            // 2) Domain markers.
            if (domains) markers(mat, vc);

            // 3) Flush so the label text below isn't hidden behind the geometry.
            if (buffer instanceof MultiBufferSource.BufferSource bs) bs.endBatch(RenderType.gui());

            // 4) Text — user labels then domain texts (tiered).
            Font font = Minecraft.getInstance().font;
            for (Doodle d : DoodleStore.list()) {
                // A label needs an anchor pair and non-empty text.
                if (d.tool != DoodleTool.TEXT || d.pts.length < 2 || d.label.isEmpty()) continue;
                // Forces the stored colour fully opaque.
                label(matrices, buffer, font, d.pts[0], d.pts[1], d.label, d.color | 0xFF000000, light);
            }
            if (domains) {
                // Tier 0 gates colony labels, matching the colony house markers.
                if (WnNBridge.enabled(WnNBridge.L_COLONIES))
                    for (WnNBridge.DomainLabel l : WnNBridge.colonyMarkers())
                        label(matrices, buffer, font, l.blockX(), l.blockZ(), l.name(), 0xFFEFE6CF, light);
                for (WnNBridge.DomainLabel l : WnNBridge.labels())
                    if (WnNBridge.enabled(l.tier())) label(matrices, buffer, font, l.blockX(), l.blockZ(), l.name(), 0xFFFFFFFF, light);
                // Faction labels follow tier 4, like their markers.
                if (WnNBridge.enabled(WnNBridge.L_FACTIONS))
                    for (WnNBridge.DomainLabel l : WnNBridge.factionLabels())
                        label(matrices, buffer, font, l.blockX(), l.blockZ(), l.name(), 0xFFFFFFFF, light);
            }
        } finally {
            matrices.popPose();
        }
    }

    // ===================== User doodles =====================

    private static void doodle(Matrix4f mat, VertexConsumer vc, Doodle d) {
        double[] p = d.pts; if (p.length < 2) return;
        int c = d.color | 0xFF000000; int th = Math.max(1, d.size);
        switch (d.tool) {
            // Walks consecutive x,z pairs; a trailing odd value is ignored.
            case PEN -> { for (int i = 0; i + 3 < p.length; i += 2) seg(mat, vc, sx(p[i]), sy(p[i + 1]), sx(p[i + 2]), sy(p[i + 3]), c, th); }
            case LINE -> seg(mat, vc, sx(p[0]), sy(p[1]), sx(p[2]), sy(p[3]), c, th);
            // Uses the first and last stored points, whatever lies between them.
            case ARROW -> arrow(mat, vc, sx(p[0]), sy(p[1]), sx(p[p.length - 2]), sy(p[p.length - 1]), c, th);
            case BOX -> box(mat, vc, sx(p[0]), sy(p[1]), sx(p[2]), sy(p[3]), c, th);
            // The radius is the screen distance from the centre to the second point.
            case CIRCLE -> { float ax = sx(p[0]), ay = sy(p[1]); circle(mat, vc, ax, ay, (float) Math.hypot(sx(p[2]) - ax, sy(p[3]) - ay), c, th); }
            // TEXT is drawn as a label; other tools draw nothing here.
            default -> { }
        }
    }

    private static void arrow(Matrix4f mat, VertexConsumer vc, float x0, float y0, float x1, float y1, int c, int th) {
        seg(mat, vc, x0, y0, x1, y1, c, th);
        // Head length grows with thickness, for example 8 units at th = 2. Each barb runs back 0.4
        // rad off the shaft.
        double ang = Math.atan2(y1 - y0, x1 - x0); double h = 6 + th;
        seg(mat, vc, x1, y1, (float) (x1 - h * Math.cos(ang - 0.4)), (float) (y1 - h * Math.sin(ang - 0.4)), c, th);
        seg(mat, vc, x1, y1, (float) (x1 - h * Math.cos(ang + 0.4)), (float) (y1 - h * Math.sin(ang + 0.4)), c, th);
    }

    private static void box(Matrix4f mat, VertexConsumer vc, float x0, float y0, float x1, float y1, int c, int th) {
        seg(mat, vc, x0, y0, x1, y0, c, th); seg(mat, vc, x1, y0, x1, y1, c, th);
        seg(mat, vc, x1, y1, x0, y1, c, th); seg(mat, vc, x0, y1, x0, y0, c, th);
    }

    private static void circle(Matrix4f mat, VertexConsumer vc, float cx, float cy, float r, int c, int th) {
        // Starts at angle 0. The last of the 24 chords ends back on that start point, closing the
        // ring.
        final int N = 24; float lastX = cx + r, lastY = cy;
        for (int i = 1; i <= N; i++) {
            double a = 2 * Math.PI * i / N; float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
            seg(mat, vc, lastX, lastY, x, y, c, th); lastX = x; lastY = y;
        }
    }

    // ===================== Domain borders — pencil strokes =====================
    // Each chunk border edge is drawn as a faint band in the domain colour plus a
    // deterministic, jittered pencil stroke with occasional gaps (seeded per edge/pixel).
    private static void edge(Matrix4f mat, VertexConsumer vc, int[] e) {
        int cx = e[0], cz = e[1], side = e[2]; int rgb = e[3] & 0xFFFFFF;
        // Chunk coordinates times 16 give block edges. At PPB 0.5, one chunk spans 8 screen units;
        // for example, cx = 2 runs from sx(32) to sx(48).
        float x0 = sx(cx * 16.0), x1 = sx((cx + 1) * 16.0), y0 = sy(cz * 16.0), y1 = sy((cz + 1) * 16.0);
        // Side 0 is the low-z edge, 1 the high-z edge, 2 the low-x edge; any other value draws the
        // high-x edge.
        switch (side) { case 0 -> pencilH(mat, vc, x0, x1, y0, cx, cz, 0, rgb); case 1 -> pencilH(mat, vc, x0, x1, y1, cx, cz, 1, rgb);
            case 2 -> pencilV(mat, vc, y0, y1, x0, cx, cz, 2, rgb); default -> pencilV(mat, vc, y0, y1, x1, cx, cz, 3, rgb); }
    }

    /** Faint same-color border band + jittered pencil dots with varying alpha, some skipped. */
    private static void pencilH(Matrix4f mat, VertexConsumer vc, float xs, float xe, float y, int cx, int cz, int side, int rgb) {
        if (xe <= xs) return;
        // The faint band under the dots uses alpha 0x30.
        rect(mat, vc, xs, y - 1f, xe, y + 1f, 0x30000000 | rgb);
        // Each step places one dot, so an edge gets about 8 dots at PPB 0.5.
        int len = Math.round(xe - xs);
        for (int i = 0; i < len; i++) {
            // Skips about one dot in sixteen to leave gaps in the stroke.
            int h = hash(cx, cz, side, i); if ((h & 0xF) == 0) continue;
            // With h non-negative, (h >> 3) % 3 is 0..2, so jit is -1, 0 or +1 screen units.
            int jit = ((h >> 3) % 3) - 1;            // waviness
            // Alpha stays within 160..255, so it always fits the top byte of the ARGB colour.
            int a = 160 + ((h >> 5) % 96);
            float dotX = xs + i, dotY = y + jit;
            rect(mat, vc, dotX, dotY - 1f, dotX + 1f, dotY + 1f, (a << 24) | rgb);
        }
    }

    private static void pencilV(Matrix4f mat, VertexConsumer vc, float ys, float ye, float x, int cx, int cz, int side, int rgb) {
        if (ye <= ys) return;
        rect(mat, vc, x - 1f, ys, x + 1f, ye, 0x30000000 | rgb);
        int len = Math.round(ye - ys);
        for (int i = 0; i < len; i++) {
            int h = hash(cx, cz, side, i); if ((h & 0xF) == 0) continue;
            int jit = ((h >> 3) % 3) - 1;
            int a = 160 + ((h >> 5) % 96);
            float dotX = x + jit, dotY = ys + i;
            rect(mat, vc, dotX - 1f, dotY, dotX + 1f, dotY + 1f, (a << 24) | rgb);
        }
    }

    private static int hash(int a, int b, int c, int d) {
        // Mixes the edge's chunk, side and step index into a repeatable value, so each stroke
        // looks the same every frame. The final mask clears the sign bit, and the % arithmetic in
        // the pencil loops relies on h being non-negative.
        int h = a * 374761393 + b * 668265263 + (c * 31 + d) * -2048144777;
        h = (h ^ (h >>> 15)) * 2145887597; h ^= h >>> 13; return h & 0x7FFFFFFF;
    }

    // ===================== Domain markers =====================

    private static void markers(Matrix4f mat, VertexConsumer vc) {
        if (WnNBridge.enabled(WnNBridge.L_COLONIES))
            for (WnNBridge.DomainLabel t : WnNBridge.colonyMarkers())
                house(mat, vc, sx(t.blockX()), sy(t.blockZ()), (t.rgb() & 0xFFFFFF) | 0xFF000000);
        for (WnNBridge.DomainLabel l : WnNBridge.labels())
            if (WnNBridge.enabled(l.tier())) tierMarker(mat, vc, sx(l.blockX()), sy(l.blockZ()), l.tier(), l.rgb() & 0xFFFFFF);
        if (WnNBridge.enabled(WnNBridge.L_FACTIONS)) // faction centers use the tier-4 glyph
            for (WnNBridge.DomainLabel l : WnNBridge.factionLabels())
                tierMarker(mat, vc, sx(l.blockX()), sy(l.blockZ()), WnNBridge.L_FACTIONS, l.rgb() & 0xFFFFFF);
    }

    /** Colony: pixel HOUSE with a dark outline, body filled with the domain's color. */
    private static void house(Matrix4f mat, VertexConsumer vc, float x, float y, int fill) {
        int line = 0xFF1A1208;
        rect(mat, vc, x - 1f, y - 4f, x + 1f, y - 3f, line);        // roof point
        rect(mat, vc, x - 2f, y - 3f, x + 2f, y - 2f, line);        // roof band 1
        rect(mat, vc, x - 3f, y - 2f, x + 3f, y - 1f, line);        // roof band 2
        rect(mat, vc, x - 3f, y - 1f, x + 3f, y + 4f, line);        // body outline
        // Drawn after the body outline so the colour covers its inside. The door then goes over
        // the fill.
        rect(mat, vc, x - 2f, y - 1f, x + 2f, y + 3f, fill);        // body fill
        rect(mat, vc, x - 1f, y + 1f, x + 1f, y + 4f, line);        // door
    }

    /** Tier icon: dark OUTLINE + color fill so it reads on any map colors. */
    private static void tierMarker(Matrix4f mat, VertexConsumer vc, float cx, float cy, int tier, int rgb) {
        // Shifts the top-left so the glyph, which spans about sx+2..sx+11, sits near the marker
        // point.
        float sx = cx - 6f, sy = cy - 7f; int outline = 0xFF1A1208, fill = 0xFF000000 | rgb;
        // outline (offset copies) then fill (color) on top
        glyph(mat, vc, tier, sx - 1, sy, outline);
        glyph(mat, vc, tier, sx + 1, sy, outline);
        glyph(mat, vc, tier, sx, sy - 1, outline);
        glyph(mat, vc, tier, sx, sy + 1, outline);
        glyph(mat, vc, tier, sx, sy, fill);
    }

    private static void glyph(Matrix4f mat, VertexConsumer vc, int tier, float sx, float sy, int c) {
        switch (tier) {
            case 2 -> { rect(mat, vc, sx + 3, sy + 2, sx + 10, sy + 6, c); rect(mat, vc, sx + 4, sy + 6, sx + 9, sy + 8, c);
                        rect(mat, vc, sx + 5, sy + 8, sx + 8, sy + 9, c); rect(mat, vc, sx + 6, sy + 9, sx + 7, sy + 10, c); }
            case 3 -> { rect(mat, vc, sx + 3, sy + 4, sx + 4, sy + 8, c); rect(mat, vc, sx + 6, sy + 3, sx + 7, sy + 8, c);
                        rect(mat, vc, sx + 9, sy + 4, sx + 10, sy + 8, c); rect(mat, vc, sx + 3, sy + 8, sx + 10, sy + 10, c); }
            case 4 -> rect(mat, vc, sx + 2, sy + 2, sx + 11, sy + 10, c);
            default -> { rect(mat, vc, sx + 3, sy + 2, sx + 4, sy + 4, c); rect(mat, vc, sx + 6, sy + 2, sx + 7, sy + 4, c);
                        rect(mat, vc, sx + 9, sy + 2, sx + 10, sy + 4, c); rect(mat, vc, sx + 3, sy + 4, sx + 10, sy + 10, c); }
        }
    }

    // ===================== Primitives =====================

    private static void seg(Matrix4f mat, VertexConsumer vc, float x0, float y0, float x1, float y1, int c, int th) {
        // At least one step, so a zero-length segment still draws one square and never divides by
        // zero. Otherwise there is about one square per screen unit of length.
        int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0));
        // Splits the thickness around the point. For example, th = 3 gives h0 = 1 and h1 = 2,
        // which makes a square 3 units wide.
        int h0 = th / 2, h1 = th - h0;
        for (int i = 0; i <= steps; i++) {
            float x = x0 + (x1 - x0) * i / steps, y = y0 + (y1 - y0) * i / steps;
            rect(mat, vc, x - h0, y - h0, x + h1, y + h1, c);
        }
    }

    private static void rect(Matrix4f mat, VertexConsumer vc, float x0, float y0, float x1, float y1, int argb) {
        // Clip to the atlas content rect so nothing bleeds onto the decorative frame.
        float ax0 = Math.max(x0, CX0), ay0 = Math.max(y0, CY0), ax1 = Math.min(x1, CX1), ay1 = Math.min(y1, CY1);
        // A rect clipped away completely emits no vertices, so the four-vertex quad grouping stays
        // intact.
        if (ax1 <= ax0 || ay1 <= ay0) return;
        vc.addVertex(mat, ax0, ay0, 0).setColor(argb);
        vc.addVertex(mat, ax0, ay1, 0).setColor(argb);
        vc.addVertex(mat, ax1, ay1, 0).setColor(argb);
        vc.addVertex(mat, ax1, ay0, 0).setColor(argb);
    }

    private static void label(PoseStack matrices, MultiBufferSource buffer, Font font, double wx, double wz, String text, int color, int light) {
        if (text == null || text.isEmpty()) return;
        float x = sx(wx) + 3f, y = sy(wz) - 4f;
        // Only the anchor point is tested, so text that starts inside may still run past the right
        // or bottom edge.
        if (x < CX0 || x > CX1 || y < CY0 || y > CY1) return;          // inside atlas rect only
        matrices.pushPose();
        // Text is drawn at half scale relative to the layer, offset slightly right of and above
        // the point.
        matrices.translate(x, y, 0); matrices.scale(LABEL_SCALE, LABEL_SCALE, 1f);
        font.drawInBatch(text, 0, 0, color, true, matrices.last().pose(), buffer,
                Font.DisplayMode.NORMAL, 0, light);
        matrices.popPose();
    }
}
