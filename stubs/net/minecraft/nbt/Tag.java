// Stand-in for Minecraft's NBT tag: the binary NBT format, written and read for real.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_DOUBLE = 6;
    byte TAG_COMPOUND = 10;

    byte getId();

    void write(DataOutput out) throws IOException;
}
