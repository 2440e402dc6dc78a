// Plain stand-in for Minecraft 1.21.1's ListTag, which can't be had here.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public boolean add(Tag tag) {
        return items.add(tag);
    }

    public int size() {
        return items.size();
    }

    public CompoundTag getCompound(int index) {
        return items.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }
}
