// Stand-in for the NeoForge loader (FML), as the stand-in client starts it. Finds each mod by its
// META-INF/neoforge.mods.toml, constructs its @Mod class with its ModContainer, registers its
// @EventBusSubscriber classes on NeoForge.EVENT_BUS and applies the client mixins its mixin config
// lists. No Mixin runtime is set up: each @Inject(at = @At("TAIL")) method is called when its target
// method ends, by the stand-in target calling tail(); a missing target is skipped when require = 0.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ModLoader {
    private ModLoader() {
    }

    /** Injected methods by "target class#method". */
    private static final Map<String, List<Method>> TAILS = new HashMap<>();

    /** Loads every mod on the class path; {@code hostMods} are the stand-in mods present. */
    public static void load(Path gameDir, Collection<String> hostMods) throws Exception {
        ModList.get().ids.addAll(hostMods);
        ClassLoader cl = ModLoader.class.getClassLoader();
        for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
            Config toml;
            try (InputStream in = url.openStream()) {
                toml = TomlFormat.instance().createParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            List<Class<?>> classes = new ArrayList<>();
            Path root = Path.of(url.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, cl));
                }
            }
            for (Config mod : toml.<List<Config>>get("mods")) {
                String id = mod.get("modId");
                ModList.get().ids.add(id);
                ModContainer container = new ModContainer(id, gameDir.resolve("config"));
                for (Class<?> c : classes) {
                    Mod m = c.getAnnotation(Mod.class);
                    if (m != null && m.value().equals(id) && Arrays.asList(m.dist()).contains(Dist.CLIENT)) {
                        // Only a public constructor taking just a ModContainer is used here, where
                        // NeoForge also accepts constructors taking the mod event bus or the Dist.
                        c.getConstructor(ModContainer.class).newInstance(container);
                    }
                    EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
                    if (s != null && s.modid().equals(id) && Arrays.asList(s.value()).contains(Dist.CLIENT)) {
                        NeoForge.EVENT_BUS.register(c);
                    }
                }
            }
            for (Config mixins : toml.<List<Config>>getOrElse("mixins", List.of())) {
                applyMixins(cl, mixins.get("config"));
            }
        }
    }

    private static void applyMixins(ClassLoader cl, String config) throws Exception {
        JsonObject json;
        try (InputStream in = cl.getResourceAsStream(config)) {
            json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        for (JsonElement e : json.getAsJsonArray("client")) {
            Class<?> mixin = Class.forName(pkg + "." + e.getAsString(), false, cl);
            for (String target : targets(cl, mixin)) {
                for (Method m : mixin.getDeclaredMethods()) inject(cl, target, m);
            }
        }
    }

    /** The targets of a mixin's @Mixin, read from its class file (the annotation is not kept at run time). */
    private static List<String> targets(ClassLoader cl, Class<?> mixin) throws Exception {
        List<String> targets = new ArrayList<>();
        try (InputStream in = cl.getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (!desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return !name.equals("targets") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    targets.add((String) value);
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }

    private static void inject(ClassLoader cl, String target, Method m) {
        Inject inj = m.getAnnotation(Inject.class);
        // Injections at any point other than TAIL are skipped without an error here, where Mixin
        // would apply them.
        if (inj == null || Arrays.stream(inj.at()).noneMatch(a -> a.value().equals("TAIL"))) return;
        for (String method : inj.method()) {
            try {
                Class<?> t = Class.forName(target, false, cl);
                // Targets are matched by method name alone, so a selector that carries a
                // descriptor finds no method here, unlike Mixin, which matches the descriptor.
                if (Arrays.stream(t.getDeclaredMethods()).noneMatch(d -> d.getName().equals(method))) {
                    throw new NoSuchMethodException(target + "." + method);
                }
            } catch (ReflectiveOperationException e) {
                if (inj.require() == 0) continue;
                throw new IllegalStateException("Mixin target missing: " + target + "." + method, e);
            }
            m.setAccessible(true);
            TAILS.computeIfAbsent(target + "#" + method, k -> new ArrayList<>()).add(m);
        }
    }

    /** Called by a stand-in target as its method ends: runs the TAIL injections into it. */
    public static void tail(Object target, String method, Object... args) {
        for (Method m : TAILS.getOrDefault(target.getClass().getName() + "#" + method, List.of())) {
            Object[] a = Arrays.copyOf(args, args.length + 1);
            a[args.length] = new CallbackInfo(method, false);
            try {
                // Each call runs the handler on a new instance of the mixin class, not on the
                // target, so fields and casts of this inside the handler do not reach the target,
                // unlike Mixin, which merges the handler into the target class.
                m.invoke(m.getDeclaringClass().getDeclaredConstructor().newInstance(), a);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
