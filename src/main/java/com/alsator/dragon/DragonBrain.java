package com.alsator.dragon;

import com.alsator.EdpConfig;
import com.alsator.dragon.hazard.Hazard;
import com.alsator.dragon.phase.SkillPhase;
import com.alsator.network.VfxPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The ability brain of one {@link EnderDragon} fight, reached through {@link DragonBrainHolder}.
 * <p>
 * It owns the stage/cooldown state, picks targets, owns the fight's live hazard list, applies
 * damage and knockback, and builds the visual packets.
 */
public final class DragonBrain {

	// Stage colours.
	public static final int COLOR_STAGE_ONE = 0xB04CFF;
	public static final int COLOR_STAGE_TWO = 0xE04CF0;
	public static final int COLOR_STAGE_THREE = 0xFF2E5A;

	/** Shared reusable tester for the vanilla victim probe (zero-allocation). */
	private static final EntityTypeTest<Entity, LivingEntity> VICTIM_TYPE = EntityTypeTest.forClass(LivingEntity.class);

	/** Reused result list for {@link #firstVictim}; the brain is confined to the server tick thread. */
	private final List<LivingEntity> firstVictimResult = new ArrayList<>(1);
	/** Decides whether an entity is a valid victim (anyone but the dragon, alive, not creative or spectator). */
	private final Predicate<LivingEntity> victimFilter;
	private final EnderDragon dragon;
	/** Per-{@link SkillType} ability cooldowns (ticks), indexed by ordinal. */
	private final int[] cooldowns = new int[SkillType.values().length];
	/** Live damage fields; ticked once per server tick. */
	private final List<Hazard> hazards = new ArrayList<>();
	/** Shared interval floor: at most one ability event per this many ticks. */
	private int globalCooldown = 100;
	/**
	 * tick only ever sets these to true and resetStages clears them; stage() derives 1-3 from them.
	 */
	private boolean stageTwoReached;
	private boolean stageThreeReached;
	/**
	 * False until markEnhanced; only matters when REQUIRE_SPECIAL_SUMMON is on.
	 */
	private boolean enhanced;
	/** While on, the showcase's mobs tagged "edp_showcase" in combat range count as combat targets. */
	private boolean showcase;
	/** Current combat target (re-picked when dead/absent). */
	@Nullable
	private LivingEntity target;

	public DragonBrain(EnderDragon dragon) {
		this.dragon = dragon;
		// Victims include any living entity, not only players; the dragon itself is excluded.
		this.victimFilter = e -> e != this.dragon && e.isAlive() && EntitySelector.NO_CREATIVE_OR_SPECTATOR.test(e);
	}

	public EnderDragon dragon() {
		return this.dragon;
	}

	public ServerLevel level() {
		return (ServerLevel) this.dragon.level();
	}

	// ---- Tick --------------------------------------------------------------

	/** Runs the fight brain for one server tick: advances hazards and cooldowns, then decides next ability. */
	public void tick() {
		ServerLevel level = level();
		// Hazards advance first and drop out when tick returns false. They keep running while a
		// skill phase is active, until dying clears them below.
		this.hazards.removeIf(h -> !h.tick(level, this));

		// Cooldowns count down and stop at 0; 0 means ready.
		for (int i = 0; i < this.cooldowns.length; i++) {
			if (this.cooldowns[i] > 0) {
				this.cooldowns[i]--;
			}
		}
		if (this.globalCooldown > 0) {
			this.globalCooldown--;
		}

		// Once dying, live hazards stop.
		DragonPhaseInstance current = this.dragon.getPhaseManager().getCurrentPhase();
		// Once dying, remaining hazards are discarded and no stage change or skill can start.
		if (current.getPhase() == EnderDragonPhase.DYING) {
			this.hazards.clear();
			return;
		}
		// Never interrupt a running skill; stage transitions wait until it ends.
		if (current instanceof SkillPhase) {
			return;
		}

		// Health fraction compared against the stage thresholds, e.g. 120 of 200 gives 0.6.
		float ratio = this.dragon.getHealth() / this.dragon.getMaxHealth();
		// Stage two fires once: announce it, enter the shield phase and skip the rest of this
		// tick. If health fell below both thresholds at once, stage three waits for a later tick
		// outside a skill phase.
		if (!this.stageTwoReached && ratio <= EdpConfig.STAGE_TWO_HEALTH.get()) {
			this.stageTwoReached = true;
			PacketDistributor.sendToPlayersTrackingEntity(this.dragon, this.stagePayload());
			this.dragon.getPhaseManager().setPhase(DragonPhases.SHIELD_ASCENSION);
			return;
		}
		if (!this.stageThreeReached && ratio <= EdpConfig.STAGE_THREE_HEALTH.get()) {
			this.stageThreeReached = true;
			// Keeps the flags consistent, so the stage two branch cannot fire after stage three.
			this.stageTwoReached = true;
			PacketDistributor.sendToPlayersTrackingEntity(this.dragon, this.stagePayload());
			// Final Nova goes straight to startSkill, so the enhanced gate, weight and cooldown
			// checks do not apply, and the target may be null. When it is disabled, the tick falls
			// through to a normal roll.
			if (EdpConfig.FINAL_NOVA.enabled.get()) {
				this.startSkill(SkillType.FINAL_NOVA, this.pickTarget());
				return;
			}
		}

		// Rolls only from the vanilla holding pattern, after the global cooldown, and only with a
		// target in combat range.
		if (current.getPhase() == EnderDragonPhase.HOLDING_PATTERN && this.globalCooldown <= 0) {
			LivingEntity candidate = pickTarget();
			if (candidate != null) {
				this.tryStartSkill(candidate);
			}
		}
	}

	/** Current fight stage (1-3), driven by boss-health thresholds. */
	public int stage() {
		if (this.stageThreeReached) return 3;
		if (this.stageTwoReached) return 2;
		return 1;
	}

	/** Payload announcing the current stage of this dragon to clients. */
	public VfxPayload stagePayload() {
		CompoundTag data = new CompoundTag();
		data.putInt("stage", this.stage());
		return new VfxPayload(VfxPayload.STAGE, this.dragon.getId(), data);
	}

	public int stageColor() {
		return switch (this.stage()) {
			case 3 -> COLOR_STAGE_THREE;
			case 2 -> COLOR_STAGE_TWO;
			default -> COLOR_STAGE_ONE;
		};
	}

	public double cooldownMultiplier() {
		// Stage three scales every timer set by startSkill; stages one and two use 1.0.
		return this.stage() == 3 ? EdpConfig.RAGE_COOLDOWN_MULTIPLIER.get() : 1.0;
	}

	public boolean active() {
		// Without the special-summon requirement every fight is active.
		return !EdpConfig.REQUIRE_SPECIAL_SUMMON.get() || this.enhanced;
	}

	/** Marks this fight enhanced so abilities start firing. */
	public void markEnhanced() {
		this.enhanced = true;
	}

	public void setShowcase(boolean showcase) {
		this.showcase = showcase;
	}

	/** Clears both stage flags so a showcase can replay the stage changes, and tells tracking clients. */
	public void resetStages() {
		this.stageTwoReached = false;
		this.stageThreeReached = false;
		PacketDistributor.sendToPlayersTrackingEntity(this.dragon, this.stagePayload());
	}

	// ---- Skill selection ---------------------------------------------------

	/**
	 * Rolls an ability: enabled by config, unlocked at the current stage, off cooldown, weighted by
	 * per-skill weight. Starts it at {@code candidate}.
	 */
	public boolean tryStartSkill(LivingEntity candidate) {
		if (!this.active()) {
			return false;
		}
		if (this.globalCooldown > 0) {
			return false;
		}

		int stage = this.stage();
		List<SkillType> options = new ArrayList<>();
		int total = 0;
		// Eligible means enabled, unlocked at this stage, off cooldown and with a positive weight;
		// total sums their weights.
		for (SkillType s : SkillType.values()) {
			EdpConfig.Skill cfg = s.config();
			if (cfg.enabled.get() && stage >= s.minStage && this.cooldowns[s.ordinal()] <= 0 && cfg.weight.get() > 0) {
				options.add(s);
				total += cfg.weight.get();
			}
		}
		if (options.isEmpty()) {
			return false;
		}

		// options is non-empty and every weight is positive, so total > 0. Example: weights 3 and
		// 1 give total 4; rolls 0-2 pick the first, 3 picks the second.
		int roll = this.dragon.getRandom().nextInt(total);
		// Fallback if the subtraction loop ends without a pick.
		SkillType chosen = options.get(options.size() - 1);
		for (SkillType s : options) {
			roll -= s.config().weight.get();
			if (roll < 0) {
				chosen = s;
				break;
			}
		}
		this.startSkill(chosen, candidate);
		return true;
	}

	public void startSkill(SkillType type, @Nullable LivingEntity candidate) {
		// A null candidate clears the target; validTarget re-picks later.
		this.target = candidate;
		double mult = this.cooldownMultiplier();
		// Both timers scale by the stage multiplier and truncate, e.g. cooldown 150 at 0.5 gives
		// 75 ticks.
		this.cooldowns[type.ordinal()] = (int) (type.config().cooldown.get() * mult);
		this.globalCooldown = (int) (EdpConfig.ACTION_INTERVAL.get() * mult);
		this.dragon.getPhaseManager().setPhase(type.phase());
	}

	// ---- Targeting ---------------------------------------------------------

	/** The current combat target, re-picking one if the old one is gone or out of range. */
	@Nullable
	public LivingEntity validTarget() {
		// Keeps the target only while it is alive, loaded, not creative or spectator, and strictly
		// inside combat range. Otherwise it is replaced, possibly with null.
		if (this.target != null
				&& this.target.isAlive()
				&& !this.target.isRemoved()
				&& EntitySelector.NO_CREATIVE_OR_SPECTATOR.test(this.target)
				&& this.target.distanceToSqr(this.dragon) < this.rangeSqr()) {
			return this.target;
		}
		this.target = this.pickTarget();
		return this.target;
	}

	/** Random valid combat target, or null if nobody is in combat range. */
	@Nullable
	public LivingEntity pickTarget() {
		List<LivingEntity> targets = this.combatTargets();
		if (targets.isEmpty()) {
			return null;
		}
		// Uniform pick among eligible targets.
		return targets.get(this.dragon.getRandom().nextInt(targets.size()));
	}

	/** All valid combat targets: alive non-creative non-spectators within {@code Combat Range}. */
	public List<LivingEntity> combatTargets() {
		// The copy widens List<ServerPlayer> to List<LivingEntity>; in showcase mode the tagged
		// showcase mobs in range are targets too.
		List<LivingEntity> targets = new ArrayList<>(this.combatPlayers());
		if (this.showcase) {
			double range = this.rangeSqr();
			targets.addAll(this.level().getEntitiesOfClass(LivingEntity.class,
					new AABB(this.dragon.blockPosition()).inflate(EdpConfig.COMBAT_RANGE.get()),
					e -> e.isAlive() && e.getTags().contains("edp_showcase") && e.distanceToSqr(this.dragon) < range));
		}
		return targets;
	}

	/** All combat-eligible players within {@code Combat Range}. */
	public List<ServerPlayer> combatPlayers() {
		double range = this.rangeSqr();
		// Squared distances avoid a square root; the range boundary itself is excluded.
		return this.level().getPlayers(p -> p.isAlive() && !p.isSpectator() && !p.isCreative()
				&& p.distanceToSqr(this.dragon) < range);
	}

	private double rangeSqr() {
		double range = EdpConfig.COMBAT_RANGE.get();
		return range * range;
	}

	// ---- Combat helpers ----------------------------------------------------

	/** Attack damage derived from the dragon's {@code generic.attack_damage} attribute. */
	public double attack() {
		return this.dragon.getAttributeValue(Attributes.ATTACK_DAMAGE);
	}

	/** Damages a victim with attribute-scaled {@code attack * mult}. */
	public boolean damage(LivingEntity victim, double mult) {
		// Amount is attack damage times mult, e.g. 12 * 1.5 = 18.
		return victim.hurtServer(this.level(), this.dragon.damageSources().mobAttack(this.dragon),
				(float) (this.attack() * mult));
	}

	/** Adds velocity scaled by the configured knockback multiplier and reduced by knockback resistance. */
	public static void push(Entity entity, double x, double y, double z) {
		double multiplier = EdpConfig.KNOCKBACK_MULTIPLIER.get();
		if (entity instanceof LivingEntity living) {
			// Resistance of 1 or more clamps the factor to 0. Example: config 1.5 and resistance
			// 0.4 give 1.5 * 0.6 = 0.9.
			multiplier *= Math.max(0.0, 1.0 - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
		}
		// Fully resistant entities, or a zero or negative config multiplier, get no push at all.
		if (multiplier <= 0.0) {
			return;
		}
		entity.push(x * multiplier, y * multiplier, z * multiplier);
		// Flags the entity so the new velocity is sent to the client.
		entity.hurtMarked = true;
	}

	/** Applies a pull force reduced by knockback resistance and clears fall distance. */
	public static void pull(LivingEntity entity, Vec3 velocity) {
		// Unlike push, the configured knockback multiplier is not applied; only resistance scales
		// it.
		double multiplier = Math.max(0.0, 1.0 - entity.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
		if (multiplier <= 0.0) {
			return;
		}
		entity.push(velocity.x * multiplier, velocity.y * multiplier, velocity.z * multiplier);
		// Fall distance built up before the pull is not counted when the entity lands.
		entity.fallDistance = 0.0;
		entity.hurtMarked = true;
	}

	/** Drives a horizontal knockback away from a probe origin with an explicit vertical component. */
	public void knockFrom(LivingEntity victim, Vec3 from, double horizontal, double vertical) {
		Vec3 d = new Vec3(victim.getX() - from.x, 0.0, victim.getZ() - from.z);
		// A victim under 0.01 blocks from the origin horizontally has no usable direction, so a
		// random one is used.
		if (d.lengthSqr() < 1.0E-4) {
			float a = this.dragon.getRandom().nextFloat() * Mth.TWO_PI;
			d = new Vec3(Mth.cos(a), 0.0, Mth.sin(a));
		}
		d = d.normalize();
		push(victim, d.x * horizontal, vertical, d.z * horizontal);
	}

	// ---- Geometry ----------------------------------------------------------

	/** Living, non-dragon entities inside the given box. */
	public List<LivingEntity> victims(AABB box) {
		return this.level().getEntitiesOfClass(LivingEntity.class, box, this.victimFilter);
	}

	/** Finds the ground level around the podium by sampling eight points around it. */
	public Vec3 arenaCenter() {
		// Samples eight columns on a radius-10 circle around the podium and averages those above
		// the world floor. Columns with no blocks read at or near min Y and are skipped. Example:
		// 64, 64, 63 plus five empty columns gives 63.67.
		BlockPos podium = EndPodiumFeature.getLocation(this.dragon.getFightOrigin());
		double sum = 0.0;
		int count = 0;
		for (int i = 0; i < 8; i++) {
			float angle = i * Mth.TWO_PI / 8;
			int y = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
					podium.getX() + Mth.floor(Mth.cos(angle) * 10.0f),
					podium.getZ() + Mth.floor(Mth.sin(angle) * 10.0f));
			if (y > this.level().getMinY() + 1) {
				sum += y;
				count++;
			}
		}
		// If every sample is empty, falls back to the podium column's own height.
		double groundY = count > 0 ? sum / count
				: this.level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, podium).getY();
		return new Vec3(podium.getX() + 0.5, groundY, podium.getZ() + 0.5);
	}

	public double groundY(double x, double z, double fallback) {
		int y = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				Mth.floor(x), Mth.floor(z));
		// A column with no ground returns the caller's fallback.
		return y <= this.level().getMinY() + 1 ? fallback : y;
	}

	/** The jaw: ~1.2 blocks in front of the head and ~0.2 below its centre. */
	public Vec3 mouthPos() {
		Vec3 head = new Vec3(this.dragon.head.getX(), this.dragon.head.getY(0.5), this.dragon.head.getZ());
		return EdpMath.mouth(head, this.dragon.getYRot());
	}

	/** Point two blocks above the dragon's position. */
	public Vec3 bodyCenter() {
		return this.dragon.position().add(0.0, 2.0, 0.0);
	}

	// ---- Output ------------------------------------------------------------

	/** Sends a particle/sound payload to players within 320 blocks of the dragon. */
	public void sendVfx(int type, CompoundTag data) {
		// Only players within 320 blocks of the dragon receive it.
		PacketDistributor.sendToPlayersNear(this.level(), null, this.dragon.getX(), this.dragon.getY(),
				this.dragon.getZ(), 320.0, new VfxPayload(type, this.dragon.getId(), data));
	}

	public void playSound(Vec3 pos, SoundEvent sound, float volume, float pitch) {
		this.level().playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.HOSTILE, volume, pitch);
	}

	public void addHazard(Hazard hazard) {
		this.hazards.add(hazard);
	}

	// ---- NBT persistence ---------------------------------------------------

	public void save(ValueOutput tag) {
		// Only the stage flags and enhanced state persist. Cooldowns, hazards and the target start
		// over after a reload, with the global cooldown back at 100.
		tag.putBoolean("EdpStageTwo", this.stageTwoReached);
		tag.putBoolean("EdpStageThree", this.stageThreeReached);
		tag.putBoolean("EdpEnhanced", this.enhanced);
	}

	public void load(ValueInput tag) {
		// Absent keys read as false, so fresh data starts at stage one and not enhanced.
		this.stageTwoReached = tag.getBooleanOr("EdpStageTwo", false);
		this.stageThreeReached = tag.getBooleanOr("EdpStageThree", false);
		this.enhanced = tag.getBooleanOr("EdpEnhanced", false);
	}

	// ---- Vanilla probe -----------------------------------------------------

	/**
	 * Allocation-free single-victim probe: reports whether something is inside the box without
	 * allocating an entity list.
	 */
	@Nullable
	public LivingEntity firstVictim(AABB box) {
		// The result list is shared by this brain, so the probe is single-threaded and not
		// reentrant; each call drops the previous result.
		if (!this.firstVictimResult.isEmpty()) {
			this.firstVictimResult.clear();
		}
		// The limit of 1 stops the search at the first match.
		this.level().getEntities(VICTIM_TYPE, box, this.victimFilter, this.firstVictimResult, 1);
		return this.firstVictimResult.isEmpty() ? null : this.firstVictimResult.get(0);
	}
}
