// Stand-in of Minecraft's Component: plain text (literal or translation key with args).
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }
}
