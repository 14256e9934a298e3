package com.valrivex.herebedoodles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Starts the stand-in client the README's way, in a JVM of its own, and feeds it commands. */
final class Client {
    private Client() {
    }

    /** Toolbar buttons at the default window (GUI scale 2, map box 75, 22, 351, 229; the player at 213, 120). */
    static final String HAND = click(21, 31), PEN = click(43, 31), LINE = click(21, 51), ARROW = click(43, 51),
            BOX = click(21, 71), CIRCLE = click(43, 71), TEXT = click(21, 91), ERASER = click(43, 91),
            THINNER = click(18, 162), THICKER = click(47, 162), UNDO = click(33, 178), CLEAR = click(33, 193),
            TAB = click(33, 14);

    static String click(int x, int y) {
        return "press " + x + " " + y + "\nrelease " + x + " " + y + "\n";
    }

    static String colour(int i) {
        return click(i % 2 == 0 ? 21 : 43, 110 + i / 2 * 12);
    }

    static String stroke(int x0, int y0, int x1, int y1) {
        return "press " + x0 + " " + y0 + "\ndrag " + x1 + " " + y1 + "\nrelease " + x1 + " " + y1 + "\n";
    }

    /** Runs the client on {@code dir} with start options; returns what it printed and logged. */
    static String run(Path dir, String options, String commands) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", dir.toString()));
        if (!options.isEmpty()) cmd.addAll(List.of(options.split(" ")));
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(commands.getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    /** What the client printed, less the log. */
    static List<String> printed(String out) {
        return out.lines().filter(l -> !l.startsWith("[")).toList();
    }

    /** The values of {@code key} in the doodles a dump printed, in order. */
    static List<String> values(String dump, String key) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("[{,]" + key + ":(\"[^\"]*\"|\\[[^]]*]|[^,}]*)").matcher(dump);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    /** The RGB of the GUI pixel (x, y) in a PNG drawn at {@code scale}. */
    static int rgb(Path png, double x, double y, double scale) throws Exception {
        BufferedImage img = ImageIO.read(png.toFile());
        return img.getRGB((int) ((x + 0.5) * scale), (int) ((y + 0.5) * scale)) & 0xFFFFFF;
    }
}
