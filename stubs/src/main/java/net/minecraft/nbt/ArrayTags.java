// Stand-in of Minecraft's string and array NBT tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ArrayTags {
    private ArrayTags() {
    }

    public record StringTag(String value) implements Tag {
        public byte getId() { return TAG_STRING; }
        public void write(DataOutput out) throws IOException { out.writeUTF(value); }
        @Override public String toString() { return '"' + value + '"'; }
    }

    public record IntArrayTag(int[] value) implements Tag {
        public byte getId() { return TAG_INT_ARRAY; }
        public void write(DataOutput out) throws IOException { out.writeInt(value.length); for (int v : value) out.writeInt(v); }
        /**
         * Gives [1, 2] here, not Minecraft's SNBT form [I;1,2].
         */
        @Override public String toString() { return Arrays.toString(value); }
    }
}
