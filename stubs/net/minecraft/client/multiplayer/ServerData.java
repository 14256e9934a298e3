// Stand-in for Minecraft's ServerData: the multiplayer server the client is on.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
