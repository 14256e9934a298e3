package com.valrivex.herebedoodles.atlas;

import com.mojang.blaze3d.platform.Window;
import com.valrivex.herebedoodles.Config;
import com.valrivex.herebedoodles.HereBeDoodles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * {@code book.bigBook}: while the atlas screen is open, lays it out at the GUI
 * scale at which the book fills the window, and gives the window its own
 * scale back when the screen closes. Pointer and drawing coordinates follow
 * the GUI scale, so doodling works at either size.
 */
@EventBusSubscriber(modid = HereBeDoodles.MODID, value = Dist.CLIENT)
public final class BigBook {

	private BigBook() { }

	/** The window's own GUI scale while the big book holds it; 0 otherwise. */
	private static double ownScale;

	@SubscribeEvent
	public static void onInit(ScreenEvent.Init.Pre event) {
		final Screen s = event.getScreen();
		if (!AtlasScreenBridge.isAtlas(s) || !Config.BIG_BOOK.get()) return;
		final Window w = Minecraft.getInstance().getWindow();
		if (ownScale == 0) ownScale = w.getGuiScale();
		w.setGuiScale(Math.min(w.getWidth() / (double) AtlasScreenBridge.BOOK_W,
				w.getHeight() / (double) AtlasScreenBridge.BOOK_H));
		s.width = w.getGuiScaledWidth();
		s.height = w.getGuiScaledHeight();
	}

	@SubscribeEvent
	public static void onClose(ScreenEvent.Closing event) {
		if (ownScale == 0) return;
		Minecraft.getInstance().getWindow().setGuiScale(ownScale);
		ownScale = 0;
	}
}
