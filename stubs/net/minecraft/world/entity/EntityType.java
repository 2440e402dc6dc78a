// Plain stand-in for Minecraft 1.21.1's EntityType, which can't be had here.
package net.minecraft.world.entity;

import java.util.function.Supplier;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new);

    private final Supplier<T> factory;

    private EntityType(Supplier<T> factory) {
        this.factory = factory;
    }

    // A new entity of the level, not yet added to it.
    public T create(Level level) {
        T entity = factory.get();
        entity.setLevel(level);
        return entity;
    }
}
