/*
 * Routes client events into the disaster state. Each client tick advances ClientDisasterManager,
 * and level rendering goes to the visual renderer. Three viewport hooks query influenceAt at the
 * camera to tint the fog colour, replace the fog distances and add camera sway. Each hook leaves
 * the event untouched when no disaster reaches the camera.
 */
package com.dalberia.client;

import com.dalberia.DalbeRia;

import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = DalbeRia.MOD_ID, value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientDisasterManager.tick();
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        DisasterVisualRenderer.render(event);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        ClientDisasterManager.EnvironmentInfluence influence = ClientDisasterManager.influenceAt(event.getCamera().getPosition());
        if (influence.strength() <= 0.0F) {
            return;
        }

        // Capped at 0.86, so some of the normal fog colour always shows through even at full
        // strength.
        float weight = Math.min(0.86F, influence.strength());
        event.setRed(Mth.lerp(weight, event.getRed(), influence.red()));
        event.setGreen(Mth.lerp(weight, event.getGreen(), influence.green()));
        event.setBlue(Mth.lerp(weight, event.getBlue(), influence.blue()));
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        ClientDisasterManager.EnvironmentInfluence influence = ClientDisasterManager.influenceAt(event.getCamera().getPosition());
        if (influence.strength() <= 0.0F) {
            return;
        }

        event.setNearPlaneDistance(influence.fogNear());
        event.setFarPlaneDistance(influence.fogFar());
        // NeoForge applies the changed near and far planes only when this event is canceled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        ClientDisasterManager.EnvironmentInfluence influence = ClientDisasterManager.influenceAt(event.getCamera().getPosition());
        // Checking the camera entity guards the tickCount read below.
        if (influence.cameraShake() <= 0.0F || event.getCamera().getEntity() == null) {
            return;
        }

        // The partial tick keeps the sway smooth between ticks. Roll and pitch use different
        // frequencies so they do not move in step, and pitch moves at 18% of the roll amplitude.
        float time = (float) (event.getCamera().getEntity().tickCount + event.getPartialTick());
        event.setRoll(event.getRoll() + Mth.sin(time * 0.27F) * influence.cameraShake());
        event.setPitch(event.getPitch() + Mth.sin(time * 0.19F) * influence.cameraShake() * 0.18F);
    }
}
