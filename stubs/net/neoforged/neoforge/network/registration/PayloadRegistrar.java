// Plain stand-in for NeoForge 21.1's PayloadRegistrar, which can't be had here: it keeps each
// payload type's codec and handler, and delivers a payload through them.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Registration<>(version, codec, handler));
        return this;
    }

    /**
     * Host: the version the payload type was registered under, or null when it wasn't.
     */
    public static String version(CustomPacketPayload.Type<?> type) {
        Registration<?> registration = TO_CLIENT.get(type);
        return registration == null ? null : registration.version;
    }

    /**
     * Host: encodes the payload with its registered codec, decodes a copy from those bytes and hands
     * the copy to the registered handler, as a client receiving it would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload) {
        Registration<T> registration = (Registration<T>) TO_CLIENT.get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Payload type not registered: " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec.encode(buffer, payload);
        registration.handler.handle(registration.codec.decode(buffer), null);
    }

    private record Registration<T>(String version, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
