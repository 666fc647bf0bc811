// Part of the stand-in game: the Java agent (Premain-Class) that applies the mod's Mixins for real as classes load.
package standin.agent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    /** Never handed to Mixin: the JDK, the libraries Mixin runs on, and this agent. */
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/slf4j/", "standin/agent/"};
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (String config : configs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new MixinAgent(((AgentMixinService) MixinService.getService()).createTransformer()));
    }

    /** The `config = "..."` lines of the [[mixins]] tables in every META-INF/neoforge.mods.toml. */
    static List<String> configs() throws Exception {
        List<String> out = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                boolean mixins = false;
                for (String line; (line = in.readLine()) != null; ) {
                    String t = line.trim();
                    if (t.startsWith("[")) {
                        // Reads the TOML line by line instead of parsing it: any table header
                        // opens or closes the [[mixins]] section, and only a double-quoted config
                        // value on one line is picked up, so single-quoted or multi-line strings
                        // that TOML allows are missed.
                        mixins = t.replace(" ", "").equals("[[mixins]]");
                    }
                    Matcher m = CONFIG.matcher(line);
                    if (mixins && m.find() && !out.contains(m.group(1))) {
                        out.add(m.group(1));
                    }
                }
            }
        }
        return out;
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // Only first definitions by the system class loader reach Mixin; redefinitions and classes
        // from other loaders load unchanged.
        if (name == null || redefined != null || loader != ClassLoader.getSystemClassLoader()) {
            return null;
        }
        for (String prefix : SKIP) {
            if (name.startsWith(prefix)) {
                return null;
            }
        }
        try {
            String className = name.replace('/', '.');
            byte[] out = transformer.transformClassBytes(className, className, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // The JVM would swallow this and load the class untouched: say so loudly.
            MixinService.getService().getLogger("mixin").error("Mixin could not transform " + name, t);
            return null;
        }
    }
}
