// Stand-in for Minecraft's NbtAccounter: the size budget of an NBT read, here without a limit.
package net.minecraft.nbt;

public final class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
