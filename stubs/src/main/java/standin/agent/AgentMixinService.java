// Part of the stand-in game: the Mixin service the agent boots; classes and their bytes come from the system class loader.
package standin.agent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class AgentMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private final ClassLoader loader = ClassLoader.getSystemClassLoader();

    IMixinTransformer createTransformer() {
        return getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    @Override public String getName() { return "StandInAgent"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    /**
     * Side is the only platform agent, and its getMixinContainers() is empty, so it contributes no
     * containers.
     */
    @Override public Collection<String> getPlatformAgents() { return List.of(Side.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name); }
    @Override protected ILogger createLogger(String name) { return new Slf4jLogger(name); }

    @SuppressWarnings("deprecation")
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, loader); }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, loader); }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /** The class's bytes as they are on the class path (no other transformers run here). */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, flags);
            return node;
        }
    }

    /** The stand-in runs the integrated client and its server in one JVM, so the side is CLIENT, as in a real client. */
    public static final class Side extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() { }
        @Override public String getSideName() { return "CLIENT"; }
        @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
    }

    /** Mixin's log lines, errors included, go to slf4j (stderr with slf4j-simple). */
    static final class Slf4jLogger extends LoggerAdapterAbstract {
        private final Logger log;

        Slf4jLogger(String name) {
            super(name);
            log = LoggerFactory.getLogger(name);
        }

        @Override public String getType() { return "slf4j"; }
        @Override public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }
        @Override public void log(Level level, String message, Throwable t) { log(level, message, new Object[] {t}); }

        @Override
        public void log(Level level, String message, Object... args) {
            switch (level) {
                case FATAL, ERROR -> log.error(message, args);
                case WARN -> log.warn(message, args);
                case INFO -> log.info(message, args);
                case DEBUG -> log.debug(message, args);
                default -> log.trace(message, args);
            }
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log.warn("Throwing " + t, t);
            return t;
        }
    }
}
