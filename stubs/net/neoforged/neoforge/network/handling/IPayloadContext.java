// Plain stand-in for NeoForge 21.1's IPayloadContext, which can't be had here. The stand-in's one
// client lives in the same process, so there is no connection for a context to describe and the
// handlers are given none.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
