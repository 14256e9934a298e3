// Stand-in for Antique Atlas's held-atlas HUD: a blank book at 1.5x and, at 1.9x, the player at the
// centre of the map (8 px per chunk). drawMinimap ends by running the mixins' TAIL injections.
package hunternif.mc.impl.atlas.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.fml.ModLoader;

import org.joml.Matrix4f;

public class OverlayRenderer {
    public void drawOverlay(PoseStack matrices, MultiBufferSource buffer, int light) {
        drawMinimap(matrices, 0, buffer, light);
    }

    private void drawMinimap(PoseStack matrices, int atlasID, MultiBufferSource buffer, int light) {
        VertexConsumer vc = buffer.getBuffer(RenderType.gui());
        matrices.pushPose();
        matrices.scale(1.5f, 1.5f, 1f);
        quad(matrices.last().pose(), vc, 0, 0, 310, 218, 0xFF7A5230);
        quad(matrices.last().pose(), vc, 17, 11, 293, 207, 0xFFE8DDBF);
        matrices.popPose();
        matrices.pushPose();
        matrices.scale(1.9f, 1.9f, 1f);
        quad(matrices.last().pose(), vc, 120, 84, 124, 88, 0xFF3050A0);
        matrices.popPose();
        ModLoader.tail(this, "drawMinimap", matrices, atlasID, buffer, light);
    }

    private static void quad(Matrix4f m, VertexConsumer vc, float x0, float y0, float x1, float y1, int argb) {
        vc.addVertex(m, x0, y0, 0).setColor(argb);
        vc.addVertex(m, x0, y1, 0).setColor(argb);
        vc.addVertex(m, x1, y1, 0).setColor(argb);
        vc.addVertex(m, x1, y0, 0).setColor(argb);
    }
}
