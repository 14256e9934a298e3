// Stand-in for Minecraft's local player: its block position.
package net.minecraft.client.player;

public class LocalPlayer {
    public double x, z;

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }
}
