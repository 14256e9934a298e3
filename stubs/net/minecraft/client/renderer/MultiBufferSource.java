// Stand-in for Minecraft's MultiBufferSource. Its BufferSource draws each quad of four vertices,
// as the pose put them, straight into an image (the stand-in renderer, through Java2D).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource, VertexConsumer {
        public final Graphics2D graphics;
        private final float[] quad = new float[8];
        private int n;

        public BufferSource(Graphics2D graphics) {
            this.graphics = graphics;
        }

        public VertexConsumer getBuffer(RenderType type) {
            return this;
        }

        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
            quad[2 * n] = v.x;
            quad[2 * n + 1] = v.y;
            return this;
        }

        public VertexConsumer setColor(int argb) {
            // Each fourth setColor fills the quad at once, in that colour alone; Minecraft keeps a
            // colour per vertex and draws only when the batch ends.
            if (++n < 4) return this;
            n = 0;
            Path2D.Float p = new Path2D.Float();
            p.moveTo(quad[0], quad[1]);
            for (int i = 2; i < 8; i += 2) p.lineTo(quad[i], quad[i + 1]);
            graphics.setColor(new Color(argb, true));
            graphics.fill(p);
            return this;
        }

        public void endBatch(RenderType type) {
        }
    }
}
