// Stand-in for NeoForge's ModConfigSpec: commented values in sections, kept in a TOML file through
// night-config. A value that is missing or of the wrong type is set back to its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        CommentedFileConfig c = CommentedFileConfig.builder(file).sync().build();
        if (Files.exists(file)) c.load();
        for (ConfigValue<?> v : values) {
            Object o = c.get(v.path);
            if (o == null || o.getClass() != v.def.getClass()) c.set(v.path, v.def);
            c.setComment(v.path, v.comment);
        }
        c.save();
        config = c;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) {
            // A pending comment is neither used nor cleared here, so it carries on to the next
            // defined value, where NeoForge gives it to the pushed section and clears it.
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            BooleanValue v = new BooleanValue(path, def, comment);
            values.add(v);
            comment = "";
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T def;
        private final String comment;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T def, String comment) {
            this.path = path;
            this.def = def;
            this.comment = comment;
        }

        public T get() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            // Reads the file config on each call here, where NeoForge caches the value until the
            // config reloads.
            return spec.config.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean def, String comment) {
            super(path, def, comment);
        }
    }
}
