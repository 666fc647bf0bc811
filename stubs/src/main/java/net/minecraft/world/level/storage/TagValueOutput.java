// Stand-in of Minecraft's TagValueOutput: a ValueOutput over a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag output;

    public TagValueOutput(CompoundTag output) { this.output = output; }

    /**
     * Takes no arguments here; the game's createWithoutContext takes a problem reporter.
     */
    public static TagValueOutput createWithoutContext() { return new TagValueOutput(new CompoundTag()); }

    public CompoundTag buildResult() { return output; }

    public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    public void putShort(String key, short value) { output.putShort(key, value); }
    public void putInt(String key, int value) { output.putInt(key, value); }
    public void putLong(String key, long value) { output.putLong(key, value); }
    public void putFloat(String key, float value) { output.putFloat(key, value); }
    public void putDouble(String key, double value) { output.putDouble(key, value); }
    public void putString(String key, String value) { output.putString(key, value); }
    public void putIntArray(String key, int[] value) { output.putIntArray(key, value); }

    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new ValueOutputList() {
            public ValueOutput addChild() { CompoundTag c = new CompoundTag(); list.add(c); return new TagValueOutput(c); }
        };
    }
}
