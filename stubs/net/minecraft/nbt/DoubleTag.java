// Stand-in for Minecraft's NBT double tag (id 6).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements Tag {
    public static DoubleTag valueOf(double v) {
        // A new tag each time; Minecraft's valueOf returns a shared tag for 0.
        return new DoubleTag(v);
    }

    public byte getId() {
        return 6;
    }

    public void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
