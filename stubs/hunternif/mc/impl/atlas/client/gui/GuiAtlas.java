// Stand-in for Antique Atlas's atlas screen: a blank book and map with the player marked, the
// members the real one has for the map's view, panning on drag and zooming on the wheel.
package hunternif.mc.impl.atlas.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class GuiAtlas extends Screen {
    private static final int WIDTH = 310, HEIGHT = 218, BORDER_X = 17, BORDER_Y = 11;

    /** Block (x, z) is drawn at (x * mapScale + width / 2 + mapOffsetX, z * mapScale + height / 2 + mapOffsetY). */
    private int mapOffsetX, mapOffsetY;
    /** Pixels per block. */
    private double mapScale = 0.5;

    public GuiAtlas() {
        super(Component.literal("Atlas"));
        LocalPlayer p = Minecraft.getInstance().player;
        if (p != null) {
            // Opens centred on the player.
            mapOffsetX = (int) Math.round(-p.getX() * mapScale);
            mapOffsetY = (int) Math.round(-p.getZ() * mapScale);
        }
    }

    public int getGuiX() {
        return (width - WIDTH) / 2;
    }

    public int getGuiY() {
        return (height - HEIGHT) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getGuiX(), y = getGuiY();
        g.fill(x, y, x + WIDTH, y + HEIGHT, 0xFF7A5230);
        g.fill(x + BORDER_X, y + BORDER_Y, x + WIDTH - BORDER_X, y + HEIGHT - BORDER_Y, 0xFFE8DDBF);
        LocalPlayer p = minecraft.player;
        if (p == null) return;
        g.enableScissor(x + BORDER_X, y + BORDER_Y, x + WIDTH - BORDER_X, y + HEIGHT - BORDER_Y);
        int px = (int) (p.getX() * mapScale) + width / 2 + mapOffsetX, pz = (int) (p.getZ() * mapScale) + height / 2 + mapOffsetY;
        g.fill(px - 2, pz - 2, px + 2, pz + 2, 0xFF3050A0);
        g.disableScissor();
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        mapOffsetX += (int) dragX;
        mapOffsetY += (int) dragY;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each notch doubles or halves the scale, about the map's centre.
        double next = Math.max(1 / 16.0, Math.min(4, scrollY > 0 ? mapScale * 2 : mapScale / 2));
        mapOffsetX = (int) Math.round(mapOffsetX * next / mapScale);
        mapOffsetY = (int) Math.round(mapOffsetY * next / mapScale);
        mapScale = next;
        return true;
    }
}
