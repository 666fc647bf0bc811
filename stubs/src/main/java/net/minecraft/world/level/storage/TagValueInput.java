// Stand-in of Minecraft's TagValueInput: a ValueInput over a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class TagValueInput implements ValueInput {
    private final CompoundTag input;

    public TagValueInput(CompoundTag input) { this.input = input; }

    public static ValueInput create(CompoundTag tag) { return new TagValueInput(tag); }

    public Optional<Integer> getInt(String key) { return input.getInt(key); }
    public Optional<int[]> getIntArray(String key) { return input.getIntArray(key); }
    public boolean getBooleanOr(String key, boolean def) { return input.getBooleanOr(key, def); }
    public int getIntOr(String key, int def) { return input.getIntOr(key, def); }
    public long getLongOr(String key, long def) { return input.getLongOr(key, def); }
    public float getFloatOr(String key, float def) { return input.getFloatOr(key, def); }
    public double getDoubleOr(String key, double def) { return input.getDoubleOr(key, def); }
    public String getStringOr(String key, String def) { return input.getStringOr(key, def); }

    public ValueInputList childrenListOrEmpty(String key) {
        List<ValueInput> out = new ArrayList<>();
        ListTag list = input.getListOrEmpty(key);
        // Entries that are not compound tags are skipped here without a report; the game's version
        // reports them to its problem reporter.
        for (Tag t : list) if (t instanceof CompoundTag c) out.add(new TagValueInput(c));
        return new ValueInputList() {
            public Iterator<ValueInput> iterator() { return out.iterator(); }
        };
    }
}
