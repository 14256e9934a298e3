/*
 * Checks two rules in-process: when DoodleStore.eraseAt counts a hit, and how a Doodle survives
 * NBT. Each added doodle is erased by a later assertion before the next add, except the last,
 * which clear removes.
 */
package com.valrivex.herebedoodles;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valrivex.herebedoodles.doodle.Doodle;
import com.valrivex.herebedoodles.doodle.DoodleStore;
import com.valrivex.herebedoodles.doodle.DoodleTool;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: the eraser's hit-testing and the NBT form of a doodle. */
class DoodleRulesTest {

    @Test
    void eraseAtHitsSegmentsAndTextAnchors(@TempDir Path dir) {
        new Minecraft(dir.toFile(), 854, 480); // no world: an untracked page
        DoodleStore.add(new Doodle(DoodleTool.LINE, 0, "", new double[]{0, 0, 10, 0}, 2));
        // (5, 3.1) is 3.1 from the segment (0, 0)–(10, 0), past the reach of 3; the next call, at
        // exactly 3, expects a hit.
        assertEquals(0, DoodleStore.eraseAt(5, 3.1, 3));
        assertEquals(1, DoodleStore.eraseAt(5, 3, 3), "distance to the segment");
        DoodleStore.add(new Doodle(DoodleTool.PEN, 0, "", new double[]{0, 0, 10, 0, 50}, 2));
        // (0, 0) and (10, 0) make the only segment; (15.1, 0) is 5.1 from its end, while (15, 0)
        // below, at 5, is hit.
        assertEquals(0, DoodleStore.eraseAt(15.1, 0, 5), "past the end");
        assertEquals(0, DoodleStore.eraseAt(50, 0, 1), "a trailing odd coordinate");
        assertEquals(1, DoodleStore.eraseAt(15, 0, 5));
        DoodleStore.add(new Doodle(DoodleTool.TEXT, 0, "Camp", new double[]{0, 0, 100, 100}, 2));
        // (50, 50) lies on the line through the note's two points, yet only the first point (0, 0)
        // counts for text.
        assertEquals(0, DoodleStore.eraseAt(50, 50, 1), "text by its anchor alone");
        assertEquals(1, DoodleStore.eraseAt(0.5, 0, 1));
        DoodleStore.add(new Doodle(DoodleTool.PEN, 0, "", new double[]{0}, 2));
        assertEquals(0, DoodleStore.eraseAt(0, 0, 1), "no point");
        DoodleStore.clear();
    }

    @Test
    void nbtRoundTripAndUnknownTool() {
        Doodle d = Doodle.fromNbt(new Doodle(DoodleTool.ARROW, 0x2E5FC2, "", new double[]{1.5, -2, 3, 4}, 3).toNbt());
        assertEquals(DoodleTool.ARROW, d.tool);
        assertEquals(0x2E5FC2, d.color);
        assertEquals("", d.label);
        assertArrayEquals(new double[]{1.5, -2, 3, 4}, d.pts);
        assertEquals(3, d.size);
        CompoundTag tag = new Doodle(DoodleTool.TEXT, 0, "Camp", new double[]{0, 0}, 1).toNbt();
        // Id 99 matches no tool; the test expects PEN back and the label kept.
        tag.putInt("Tool", 99);
        assertEquals(DoodleTool.PEN, Doodle.fromNbt(tag).tool);
        assertEquals("Camp", Doodle.fromNbt(tag).label);
    }
}
