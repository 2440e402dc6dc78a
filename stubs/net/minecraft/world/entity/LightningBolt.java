// Plain stand-in for Minecraft 1.21.1's LightningBolt, which can't be had here.
package net.minecraft.world.entity;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }
}
