// Stand-in of NeoForge's config spec: values defined by dotted path ("section.key") with defaults and ranges.
// The loader sets them from the raw strings of a config file; a value that does not parse or lies outside its
// range falls back to its default, as NeoForge corrects it.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import standin.Log;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** Sets each value from raw file strings by path; paths absent from the map keep their default. */
    public void load(Map<String, String> raw, String fileName) {
        for (Map.Entry<String, ConfigValue<?>> e : values.entrySet()) {
            String s = raw.get(e.getKey());
            ConfigValue<?> v = e.getValue();
            if (s == null) {
                v.reset();
            } else if (!v.setRaw(s.trim())) {
                v.reset();
                Log.event("config %s: %s = %s is invalid, using default %s", fileName, e.getKey(), s.trim(), v.get());
            }
        }
        for (String key : raw.keySet()) {
            if (!values.containsKey(key)) {
                Log.event("config %s: unknown entry %s ignored", fileName, key);
            }
        }
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Deque<String> path = new ArrayDeque<>();

        /**
         * The comment is dropped here, whereas NeoForge keeps it and writes it above the next
         * entry in the config file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(String key, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            values.put(String.join(".", full), value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(defaultValue, min, max));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Config builder has unclosed sections: " + path);
            }
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Function<String, T> parser;
        private final Predicate<T> valid;
        private T value;

        ConfigValue(T defaultValue, Function<String, T> parser, Predicate<T> valid) {
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.valid = valid;
            this.value = defaultValue;
        }

        /**
         * Before load runs, this returns the default, whereas NeoForge's get throws an
         * IllegalStateException while its config is not loaded.
         */
        @Override
        public T get() {
            return value;
        }

        void reset() {
            value = defaultValue;
        }

        /** Parses a raw file string; false when it does not parse or is out of range. */
        boolean setRaw(String raw) {
            try {
                T v = parser.apply(raw.replace("_", ""));
                if (v == null || !valid.test(v)) {
                    return false;
                }
                value = v;
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, raw -> raw.equals("true") || raw.equals("false") ? Boolean.valueOf(raw) : null, v -> true);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, Integer::valueOf, v -> v >= min && v <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, Double::valueOf, v -> v >= min && v <= max);
        }
    }
}
