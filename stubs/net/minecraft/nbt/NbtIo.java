// Stand-in for Minecraft's NbtIo: compressed (gzip) NBT files, an unnamed compound at the root.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag root, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new GZIPOutputStream(Files.newOutputStream(file))))) {
            out.writeByte(root.getId());
            out.writeUTF("");
            root.write(out);
        }
    }

    /**
     * The accounter is ignored, so no size or depth limit is kept, where Minecraft's NbtAccounter
     * counts both during a read.
     */
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                new GZIPInputStream(Files.newInputStream(file))))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
            in.readUTF();
            return (CompoundTag) read(in, 10);
        }
    }

    private static Tag read(DataInput in, int type) throws IOException {
        switch (type) {
            case 3: return IntTag.valueOf(in.readInt());
            case 6: return DoubleTag.valueOf(in.readDouble());
            case 8: return StringTag.valueOf(in.readUTF());
            case 9: {
                ListTag l = new ListTag();
                int t = in.readByte();
                for (int n = in.readInt(); n > 0; n--) l.add(read(in, t));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (int t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    c.put(key, read(in, t));
                }
                return c;
            }
            // Only int, double, string, list and compound tags are read here, where Minecraft
            // reads every NBT tag type.
            default: throw new IOException("Unsupported tag type " + type);
        }
    }
}
