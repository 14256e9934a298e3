package com.valrivex.herebedoodles.atlas;

import com.valrivex.herebedoodles.HereBeDoodles;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;

/**
 * Optional integration with Antique Atlas: reaches its atlas screen, the map
 * area inside the book and the projection the atlas draws the map with.
 *
 * <p><b>No compile-time dependency.</b> The screen's class and members are
 * resolved reflectively once. When the mod is absent or they do not match,
 * no screen is an atlas and every accessor degrades to null / 0, so
 * HereBeDoodles stays inert.
 */
public final class AtlasScreenBridge {

	private AtlasScreenBridge() { }

	public static final String MODID = "antiqueatlas";

	/** The atlas book in GUI pixels, and the border around its map area. */
	public static final int BOOK_W = 310, BOOK_H = 218, BORDER_X = 17, BORDER_Y = 11;

	// Resolved reflectively once. `broken` → silently treat as absent for the session.
	private static boolean tried, broken;
	private static Class<?> GUI_ATLAS;
	private static Field F_OFFSET_X, F_OFFSET_Y, F_SCALE;
	private static Method M_GUI_X, M_GUI_Y;

	private static synchronized void init() {
		if (tried) return;
		tried = true;
		if (!ModList.get().isLoaded(MODID)) {
			broken = true;
			return;
		}
		try {
			GUI_ATLAS = Class.forName("hunternif.mc.impl.atlas.client.gui.GuiAtlas");
			F_OFFSET_X = field("mapOffsetX");
			F_OFFSET_Y = field("mapOffsetY");
			F_SCALE = field("mapScale");
			M_GUI_X = GUI_ATLAS.getMethod("getGuiX");
			M_GUI_Y = GUI_ATLAS.getMethod("getGuiY");
		} catch (Throwable t) {
			broken = true;
			HereBeDoodles.LOGGER.warn("Antique Atlas present but its atlas screen did not match; "
					+ "doodles are disabled.", t);
		}
	}

	private static Field field(String name) throws NoSuchFieldException {
		final Field f = GUI_ATLAS.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** {@code true} once the atlas screen's members resolved. */
	public static boolean available() {
		init();
		return !broken;
	}

	/** Whether {@code s} is the atlas screen (and usable). */
	public static boolean isAtlas(Screen s) {
		return available() && GUI_ATLAS.isInstance(s);
	}

	/** {@code {left, top, right, bottom}} of the map area inside the book, in GUI pixels. */
	public static int[] mapBox(Screen s) {
		try {
			final int x = (int) M_GUI_X.invoke(s), y = (int) M_GUI_Y.invoke(s);
			return new int[]{x + BORDER_X, y + BORDER_Y, x + BOOK_W - BORDER_X, y + BOOK_H - BORDER_Y};
		} catch (Throwable t) {
			return new int[4];
		}
	}

	/** The atlas's current {scale, origin x, origin y}: block (x, z) is drawn at x * scale + ox, z * scale + oy. */
	private static double[] view(Screen s) {
		if (!isAtlas(s)) return null;
		try {
			return new double[]{F_SCALE.getDouble(s), s.width / 2 + F_OFFSET_X.getInt(s),
					s.height / 2 + F_OFFSET_Y.getInt(s)};
		} catch (Throwable t) {
			return null;
		}
	}

	/** World X/Z to the screen pixel where the atlas draws that block; null when there is none. */
	public static MapProjector projector(Screen s) {
		final double[] v = view(s);
		if (v == null) return null;
		return (wx, wz) -> new double[]{wx * v[0] + v[1], wz * v[0] + v[2]};
	}

	/** The world X/Z under a pointer inside the map area; null outside it or when unavailable. */
	public static double[] toWorld(Screen s, double mx, double my) {
		final double[] v = view(s);
		if (v == null || v[0] <= 0) return null;
		final int[] box = mapBox(s);
		if (mx < box[0] || mx > box[2] || my < box[1] || my > box[3]) return null;
		return new double[]{(mx - v[1]) / v[0], (my - v[2]) / v[0]};
	}

	/** The atlas's current scale in GUI pixels per block; 0 when unavailable. */
	public static double pixelsPerBlock(Screen s) {
		final double[] v = view(s);
		return v == null ? 0 : v[0];
	}
}
