// Stand-in game: FML's part. Finds the mod in the class-path entry holding META-INF/neoforge.mods.toml (its
// @Mod and @EventBusSubscriber classes read with ASM, the mixin package never read or loaded), builds the mod
// bus, constructs the mod with (IEventBus, ModContainer), registers the subscribers for the running side, loads
// the configs from config/ in the run folder and posts the registration events.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Loader {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private final Dist dist;
    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final ClassLoader classLoader = Loader.class.getClassLoader();
    private ModContainer container;

    private Loader(Dist dist) {
        this.dist = dist;
    }

    /** A class's mod annotations as ASM read them. */
    private static final class Scanned {
        String name, modId, subscriberModId;
        boolean subscriber;
        final Set<Dist> dists = EnumSet.noneOf(Dist.class);
    }

    /** Loads the mod for the given physical side (the console runs an integrated client: CLIENT). */
    public static void load(Dist dist) throws Exception {
        new Loader(dist).run();
    }

    private void run() throws Exception {
        URL toml = classLoader.getResource(MODS_TOML);
        if (toml == null) {
            throw new IllegalStateException("No mod found: " + MODS_TOML + " is not on the class path");
        }
        FileSystem jar = null;
        Path root;
        if (toml.getProtocol().equals("jar")) {
            Path file = Paths.get(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
            jar = FileSystems.newFileSystem(file, (ClassLoader) null);
            root = jar.getPath("/");
        } else {
            root = Paths.get(toml.toURI()).getParent().getParent();
        }
        try {
            scan(root);
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
    }

    private void scan(Path root) throws Exception {
        Map<String, List<String>> meta = readToml(Files.readAllLines(root.resolve(MODS_TOML), StandardCharsets.UTF_8));
        // Only the first mods.modId value is used, so one mod is constructed even when the file
        // lists several [[mods]] entries. FML loads every entry.
        String modId = first(meta, "mods.modId");
        List<String> skipped = new ArrayList<>();
        for (String config : meta.getOrDefault("mixins.config", List.of())) {
            try (InputStream in = Files.newInputStream(root.resolve(config))) {
                JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                skipped.add(json.get("package").getAsString().replace('.', '/') + "/");
            }
        }
        List<Scanned> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (rel.endsWith(".class") && skipped.stream().noneMatch(rel::startsWith)) {
                    Scanned s = read(Files.readAllBytes(p));
                    if (s.modId != null || s.subscriber) {
                        found.add(s);
                    }
                }
            }
        }
        found.sort(Comparator.comparing(s -> s.name));
        Scanned modClass = found.stream().filter(s -> modId.equals(s.modId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root));
        Log.event("loader: mod %s (%s) found in %s; mixin packages %s not scanned", modId, modClass.name, root.toUri(), skipped);

        ModList.get().add(modId);
        container = new ModContainer(modId);
        construct(Class.forName(modClass.name, true, classLoader));
        Log.event("loader: constructed %s", modClass.name);

        for (Scanned s : found) {
            if (s.subscriber && (s.subscriberModId.isEmpty() || s.subscriberModId.equals(modId))) {
                if (s.dists.contains(dist)) {
                    subscribe(Class.forName(s.name, true, classLoader));
                } else {
                    Log.event("loader: subscriber %s skipped (%s only)", s.name, s.dists);
                }
            }
        }
        loadConfigs();

        // Only the item registry gets a RegisterEvent here, unlike NeoForge, which posts one for
        // each registry. None of FML's setup events, such as FMLCommonSetupEvent or
        // FMLClientSetupEvent, is posted either, so listeners for them never run in this stub.
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new EntityAttributeModificationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            modBus.post(new BuildCreativeModeTabContentsEvent(tab));
        }
        if (dist.isClient()) {
            modBus.post(new RegisterRenderPipelinesEvent());
            modBus.post(new RegisterRenderStateModifiersEvent());
        }
        Log.event("loader: %s loaded (%s side); items: %s", modId, dist, BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(modId)).toList());
    }

    private static Scanned read(byte[] bytes) {
        Scanned s = new Scanned();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String sig, String superName, String[] interfaces) {
                s.name = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("value")) {
                                s.modId = (String) value;
                            }
                        }
                    };
                }
                if (!descriptor.equals(SUBSCRIBER)) {
                    return null;
                }
                s.subscriber = true;
                s.subscriberModId = "";
                s.dists.addAll(EnumSet.allOf(Dist.class));
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("modid")) {
                            s.subscriberModId = (String) value;
                        }
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        if (!name.equals("value")) {
                            return null;
                        }
                        s.dists.clear();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String descriptor, String value) {
                                s.dists.add(Dist.valueOf(value));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return s;
    }

    /** The mod's constructor may take any of IEventBus, ModContainer and Dist, as FML allows. */
    private Object construct(Class<?> c) throws Exception {
        Constructor<?>[] constructors = c.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException(c + " must have exactly one public constructor");
        }
        Class<?>[] types = constructors[0].getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container
                    : types[i] == Dist.class ? dist : null;
            if (args[i] == null) {
                throw new IllegalStateException(c + " constructor parameter " + types[i] + " is not supported");
            }
        }
        try {
            return constructors[0].newInstance(args);
        } catch (InvocationTargetException e) {
            throw (Exception) (e.getCause() instanceof Exception ex ? ex : e);
        }
    }

    /** Each static @SubscribeEvent method goes on the mod bus for mod-bus events, else on NeoForge.EVENT_BUS. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void subscribe(Class<?> c) {
        List<String> names = new ArrayList<>();
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (!Modifier.isStatic(m.getModifiers()) || params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalStateException("@SubscribeEvent method " + m + " must be static and take one event");
            }
            m.setAccessible(true);
            boolean modEvent = IModBusEvent.class.isAssignableFrom(params[0]);
            IEventBus bus = modEvent ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(sub.priority(), sub.receiveCanceled(), (Class) params[0], event -> {
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) {
                        throw r;
                    }
                    if (e.getCause() instanceof Error err) {
                        throw err;
                    }
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
            names.add(m.getName() + "(" + params[0].getSimpleName() + (modEvent ? ", mod bus)" : ", game bus)"));
        }
        Log.event("loader: subscriber %s: %s", c.getName(), String.join(", ", names));
    }

    /** Each registered config for this side: defaults, overridden by config/<file> in the run folder. */
    private void loadConfigs() throws IOException {
        for (ModConfig config : container.getConfigs()) {
            // Configs of type SERVER never load here. FML loads them when a server starts.
            if (config.getType() == ModConfig.Type.CLIENT && !dist.isClient() || config.getType() == ModConfig.Type.SERVER) {
                continue;
            }
            Path file = Paths.get("config", config.getFileName());
            Map<String, String> raw = new LinkedHashMap<>();
            // A missing file leaves the spec at its defaults, and nothing is written to disk,
            // unlike FML, which creates the file with the defaults.
            if (Files.exists(file)) {
                readToml(Files.readAllLines(file, StandardCharsets.UTF_8)).forEach((k, v) -> raw.put(k, v.get(v.size() - 1)));
            }
            config.getSpec().load(raw, config.getFileName());
            Log.event("config %s: %s", config.getFileName(), Files.exists(file) ? raw.size() + " entries read from " + file : "defaults");
        }
    }

    /**
     * The TOML this needs: `[table]` / `[[array]]` headers and `key = value` lines (a value is a
     * quoted string, or bare up to a comment). Keys come back dotted with their table; each key
     * lists its values in order. Multi-line strings are skipped.
     */
    static Map<String, List<String>> readToml(List<String> lines) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        String table = "";
        boolean multiline = false;
        for (String line : lines) {
            String t = line.trim();
            if (multiline) {
                multiline = !t.endsWith("'''") && !t.endsWith("\"\"\"");
                continue;
            }
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            if (t.startsWith("[")) {
                table = t.replace("[", "").replace("]", "").trim() + ".";
                continue;
            }
            int eq = t.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = t.substring(0, eq).trim().replace("\"", "");
            String value = t.substring(eq + 1).trim();
            if (value.startsWith("'''") || value.startsWith("\"\"\"")) {
                multiline = value.length() < 6 || !(value.endsWith("'''") || value.endsWith("\"\"\""));
                continue;
            }
            if (value.startsWith("\"") || value.startsWith("'")) {
                int end = value.indexOf(value.charAt(0), 1);
                value = value.substring(1, end < 0 ? value.length() : end);
            } else if (value.indexOf('#') >= 0) {
                value = value.substring(0, value.indexOf('#')).trim();
            }
            out.computeIfAbsent(table + key, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static String first(Map<String, List<String>> toml, String key) {
        List<String> values = toml.get(key);
        if (values == null) {
            throw new IllegalStateException(MODS_TOML + " has no " + key);
        }
        return values.get(0);
    }
}
