package com.valrivex.herebedoodles;

import static com.valrivex.herebedoodles.Client.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job the mod does, run from the stand-in client's start. */
class JobsTest {
    /**
     * Plain RGB, as Client.rgb drops alpha; RED is what colour(2) selects and the county's colour
     * in CLAIMS.
     */
    private static final int INK = 0x1A1208, RED = 0xC22E2E, PARCHMENT = 0xE8DDBF;

    @TempDir
    Path dir;

    @Test
    void startRegistersConfigHandlersAndMixin() throws Exception {
        String out = run(dir, "", "world A\nopen\n" + LINE + stroke(150, 100, 200, 100) + "hud h.png\ndump\n");
        assertTrue(out.contains("Here Be Doodles ready"), out);
        Path toml = dir.resolve("config/herebedoodles-client.toml");
        String config = Files.readString(toml);
        assertTrue(config.contains("bigBook = false") && config.contains("startOpen = true"), config);
        assertEquals(List.of("2"), values(out, "Tool"));
        // The line lies 40 blocks north of the player: on the held atlas (1.9 x 0.5 px a block) too.
        assertEquals(INK, rgb(dir.resolve("h.png"), 100 * 1.9, 66 * 1.9, 1));

        // The first run's line is still on world A's page; with only its 2 expected, the Line
        // click and stroke add nothing while the toolbar starts closed.
        Files.writeString(toml, config.replace("startOpen = true", "startOpen = false"));
        out = run(dir, "", "world A\nopen\n" + LINE + stroke(150, 100, 200, 100) + "dump\n");
        assertEquals(List.of("2"), values(out, "Tool"), "a closed toolbar has no Line button");
    }

    @Test
    void toolbarTogglesAndClamps() throws Exception {
        // TAB first closes the open toolbar, so PEN and the first stroke store nothing; reopened,
        // three THINNER clicks leave size 1, seven THICKER leave 6, colour(7) clicks (43, 146),
        // and a second LINE click leaves no drawing tool, as the y 140 stroke stores nothing.
        String out = run(dir, "", "world A\nopen\n" + TAB + PEN + stroke(150, 100, 200, 100) + TAB
                + LINE + THINNER + THINNER + THINNER + stroke(150, 100, 200, 100)
                + THICKER.repeat(7) + colour(7) + stroke(150, 120, 200, 120)
                + LINE + stroke(150, 140, 200, 140) + "move 43 31\nframe f.png\ndump\n");
        assertEquals(List.of("2", "2"), values(out, "Tool"));
        assertEquals(List.of("1", "6"), values(out, "Size"));
        assertEquals(List.of(String.valueOf(INK), String.valueOf(0x7C3FA0)), values(out, "Color"));
        // Keeping each channel's high four bits tolerates small blending differences near the
        // pointer at (43, 31).
        assertEquals(0x100010, rgb(dir.resolve("f.png"), 53, 17, 2) & 0xF0F0F0, "tooltip beside the pointer");
    }

    @Test
    void shapesNeedADrag() throws Exception {
        // Only ids 1 to 5 are expected although the circle tool gets several more presses,
        // including a drag cut short by a button-1 press.
        String out = run(dir, "", "world A\nopen\n" + PEN + stroke(100, 50, 120, 60) + LINE + stroke(100, 70, 120, 80)
                + ARROW + stroke(100, 90, 120, 100) + BOX + stroke(100, 110, 120, 130)
                + CIRCLE + stroke(200, 100, 210, 100) + click(250, 150)
                + "press 250 150\ndrag 260 160\npress 260 160 1\nrelease 260 160\n"
                + "press 300 200 1\nrelease 300 200 1\n" + stroke(250, 150, 280, 170) + "dump\n");
        assertEquals(List.of("1", "2", "3", "4", "5"), values(out, "Tool"));
    }

    @Test
    void textNotes() throws Exception {
        // GLFW keys: 259 backspace trims to "Hello worl", 257 Enter stores, 256 Escape drops
        // "gone". The 70 x's, cut to 64, are stored by the next click, and Enter on an empty note
        // stores nothing.
        String out = run(dir, "", "world A\nopen\n" + TEXT + click(120, 100) + "type Hello world\nkey 259\nkey 257\n"
                + click(120, 130) + "type " + "x".repeat(70) + "\n" + click(120, 160) + click(120, 160)
                + "type gone\nkey 256\n" + click(200, 160) + "key 257\n"
                + click(200, 180) + "type kept\nkey 257\ndump\n");
        assertEquals(List.of("\"Hello worl\"", "\"" + "x".repeat(64) + "\"", "\"kept\""), values(out, "Label"));
        assertEquals(List.of("6", "6", "6"), values(out, "Tool"));
    }

    @Test
    void eraserRingStaysInPixels() throws Exception {
        // The ring is 7 px at size 2: 14 blocks at 0.5 px a block, 7 blocks at 1.
        String out = run(dir, "", "world A\nopen\n" + LINE + stroke(150, 100, 200, 100) + ERASER
                + click(175, 109) + "dump\n" + click(175, 106) + "dump\nscroll 213 120 1\n"
                + LINE + stroke(150, 100, 200, 100) + stroke(150, 120, 200, 120) + ERASER
                + click(175, 109) + "dump\npress 175 90\ndrag 175 100\ndrag 175 120\nrelease 175 120\ndump\n");
        // At 0.5 px a block the 7 px ring misses the line from (175, 109), 9 px off, and hits it
        // from 106; at 1 px a block both new lines survive the click at 109, and the drag from y
        // 90 to 120 erases both.
        List<String> dumps = printed(out);
        assertEquals(1, values(dumps.get(0), "Tool").size());
        assertEquals(0, values(dumps.get(1), "Tool").size());
        assertEquals(2, values(dumps.get(2), "Tool").size());
        assertEquals(0, values(dumps.get(3), "Tool").size());
    }

    @Test
    void undoAndClear() throws Exception {
        // Key 90 with modifier 2 is Ctrl+Z in GLFW codes, undoing the y 90 line; CLEAR on the
        // overworld leaves the nether line, which the last dump shows.
        String out = run(dir, "", "world A\nopen\n" + LINE + stroke(100, 50, 150, 50) + stroke(100, 70, 150, 70)
                + stroke(100, 90, 150, 90) + "key 90 2\ndump\n" + UNDO + "dump\ndimension minecraft:the_nether\nopen\n"
                + stroke(100, 50, 150, 50) + "dimension minecraft:overworld\nopen\n" + CLEAR
                + "dump\ndimension minecraft:the_nether\ndump\n");
        List<String> dumps = printed(out);
        // x 100 → (100 − 213) × 2 = −226, 150 → −126; y 50 → (50 − 120) × 2 = −140, y 70 → −100.
        assertEquals(List.of("[-226.0d,-140.0d,-126.0d,-140.0d]", "[-226.0d,-100.0d,-126.0d,-100.0d]"),
                values(dumps.get(0), "Pts"));
        assertEquals(1, values(dumps.get(1), "Tool").size());
        assertEquals(0, values(dumps.get(2), "Tool").size());
        assertEquals(1, values(dumps.get(3), "Tool").size());
    }

    @Test
    void keptPerWorldServerAndDimension() throws Exception {
        // One file per world or server and per dimension, each colon becoming an underscore;
        // strokes after menu leave no file, as only three are expected.
        run(dir, "", "world A\nopen\n" + LINE + stroke(100, 50, 150, 50) + "close\nopen\n" + stroke(100, 70, 150, 70)
                + "dimension minecraft:the_nether\nopen\n" + stroke(100, 50, 150, 50)
                + "dimension minecraft:overworld\nserver play.example.net:25565\nopen\n" + stroke(100, 50, 150, 50)
                + "menu\nopen\n" + stroke(100, 50, 150, 50));
        try (var files = Files.walk(dir.resolve("herebedoodles"))) {
            assertEquals(List.of("mp_play.example.net_25565/minecraft_overworld.nbt", "sp_A/minecraft_overworld.nbt",
                    "sp_A/minecraft_the_nether.nbt"), files.filter(Files::isRegularFile)
                    .map(f -> dir.resolve("herebedoodles").relativize(f).toString()).sorted().toList());
        }
        // A dimension set before world A still applies on loading it.
        String out = run(dir, "", "world A\ndump\nworld B\ndump\ndimension minecraft:the_nether\nworld A\ndump\n"
                + "dimension minecraft:overworld\nserver play.example.net:25565\ndump\n");
        List<String> dumps = printed(out);
        assertEquals(2, values(dumps.get(0), "Tool").size());
        assertTrue(dumps.get(1).startsWith("no file"), dumps.get(1));
        assertEquals(1, values(dumps.get(2), "Tool").size());
        assertEquals(1, values(dumps.get(3), "Tool").size());
    }

    @Test
    void drawnThroughTheAtlasView() throws Exception {
        // colour(2) clicks (21, 122); f0 catches the second stroke mid-drag, then HAND pans the
        // map 20 px right and 10 down.
        run(dir, "", "world A\nopen\n" + LINE + colour(2) + stroke(150, 100, 200, 100) + "press 150 150\ndrag 200 150\n"
                + "frame f0.png\nrelease 200 150\n" + HAND + "press 250 200\ndrag 270 210\nrelease 270 210\n"
                + "frame f1.png\nscroll 300 200 1\nframe f2.png\npress 300 200\ndrag 200 200\nrelease 200 200\nframe f3.png\n");
        assertEquals(RED, rgb(dir.resolve("f0.png"), 175, 100, 2));
        assertEquals(RED, rgb(dir.resolve("f0.png"), 175, 150, 2), "the draft");
        assertEquals(PARCHMENT, rgb(dir.resolve("f1.png"), 175, 100, 2));
        assertEquals(RED, rgb(dir.resolve("f1.png"), 195, 110, 2), "panned with the map");
        // Zoomed to 1 px a block about the centre: the line runs from x 127 to 227 at y 100.
        assertEquals(RED, rgb(dir.resolve("f2.png"), 225, 100, 2));
        // Before zooming the line ran x 170..220 at y 110; doubling each distance from (213, 120)
        // gives the quoted ends, so 235 is 8 px past the right one.
        assertEquals(PARCHMENT, rgb(dir.resolve("f2.png"), 235, 100, 2));
        // Panned 100 px left, it is clipped to the map box (left edge 75).
        assertEquals(RED, rgb(dir.resolve("f3.png"), 76, 100, 2));
        assertNotEquals(RED, rgb(dir.resolve("f3.png"), 70, 100, 2));
    }

    @Test
    void heldAtlasFollowsThePlayer() throws Exception {
        // A line 40 blocks north of the player from x -100 to 0, then the player walks 60 blocks east.
        run(dir, "", "world A\nopen\n" + LINE + colour(2) + stroke(163, 100, 213, 100) + TEXT + click(213, 140)
                + "type Camp\nkey 257\nclose\nhud h0.png\nplayer 60 0\nhud h1.png\nplayer 300 0\nhud h2.png\n");
        // The line spans blocks x −100..0; at 0.5 layer units a block the 60-block walk shifts it
        // 30 units left, so x 110 turns parchment and 80 stays red.
        assertEquals(RED, rgb(dir.resolve("h0.png"), 110 * 1.9, 66 * 1.9, 1));
        assertEquals(PARCHMENT, rgb(dir.resolve("h1.png"), 110 * 1.9, 66 * 1.9, 1));
        assertEquals(RED, rgb(dir.resolve("h1.png"), 80 * 1.9, 66 * 1.9, 1));
        // 150 units off to the west, the line is clipped at the map's left edge (x 3).
        assertNotEquals(RED, rgb(dir.resolve("h2.png"), 2 * 1.9, 66 * 1.9, 1));
    }

    /**
     * The first number is the layer as the legend numbers them: 1 the county Westmarch, 4 the
     * faction Ravens, 0 the colony Oakhold.
     */
    private static final String CLAIMS = "claim 1 Westmarch C22E2E 2 2 3 3\nclaim 4 Ravens 7C3FA0 -4 -4 -3 -3\n"
            + "claim 0 Oakhold 3F7F3F -6 2 -6 2\n";

    @Test
    void domainsAndLegendOnTheAtlas() throws Exception {
        // The Counties row spans x 365..425, min(351 + 17 + 4, 427 − 62), and y 34..46, so
        // click(380, 40) hides counties for f1 and shows them for f2.
        String out = run(dir, "", "world A\n" + CLAIMS + "open\n" + PEN + "frame f0.png\n" + click(380, 40)
                + "frame f1.png\n" + click(380, 40) + "frame f2.png\ndump\n");
        // The county's chunks 2..3 are blocks 32..64: its north edge at y 136, its marker at (237, 144).
        for (String f : new String[]{"f0.png", "f2.png"}) {
            assertEquals(RED, rgb(dir.resolve(f), 237, 136, 2));
            assertEquals(RED, rgb(dir.resolve(f), 237, 144, 2));
        }
        // Ravens' chunks −4..−3 are blocks −64..−32, pixels 181..197, so y 88 is its north edge;
        // Oakhold's centre (−88, 40) maps to (169, 140), whose house body covers (168, 141).
        assertEquals(0x7C3FA0, rgb(dir.resolve("f0.png"), 185, 88, 2), "faction border");
        assertEquals(0x3F7F3F, rgb(dir.resolve("f0.png"), 168, 141, 2), "colony house");
        assertEquals(PARCHMENT, rgb(dir.resolve("f1.png"), 237, 136, 2));
        assertEquals(PARCHMENT, rgb(dir.resolve("f1.png"), 237, 144, 2));
        assertEquals(0x7C3FA0, rgb(dir.resolve("f1.png"), 185, 88, 2));
        assertTrue(out.contains("no file"), "legend clicks store no doodle");
    }

    @Test
    void domainsOnTheHeldAtlas() throws Exception {
        // click(380, 28) hits the Colonies row (y 22..34), click(380, 40) Counties, so h1 expects
        // both layers gone from the held atlas.
        run(dir, "", "world A\n" + CLAIMS + "hud h0.png\nopen\n" + click(380, 28) + click(380, 40) + "close\nhud h1.png\n");
        // Layer units (x 1.9 px): the county's marker at (146, 110), its west edge at x 138.
        assertEquals(RED, rgb(dir.resolve("h0.png"), 146 * 1.9, 110 * 1.9, 1));
        assertNotEquals(PARCHMENT, rgb(dir.resolve("h0.png"), 138 * 1.9, 110 * 1.9, 1));
        assertEquals(0x3F7F3F, rgb(dir.resolve("h0.png"), 78 * 1.9, 107 * 1.9, 1), "colony house");
        assertEquals(PARCHMENT, rgb(dir.resolve("h1.png"), 146 * 1.9, 110 * 1.9, 1));
        assertEquals(PARCHMENT, rgb(dir.resolve("h1.png"), 138 * 1.9, 110 * 1.9, 1));
        assertEquals(PARCHMENT, rgb(dir.resolve("h1.png"), 78 * 1.9, 107 * 1.9, 1));
    }

    @Test
    void withoutWarNNobility() throws Exception {
        String out = run(dir, "--without warnnobility", "world A\n" + CLAIMS + "open\n" + LINE
                + stroke(150, 100, 200, 100) + "frame f.png\ndump\n");
        assertEquals(List.of("2"), values(out, "Tool"));
        assertEquals(PARCHMENT, rgb(dir.resolve("f.png"), 237, 144, 2));
        assertEquals(0x4A6A3A, rgb(dir.resolve("f.png"), 380, 40, 2), "no legend");
        assertFalse(out.contains("WARN"), out);
    }

    @Test
    void bigBookFillsTheWindow() throws Exception {
        // min(854 / 310, 480 / 218) takes the height's ratio, so the book fills the window's
        // height.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/herebedoodles-client.toml"), "[book]\nbigBook = true\n");
        // 480 / 218 px a GUI pixel: the window is 388 x 218 GUI pixels, the book's map box 56, 11, 332, 207.
        double s = 480 / 218.0;
        String out = run(dir, "", "world A\nopen\n" + click(33, 20) + stroke(150, 100, 200, 100) + "frame f0.png\ndump\n"
                + click(33, 80) + click(175, 104) + "dump\n");
        assertEquals(0x7A5230, rgb(dir.resolve("f0.png"), 194, 0, s));
        assertEquals(0x7A5230, rgb(dir.resolve("f0.png"), 194, 217, s));
        assertEquals(INK, rgb(dir.resolve("f0.png"), 175, 100, s));
        List<String> dumps = printed(out);
        // The player now sits at the book's centre (194, 109): x 150 → (150 − 194) × 2 = −88, y
        // 100 → −18.
        assertEquals(List.of("[-88.0d,-18.0d,12.0d,-18.0d]"), values(dumps.get(0), "Pts"));
        assertEquals(0, values(dumps.get(1), "Tool").size());
    }

    @Test
    void withoutAntiqueAtlas() throws Exception {
        // The run must still exit with 0 while printing no atlas and saving nothing.
        String out = run(dir, "--without antiqueatlas", "world A\nopen\n" + LINE + stroke(150, 100, 200, 100)
                + "key 90 2\nhud h.png\ndump\n");
        assertTrue(out.contains("no atlas") && out.contains("no file"), out);
        assertEquals(0, rgb(dir.resolve("h.png"), 232, 163, 1));
    }
}
