/*
 * Checks that a VfxPayload survives a round trip through its stream codec with its CompoundTag
 * data intact, and that vectors stored with putVec read back whole while absent parts read as
 * zero. It also checks that EdpMath packs directions into ints at ten-thousandths and unpacks them
 * in whole triples.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alsator.dragon.EdpMath;
import com.alsator.network.VfxPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PayloadTest {

    @Test
    void vfxPayloadRoundTripsAndMissingVectorPartsReadZero() {
        CompoundTag data = new CompoundTag();
        VfxPayload.putVec(data, "from", new Vec3(1.5, -64.25, 300.0));
        data.putInt("color", 0xB04CFF);
        // Only the X part of "part" is stored, to show that getVec fills the missing Y and Z with
        // 0.
        data.putDouble("partX", 2.0);
        VfxPayload sent = new VfxPayload(VfxPayload.DIVE, 300, data);
        ByteBuf buf = Unpooled.buffer();
        VfxPayload.STREAM_CODEC.encode(buf, sent);
        VfxPayload read = VfxPayload.STREAM_CODEC.decode(buf);
        // Decoding must consume every byte the encoder wrote.
        assertFalse(buf.isReadable());
        assertEquals(sent, read);
        assertEquals(new Vec3(1.5, -64.25, 300.0), VfxPayload.getVec(read.data(), "from"));
        assertEquals(new Vec3(2.0, 0.0, 0.0), VfxPayload.getVec(read.data(), "part"));
        assertEquals(Vec3.ZERO, VfxPayload.getVec(read.data(), "to"));
    }

    @Test
    void directionsPackToTenThousandthsAndUnpackWholeTriples() {
        // Rounded to the nearest ten-thousandth, not truncated.
        Vec3[] dirs = {new Vec3(0.70716, -0.70716, 0.0), new Vec3(-1.0, 0.00004, 0.99994)};
        // Worked: 0.70716 × 10000 = 7071.6, which rounds to 7072; 0.00004 gives 0.4, which rounds
        // to 0; 0.99994 gives 9999.4, which rounds to 9999.
        assertArrayEquals(new int[] {7072, -7072, 0, -10000, 0, 9999}, EdpMath.packDirections(dirs));
        // A trailing partial triple is dropped.
        Vec3[] back = EdpMath.unpackDirections(new int[] {7072, -7072, 0, -10000, 0, 9999, 5, 6});
        assertEquals(2, back.length);
        assertEquals(new Vec3(0.7072, -0.7072, 0.0), back[0]);
        assertEquals(new Vec3(-1.0, 0.0, 0.9999), back[1]);
        // An empty direction array packs to an empty int array.
        assertEquals(0, EdpMath.packDirections(new Vec3[0]).length);
    }
}
