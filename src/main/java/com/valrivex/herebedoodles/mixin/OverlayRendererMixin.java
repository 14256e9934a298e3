package com.valrivex.herebedoodles.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valrivex.herebedoodles.doodle.client.HeldAtlasLayer;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the held atlas layer once the atlas overlay has finished its
 * {@code drawMinimap}. Any failure while drawing is swallowed so the HUD keeps
 * rendering.
 */
@Mixin(targets = "hunternif.mc.impl.atlas.client.OverlayRenderer", remap = false)
public class OverlayRendererMixin {
    /**
     * require = 0 lets loading go on when the atlas mod lacks drawMinimap with this signature; the
     * held layer is then never drawn.
     */
    @Inject(method = "drawMinimap", at = @At("TAIL"), require = 0)
    private void hbd$afterMinimap(PoseStack matrices, int atlasID, MultiBufferSource buffer, int light,
            CallbackInfo ci) {
        try {
            HeldAtlasLayer.render(matrices, buffer, light);
        } catch (Throwable ignored) {
        }
    }
}
