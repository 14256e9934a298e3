// Stand-in for Minecraft's ServerData: the multiplayer server the client is on.
package net.minecraft.client.multiplayer;

public class ServerData {
    public final String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
