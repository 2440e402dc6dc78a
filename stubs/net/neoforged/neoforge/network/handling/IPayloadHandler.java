// Plain stand-in for NeoForge 21.1's IPayloadHandler, which can't be had here.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
