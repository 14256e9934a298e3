/*
 * Hooks the atlas screen's render, mouse and key events to draw stored doodles, the in-progress
 * draft, a typing preview, an eraser ring and a floating toolbar, and to turn input into new
 * doodles. All state is static and shared between the render and input handlers: the chosen tool,
 * colour index, brush size, draft point list, erasing flag and typed label. A press starts a
 * draft, drags extend it or move its end, and the release turns it into a Doodle in DoodleStore.
 * Text is built by key and character events and committed on Enter, a click or a tool change.
 * Rendering and hit-testing both rebuild the toolbar through layout, so the drawn buttons and
 * clickable areas stay in step.
 */
package com.valrivex.herebedoodles.doodle.client;

import com.valrivex.herebedoodles.Config;
import com.valrivex.herebedoodles.HereBeDoodles;
import com.valrivex.herebedoodles.atlas.AtlasScreenBridge;
import com.valrivex.herebedoodles.atlas.MapProjector;
import com.valrivex.herebedoodles.doodle.Doodle;
import com.valrivex.herebedoodles.doodle.DoodleStore;
import com.valrivex.herebedoodles.doodle.DoodleTool;
import com.valrivex.herebedoodles.wnn.WnNBridge;
import com.valrivex.herebedoodles.wnn.client.DomainAtlasLayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Renders doodles and runs the doodle toolbar on the atlas screen, via
 * {@link AtlasScreenBridge}. Wn&N domain borders and the legend are drawn
 * here too when {@code WnNBridge} reports it is present.
 */
@EventBusSubscriber(modid = HereBeDoodles.MODID, value = Dist.CLIENT)
public final class DoodleOverlay {

    private DoodleOverlay() {
    }

    /**
     * Eight RGB colours without alpha, which is ORed in when drawn; layout pairs them two per row,
     * so the length must stay even.
     */
    private static final int[] PALETTE = {
            0x1A1208, 0xF5EFE0, 0xC22E2E, 0xE08A2E,
            0xE7C94C, 0x3F7F3F, 0x2E5FC2, 0x7C3FA0
    };
    /**
     * Bounds that toolbarClick clamps brushSize to when the size buttons are pressed.
     */
    private static final int SIZE_MIN = 1, SIZE_MAX = 6;

    /** Last screen we drew; a change means a new/reopened atlas session. */
    private static Screen lastScreen;

    /**
     * HAND means mouse input passes through to the atlas so it can pan.
     */
    private static DoodleTool tool = DoodleTool.HAND;
    private static int colorIdx = 0;
    private static int brushSize = 2;
    private static boolean panelOpen = true;

    /** In-progress stroke: world coords. Length 4 for shapes, growing for pen. */
    private static List<Double> draft;
    /**
     * Time in milliseconds of the last sampled pen point, used by onMouseDrag to space samples
     * more than 25 ms apart.
     */
    private static long lastPenPoint;
    /**
     * True from an eraser press until its release, so drags keep erasing.
     */
    private static boolean erasing;

    /** Text being typed plus the world point it is anchored at. */
    private static StringBuilder typing;
    /**
     * World x,z pair from the click that started typing; commitText and Escape clear it together
     * with typing.
     */
    private static double[] textAnchor;

    // --- rendering ---

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        Screen atlas = event.getScreen();
        if (!AtlasScreenBridge.isAtlas(atlas)) return;
        // A different screen instance resets the draft, typing and erasing state and reloads the
        // toolbar open state from config, so none of it carries over from an earlier atlas.
        if (atlas != lastScreen) {
            lastScreen = atlas;
            draft = null;
            typing = null;
            erasing = false;
            panelOpen = startOpen();
        }

        MapProjector proj = AtlasScreenBridge.projector(atlas);
        if (proj == null) return; // no projector yet

        GuiGraphics g = event.getGuiGraphics();
        // Pushed before the matrices are reset so the finally block restores the caller's pose
        // even if drawing throws.
        g.pose().pushPose();
        // We drive raw screen coordinates, so reset the pose to absolute GUI space.
        g.pose().last().pose().identity();
        g.pose().last().normal().identity();
        try {
            // The box holds left, top, right and bottom in GUI pixels; the same bounds drive the
            // off-map checks in the input handlers.
            int[] box = AtlasScreenBridge.mapBox(atlas);
            // Clip map content to the map box.
            g.enableScissor(box[0], box[1], box[2], box[3]);
            if (WnNBridge.present()) {
                DomainAtlasLayer.renderMap(g, proj, box, event.getMouseX(), event.getMouseY());
            }
            // Stored doodles go first, then the draft, typing preview and eraser ring on top, all
            // inside the scissor.
            for (Doodle d : DoodleStore.list()) DoodleRenderer.draw(g, proj, d);
            drawDraft(g, proj);
            drawTypingPreview(g, proj);
            drawEraserCursor(g, atlas, box, event.getMouseX(), event.getMouseY());
            g.disableScissor();

            // Toolbar and legend last, unclipped.
            drawToolbar(g, atlas, box, event.getMouseX(), event.getMouseY());
            if (WnNBridge.present()) {
                DomainAtlasLayer.renderLegend(g, atlas, box, event.getMouseX(), event.getMouseY());
            }
        } finally {
            g.pose().popPose();
        }
    }

    private static void drawDraft(GuiGraphics g, MapProjector proj) {
        // A draft needs at least one point pair plus one more; a new pen draft holds only two
        // numbers, so nothing shows until the first drag sample arrives.
        if (draft == null || draft.size() < 4) return;
        double[] p = new double[draft.size()];
        for (int i = 0; i < p.length; i++) p[i] = draft.get(i);
        DoodleRenderer.draw(g, proj, tool, PALETTE[colorIdx], "", p, brushSize);
    }

    private static void drawTypingPreview(GuiGraphics g, MapProjector proj) {
        if (typing == null || textAnchor == null) return;
        // Same scale rule as DoodleRenderer.draw: size 2 gives 1.35, size 6 gives 2.75; the
        // trailing underscore stands for the caret.
        float sc = 1f + (Math.max(1, brushSize) - 1) * 0.35f;
        DoodleRenderer.text(g, proj, textAnchor, typing + "_", PALETTE[colorIdx] | 0xFF000000, sc);
    }

    private static void drawEraserCursor(GuiGraphics g, Screen atlas, int[] box, int mx, int my) {
        if (tool != DoodleTool.ERASE) return;
        // The ring is shown only while the cursor is inside the map box.
        if (mx < box[0] || mx > box[2] || my < box[1] || my > box[3]) return;
        DoodleRenderer.circle(g, mx, my, eraserScreenRadius(), 0xFFE07070, 1);
    }

    private static double eraserScreenRadius() {
        // Radius in screen pixels: size 2 gives 7, size 6 gives 13; eraseAt divides it by pixels
        // per block, so the world radius shrinks as the map zooms in.
        return 4 + brushSize * 1.5;
    }

    private static boolean startOpen() {
        try {
            // Any failure reading the config falls back to an open toolbar.
            return Config.TOOLBAR_OPEN.get();
        } catch (Throwable t) {
            return true; // config not readable; default to open
        }
    }

    // --- toolbar ---

    /** One hit-testable button in the floating toolbar. */
    private record Hit(int x, int y, int w, int h, String id, String name) {
        /**
         * Half-open test: the left and top edges count as inside, the right and bottom edges do
         * not.
         */
        boolean at(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Two BTN buttons plus GAP+2 span 19+3+19 = 41 of the 42-pixel panel width.
     */
    private static final int PANEL_W = 42, BTN = 19, GAP = 1;

    private static List<Hit> layout(Screen atlas) {
        int[] box = AtlasScreenBridge.mapBox(atlas);
        // The panel sits left of the map border, clamped to x = 2 when the map is near the screen
        // edge, with its top level with the map top.
        int px = Math.max(2, box[0] - AtlasScreenBridge.BORDER_X - 4 - PANEL_W), py = box[1];
        List<Hit> hits = new ArrayList<>();
        // The tab is always the first hit, 14 pixels above the panel; drawToolbar reads index 0
        // for the background's left and top.
        hits.add(new Hit(px, py - 14, PANEL_W, 12, "tab", panelOpen ? "Hide tools" : "Doodle tools"));
        if (!panelOpen) return hits;
        int y = py;
        // Tools are laid out two per row, so tools and names must have the same even length: eight
        // give four rows 20 pixels apart.
        DoodleTool[] tools = {DoodleTool.HAND, DoodleTool.PEN, DoodleTool.LINE, DoodleTool.ARROW,
                DoodleTool.BOX, DoodleTool.CIRCLE, DoodleTool.TEXT, DoodleTool.ERASE};
        String[] names = {"Hand (let the atlas pan)", "Pen", "Line", "Arrow", "Box", "Circle", "Text", "Eraser"};
        for (int i = 0; i < tools.length; i += 2) {
            hits.add(new Hit(px, y, BTN, BTN, "tool:" + tools[i].name(), names[i]));
            hits.add(new Hit(px + BTN + GAP + 2, y, BTN, BTN, "tool:" + tools[i + 1].name(), names[i + 1]));
            y += BTN + 1;
        }
        y += 3;
        // Swatches are 11 pixels high in rows of 12; their ids carry the palette index that
        // drawButton and toolbarClick parse back.
        for (int i = 0; i < PALETTE.length; i += 2) {
            hits.add(new Hit(px, y, BTN, 11, "color:" + i, "Colour"));
            hits.add(new Hit(px + BTN + GAP + 2, y, BTN, 11, "color:" + (i + 1), "Colour"));
            y += 12;
        }
        y += 3;
        hits.add(new Hit(px, y, 13, 13, "size:-", "Thinner"));
        hits.add(new Hit(px + PANEL_W - 13, y, 13, 13, "size:+", "Thicker"));
        y += BTN - 3;
        hits.add(new Hit(px, y, PANEL_W, 13, "undo", "Undo last mark (Ctrl+Z)"));
        y += BTN - 4;
        hits.add(new Hit(px, y, PANEL_W, 13, "clear", "Clear ALL marks in this dimension"));
        return hits;
    }

    private static void drawToolbar(GuiGraphics g, Screen atlas, int[] box, int mx, int my) {
        List<Hit> hits = layout(atlas);
        if (panelOpen) {
            int px = hits.get(0).x, top = hits.get(0).y;
            Hit last = hits.get(hits.size() - 1);
            // The last hit is the Clear button, so the background reaches 3 pixels past it and
            // covers the tab and every button.
            int bottom = last.y + last.h + 3;
            g.fill(px - 3, top - 3, px + PANEL_W + 3, bottom, 0xC8140F0A);
            outline(g, px - 3, top - 3, px + PANEL_W + 3, bottom, 0xFFE7C94C);
        }
        // The last hit containing the mouse wins, and the tooltip is drawn after all buttons so it
        // stays on top.
        Hit hovered = null;
        for (Hit h : hits) {
            if (h.at(mx, my)) hovered = h;
            drawButton(g, h);
        }
        if (hovered != null) {
            g.renderTooltip(Minecraft.getInstance().font, Component.literal(hovered.name), mx, my);
        }
    }

    private static void drawButton(GuiGraphics g, Hit h) {
        // A button is highlighted when its id names the active tool or the chosen colour index.
        boolean selected = (h.id.startsWith("tool:") && h.id.equals("tool:" + tool.name()))
                || (h.id.startsWith("color:") && h.id.equals("color:" + colorIdx));
        if (h.id.equals("tab")) {
            g.fill(h.x, h.y, h.x + h.w, h.y + h.h, 0xC8140F0A);
            outline(g, h.x, h.y, h.x + h.w, h.y + h.h, 0xFFE7C94C);
            drawCentred(g, h, panelOpen ? "▲ ✎" : "▼ ✎", 0xFFE7C94C);
            return;
        }
        int bg = selected ? 0xFF3A2E14 : 0xE01E1710;
        g.fill(h.x, h.y, h.x + h.w, h.y + h.h, bg);
        outline(g, h.x, h.y, h.x + h.w, h.y + h.h, selected ? 0xFFE7C94C : 0xFF5A4A28);

        if (h.id.startsWith("color:")) {
            // substring(6) strips "color:" to get the palette index.
            int c = PALETTE[Integer.parseInt(h.id.substring(6))] | 0xFF000000;
            g.fill(h.x + 2, h.y + 2, h.x + h.w - 2, h.y + h.h - 2, c);
        } else if (h.id.startsWith("tool:")) {
            // substring(5) strips "tool:"; valueOf needs an exact enum name, which layout builds
            // with name().
            drawToolIcon(g, h, DoodleTool.valueOf(h.id.substring(5)));
        } else {
            String t = switch (h.id) {
                case "size:-" -> "-";
                case "size:+" -> "+";
                case "undo" -> "Undo";
                case "clear" -> "Clear";
                default -> "";
            };
            drawCentred(g, h, t, 0xFFEFE6CF);
        }
        // The Thinner button also prints the size in the 16-pixel gap between the size buttons;
        // its left edge plus 21 is the centre of the 42-pixel panel.
        if (h.id.equals("size:-")) {
            g.drawCenteredString(Minecraft.getInstance().font, String.valueOf(brushSize),
                    h.x + 21, h.y + 3, 0xFFE7C94C);
        }
    }

    private static void drawToolIcon(GuiGraphics g, Hit h, DoodleTool t) {
        int c = 0xFFEFE6CF;
        // Icon area is inset 4 pixels at the top-left and 5 at the bottom-right, so a 19-pixel
        // button spans offsets 4 to 14.
        int x0 = h.x + 4, y0 = h.y + 4, x1 = h.x + h.w - 5, y1 = h.y + h.h - 5;
        int cx = (x0 + x1) / 2, cy = (y0 + y1) / 2;
        switch (t) {
            case HAND -> {
                DoodleRenderer.seg(g, x0, cy, x1, cy, c, 1);
                DoodleRenderer.seg(g, cx, y0, cx, y1, c, 1);
            }
            case PEN -> {
                DoodleRenderer.seg(g, x0, y1, x1, y0, c, 1);
                g.fill(x0 - 1, y1 - 1, x0 + 2, y1 + 2, c);
            }
            case LINE -> DoodleRenderer.seg(g, x0, y1, x1, y0, c, 1);
            case ARROW -> {
                DoodleRenderer.seg(g, x0, y1, x1, y0, c, 1);
                DoodleRenderer.seg(g, x1, y0, x1 - 4, y0, c, 1);
                DoodleRenderer.seg(g, x1, y0, x1, y0 + 4, c, 1);
            }
            case BOX -> outline(g, x0, y0, x1 + 1, y1 + 1, c);
            case CIRCLE -> DoodleRenderer.circle(g, (x0 + x1) / 2.0, (y0 + y1) / 2.0,
                    (x1 - x0) / 2.0, c, 1);
            case TEXT -> drawCentred(g, h, "T", c);
            case ERASE -> {
                g.fill(x0, y0 + 2, x1 + 1, y1 - 1, 0xFFE08A9A);
                g.fill(x0, y1 - 3, x1 + 1, y1 - 1, 0xFF9A5A6A);
            }
        }
    }

    private static void drawCentred(GuiGraphics g, Hit h, String s, int color) {
        // The vertical offset treats text as 8 pixels high: a 13-pixel button gives (13-8)/2+1 =
        // 3.
        g.drawCenteredString(Minecraft.getInstance().font, s,
                h.x + h.w / 2, h.y + (h.h - 8) / 2 + 1, color);
    }

    /**
     * Draws a one-pixel frame just inside the rectangle, with x1 and y1 exclusive, as four fills.
     */
    private static void outline(GuiGraphics g, int x0, int y0, int x1, int y1, int c) {
        g.fill(x0, y0, x1, y0 + 1, c);
        g.fill(x0, y1 - 1, x1, y1, c);
        g.fill(x0, y0, x0 + 1, y1, c);
        g.fill(x1 - 1, y0, x1, y1, c);
    }

    // --- input ---

    @SubscribeEvent
    public static void onMouseDown(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen atlas = event.getScreen();
        // Input is ignored unless the bridge reports the atlas is available.
        if (!AtlasScreenBridge.isAtlas(atlas) || !AtlasScreenBridge.available()) return;
        double mx = event.getMouseX(), my = event.getMouseY();

        // Toolbar hits are checked first and swallow every mouse button, but only a left click
        // acts, so clicks on the panel never reach the atlas.
        for (Hit h : layout(atlas)) {
            if (h.at(mx, my)) {
                if (event.getButton() == 0) toolbarClick(h);
                event.setCanceled(true);
                return;
            }
        }

        // The domain layer gets the click next, before any doodle handling.
        if (WnNBridge.present()
                && DomainAtlasLayer.click(atlas, AtlasScreenBridge.mapBox(atlas), mx, my, event.getButton())) {
            event.setCanceled(true);
            return;
        }

        if (typing != null) { // click elsewhere finishes the label
            commitText();
            event.setCanceled(true);
            return;
        }
        if (tool == DoodleTool.HAND) return; // let the atlas pan as usual

        if (event.getButton() == 1) { // right-click: cancel draft, else back to Hand
            if (draft != null) draft = null;
            else tool = DoodleTool.HAND;
            event.setCanceled(true);
            return;
        }
        // Only the left button starts marks; other buttons fall through to the atlas.
        if (event.getButton() != 0) return;

        int[] box = AtlasScreenBridge.mapBox(atlas);
        if (mx < box[0] || mx > box[2] || my < box[1] || my > box[3]) return; // off the ground map
        double[] w = AtlasScreenBridge.toWorld(atlas, mx, my);
        if (w == null) return; // no world point here

        // TEXT opens a label at the point, ERASE erases at once and keeps erasing while dragging,
        // and every other tool starts a draft.
        switch (tool) {
            case TEXT -> {
                textAnchor = w;
                typing = new StringBuilder();
            }
            case ERASE -> {
                erasing = true;
                eraseAt(atlas, w[0], w[1]);
            }
            default -> {
                draft = new ArrayList<>();
                draft.add(w[0]);
                draft.add(w[1]);
                // Shapes store start and end, both at the press point, so a drag only rewrites the
                // last pair; a pen starts with one point and appends.
                if (tool != DoodleTool.PEN) {
                    draft.add(w[0]);
                    draft.add(w[1]);
                }
                // Seeds the sampling clock, so the first pen sample comes more than 25 ms after
                // the press.
                lastPenPoint = System.currentTimeMillis();
            }
        }
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseDrag(ScreenEvent.MouseDragged.Pre event) {
        Screen atlas = event.getScreen();
        // Drags matter only while a draft or an erase is in progress; otherwise they go to the
        // atlas.
        if (!AtlasScreenBridge.isAtlas(atlas)
                || (draft == null && !erasing)) {
            return;
        }
        double[] w = AtlasScreenBridge.toWorld(atlas, event.getMouseX(), event.getMouseY());
        if (w == null) return;
        if (erasing) {
            eraseAt(atlas, w[0], w[1]);
        } else if (tool == DoodleTool.PEN) {
            long now = System.currentTimeMillis();
            if (now - lastPenPoint > 25) { // decimate: ~40 samples/sec on fast drags
                draft.add(w[0]);
                draft.add(w[1]);
                lastPenPoint = now;
            }
        } else {
            // Shape drafts overwrite their end point, the last two numbers, so the list stays four
            // long.
            draft.set(draft.size() - 2, w[0]);
            draft.set(draft.size() - 1, w[1]);
        }
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseUp(ScreenEvent.MouseButtonReleased.Pre event) {
        Screen atlas = event.getScreen();
        if (!AtlasScreenBridge.isAtlas(atlas)) return;
        // An eraser release is consumed and ends erasing without touching any draft.
        if (erasing) {
            erasing = false;
            event.setCanceled(true);
            return;
        }
        if (draft == null) return;
        // The draft is copied and cleared before the check, so a rejected click also drops it.
        double[] p = new double[draft.size()];
        for (int i = 0; i < p.length; i++) p[i] = draft.get(i);
        draft = null;
        // Skip zero-size shapes: a click without a drag is not a mark.
        boolean moved = p.length >= 4
                && (tool == DoodleTool.PEN || Math.hypot(p[2] - p[0], p[3] - p[1]) > 0.01);
        // For a pen, length 4 or more means at least one drag sample was added; for shapes the end
        // must lie more than 0.01 world units from the start, so a press and release at one spot
        // gives distance 0 and no doodle.
        if (moved) {
            DoodleStore.add(new Doodle(tool, PALETTE[colorIdx], "", p, brushSize));
        }
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKey(ScreenEvent.KeyPressed.Pre event) {
        if (!AtlasScreenBridge.isAtlas(event.getScreen())) return;
        // While a label is open every key is consumed: Enter commits, Escape drops it, Backspace
        // removes one character; printable characters arrive through onChar instead.
        if (typing != null) {
            switch (event.getKeyCode()) {
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> commitText();
                case GLFW.GLFW_KEY_ESCAPE -> {
                    typing = null;
                    textAnchor = null;
                }
                case GLFW.GLFW_KEY_BACKSPACE -> {
                    if (!typing.isEmpty()) typing.setLength(typing.length() - 1);
                }
                default -> {
                }
            }
            event.setCanceled(true); // the atlas must not act on typed keys
            return;
        }
        // Ctrl+Z undoes only when no label is open; other keys pass on to the atlas.
        if (event.getKeyCode() == GLFW.GLFW_KEY_Z
                && (event.getModifiers() & GLFW.GLFW_MOD_CONTROL) != 0) {
            DoodleStore.undo();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onChar(ScreenEvent.CharacterTyped.Pre event) {
        if (!AtlasScreenBridge.isAtlas(event.getScreen()) || typing == null) return;
        char c = event.getCodePoint();
        // Characters below space are ignored and labels stop at 64 characters, but the event is
        // still consumed.
        if (c >= ' ' && typing.length() < 64) typing.append(c);
        event.setCanceled(true);
    }

    // --- helpers ---

    private static void toolbarClick(Hit h) {
        if (h.id.equals("tab")) {
            panelOpen = !panelOpen;
            return;
        }
        if (h.id.startsWith("tool:")) {
            DoodleTool t = DoodleTool.valueOf(h.id.substring(5));
            tool = tool == t && t != DoodleTool.HAND ? DoodleTool.HAND : t; // clicking the active tool returns to hand
            // Any tool change drops the draft and commits a pending label, so no half-done mark
            // picks up the new tool.
            draft = null;
            if (typing != null) commitText();
            return;
        }
        if (h.id.startsWith("color:")) {
            colorIdx = Integer.parseInt(h.id.substring(6));
            return;
        }
        switch (h.id) {
            // Size steps by one within 1 to 6; pressing Thicker at 6 stays at 6.
            case "size:-" -> brushSize = Math.max(SIZE_MIN, brushSize - 1);
            case "size:+" -> brushSize = Math.min(SIZE_MAX, brushSize + 1);
            case "undo" -> DoodleStore.undo();
            case "clear" -> DoodleStore.clear();
            default -> {
            }
        }
    }

    private static void commitText() {
        // Empty labels are discarded; the stored doodle gets a fresh two-element array holding the
        // anchor.
        if (typing != null && textAnchor != null && !typing.isEmpty()) {
            DoodleStore.add(new Doodle(DoodleTool.TEXT, PALETTE[colorIdx], typing.toString(),
                    new double[]{textAnchor[0], textAnchor[1]}, brushSize));
        }
        typing = null;
        textAnchor = null;
    }

    /** Erases every doodle under the cursor, holding a pixel-fixed footprint. */
    private static void eraseAt(Screen atlas, double wx, double wz) {
        double ppb = AtlasScreenBridge.pixelsPerBlock(atlas);
        // A scale of zero or below would make the world radius infinite or negative, so erasing is
        // skipped; at 2 pixels per block, a 7-pixel radius erases within 3.5 blocks.
        if (ppb <= 0) return;
        DoodleStore.eraseAt(wx, wz, eraserScreenRadius() / ppb);
    }
}
