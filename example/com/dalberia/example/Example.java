// The start: loads DalbeRia on the stand-in host in stubs/ as NeoForge and Minecraft would, then
// runs a console. Settings are system properties: world (run/world), biome (minecraft:plains, the
// overworld's), dist (CLIENT or DEDICATED_SERVER) and mods (extra loaded mod ids, comma-separated).
package com.dalberia.example;

import com.dalberia.DalbeRia;
import com.dalberia.client.ClientDisasterInstance;
import com.dalberia.client.ClientDisasterManager;
import com.dalberia.disaster.DisasterManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Boots DalbeRia and then acts as its world. It owns the three server levels, the one player that
 * commands run as, the command dispatcher, and the fog, fog-plane and camera events of the most
 * recent client frame. Tests and the console drive it through command, tick, goTo, save and
 * status.
 */
public final class Example {
    /**
     * Shared by all three server levels and the client level. A level reopened later from the same
     * world folder must pass 1L as well to match.
     */
    private static final long SEED = 1L;
    // The stand-in Nether's open space lies between its floor at 31 and its ceiling at 96.
    private static final int NETHER_STANDING_Y = 64;

    /**
     * Insertion order is kept as overworld, nether, end, so tick advances the levels in that order
     * on every game tick. Its keys are the only names goto accepts.
     */
    public final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    /**
     * The only player. goTo moves it between levels, status reports on whichever level it stands
     * in, and command runs as it.
     */
    public final ServerPlayer player = new ServerPlayer();
    /**
     * Decides whether tick also posts client ticks and renders a frame, and whether status adds
     * the frame line.
     */
    public final Dist dist;
    /**
     * Filled when the constructor posts RegisterCommandsEvent.
     */
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /**
     * These three keep the events as the bus returned them in the last frame, after every handler
     * changed them. They stay null until tick first runs on a client dist.
     */
    public ViewportEvent.ComputeFogColor fogColor;
    public ViewportEvent.RenderFog fog;
    public ViewportEvent.ComputeCameraAngles cameraAngles;
    /**
     * Quads taken from the buffer source at the end of the last frame, and 0 before any client
     * frame.
     */
    public int drawnQuads;

    /**
     * The order of steps matters. The dist and the loaded mod ids are set before the mod is built,
     * so anything its constructor reads already sees them. Payload registration is posted after
     * construction, so handlers the constructor added receive it. Annotated subscribers join the
     * game bus before RegisterCommandsEvent is posted last, so they can hear it.
     */
    public Example(Path world, String biome, Dist dist, List<String> mods) throws IOException {
        this.dist = dist;
        FMLEnvironment.dist = dist;
        ModList.get().add(DalbeRia.MOD_ID);
        mods.forEach(ModList.get()::add);

        // A fresh mod bus, kept apart from NeoForge.EVENT_BUS, which carries the tick, render and
        // command events.
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        new DalbeRia(modBus, container);
        modBus.post(new RegisterPayloadHandlersEvent());
        // With the default world this reads run/world/serverconfig/dalberia-server.toml.
        container.getConfig(ModConfig.Type.SERVER).load(world.resolve("serverconfig").resolve("dalberia-server.toml"));
        registerSubscribers();

        // tryParse defaults a bare path to the minecraft namespace, so plains and minecraft:plains
        // name the same biome. The Nether and the End always get their fixed biomes.
        levels.put("overworld", new ServerLevel(Level.OVERWORLD, ResourceLocation.tryParse(biome), SEED, world));
        levels.put("nether", new ServerLevel(Level.NETHER, ResourceLocation.tryParse("nether_wastes"), SEED, world));
        levels.put("end", new ServerLevel(Level.END, ResourceLocation.tryParse("the_end"), SEED, world));
        // The player needs a level before any tick or command, so it starts in the overworld.
        goTo("overworld");
        // Only a client gets a client level, built for the overworld with the same biome and seed.
        // goTo never changes it.
        if (dist.isClient()) {
            Minecraft.getInstance().level = new ClientLevel(Level.OVERWORLD, ResourceLocation.tryParse(biome), SEED);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static void main(String[] args) throws IOException {
        // A blank setting gives no extra ids; otherwise it splits on commas, so a,b adds a and b.
        String mods = System.getProperty("mods", "");
        // Dist.valueOf needs the exact constant name, so any other dist value throws
        // IllegalArgumentException before the host is built.
        Example host = new Example(
                Path.of(System.getProperty("world", "run/world")),
                System.getProperty("biome", "minecraft:plains"),
                Dist.valueOf(System.getProperty("dist", "CLIENT")),
                mods.isBlank() ? List.of() : Arrays.asList(mods.split(",")));
        System.out.println("DalbeRia loaded. Words: /dalberia <type>|stop, tick N, goto overworld|nether|end, quit");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Input stops at the end of the stream or at a line reading quit after trimming. In both
        // cases every level is saved afterwards.
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            System.out.println(host.run(line.trim()));
        }
        host.save();
    }

    /**
     * A leading slash sends the rest to the dispatcher, so /dalberia tornado runs dalberia
     * tornado. tick needs a count of digits only, so tick -1 falls through to Unknown. goto needs
     * one of the level names.
     */
    public String run(String line) {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            return command(line.substring(1));
        } else if (words.length == 2 && words[0].equals("tick") && words[1].matches("\\d+")) {
            // tick 0 advances no level, but on a client it still renders a frame before the status
            // is built.
            tick(Integer.parseInt(words[1]));
            return status();
        } else if (words.length == 2 && words[0].equals("goto") && levels.containsKey(words[1])) {
            goTo(words[1]);
            return "Now in " + words[1] + " at " + player.blockPosition().toShortString();
        }
        return "Unknown: " + line;
    }

    // Runs as the operator player; the reply, or the refusal.
    public String command(String command) {
        List<String> replies = new ArrayList<>();
        try {
            // Level 4 is the highest permission level. Each message sent to the source is
            // collected in order and joined with newlines, so a command that sends nothing yields
            // an empty string. Only syntax errors become a Refused reply; other exceptions
            // propagate.
            dispatcher.execute(command, new CommandSourceStack(player, 4, reply -> replies.add(reply.getString())));
        } catch (CommandSyntaxException e) {
            return "Refused: " + e.getMessage();
        }
        return String.join("\n", replies);
    }

    /**
     * A frame is drawn once, after all ticks, so tick(80) renders one frame showing the state
     * after the last tick.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (ServerLevel level : levels.values()) {
                level.tick();
                // Posted once per level per game tick, right after that level's own tick.
                NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
            }
            if (dist.isClient()) {
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
        }
        if (dist.isClient()) {
            frame();
        }
    }

    public void goTo(String name) {
        // Removing the player first keeps it out of two levels at once; the constructor's first
        // call finds no level yet.
        if (player.level() != null) {
            player.level().entities().remove(player);
        }
        ServerLevel level = levels.get(name);
        // The player stands at the centre of column 0, 0. Outside the Nether the height is that
        // column's MOTION_BLOCKING top, 64 in the desert tests; the Nether uses the fixed height
        // instead.
        int y = level.dimension() == Level.NETHER ? NETHER_STANDING_Y : level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        player.moveTo(new Vec3(0.5D, y, 0.5D));
        level.addFreshEntity(player);
    }

    public void save() {
        // main calls this on exit, and a test saves before reopening a level from the same world
        // folder.
        levels.values().forEach(level -> level.getDataStorage().save());
    }

    /**
     * The first two lines describe the player's current level; then comes one line per client
     * copy, then the frame line on a client. The frame line needs tick to have run once, and
     * tick(0) is enough. Locale.ROOT keeps the decimal point a dot in any default locale.
     */
    public String status() {
        ServerLevel level = (ServerLevel) player.level();
        DisasterManager manager = DisasterManager.get(level);
        StringBuilder status = new StringBuilder(String.format(Locale.ROOT,
                "%s time %d | disaster %s, cooldown %d | rain %b, thunder %b%n"
                        + "made: %d falling blocks, %d lightning bolts, %d lava blocks | player motion %s",
                level.dimension().location().path(), level.getGameTime(),
                manager.hasActiveDisaster() ? "active" : "none", manager.cooldownTicks(),
                level.isRaining(), level.isThundering(),
                level.entities().stream().filter(FallingBlockEntity.class::isInstance).count(),
                level.entities().stream().filter(LightningBolt.class::isInstance).count(),
                level.changedBlocks().values().stream().filter(state -> state.is(Blocks.LAVA)).count(),
                player.getDeltaMovement()));
        for (ClientDisasterInstance disaster : ClientDisasterManager.disasters()) {
            status.append(String.format(Locale.ROOT, "%nclient disaster %d %s at %s stage %d width %.2f age %d",
                    disaster.id(), disaster.type().id(), disaster.position(), disaster.stage(), disaster.width(), disaster.age()));
        }
        if (dist.isClient()) {
            status.append(String.format(Locale.ROOT, "%nfog colour %.3f %.3f %.3f, planes %.1f to %.1f, cancelled %b | camera roll %+.3f pitch %+.3f | quads %d",
                    fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue(),
                    fog.getNearPlaneDistance(), fog.getFarPlaneDistance(), fog.isCanceled(),
                    cameraAngles.getRoll(), cameraAngles.getPitch(), drawnQuads));
        }
        return status.toString();
    }

    // One client frame at the player, from the vanilla daytime fog, planes and level camera.
    private void frame() {
        // Each post returns the event after all handlers ran. The fog colour starts at 0.75, 0.85,
        // 1.0, the planes at 0 and 192, and the camera angles at zero, all at partial tick 0.
        // Quads drawn during the AFTER_PARTICLES stage are read back afterwards.
        Camera camera = new Camera(player);
        fogColor = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, 0.0D, 0.75F, 0.85F, 1.0F));
        fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, 0.0D, 0.0F, 192.0F));
        cameraAngles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0.0D, 0.0F, 0.0F));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), camera));
        drawnQuads = Minecraft.getInstance().renderBuffers().bufferSource().takeDrawnQuads();
    }

    // As FML does: each mod class marked @EventBusSubscriber for this dist goes on the game bus.
    private void registerSubscribers() throws IOException {
        Path classes;
        try {
            // The class root is wherever DalbeRia was loaded from; the walk below expects a
            // directory of class files.
            classes = Path.of(DalbeRia.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(classes.resolve("com").resolve("dalberia"))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                // Turns a path into a binary class name: com/dalberia/client/ClientEvents.class
                // becomes com.dalberia.client.ClientEvents, and nested classes keep their $ part.
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                // Loaded without initializing, so scanning runs no static initializer. Registering
                // the Class registers its static handler methods.
                Class<?> type = Class.forName(name, false, Example.class.getClassLoader());
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(DalbeRia.MOD_ID) && Arrays.asList(subscriber.value()).contains(dist)) {
                    NeoForge.EVENT_BUS.register(type);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
