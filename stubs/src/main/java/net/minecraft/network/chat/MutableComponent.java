// Stand-in of Minecraft's MutableComponent: appendable plain text.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) { this.text = new StringBuilder(text); }

    public MutableComponent append(String s) { text.append(s); return this; }
    public MutableComponent append(Component c) { text.append(c.getString()); return this; }
    @Override public String getString() { return text.toString(); }
    @Override public String toString() { return getString(); }
}
