package com.valrivex.herebedoodles.doodle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * One stored mark on the atlas: a shape or a text note, drawn with a tool in
 * an RGB colour and a size, over world x, z pairs.
 */
public final class Doodle {

	public final DoodleTool tool;
	/** Plain RGB, no alpha. */
	public final int color;
	/** The note's text; "" for shapes. */
	public final String label;
	/** World x, z pairs. */
	public final double[] pts;
	public final int size;

	public Doodle(DoodleTool tool, int color, String label, double[] pts, int size) {
		this.tool = tool;
		this.color = color;
		this.label = label == null ? "" : label;
		this.pts = pts;
		this.size = size;
	}

	public CompoundTag toNbt() {
		final CompoundTag tag = new CompoundTag();
		// The tool is kept as its id, which DoodleTool.byId reads back.
		tag.putInt("Tool", tool.ordinal());
		tag.putInt("Color", color);
		tag.putString("Label", label);
		tag.putInt("Size", size);
		final ListTag list = new ListTag();
		for (double v : pts) list.add(DoubleTag.valueOf(v));
		tag.put("Pts", list);
		return tag;
	}

	public static Doodle fromNbt(CompoundTag tag) {
		final ListTag list = tag.getList("Pts", Tag.TAG_DOUBLE);
		final double[] pts = new double[list.size()];
		for (int i = 0; i < pts.length; i++) pts[i] = list.getDouble(i);
		return new Doodle(DoodleTool.byId(tag.getInt("Tool")), tag.getInt("Color"), tag.getString("Label"),
				pts, tag.getInt("Size"));
	}
}
