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
        public Tag copy() { return this; }
        @Override public String toString() { return '"' + value + '"'; }
    }

    public record ByteArrayTag(byte[] value) implements Tag {
        public byte getId() { return TAG_BYTE_ARRAY; }
        public void write(DataOutput out) throws IOException { out.writeInt(value.length); out.write(value); }
        public Tag copy() { return new ByteArrayTag(value.clone()); }
        @Override public String toString() { return Arrays.toString(value); }
    }

    public record IntArrayTag(int[] value) implements Tag {
        public byte getId() { return TAG_INT_ARRAY; }
        public void write(DataOutput out) throws IOException { out.writeInt(value.length); for (int v : value) out.writeInt(v); }
        public Tag copy() { return new IntArrayTag(value.clone()); }
        @Override public String toString() { return Arrays.toString(value); }
    }

    public record LongArrayTag(long[] value) implements Tag {
        public byte getId() { return TAG_LONG_ARRAY; }
        public void write(DataOutput out) throws IOException { out.writeInt(value.length); for (long v : value) out.writeLong(v); }
        public Tag copy() { return new LongArrayTag(value.clone()); }
        @Override public String toString() { return Arrays.toString(value); }
    }
}
