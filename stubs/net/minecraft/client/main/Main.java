// Stand-in for Minecraft's client start (the host program). Loads the mods as the loader does, then
// reads commands from standard input, one a line (see README.md), and hands them to the game as
// Minecraft and NeoForge would: input goes to the open screen through ScreenEvent's Pre events, and
// a frame is drawn after every command.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.valrivex.warnnobility.domain.DomainEngine;

import hunternif.mc.impl.atlas.client.OverlayRenderer;
import hunternif.mc.impl.atlas.client.gui.GuiAtlas;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Main {
    private Main() {
    }

    /** The stand-in mods the host has, unless left out with --without. */
    private static final Set<String> HOST_MODS = new LinkedHashSet<>(List.of("antiqueatlas", "warnnobility"));

    private static Minecraft mc;
    private static Path gameDir;
    private static String world, dimension = "minecraft:overworld";
    private static double playerX, playerZ;
    private static int mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                System.out.print(exec(line));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }

    public static void start(String[] args) throws Exception {
        // Runs without a display and opens no window; Minecraft's client creates a GLFW window at
        // start.
        System.setProperty("java.awt.headless", "true");
        gameDir = Path.of(".");
        int width = 854, height = 480;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--width" -> width = Integer.parseInt(args[++i]);
                case "--height" -> height = Integer.parseInt(args[++i]);
                case "--without" -> HOST_MODS.remove(args[++i]);
                // An option not listed here ends start with an exception; Minecraft's Main ignores
                // unrecognised arguments and logs them.
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        mc = new Minecraft(gameDir.toFile(), width, height);
        ModLoader.load(gameDir, HOST_MODS);
    }

    /** Runs one command line; returns what it prints. */
    public static String exec(String line) throws Exception {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return "";
        String out = "";
        Screen s = mc.screen;
        int b = a.length > 3 && a[0].matches("press|drag|release") ? Integer.parseInt(a[3]) : 0;
        switch (a[0]) {
            case "world" -> {
                world = a[1];
                join(new MinecraftServer(gameDir.resolve("saves").resolve(world)), null);
            }
            case "server" -> join(null, new ServerData(a[1]));
            case "menu" -> {
                mc.setScreen(null);
                mc.level = null;
                mc.player = null;
                mc.singleplayerServer = null;
                mc.currentServer = null;
            }
            case "dimension" -> {
                dimension = a[1];
                if (mc.level != null) mc.level = new ClientLevel(new ResourceKey(new ResourceLocation(dimension)));
            }
            case "player" -> {
                playerX = Double.parseDouble(a[1]);
                playerZ = Double.parseDouble(a[2]);
                if (mc.player != null) {
                    mc.player.x = playerX;
                    mc.player.z = playerZ;
                }
            }
            case "open" -> {
                if (ModList.get().isLoaded("antiqueatlas")) mc.setScreen(new GuiAtlas());
                else out = "no atlas: Antique Atlas is left out\n";
            }
            case "close" -> mc.setScreen(null);
            case "move" -> pointer(a);
            case "press" -> {
                pointer(a);
                if (s != null && passed(new ScreenEvent.MouseButtonPressed.Pre(s, mouseX, mouseY, b))) s.mouseClicked(mouseX, mouseY, b);
            }
            case "drag" -> {
                int fromX = mouseX, fromY = mouseY;
                pointer(a);
                // A hand takes a moment to drag; the pen keeps a sample every 25 ms.
                Thread.sleep(30);
                if (s != null && passed(new ScreenEvent.MouseDragged.Pre(s, mouseX, mouseY, b))) {
                    s.mouseDragged(mouseX, mouseY, b, mouseX - fromX, mouseY - fromY);
                }
            }
            case "release" -> {
                pointer(a);
                if (s != null && passed(new ScreenEvent.MouseButtonReleased.Pre(s, mouseX, mouseY, b))) s.mouseReleased(mouseX, mouseY, b);
            }
            case "scroll" -> {
                pointer(a);
                // No ScreenEvent.MouseScrolled.Pre is posted, so no listener can cancel a scroll;
                // NeoForge posts it before the screen's mouseScrolled.
                if (s != null) s.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[3]));
            }
            case "key" -> {
                int key = Integer.parseInt(a[1]), mods = a.length > 2 ? Integer.parseInt(a[2]) : 0;
                // The scan code is always 0; Minecraft passes the key's GLFW scan code to
                // keyPressed.
                if (s != null && passed(new ScreenEvent.KeyPressed.Pre(s, key, mods))) s.keyPressed(key, 0, mods);
            }
            case "type" -> {
                for (char c : line.trim().substring(4).trim().toCharArray()) {
                    // Modifiers are always 0 here; Minecraft passes the held modifier keys to
                    // charTyped.
                    if (mc.screen != null && passed(new ScreenEvent.CharacterTyped.Pre(mc.screen, c))) mc.screen.charTyped(c, 0);
                }
            }
            case "frame" -> ImageIO.write(frame(), "png", new File(a[1]));
            case "hud" -> ImageIO.write(hud(), "png", new File(a[1]));
            case "claim" -> {
                if (ModList.get().isLoaded("warnnobility")) {
                    DomainEngine.claim(Integer.parseInt(a[1]), a[2], Integer.parseInt(a[3], 16), Integer.parseInt(a[4]),
                            Integer.parseInt(a[5]), Integer.parseInt(a[6]), Integer.parseInt(a[7]));
                } else {
                    out = "no domains: War 'n Nobility is left out\n";
                }
            }
            case "dump" -> out = dump();
            default -> out = "unknown command: " + a[0] + "\n";
        }
        // The game draws a frame between inputs.
        frame();
        return out;
    }

    private static void join(MinecraftServer server, ServerData data) {
        mc.setScreen(null);
        mc.singleplayerServer = server;
        mc.currentServer = data;
        mc.level = new ClientLevel(new ResourceKey(new ResourceLocation(dimension)));
        mc.player = new LocalPlayer();
        mc.player.x = playerX;
        mc.player.z = playerZ;
    }

    private static void pointer(String[] a) {
        mouseX = Integer.parseInt(a[1]);
        mouseY = Integer.parseInt(a[2]);
    }

    /** Posts a Pre event; true when no listener cancelled it, so the screen gets the input. */
    private static boolean passed(ScreenEvent e) {
        return !((ICancellableEvent) NeoForge.EVENT_BUS.post(e)).isCanceled();
    }

    /** The window: the world (or the menu), the open screen as NeoForge draws it, and the pointer. */
    private static BufferedImage frame() {
        Window w = mc.getWindow();
        BufferedImage img = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB);
        GuiGraphics g = new GuiGraphics(img, w.getGuiScale());
        // A flat colour takes the place of the world or menu background, and nothing of the level
        // is drawn.
        g.fill(0, 0, w.getGuiScaledWidth(), w.getGuiScaledHeight(), mc.level == null ? 0xFF202020 : 0xFF4A6A3A);
        if (mc.screen != null) {
            mc.screen.render(g, mouseX, mouseY, 0);
            // Only Render.Post is posted; NeoForge posts ScreenEvent.Render.Pre first and skips
            // the screen's render when that event is cancelled.
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(mc.screen, g, mouseX, mouseY));
        }
        // The pointer is drawn into the frame as a small white cross; Minecraft leaves the cursor
        // to the system.
        g.fill(mouseX - 3, mouseY, mouseX + 4, mouseY + 1, 0xFFFFFFFF);
        g.fill(mouseX, mouseY - 3, mouseX + 1, mouseY + 4, 0xFFFFFFFF);
        return img;
    }

    /** The held atlas as the HUD draws it, the book at 1.5x. */
    private static BufferedImage hud() {
        // The image holds only the book, 310 by 218 at 1.5x, with no game view; Minecraft draws
        // the HUD over the whole window.
        BufferedImage img = new BufferedImage(465, 327, BufferedImage.TYPE_INT_RGB);
        if (ModList.get().isLoaded("antiqueatlas") && mc.player != null) {
            new OverlayRenderer().drawOverlay(new PoseStack(), new MultiBufferSource.BufferSource(img.createGraphics()), 0xF000F0);
        }
        return img;
    }

    /** The doodle file of this world and dimension, read back through NbtIo. */
    private static String dump() throws Exception {
        String base = mc.getSingleplayerServer() != null ? "sp_" + world
                : mc.getCurrentServer() != null ? "mp_" + mc.getCurrentServer().ip : null;
        if (base == null || mc.level == null) return "no world\n";
        Path f = gameDir.resolve("herebedoodles").resolve(base.replaceAll("[^A-Za-z0-9._-]", "_"))
                .resolve(dimension.replaceAll("[^A-Za-z0-9._-]", "_") + ".nbt");
        if (!Files.exists(f)) return "no file " + f + "\n";
        return NbtIo.readCompressed(f, NbtAccounter.unlimitedHeap()) + "\n";
    }
}
