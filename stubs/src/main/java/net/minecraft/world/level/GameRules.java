// Stand-in of Minecraft's GameRules: boolean rules with keys, values that log their changes.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_DOMOBLOOT = new Key<>("doMobLoot", true);
    public static final Key<BooleanValue> RULE_MOBGRIEFING = new Key<>("mobGriefing", true);

    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    public BooleanValue getRule(Key<BooleanValue> key) {
        return rules.computeIfAbsent(key, k -> new BooleanValue(key.id, key.defaultValue));
    }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) { this.id = id; this.defaultValue = defaultValue; }

        @Override public String toString() { return id; }
    }

    public static class BooleanValue {
        private final String id;
        private boolean value;

        BooleanValue(String id, boolean value) { this.id = id; this.value = value; }

        public boolean get() { return value; }
        public void set(boolean value, @Nullable MinecraftServer server) {
            // Changes are only logged here, while Minecraft's BooleanValue.set also calls
            // onChanged with the server.
            if (this.value != value) standin.Log.event("[gamerule] %s = %s", id, value);
            this.value = value;
        }
        @Override public String toString() { return Boolean.toString(value); }
    }
}
