package com.valrivex.herebedoodles.doodle;

/** The drawing tools available on a doodle page. */
public enum DoodleTool {
	HAND, PEN, LINE, ARROW, BOX, CIRCLE, TEXT, ERASE;

	private static final DoodleTool[] VALUES = values();

	public static DoodleTool byId(int id) {
		// The id is the ordinal, so constant order fixes the mapping. Out-of-range ids give PEN.
		return (id >= 0 && id < VALUES.length) ? VALUES[id] : PEN;
	}

	/** True for tools that add new geometry (everything but hand and eraser). */
	public boolean draws() {
		return this != HAND && this != ERASE;
	}
}
