package com.alsator.network;

import com.alsator.AlsaTor;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * The single visual-effect packet. {@code kind} selects the effect, {@code entityId} binds it to
 * an entity, and {@code data} carries the effect's parameters as NBT.
 */
public record VfxPayload(int kind, int entityId, CompoundTag data) implements CustomPacketPayload {

    /**
     * These kind ids travel over the network, so client and server must agree on them. New kinds
     * should take new numbers, and existing numbers should not be reused or shifted.
     */
    public static final int BREATH_CHARGE = 0;
    public static final int BREATH_BEAM = 1;
    public static final int METEOR_SHOWER = 2;
    public static final int RIFT_DASH = 3;
    public static final int SHIELD = 4;
    public static final int SHOCKWAVE = 5;
    public static final int BLACK_HOLE = 6;
    public static final int BARRAGE = 7;
    public static final int BARRAGE_HIT = 8;
    public static final int NOVA = 9;
    public static final int BREATH_AIM = 10;
    public static final int STAGE = 11;
    public static final int RUPTURE = 12;
    public static final int STORM_STRIKE = 13;
    public static final int RING_WAVES = 14;
    public static final int LANCE = 15;
    public static final int DIVE = 16;

    public static final CustomPacketPayload.Type<VfxPayload> TYPE =
            new CustomPacketPayload.Type<>(AlsaTor.id("vfx"));

    /**
     * On the wire the kind and entityId are written as VarInts, followed by the NBT compound, in
     * that order.
     */
    public static final StreamCodec<ByteBuf, VfxPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, VfxPayload::kind,
            ByteBufCodecs.VAR_INT, VfxPayload::entityId,
            ByteBufCodecs.COMPOUND_TAG, VfxPayload::data,
            VfxPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Stores a {@link Vec3} as three doubles under {@code key} plus "X", "Y" and "Z".
     */
    public static void putVec(CompoundTag tag, String key, Vec3 vec) {
        // For example, the key "start" writes "startX", "startY" and "startZ". Two keys in one tag
        // must not produce the same suffixed names.
        tag.putDouble(key + "X", vec.x);
        tag.putDouble(key + "Y", vec.y);
        tag.putDouble(key + "Z", vec.z);
    }

    /**
     * Reads back a {@link Vec3} stored with {@link #putVec(CompoundTag, String, Vec3)}.
     */
    public static Vec3 getVec(CompoundTag tag, String key) {
        // Any missing component reads as 0.0, so an absent key gives the zero vector instead of
        // failing.
        return new Vec3(tag.getDoubleOr(key + "X", 0.0), tag.getDoubleOr(key + "Y", 0.0), tag.getDoubleOr(key + "Z", 0.0));
    }
}
