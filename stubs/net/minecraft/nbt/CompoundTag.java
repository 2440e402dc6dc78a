// Plain stand-in for Minecraft 1.21.1's CompoundTag, which can't be had here. A missing or
// differently typed key reads as 0, "" or an empty list, as in the game.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public Tag put(String key, Tag value) {
        values.put(key, value);
        return value;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Double value ? value : 0.0D;
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Float value ? value : 0.0F;
    }

    // Only lists of compounds are kept here, so the element type needs no further check.
    public ListTag getList(String key, int elementType) {
        return elementType == TAG_COMPOUND && values.get(key) instanceof ListTag list ? list : new ListTag();
    }
}
