/*
 * Runs one scripted dragon showcase at a time, held in a static slot that a new start replaces.
 * Each start call builds a director whose constructor records the player's game mode, the mob-loot
 * rule and invulnerability, then hands it to activate, which turns loot off, heals the dragon and
 * sends a start packet. tickActive must be called once per server tick: it walks a list of wait,
 * skill and stage steps and moves on after an idle gap or a timeout. Arena runs spawn tagged
 * target mobs, while scene runs keep the dragon near a fixed anchor. stop undoes the changes,
 * removes the tagged mobs and any scene dragon, and sends a stop packet.
 */
package com.alsator.debug;

import com.alsator.EdpConfig;
import com.alsator.AlsaTor;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonBrainHolder;
import com.alsator.dragon.SkillType;
import com.alsator.dragon.phase.SkillPhase;
import com.alsator.network.VfxPayload;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Drives a scripted showcase of the dragon's skills. The director marks the
 * dragon's brain as being in showcase mode, disables mob loot, and walks a
 * fixed script of waits, skill activations and gameplay-stage jumps.
 *
 * <p>Skills are started through the brain's public {@code startSkill} entry
 * point. Captions are sent to the client as a broadcast only.
 */
public final class ShowcaseDirector {
    // Packet action codes.
    public static final int ACTION_START = 0;
    /**
     * Written under the "action" key of every packet sent through send.
     */
    public static final int ACTION_STOP = 1;
    public static final int ACTION_CAPTION = 2;

    // Camera staging.
    public static final int SHOT_NORMAL = 0;
    /**
     * Sent as "shot" with each caption; beginSkill picks one from the skill type, and stage
     * captions always use SHOT_WIDE.
     */
    public static final int SHOT_WIDE = 1;
    public static final int SHOT_CLOSE = 2;

    /**
     * Step kinds are element 0 of each int[] in steps. Element 1 is the wait length in ticks, an
     * index into skills, or a stage number.
     */
    private static final int STEP_WAIT = 0;
    private static final int STEP_SKILL = 1;
    private static final int STEP_STAGE = 2;

    /**
     * The cap is checked against a count of tagged mobs near the dragon, which is recounted once a
     * second and raised after each successful spawn.
     */
    private static final int MOB_CAP = 90;
    /**
     * Every 4th tick up to 4 spawns are tried, so at most about one mob per tick is added until
     * the cap is reached.
     */
    private static final int SPAWN_INTERVAL = 4;
    private static final int SPAWN_BATCH = 4;
    /**
     * Horizontal ring, in blocks from the dragon, inside which spawn columns are picked.
     */
    private static final double SPAWN_MIN = 6.0;
    private static final double SPAWN_MAX = 44.0;

    /**
     * A skill or stage step ends after 30 idle ticks, or after 900 ticks in total.
     */
    private static final int GAP = 30;
    private static final int STEP_TIMEOUT = 900;

    /**
     * The scene anchor sits 22 blocks above the arena center. The dragon is held within 12 blocks
     * of it sideways and 6 blocks up or down, and the clearing box reaches 128 blocks from the
     * center on every axis.
     */
    private static final double SCENE_ALTITUDE = 22.0;
    private static final double ANCHOR_RANGE = 12.0;
    private static final double ANCHOR_HEIGHT = 6.0;
    private static final double CLEAR_RADIUS = 128.0;

    // Skills that are allowed to leave the anchor volume.
    private static final Set<SkillType> FREE_ROAM =
            EnumSet.of(SkillType.RIFT_DASH, SkillType.CATACLYSM_DIVE);

    // Pool of mobs spawned as targets in arena mode.
    private static final EntityType<?>[] MOBS = {
            EntityType.ZOMBIE, EntityType.HUSK, EntityType.SKELETON, EntityType.STRAY,
            EntityType.SPIDER, EntityType.CREEPER, EntityType.PILLAGER,
            EntityType.VINDICATOR, EntityType.WITCH, EntityType.ZOMBIE_VILLAGER
    };

    /**
     * The single running director, or null when none runs; running, stopActive and tickActive all
     * read it.
     */
    @Nullable
    private static ShowcaseDirector active;

    private final ServerPlayer player;
    private final EnderDragon dragon;
    private final DragonBrain brain;
    private final boolean captions;
    /**
     * Read in the constructor, before start switches the player to spectator, so stop can put back
     * the original values.
     */
    private final GameType previousMode;
    private final boolean previousLoot;
    private final boolean previousInvulnerable;

    /**
     * Each skill step stores an index into skills, so all steps fit in plain int pairs.
     */
    private final List<int[]> steps = new ArrayList<>();
    private final List<SkillType> skills = new ArrayList<>();
    /**
     * index is the current step, timer counts ticks inside it, gap counts idle ticks after its
     * skill, and started tells whether its skill or stage has begun.
     */
    private int index;
    private int timer;
    private int gap;
    private boolean started;
    /**
     * ticks counts ticks since activation and sets the rhythm for the mob recount and for
     * spawning. anchor is set only for scenes.
     */
    private int ticks;
    private int mobCount;
    private boolean scene;
    private Vec3 anchor;
    private boolean freeRoam;

    /**
     * The script has 15 steps: a 120-tick wait, five skills, stage 2, four skills, stage 3, two
     * skills and a closing 120-tick wait.
     */
    private ShowcaseDirector(ServerPlayer player, EnderDragon dragon, boolean captions) {
        this.player = player;
        this.dragon = dragon;
        this.brain = ((DragonBrainHolder) dragon).edp$getBrain();
        this.captions = captions;
        this.previousMode = player.gameMode.getGameModeForPlayer();
        this.previousLoot = player.level().getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT);
        this.previousInvulnerable = player.isInvulnerable();

        // Opening shot with a live, idling dragon.
        steps.add(new int[] {STEP_WAIT, 120});
        addSkills(SkillType.VOID_BREATH, SkillType.METEOR, SkillType.RIFT_DASH,
                SkillType.VOID_RUPTURE, SkillType.WING_BLADES);
        steps.add(new int[] {STEP_STAGE, 2});
        addSkills(SkillType.BLACK_HOLE, SkillType.SCALE_BARRAGE, SkillType.ENDER_STORM,
                SkillType.RING_WAVES);
        steps.add(new int[] {STEP_STAGE, 3});
        addSkills(SkillType.VOID_LANCES, SkillType.CATACLYSM_DIVE);
        steps.add(new int[] {STEP_WAIT, 120});
    }

    /**
     * Each skill gets the next index in skills; for example VOID_BREATH gets 0 and BLACK_HOLE, the
     * first skill after stage 2, gets 5.
     */
    private void addSkills(SkillType... types) {
        for (SkillType type : types) {
            steps.add(new int[] {STEP_SKILL, skills.size()});
            skills.add(type);
        }
    }

    public static boolean running() {
        return active != null;
    }

    /** The closest living enhanced dragon in the player's level, if any. */
    @Nullable
    public static EnderDragon findDragon(ServerPlayer player) {
        // Compares squared distances and skips dead dragons and dragons whose brain is not active.
        // On a tie the dragon found first stays chosen.
        EnderDragon best = null;
        double bestDist = Double.MAX_VALUE;
        for (EnderDragon dragon : player.level().getDragons()) {
            if (!dragon.isAlive() || !((DragonBrainHolder) dragon).edp$getBrain().active()) {
                continue;
            }
            double d = dragon.distanceToSqr(player);
            if (d < bestDist) {
                bestDist = d;
                best = dragon;
            }
        }
        return best;
    }

    /** Start a live-arena showcase on an already-enhanced dragon. */
    public static void start(ServerPlayer player, EnderDragon dragon, boolean captions) {
        // The old director is stopped first so that its restore runs before the new constructor
        // records the player's mode, loot rule and invulnerability.
        replaceActive();
        ShowcaseDirector director = new ShowcaseDirector(player, dragon, captions);
        // Set after the constructor has recorded the previous mode; stop switches back to it only
        // for non-scene runs.
        player.setGameMode(GameType.SPECTATOR);
        activate(director);
    }

    /**
     * Start a fixed-camera scene: a new dragon is summoned above the arena
     * center after the surroundings are cleared, and the player is turned
     * to face it once.
     */
    public static boolean startScene(ServerPlayer player, boolean captions) {
        replaceActive();
        ServerLevel level = player.level();
        // If creation fails the method returns false, but any earlier showcase has already been
        // stopped.
        EnderDragon dragon = EntityType.ENDER_DRAGON.create(level, EntitySpawnReason.COMMAND);
        if (dragon == null) {
            return false;
        }
        // The arena is cleared before the new dragon is added to the level, so the clearing cannot
        // discard it.
        Vec3 center = ((DragonBrainHolder) dragon).edp$getBrain().arenaCenter();
        clearArena(level, center);

        Vec3 anchor = center.add(0.0, SCENE_ALTITUDE, 0.0);
        dragon.snapTo(anchor.x, anchor.y, anchor.z, player.getYRot() + 180.0F, 0.0F);
        ((DragonBrainHolder) dragon).edp$getBrain().markEnhanced();
        level.addFreshEntity(dragon);

        ShowcaseDirector director = new ShowcaseDirector(player, dragon, captions);
        director.scene = true;
        director.anchor = anchor;
        // Scenes keep the player's game mode and protect them with invulnerability instead, which
        // is why stop skips the mode restore for scenes.
        player.setInvulnerable(true);
        activate(director);

        // Fixed camera: face the anchor once and never update the angles.
        double dx = anchor.x - player.getX();
        double dz = anchor.z - player.getZ();
        // Converts the horizontal offset to Minecraft yaw. For example, an anchor straight along
        // +z gives atan2 = 90 degrees and a yaw of 0.
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        // Pitch is negated because positive pitch looks down. The horizontal distance is clamped
        // to at least 1 so an anchor straight overhead gives a finite angle; with 20 blocks up and
        // 20 across the pitch is -45.
        float pitch = (float) -Math.toDegrees(
                Math.atan2(anchor.y - player.getEyeY(), Math.max(Math.hypot(dx, dz), 1.0)));
        // The player is teleported to their current position, so only the view angles change.
        player.connection.teleport(player.getX(), player.getY(), player.getZ(), yaw, pitch);
        AlsaTor.LOGGER.info("Showcase scene anchored above podium at {}", anchor);
        return true;
    }

    private static void replaceActive() {
        if (active != null) {
            active.stop("restarted");
        }
    }

    private static void activate(ShowcaseDirector director) {
        ServerPlayer player = director.player;
        EnderDragon dragon = director.dragon;
        // Set before any other change, so stop and tickActive reach this director at once.
        active = director;

        // No mob loot while the showcase runs.
        player.level().getGameRules()
                .getRule(GameRules.RULE_DOMOBLOOT)
                .set(false, player.level().getServer());

        director.brain.setShowcase(true);
        // The dragon is healed before its stages are reset, so the stage steps later lower its
        // health from full.
        dragon.setHealth(dragon.getMaxHealth());
        director.brain.resetStages();
        dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);

        CompoundTag data = new CompoundTag();
        data.putInt("action", ACTION_START);
        data.putBoolean("captions", director.captions);
        director.send(data);
    }

    /** Remove non-player entities around the arena center - scenes only. */
    private static void clearArena(ServerLevel level, Vec3 center) {
        // A cube 256 blocks across, centered on the arena.
        AABB box = new AABB(center, center).inflate(CLEAR_RADIUS);
        List<Entity> doomed = level.getEntities(EntityTypeTest.forClass(Entity.class), box,
                ShowcaseDirector::isClearable);
        for (Entity entity : doomed) {
            entity.discard();
        }
    }

    private static boolean isClearable(Entity entity) {
        // Players are living entities, so they must be excluded before the LivingEntity test.
        if (entity instanceof Player) {
            return false;
        }
        return entity instanceof LivingEntity
                || entity instanceof ItemEntity
                || entity instanceof Projectile
                || entity instanceof EndCrystal;
    }

    /** Stop whatever showcase is active. */
    public static void stopActive(String reason) {
        if (active != null) {
            active.stop(reason);
        }
    }

    /** Advance the active showcase by one server tick. */
    public static void tickActive() {
        if (active != null) {
            active.tick();
        }
    }

    private void send(CompoundTag data) {
        // Packets are only sent while the player has a connection, so stop after a disconnect
        // still restores state without sending.
        if (player.connection != null) {
            PacketDistributor.sendToPlayer(player,
                    new VfxPayload(17, dragon.getId(), data));
        }
    }

    private void caption(String title, String subtitle, int shot) {
        CompoundTag data = new CompoundTag();
        data.putInt("action", ACTION_CAPTION);
        data.putString("title", title);
        data.putString("subtitle", subtitle);
        // The color is the brain's stage color when the caption is sent, so it follows stage
        // jumps.
        data.putInt("color", brain.stageColor());
        data.putInt("shot", shot);
        // The caption packet is sent even when captions are off; the flag only tells the client
        // whether to show it.
        data.putBoolean("show", captions);
        send(data);
    }

    private void stop(String reason) {
        // Cleared first, so a later tickActive cannot call back into this director.
        active = null;
        ServerLevel level = player.level();

        brain.setShowcase(false);

        // Tagged mobs are removed across the whole level, not just inside the spawn-count box.
        List<? extends Mob> mobs = level.getEntities(EntityTypeTest.forClass(Mob.class),
                e -> e.getTags().contains("edp_showcase"));
        for (Mob mob : mobs) {
            mob.discard();
        }

        // Scene dragons were summoned by the showcase, so remove them too.
        if (scene && dragon.isAlive()) {
            dragon.discard();
        }

        // The loot rule is restored even when the player has been removed.
        level.getGameRules()
                .getRule(GameRules.RULE_DOMOBLOOT)
                .set(previousLoot, level.getServer());

        if (!player.isRemoved()) {
            if (!scene) {
                player.setGameMode(previousMode);
            }
            player.setInvulnerable(previousInvulnerable);
            player.sendSystemMessage(Component.literal(
                    "展示结束（" + reason + "），召唤的末影龙与小怪已清理"));
        }

        CompoundTag data = new CompoundTag();
        data.putInt("action", ACTION_STOP);
        send(data);
    }

    private void tick() {
        // Any of these ends the run, including the player changing dimension.
        if (!dragon.isAlive() || dragon.isRemoved() || player.isRemoved()
                || player.level() != dragon.level()) {
            stop("dragon or player unavailable");
            return;
        }

        ticks++;
        if (scene) {
            keepAnchor();
        }
        if (!scene) {
            spawnMobs();
        }

        // Mob and anchor upkeep runs before this check, so the run still stops on the tick after
        // the last step.
        if (index >= steps.size()) {
            stop("finished");
            return;
        }

        int[] step = steps.get(index);
        if (step[0] == STEP_WAIT) {
            timer++;
            // With the 120-tick waits of the script, the step ends on its 120th tick.
            if (timer >= step[1]) {
                next();
            }
            return;
        }

        // A skill with no target leaves started false, so beginSkill runs again on the next tick.
        if (!started) {
            if (step[0] == STEP_SKILL) {
                beginSkill(skills.get(step[1]));
            } else {
                beginStage(step[1]);
            }
            return;
        }

        timer++;
        boolean busy = dragon.getPhaseManager().getCurrentPhase() instanceof SkillPhase;
        // Count idle ticks after the skill phase ends, before moving on.
        if (timer > 10 && !busy) {
            gap++;
        }
        if (gap >= GAP || timer >= STEP_TIMEOUT) {
            if (timer >= STEP_TIMEOUT) {
                AlsaTor.LOGGER.warn("Showcase step {} timed out", index);
            }
            next();
        }
    }

    /** Hold the scene camera: park the dragon back on the anchor. */
    private void keepAnchor() {
        // freeRoam is set for RIFT_DASH and CATACLYSM_DIVE and cleared by next.
        if (freeRoam) {
            // Free-roam skills may leave the anchor volume.
            return;
        }
        DragonPhaseInstance phase = dragon.getPhaseManager().getCurrentPhase();
        // Hovering is forced only when no skill runs and the dragon is not already hovering, so
        // the phase is not set again every tick.
        if (!(phase instanceof SkillPhase) && phase.getPhase() != EnderDragonPhase.HOVERING) {
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
        }
        double dx = dragon.getX() - anchor.x;
        double dz = dragon.getZ() - anchor.z;
        double horizontal = Math.hypot(dx, dz);
        double dy = dragon.getY() - anchor.y;
        if (horizontal <= ANCHOR_RANGE && Math.abs(dy) <= ANCHOR_HEIGHT) {
            return;
        }
        // The scale pulls the horizontal offset back onto the 12-block circle, and the small floor
        // avoids dividing by zero. Example: 20 blocks east and 10 above gives scale 0.6, x at
        // anchor + 12 and y clamped to anchor + 6. If only the height is out of range, scale is 1
        // and x and z stay as they are.
        double scale = Math.min(1.0, ANCHOR_RANGE / Math.max(horizontal, 1.0e-6));
        double x = anchor.x + dx * scale;
        double z = anchor.z + dz * scale;
        double y = Mth.clamp(dragon.getY(), anchor.y - ANCHOR_HEIGHT, anchor.y + ANCHOR_HEIGHT);
        dragon.snapTo(x, y, z, dragon.getYRot(), dragon.getXRot());
    }

    /**
     * All per-step state is reset here, including freeRoam, so the anchor holds again after a
     * free-roam skill.
     */
    private void next() {
        index++;
        timer = 0;
        gap = 0;
        started = false;
        freeRoam = false;
    }

    private void beginSkill(SkillType type) {
        LivingEntity target = pickTarget();
        if (target == null) {
            // Failed attempts reuse timer as a retry count; after 201 ticks without a target the
            // step is skipped.
            timer++; // no alive targets - retry, then skip the step
            if (timer > 200) {
                AlsaTor.LOGGER.warn("Showcase skipped {} because no target was found", type);
                next();
            }
            return;
        }
        started = true;
        // timer starts again from 0 so the grace period and the timeout count from the skill's
        // start.
        timer = 0;
        freeRoam = FREE_ROAM.contains(type);

        // SCALE_BARRAGE, VOID_RUPTURE and FINAL_NOVA keep SHOT_NORMAL.
        int shot = SHOT_NORMAL;
        if (type == SkillType.RIFT_DASH || type == SkillType.WING_BLADES
                || type == SkillType.VOID_BREATH || type == SkillType.VOID_LANCES) {
            shot = SHOT_CLOSE;
        } else if (type == SkillType.METEOR || type == SkillType.RING_WAVES
                || type == SkillType.CATACLYSM_DIVE || type == SkillType.ENDER_STORM
                || type == SkillType.BLACK_HOLE) {
            shot = SHOT_WIDE;
        }

        brain.startSkill(type, target);
        caption(title(type), subtitle(type), shot);
    }

    private void beginStage(int stage) {
        double ratio = EdpConfig.STAGE_TWO_HEALTH.get();
        String title = "第二阶段";
        String subtitle = "STAGE II  ·  护盾升华";
        // Stage 3 or higher uses the stage-three ratio; any lower number uses stage two.
        if (stage >= 3) {
            ratio = EdpConfig.STAGE_THREE_HEALTH.get();
            title = "狂暴 · 终焉新星";
            subtitle = "STAGE III  ·  FINAL NOVA";
        }
        // Drop just below the stage threshold so the regular stage transition triggers.
        dragon.setHealth((float) Math.max(1.0, dragon.getMaxHealth() * (ratio - 0.01)));
        started = true;
        timer = 0;
        caption(title, subtitle, SHOT_WIDE);
    }

    @Nullable
    private LivingEntity pickTarget() {
        List<LivingEntity> targets = brain.combatTargets();
        if (targets.isEmpty()) {
            return null;
        }
        // Distance is measured from the ground point under the dragon, not from the dragon itself.
        Vec3 ground = new Vec3(dragon.getX(),
                brain.groundY(dragon.getX(), dragon.getZ(), dragon.getY()),
                dragon.getZ());
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        RandomSource random = dragon.getRandom();
        for (LivingEntity target : targets) {
            // The random 0–12 jitter lets nearby targets compete. A target 10 blocks away scores
            // 10–22 and one 18 blocks away scores 18–30, so the farther one sometimes wins.
            double score = target.position().distanceTo(ground) + random.nextDouble() * 12.0;
            if (score < bestScore) {
                bestScore = score;
                best = target;
            }
        }
        return best;
    }

    private void spawnMobs() {
        ServerLevel level = player.level();

        // Recounts on ticks 1, 21, 41 and so on, inside a box reaching 160 blocks sideways and 128
        // blocks up and down from the dragon; the first recount comes before the first spawn tick,
        // tick 4.
        if (ticks % 20 == 1) {
            mobCount = level.getEntitiesOfClass(Mob.class,
                    new AABB(dragon.blockPosition()).inflate(160.0, 128.0, 160.0),
                    e -> e.getTags().contains("edp_showcase")).size();
        }
        if (ticks % SPAWN_INTERVAL != 0 || mobCount >= MOB_CAP) {
            return;
        }
        // A failed spawnOne does not raise mobCount, so a batch can add fewer than four mobs.
        for (int i = 0; i < SPAWN_BATCH && mobCount < MOB_CAP; i++) {
            spawnOne(level, SPAWN_MIN, SPAWN_MAX);
        }
    }

    private void spawnOne(ServerLevel level, double min, double max) {
        RandomSource random = dragon.getRandom();
        // Up to six random columns are tried per call. The radius is uniform in distance, so
        // spawns gather toward the inner edge of the ring.
        for (int attempt = 0; attempt < 6; attempt++) {
            float angle = random.nextFloat() * Mth.TWO_PI;
            double radius = min + random.nextDouble() * (max - min);
            int x = Mth.floor(dragon.getX() + Mth.cos(angle) * radius);
            int z = Mth.floor(dragon.getZ() + Mth.sin(angle) * radius);
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // Skip columns over the void and ground far above or below the arena floor.
            if (y <= level.getMinY() + 1 || !validGround(y)) {
                continue;
            }

            EntityType<?> type = MOBS[random.nextInt(MOBS.length)];
            // The method returns after the first acceptable column even if the spawn fails or does
            // not give a Mob.
            Entity entity = type.spawn(level, new BlockPos(x, y, z), EntitySpawnReason.COMMAND);
            if (entity instanceof Mob mob) {
                mob.addTag("edp_showcase");
                // Keep them from despawning while they serve as targets.
                mob.setPersistenceRequired();
                mobCount++;
            }
            return;
        }
    }

    /** Ground is acceptable only near the arena floor height. */
    private boolean validGround(int y) {
        double reference = brain.arenaCenter().y;
        // Accepts from 20 blocks below to 8 above the arena center; a center at y 64 allows 44 to
        // 72.
        return y <= reference + 8 && y >= reference - 20;
    }

    private static String title(SkillType skill) {
        // The switch has no default, so every SkillType needs a case here, and a new constant
        // fails compilation until one is added; FINAL_NOVA has a case though no script step uses
        // it.
        return switch (skill) {
            case VOID_BREATH -> "虚空吐息";
            case METEOR -> "末影陨星";
            case RIFT_DASH -> "空间裂隙冲刺";
            case BLACK_HOLE -> "黑洞";
            case SCALE_BARRAGE -> "龙鳞弹幕";
            case FINAL_NOVA -> "终焉新星";
            case VOID_RUPTURE -> "虚空地脉";
            case WING_BLADES -> "翼刃风暴";
            case ENDER_STORM -> "末影雷暴";
            case RING_WAVES -> "裂空环波";
            case VOID_LANCES -> "虚空长枪";
            case CATACLYSM_DIVE -> "陨灭俯冲";
        };
    }

    private static String subtitle(SkillType skill) {
        // English subtitles, with the same need to cover every SkillType.
        return switch (skill) {
            case VOID_BREATH -> "VOID BREATH";
            case METEOR -> "ENDER METEOR";
            case RIFT_DASH -> "RIFT DASH";
            case BLACK_HOLE -> "BLACK HOLE";
            case SCALE_BARRAGE -> "SCALE BARRAGE";
            case FINAL_NOVA -> "FINAL NOVA";
            case VOID_RUPTURE -> "VOID RUPTURE";
            case WING_BLADES -> "WING BLADES";
            case ENDER_STORM -> "ENDER STORM";
            case RING_WAVES -> "RIFT RING WAVES";
            case VOID_LANCES -> "VOID LANCES";
            case CATACLYSM_DIVE -> "CATACLYSM DIVE";
        };
    }
}
