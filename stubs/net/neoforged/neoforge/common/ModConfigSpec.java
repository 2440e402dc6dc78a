// Plain stand-in for NeoForge 21.1's ModConfigSpec, which can't be had here: values defined under
// pushed sections and loaded from a TOML file with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Host: loads the file into every value, first writing it with the defaults and comments when it
     * doesn't exist. A value that is missing, of the wrong type or out of its range takes its default.
     */
    public void load(Path file) throws IOException {
        if (!Files.exists(file)) {
            CommentedConfig defaults = TomlFormat.newConfig();
            for (ConfigValue<?> value : values) {
                defaults.set(value.path, value.defaultValue);
                defaults.setComment(value.path, value.comment);
            }
            Files.createDirectories(file.toAbsolutePath().getParent());
            new TomlWriter().write(defaults, file, WritingMode.REPLACE);
        }
        Config config = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
        for (ConfigValue<?> value : values) {
            // A missing, mistyped or out-of-range entry only falls back to its default in memory;
            // the file keeps the bad entry, unlike NeoForge, which corrects such entries and saves
            // them back.
            value.load(config.get(value.path));
        }
        loaded = true;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /**
         * A pending comment is not put on the pushed section here, as NeoForge does, but carries
         * on to the next defined value.
         */
        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            // Popping with nothing pushed throws IndexOutOfBoundsException in this stub, where
            // NeoForge throws IllegalArgumentException.
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(this, name, defaultValue);
        }

        public ConfigValue<String> define(String name, String defaultValue) {
            return new ConfigValue<>(this, name, defaultValue, raw -> raw instanceof String text ? text : null);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(this, name, defaultValue, min, max);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(this, name, defaultValue, min, max);
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        // Gives null for a raw value of the wrong type or out of range.
        private final Function<Object, T> reader;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(Builder builder, String name, T defaultValue, Function<Object, T> reader) {
            this.path = new ArrayList<>(builder.section);
            this.path.add(name);
            this.defaultValue = defaultValue;
            this.comment = builder.comment;
            this.reader = reader;
            builder.comment = null;
            builder.values.add(this);
        }

        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }

        private void load(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read == null ? defaultValue : read;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, boolean defaultValue) {
            super(builder, name, defaultValue, raw -> raw instanceof Boolean flag ? flag : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, int defaultValue, int min, int max) {
            super(builder, name, defaultValue, raw -> raw instanceof Integer number && number >= min && number <= max ? number : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String name, double defaultValue, double min, double max) {
            super(builder, name, defaultValue,
                    raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max ? number.doubleValue() : null);
        }
    }
}
