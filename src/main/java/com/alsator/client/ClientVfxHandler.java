/*
 * Dispatches each incoming VFX payload on its kind. Most kinds read named fields from the payload
 * tag, build an effect instance and queue it in VfxManager. A few kinds instead update state that
 * already exists: the beam aim, a barrage projectile hit, or the dragon's stage and aura. Showcase
 * messages are passed to ShowcaseClient. Missing tag fields fall back to 0, false or an empty
 * list, so a payload without a field still yields an effect with zero values. Unknown kinds are
 * dropped. The payload's entity id links dragon-bound effects to their dragon, while
 * position-based effects ignore it.
 */
package com.alsator.client;

import com.alsator.client.showcase.ShowcaseClient;
import com.alsator.client.vfx.BarrageVfx;
import com.alsator.client.vfx.BlackHoleVfx;
import com.alsator.client.vfx.BreathBeamVfx;
import com.alsator.client.vfx.BreathChargeVfx;
import com.alsator.client.vfx.DiveVfx;
import com.alsator.client.vfx.LanceVfx;
import com.alsator.client.vfx.MeteorShowerVfx;
import com.alsator.client.vfx.NovaVfx;
import com.alsator.client.vfx.RiftDashVfx;
import com.alsator.client.vfx.RingWavesVfx;
import com.alsator.client.vfx.RuptureVfx;
import com.alsator.client.vfx.ShieldVfx;
import com.alsator.client.vfx.ShockwaveVfx;
import com.alsator.client.vfx.StormStrikeVfx;
import com.alsator.dragon.EdpMath;
import com.alsator.network.VfxPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

/** Client side of the VFX stream: turns network payloads into queued effect instances. */
public final class ClientVfxHandler {
    private ClientVfxHandler() {}

    public static void handle(final VfxPayload payload) {
        final CompoundTag data = payload.data();
        final int eid = payload.entityId();
        switch (payload.kind()) {
            // Tied to the dragon by entity id, so the charge effect follows that entity.
            case VfxPayload.BREATH_CHARGE -> VfxManager.add(
                    new BreathChargeVfx(eid, data.getIntOr("duration",0), data.getIntOr("color",0)));
            // The initial aim comes from the "aim" vector; later BREATH_AIM payloads steer the
            // same beam.
            case VfxPayload.BREATH_BEAM -> VfxManager.add(
                    new BreathBeamVfx(eid, VfxPayload.getVec(data, "aim"),
                            data.getIntOr("duration",0), data.getDoubleOr("length",0d), data.getIntOr("color",0)));
            // Passes the whole tag, so the meteor shower effect reads its own fields.
            case VfxPayload.METEOR_SHOWER -> VfxManager.add(new MeteorShowerVfx(data));
            // Carries both endpoints and separate telegraph and dash timings.
            case VfxPayload.RIFT_DASH -> VfxManager.add(
                    new RiftDashVfx(eid, VfxPayload.getVec(data, "from"), VfxPayload.getVec(data, "to"),
                            data.getIntOr("telegraph",0), data.getIntOr("dash",0), data.getIntOr("color",0)));
            case VfxPayload.SHIELD -> VfxManager.add(
                    new ShieldVfx(eid, data.getIntOr("duration",0), data.getFloatOr("radius",0), data.getIntOr("color",0)));
            case VfxPayload.SHOCKWAVE -> {
                Vec3 center = VfxPayload.getVec(data, "pos");
                float radius = data.getFloatOr("radius",0);
                VfxManager.add(new ShockwaveVfx(center, radius, data.getIntOr("duration",0),
                        data.getIntOr("color",0), data.getBooleanOr("sphere",false)));
                // Screen shake hits harder the closer the player is to the blast; being
                // within twice the radius also flashes the screen.
                CameraShake.addAt(center, data.getFloatOr("shake",0), radius * 3F, 20);
                if (VfxInstance.distanceToPlayer(center) < radius * 2F) {
                    // The single "flash" value drives both the flash and the chromatic effect.
                    ScreenFx.flash(data.getFloatOr("flash",0));
                    ScreenFx.chromatic(data.getFloatOr("flash",0));
                }
            }
            // Form, active and collapse are read as separate phase values for the same black hole.
            case VfxPayload.BLACK_HOLE -> VfxManager.add(
                    new BlackHoleVfx(VfxPayload.getVec(data, "pos"), data.getIntOr("form",0),
                            data.getIntOr("active",0), data.getIntOr("collapse",0),
                            data.getFloatOr("radius",0), data.getIntOr("color",0)));
            // The "id" is kept so later BARRAGE_HIT payloads can find this barrage; the directions
            // arrive packed into an int array, and a missing array unpacks from an empty one.
            case VfxPayload.BARRAGE -> VfxManager.add(
                    new BarrageVfx(data.getIntOr("id",0), VfxPayload.getVec(data, "origin"),
                            EdpMath.unpackDirections(data.getIntArray("dirs").orElseGet(() -> new int[0])),
                            data.getDoubleOr("speed",0), data.getIntOr("life",0),
                            data.getIntOr("color",0), data.getIntOr("style",0)));
            // Queues nothing new; marks one projectile, by index, within the barrage that has this
            // id.
            case VfxPayload.BARRAGE_HIT -> BarrageVfx.hit(
                    data.getIntOr("id",0), data.getIntOr("index",0));
            case VfxPayload.NOVA -> {
                // Each zone is a compound holding a "p" vector; a missing list gives zero zones.
                ListTag zl = data.getListOrEmpty("zones");
                Vec3[] zones = new Vec3[zl.size()];
                for (int i = 0; i < zones.length; i++) zones[i] = VfxPayload.getVec(zl.getCompoundOrEmpty(i), "p");
                VfxManager.add(new NovaVfx(eid, VfxPayload.getVec(data, "center"), zones,
                        data.getFloatOr("safeRadius",0), data.getIntOr("charge",0),
                        data.getFloatOr("blast",0), data.getIntOr("color",0)));
            }
            // Steers the beam already running for this entity instead of adding an effect.
            case VfxPayload.BREATH_AIM -> BreathBeamVfx.updateAim(eid, VfxPayload.getVec(data, "aim"));
            case VfxPayload.STAGE -> {
                // Stores the stage and starts a new aura for this dragon if none is running or the
                // last one has finished.
                DragonStageClient.set(eid, data.getIntOr("stage",0));
            }
            case VfxPayload.RUPTURE -> {
                // Points and delays are parallel arrays filled by index, so each point keeps its
                // own delay.
                ListTag pl = data.getListOrEmpty("points");
                Vec3[] pts = new Vec3[pl.size()];
                int[] delays = new int[pl.size()];
                for (int i = 0; i < pts.length; i++) {
                    CompoundTag pt = pl.getCompoundOrEmpty(i);
                    pts[i] = VfxPayload.getVec(pt, "p");
                    delays[i] = pt.getIntOr("delay",0);
                }
                VfxManager.add(new RuptureVfx(pts, delays, data.getFloatOr("radius",0), data.getIntOr("color",0)));
            }
            case VfxPayload.STORM_STRIKE -> VfxManager.add(
                    new StormStrikeVfx(VfxPayload.getVec(data, "pos"), data.getIntOr("delay",0),
                            data.getFloatOr("radius",0), data.getIntOr("color",0)));
            // Reads a ring count, the interval between rings, their speed and the radius they grow
            // to.
            case VfxPayload.RING_WAVES -> VfxManager.add(
                    new RingWavesVfx(VfxPayload.getVec(data, "center"), data.getIntOr("count",0),
                            data.getIntOr("interval",0), data.getFloatOr("speed",0),
                            data.getFloatOr("maxRadius",0), data.getIntOr("color",0)));
            case VfxPayload.LANCE -> VfxManager.add(
                    new LanceVfx(VfxPayload.getVec(data, "origin"), VfxPayload.getVec(data, "end"),
                            data.getIntOr("charge",0), data.getIntOr("color",0)));
            // The "mark" vector is the dive target, with separate warn and dive timings.
            case VfxPayload.DIVE -> VfxManager.add(
                    new DiveVfx(eid, VfxPayload.getVec(data, "mark"), data.getIntOr("warn",0),
                            data.getIntOr("dive",0), data.getFloatOr("radius",0), data.getIntOr("color",0)));
            // Showcase start, stop and caption messages.
            case 17 -> ShowcaseClient.handle(eid, data);
            // Any other kind is ignored without error.
            default -> {
            }
        }
    }
}
