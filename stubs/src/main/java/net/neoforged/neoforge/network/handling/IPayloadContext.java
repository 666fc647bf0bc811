// Stand-in of NeoForge's payload context: handlers already run on the client's thread here.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
