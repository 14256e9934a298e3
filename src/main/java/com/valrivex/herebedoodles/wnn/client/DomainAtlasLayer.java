package com.valrivex.herebedoodles.wnn.client;

import com.valrivex.herebedoodles.atlas.AtlasScreenBridge;
import com.valrivex.herebedoodles.atlas.MapProjector;
import com.valrivex.herebedoodles.doodle.client.DoodleRenderer;
import com.valrivex.herebedoodles.wnn.WnNBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * War 'n Nobility domains on the atlas screen: borders, colony houses, tier
 * markers and names on the map, and a legend beside it whose rows toggle the
 * five layers. The same data {@code HeldAtlasLayer} draws on the held atlas.
 */
public final class DomainAtlasLayer {

    private DomainAtlasLayer() {
    }

    /** Legend rows, indexed by layer id. */
    private static final String[] NAMES = {"Colonies", "Counties", "Duchies", "Kingdoms", "Factions"};
    private static final int[] LAYERS = {WnNBridge.L_COLONIES, WnNBridge.L_COUNTIES, WnNBridge.L_DUCHIES,
            WnNBridge.L_KINGDOMS, WnNBridge.L_FACTIONS};
    private static final int ROW_W = 60, ROW_H = 12;

    /** Borders, markers and names through the atlas projection; the caller clips to the map box. */
    public static void renderMap(GuiGraphics g, MapProjector proj, int[] box, int mouseX, int mouseY) {
        for (int[] e : WnNBridge.borderEdges()) edge(g, proj, e, 1);
        for (int[] e : WnNBridge.factionBorderEdges()) edge(g, proj, e, 2);
        Font font = Minecraft.getInstance().font;
        if (WnNBridge.enabled(WnNBridge.L_COLONIES)) {
            for (WnNBridge.DomainLabel l : WnNBridge.colonyMarkers()) {
                double[] s = proj.project(l.blockX(), l.blockZ());
                house(g, (int) s[0], (int) s[1], l.rgb());
                g.drawString(font, l.name(), (int) s[0] + 5, (int) s[1] - 4, 0xFFEFE6CF, true);
            }
        }
        for (WnNBridge.DomainLabel l : WnNBridge.labels()) {
            if (WnNBridge.enabled(l.tier())) marker(g, font, proj, l, l.tier());
        }
        if (WnNBridge.enabled(WnNBridge.L_FACTIONS)) {
            for (WnNBridge.DomainLabel l : WnNBridge.factionLabels()) marker(g, font, proj, l, WnNBridge.L_FACTIONS);
        }
    }

    /** One chunk edge {chunkX, chunkZ, side, rgb}: side 0 low z, 1 high z, 2 low x, 3 high x. */
    private static void edge(GuiGraphics g, MapProjector proj, int[] e, int th) {
        double x0 = e[0] * 16.0, z0 = e[1] * 16.0, x1 = x0 + 16, z1 = z0 + 16;
        double[] a = proj.project(e[2] == 3 ? x1 : x0, e[2] == 1 ? z1 : z0);
        double[] b = proj.project(e[2] == 2 ? x0 : x1, e[2] == 0 ? z0 : z1);
        DoodleRenderer.seg(g, a[0], a[1], b[0], b[1], 0xFF000000 | e[3], th);
    }

    /** Colony: a house with a dark outline, its body in the domain's colour. */
    private static void house(GuiGraphics g, int x, int y, int rgb) {
        g.fill(x - 1, y - 4, x + 1, y - 3, 0xFF1A1208);
        g.fill(x - 2, y - 3, x + 2, y - 2, 0xFF1A1208);
        g.fill(x - 3, y - 2, x + 3, y + 4, 0xFF1A1208);
        g.fill(x - 2, y - 1, x + 2, y + 3, 0xFF000000 | rgb);
    }

    /** Tier marker: a square growing with the tier, outlined dark, then the name. */
    private static void marker(GuiGraphics g, Font font, MapProjector proj, WnNBridge.DomainLabel l, int tier) {
        double[] s = proj.project(l.blockX(), l.blockZ());
        int x = (int) s[0], y = (int) s[1], r = 1 + tier;
        g.fill(x - r - 1, y - r - 1, x + r + 1, y + r + 1, 0xFF1A1208);
        g.fill(x - r, y - r, x + r, y + r, 0xFF000000 | l.rgb());
        g.drawString(font, l.name(), x + r + 3, y - 4, 0xFFFFFFFF, true);
    }

    /** Top-left of a legend row: right of the map box with the toolbar's 21 px margin, kept on screen. */
    private static int[] row(Screen screen, int[] box, int layer) {
        return new int[]{Math.min(box[2] + AtlasScreenBridge.BORDER_X + 4, screen.width - ROW_W - 2),
                box[1] + layer * ROW_H};
    }

    private static boolean at(int[] r, double mx, double my) {
        return mx >= r[0] && mx < r[0] + ROW_W && my >= r[1] && my < r[1] + ROW_H;
    }

    /** The five layers with their state; the row under the pointer marked. */
    public static void renderLegend(GuiGraphics g, Screen screen, int[] box, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        for (int layer : LAYERS) {
            int[] r = row(screen, box, layer);
            boolean on = WnNBridge.enabled(layer);
            g.fill(r[0], r[1], r[0] + ROW_W, r[1] + ROW_H - 1, at(r, mouseX, mouseY) ? 0xFF3A2E14 : 0xC8140F0A);
            g.fill(r[0] + 2, r[1] + 2, r[0] + 9, r[1] + 9, on ? 0xFFE7C94C : 0xFF5A4A28);
            g.drawString(font, NAMES[layer], r[0] + 12, r[1] + 2, on ? 0xFFEFE6CF : 0xFF8A7A60, false);
        }
    }

    /** A left click on a legend row flips that layer and returns true; anything else returns false. */
    public static boolean click(Screen screen, int[] box, double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        for (int layer : LAYERS) {
            if (at(row(screen, box, layer), mouseX, mouseY)) {
                WnNBridge.toggle(layer);
                return true;
            }
        }
        return false;
    }
}
