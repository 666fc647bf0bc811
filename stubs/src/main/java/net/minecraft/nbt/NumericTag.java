// Stand-in of Minecraft's numeric NBT tags (byte, short, int, long, float, double) as one record per type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface NumericTag extends Tag {
    Number box();

    record ByteTag(byte value) implements NumericTag {
        public byte getId() { return TAG_BYTE; }
        public void write(DataOutput out) throws IOException { out.writeByte(value); }
        public Number box() { return value; }
        @Override public String toString() { return value + "b"; }
    }

    record ShortTag(short value) implements NumericTag {
        public byte getId() { return TAG_SHORT; }
        public void write(DataOutput out) throws IOException { out.writeShort(value); }
        public Number box() { return value; }
        @Override public String toString() { return value + "s"; }
    }

    record IntTag(int value) implements NumericTag {
        public byte getId() { return TAG_INT; }
        public void write(DataOutput out) throws IOException { out.writeInt(value); }
        public Number box() { return value; }
        @Override public String toString() { return Integer.toString(value); }
    }

    record LongTag(long value) implements NumericTag {
        public byte getId() { return TAG_LONG; }
        public void write(DataOutput out) throws IOException { out.writeLong(value); }
        public Number box() { return value; }
        @Override public String toString() { return value + "L"; }
    }

    record FloatTag(float value) implements NumericTag {
        public byte getId() { return TAG_FLOAT; }
        public void write(DataOutput out) throws IOException { out.writeFloat(value); }
        public Number box() { return value; }
        @Override public String toString() { return value + "f"; }
    }

    record DoubleTag(double value) implements NumericTag {
        public byte getId() { return TAG_DOUBLE; }
        public void write(DataOutput out) throws IOException { out.writeDouble(value); }
        public Number box() { return value; }
        @Override public String toString() { return value + "d"; }
    }
}
