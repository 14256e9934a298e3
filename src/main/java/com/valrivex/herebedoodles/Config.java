package com.valrivex.herebedoodles;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client config for HBD. */
public final class Config {

    public static final ModConfigSpec SPEC;

    /**
     * Grow the atlas book to fill the window (Antique Atlas 4 style). Off by
     * default - <b>experimental</b>. Doodling works at either size.
     */
    public static final ModConfigSpec.BooleanValue BIG_BOOK;

    /** Whether the doodle toolbar opens expanded. */
    public static final ModConfigSpec.BooleanValue TOOLBAR_OPEN;

    static {
        // Each push/pop pair nests the following keys in a section, giving book.bigBook and
        // toolbar.startOpen in the client config file.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("book");
        BIG_BOOK = b.comment(
                "Grow the atlas book to fill the window (Antique Atlas 4 style).",
                "EXPERIMENTAL - off by default. Doodling works at either size.")
                .define("bigBook", false);
        b.pop();
        b.push("toolbar");
        TOOLBAR_OPEN = b.comment("Start with the doodle toolbar expanded when the atlas opens.")
                .define("startOpen", true);
        b.pop();
        // Built only after every define, so the spec holds both values; the fields are final
        // because they are assigned once here.
        SPEC = b.build();
    }

    private Config() {}
}
