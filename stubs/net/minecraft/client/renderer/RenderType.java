// Stand-in for Minecraft's RenderType: only the GUI type, plain coloured quads.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType GUI = new RenderType();

    public static RenderType gui() {
        return GUI;
    }
}
