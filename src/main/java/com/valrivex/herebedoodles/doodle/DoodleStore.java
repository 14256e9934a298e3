package com.valrivex.herebedoodles.doodle;

import com.valrivex.herebedoodles.HereBeDoodles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * In-memory doodle list, bound to the world+dimension the player is currently
 * in, backed by a compressed NBT file under {@code <game dir>/herebedoodles/}.
 *
 * The key is a sanitised save-folder name for singleplayer or a sanitised
 * server address for multiplayer, with the dimension appended.
 */
public final class DoodleStore {

	private DoodleStore() { }

	private static final List<Doodle> DOODLES = new ArrayList<>();
	private static String loadedKey = null;

	/** The doodles for the world+dimension currently being edited (loads lazily). */
	public static List<Doodle> list() {
		ensureLoaded();
		return DOODLES;
	}

	public static void add(Doodle d) {
		ensureLoaded();
		DOODLES.add(d);
		// Every change rewrites the whole file for the current key.
		save();
	}

	/** Undo: remove the most recently added doodle. */
	public static boolean undo() {
		ensureLoaded();
		if (DOODLES.isEmpty()) return false;
		// The list keeps insertion order, so the last element is the newest doodle.
		DOODLES.remove(DOODLES.size() - 1);
		save();
		return true;
	}

	public static void clear() {
		ensureLoaded();
		if (DOODLES.isEmpty()) return;
		DOODLES.clear();
		save();
	}

	/**
	 * Erase: delete every doodle whose geometry comes within {@code radius}
	 * (world blocks) of {@code (wx, wz)}. Multi-point doodles are tested
	 * segment-by-segment, single-point and text doodles by distance to their
	 * anchor. Returns how many were removed.
	 */
	public static int eraseAt(double wx, double wz, double radius) {
		ensureLoaded();
		final int before = DOODLES.size();
		DOODLES.removeIf(d -> hits(d, wx, wz, radius));
		final int removed = before - DOODLES.size();
		if (removed > 0) save();
		return removed;
	}

	private static boolean hits(Doodle d, double wx, double wz, double r) {
		final double[] p = d.pts;
		// Fewer than two coordinates means there is no point to test against.
		if (p.length < 2) return false;
		// Text is hit-tested by its anchor alone, even when it stores more coordinates.
		if (p.length == 2 || d.tool == DoodleTool.TEXT) {
			return Math.hypot(p[0] - wx, p[1] - wz) <= r;
		}
		// Coordinates are x,z pairs, and each consecutive pair of points is one segment. A
		// trailing odd coordinate is ignored.
		for (int i = 0; i + 3 < p.length; i += 2) {
			if (segDist(wx, wz, p[i], p[i + 1], p[i + 2], p[i + 3]) <= r) return true;
		}
		return false;
	}

	/** Distance from (px,pz) to the segment (x0,z0)-(x1,z1). */
	private static double segDist(double px, double pz, double x0, double z0, double x1, double z1) {
		final double dx = x1 - x0, dz = z1 - z0;
		final double len2 = dx * dx + dz * dz;
		// A zero-length segment is treated as its start point. For (0,0)-(10,0) and point (5,3),
		// t=0.5 and the distance is 3.
		double t = (len2 == 0) ? 0 : ((px - x0) * dx + (pz - z0) * dz) / len2;
		// Clamping keeps the nearest point on the segment. For point (15,0), t=1.5 becomes 1 and
		// the distance is 5.
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(px - (x0 + t * dx), pz - (z0 + t * dz));
	}

	private static void ensureLoaded() {
		final String key = key();
		if (key == null) {
			// No world/dimension context (e.g. main menu) - treat as a blank,
			// untracked page rather than touching any file.
			if (loadedKey != null) { DOODLES.clear(); loadedKey = null; }
			return;
		}
		// The file is read only when the world or dimension changes.
		if (key.equals(loadedKey)) return;
		// Clearing first means a failed read leaves this key with an empty list. It is not retried
		// until the key changes.
		DOODLES.clear();
		loadedKey = key;
		final Path f = fileFor(key);
		if (f == null || !Files.exists(f)) return;
		try {
			final CompoundTag root = NbtIo.readCompressed(f, NbtAccounter.unlimitedHeap());
			final ListTag list = root.getList("Doodles", Tag.TAG_COMPOUND);
			for (int i = 0; i < list.size(); i++) {
				DOODLES.add(Doodle.fromNbt(list.getCompound(i)));
			}
		} catch (Exception e) {
			HereBeDoodles.LOGGER.warn("Could not read doodles from {}", f, e);
			// The unreadable file is moved aside, so the next save does not overwrite the doodles in it.
			try {
				Files.move(f, f.resolveSibling(f.getFileName() + ".bad"), StandardCopyOption.REPLACE_EXISTING);
			} catch (Exception moveFailed) {
				HereBeDoodles.LOGGER.warn("Could not move {} aside", f, moveFailed);
			}
		}
	}

	private static void save() {
		if (loadedKey == null) return;
		final Path f = fileFor(loadedKey);
		if (f == null) return;
		try {
			// Keys contain "/", so each world gets its own subfolder.
			Files.createDirectories(f.getParent());
			final CompoundTag root = new CompoundTag();
			final ListTag list = new ListTag();
			for (Doodle d : DOODLES) list.add(d.toNbt());
			root.put("Doodles", list);
			NbtIo.writeCompressed(root, f);
		} catch (Exception e) {
			HereBeDoodles.LOGGER.warn("Could not save doodles to {}", f, e);
		}
	}

	private static Path fileFor(String key) {
		return Minecraft.getInstance().gameDirectory.toPath()
				.resolve("herebedoodles").resolve(key + ".nbt");
	}

	/** World key (singleplayer save folder or server address) plus a dimension component. */
	private static String key() {
		final Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) return null;
		final MinecraftServer server = mc.getSingleplayerServer();
		final ServerData data = mc.getCurrentServer();
		final String base;
		// A local server is checked before server data.
		if (server != null) {
			base = "sp_" + sanitize(server.getWorldPath(LevelResource.ROOT)
					.toAbsolutePath().normalize().getFileName().toString());
		} else if (data != null) {
			base = "mp_" + sanitize(data.ip);
		} else {
			return null;
		}
		final String dim = sanitize(mc.level.dimension().location().toString());
		return base + "/" + dim;
	}

	private static String sanitize(String s) {
		// Only filename-safe characters are kept, so "minecraft:overworld" becomes
		// "minecraft_overworld".
		return s.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
