// Stand-in for Minecraft's NBT list tag (id 9): tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    /**
     * Takes a tag of any type in this stub, unlike Minecraft's ListTag, which throws when the
     * tag's type differs from the list's.
     */
    public boolean add(Tag t) {
        return list.add(t);
    }

    public int size() {
        return list.size();
    }

    public CompoundTag getCompound(int i) {
        return list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public double getDouble(int i) {
        return list.get(i) instanceof DoubleTag d ? d.value() : 0;
    }

    /** The type of the elements; 0 (end) while empty. */
    byte elementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    public byte getId() {
        return 9;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override
    public String toString() {
        return list.toString().replace(", ", ",");
    }
}
