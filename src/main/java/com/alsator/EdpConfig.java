/*
 * Builds two NeoForge config specs once, in a static initializer: a common one for dragon stats,
 * stage thresholds and per-skill settings, and a client one for visual effects. Each public field
 * is a handle whose get() returns the value currently loaded, and AlsaTor registers both specs.
 * Skill groups four entries for one skill under a shared key prefix. Extra settings for a skill
 * are defined right after it with the same prefix. The order of the builder calls, not the order
 * of the field declarations, sets the layout of the config file, with push/pop nesting the entries
 * under dragon, skills and vfx.
 */
package com.alsator;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class EdpConfig {
    // ---- common ----
    public static final ModConfigSpec COMMON_SPEC;

    public static final ModConfigSpec.BooleanValue REQUIRE_SPECIAL_SUMMON;
    /**
     * AlsaTor.onEntityJoin reads both of these, for active dragons only, each time the dragon
     * joins a server level.
     */
    public static final ModConfigSpec.DoubleValue MAX_HEALTH, ATTACK_DAMAGE;
    public static final ModConfigSpec.DoubleValue HEAD_CONTACT_MULTIPLIER, WING_CONTACT_MULTIPLIER,
            KNOCKBACK_MULTIPLIER;
    /**
     * Fractions of health in the range 0 to 1, with defaults of 0.5 and 0.25.
     */
    public static final ModConfigSpec.DoubleValue STAGE_TWO_HEALTH, STAGE_THREE_HEALTH;
    /**
     * Measured in ticks: the default of 120 is 6 seconds at the standard 20 ticks per second.
     */
    public static final ModConfigSpec.IntValue ACTION_INTERVAL;
    /**
     * The lower bound of 0.05 keeps the cooldown multiplier above zero. COMBAT_RANGE is limited to
     * the range 16 to 1024.
     */
    public static final ModConfigSpec.DoubleValue RAGE_COOLDOWN_MULTIPLIER, COMBAT_RANGE;

    // ---- skills ----
    public static final Skill VOID_BREATH;
    public static final ModConfigSpec.DoubleValue BREATH_SCORCH_MULTIPLIER, BREATH_TRACK_SPEED;
    public static final Skill METEOR;
    public static final ModConfigSpec.IntValue METEOR_COUNT;
    public static final ModConfigSpec.DoubleValue METEOR_RADIUS;
    public static final ModConfigSpec.BooleanValue METEOR_BREAK_BLOCKS;
    public static final Skill RIFT_DASH;
    public static final ModConfigSpec.IntValue SHIELD_DURATION;
    public static final ModConfigSpec.DoubleValue SHIELD_BURST_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue SHIELD_REVIVE_CRYSTALS;
    public static final ModConfigSpec.DoubleValue SHIELD_CRYSTAL_EXPLODE_RATIO;
    public static final ModConfigSpec.BooleanValue STAGE_HEAL_CAP;
    public static final Skill BLACK_HOLE;
    public static final ModConfigSpec.DoubleValue BLACK_HOLE_RADIUS, BLACK_HOLE_PULL;
    public static final Skill SCALE_BARRAGE;
    public static final ModConfigSpec.IntValue BARRAGE_WAVES, BARRAGE_PER_WAVE;
    public static final Skill FINAL_NOVA;
    public static final ModConfigSpec.IntValue NOVA_CHARGE_TICKS, NOVA_SAFE_ZONES;
    public static final ModConfigSpec.DoubleValue NOVA_SAFE_RADIUS;
    public static final Skill VOID_RUPTURE;
    public static final Skill WING_BLADES;
    public static final ModConfigSpec.IntValue WING_BLADES_PER_VOLLEY;
    public static final Skill ENDER_STORM;
    public static final ModConfigSpec.IntValue STORM_STRIKES;
    public static final Skill RING_WAVES;
    public static final Skill VOID_LANCES;
    public static final ModConfigSpec.IntValue LANCE_COUNT;
    public static final Skill CATACLYSM_DIVE;
    public static final ModConfigSpec.DoubleValue DIVE_RADIUS;

    // ---- client 客户端 ----
    public static final ModConfigSpec CLIENT_SPEC;
    public static final ModConfigSpec.BooleanValue ENABLE_DISTORTION, OPTIMIZE_HEAVY_EFFECTS,
            ENABLE_SCREEN_EFFECTS;
    public static final ModConfigSpec.DoubleValue CAMERA_SHAKE;

    /**
     * Only static state; instances are never needed.
     */
    private EdpConfig() {
    }

    static {
        // Every entry defined on this builder up to build() ends up in COMMON_SPEC.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Entries up to the matching pop are nested in the dragon section, and the comment is
        // attached to the section itself.
        b.comment("末影龙基础属性").push("dragon");
        REQUIRE_SPECIAL_SUMMON = b.comment("是否需要用终焉水晶特殊召唤才会出现加强版末影龙；false 时所有末影龙都是加强版")
                .define("requireSpecialSummon", false);
        MAX_HEALTH = b.comment("末影龙最大生命值").defineInRange("maxHealth", 400D, 1D, 1_000_000D);
        ATTACK_DAMAGE = b.comment("末影龙基础攻击力，所有技能伤害 = 基础攻击力 × 技能倍率")
                .defineInRange("attackDamage", 10D, 0D, 10_000D);
        HEAD_CONTACT_MULTIPLIER = b.comment("头部撞击伤害倍率").defineInRange("headContactMultiplier", 1D, 0D, 100D);
        WING_CONTACT_MULTIPLIER = b.comment("翅膀拍击伤害倍率").defineInRange("wingContactMultiplier", 0.5D, 0D, 100D);
        KNOCKBACK_MULTIPLIER = b.comment("击退整体倍率，实际击退还会乘以 (1 - 击退抗性)").defineInRange("knockbackMultiplier",
                0.5D, 0D, 10D);
        STAGE_TWO_HEALTH = b.comment("进入第二阶段的血量百分比").defineInRange("stageTwoHealth", 0.5D, 0D, 1D);
        STAGE_THREE_HEALTH = b.comment("进入第三阶段（狂暴）的血量百分比").defineInRange("stageThreeHealth", 0.25D, 0D, 1D);
        ACTION_INTERVAL = b.comment("两次技能之间的最短间隔（tick）").defineInRange("actionInterval", 120, 0, 10_000);
        RAGE_COOLDOWN_MULTIPLIER = b.comment("狂暴阶段的冷却倍率").defineInRange("rageCooldownMultiplier", 0.6D, 0.05D,
                10D);
        COMBAT_RANGE = b.comment("索敌范围").defineInRange("combatRange", 150D, 16D, 1024D);
        // Each push must be balanced by a pop before build(), or the following entries nest one
        // level deeper.
        b.pop();

        b.comment("技能配置").push("skills");
        // The Skill constructor defines voidBreath_enabled, voidBreath_cooldown (default 300),
        // voidBreath_damageMultiplier (0.35) and voidBreath_weight (10), in that order.
        VOID_BREATH = new Skill(b, "voidBreath", "虚空吐息", 300, 0.35D, 10);
        BREATH_SCORCH_MULTIPLIER = b.comment("虚空灼痕每次伤害倍率").defineInRange("voidBreath_scorchMultiplier", 0.15D, 0D,
                100D);
        BREATH_TRACK_SPEED = b.comment("吐息落点追踪玩家的速度（格/tick），玩家疾跑约为 0.28")
                .defineInRange("voidBreath_trackSpeed", 0.27D, 0D, 5D);
        METEOR = new Skill(b, "meteor", "末影陨星", 360, 1.2D, 10);
        METEOR_COUNT = b.comment("陨星数量").defineInRange("meteor_count", 6, 1, 64);
        METEOR_RADIUS = b.comment("陨星爆炸半径").defineInRange("meteor_radius", 4.5D, 0.5D, 32D);
        METEOR_BREAK_BLOCKS = b.comment("陨星是否破坏方块").define("meteor_breakBlocks", false);
        RIFT_DASH = new Skill(b, "riftDash", "空间裂隙冲刺", 260, 1.5D, 8);
        SHIELD_DURATION = b.comment("转阶段护盾持续时间（tick）").defineInRange("shield_duration", 120, 20, 2400);
        SHIELD_BURST_MULTIPLIER = b.comment("护盾破碎冲击伤害倍率").defineInRange("shield_burstMultiplier", 0.8D, 0D, 100D);
        SHIELD_REVIVE_CRYSTALS = b.comment("护盾升华时是否复活所有黑曜石柱上的末影水晶").define("shield_reviveCrystals", true);
        SHIELD_CRYSTAL_EXPLODE_RATIO = b.comment("护盾升华结束后随机引爆的水晶比例").defineInRange("shield_crystalExplodeRatio",
                0.5D, 0D, 1D);
        STAGE_HEAL_CAP = b.comment("进入第二阶段后，末影水晶回血不会超过第二阶段血量阈值").define("stageHealCap", true);
        BLACK_HOLE = new Skill(b, "blackHole", "黑洞", 600, 0.4D, 7);
        BLACK_HOLE_RADIUS = b.comment("黑洞牵引半径").defineInRange("blackHole_radius", 22D, 2D, 128D);
        BLACK_HOLE_PULL = b.comment("黑洞牵引强度").defineInRange("blackHole_pull", 0.09D, 0D, 2D);
        SCALE_BARRAGE = new Skill(b, "scaleBarrage", "龙鳞弹幕", 320, 0.5D, 9);
        BARRAGE_WAVES = b.comment("弹幕波数").defineInRange("scaleBarrage_waves", 3, 1, 20);
        BARRAGE_PER_WAVE = b.comment("每波弹体数量").defineInRange("scaleBarrage_perWave", 18, 1, 128);
        // Its default weight of 4 is the lowest among the skills, and its default cooldown of 900
        // ticks is the longest.
        FINAL_NOVA = new Skill(b, "finalNova", "终焉新星", 900, 3.0D, 4);
        NOVA_CHARGE_TICKS = b.comment("终焉新星蓄力时间（tick）").defineInRange("finalNova_chargeTicks", 100, 20, 2400);
        NOVA_SAFE_ZONES = b.comment("安全区数量").defineInRange("finalNova_safeZones", 3, 1, 16);
        NOVA_SAFE_RADIUS = b.comment("安全区半径").defineInRange("finalNova_safeRadius", 4D, 1D, 32D);
        VOID_RUPTURE = new Skill(b, "voidRupture", "虚空地脉", 280, 0.9D, 9);
        WING_BLADES = new Skill(b, "wingBlades", "翼刃风暴", 300, 0.8D, 9);
        WING_BLADES_PER_VOLLEY = b.comment("翼刃风暴每轮月刃数量").defineInRange("wingBlades_perVolley", 5, 1, 32);
        ENDER_STORM = new Skill(b, "enderStorm", "末影雷暴", 420, 0.9D, 8);
        STORM_STRIKES = b.comment("末影雷暴落雷次数").defineInRange("enderStorm_strikes", 12, 1, 64);
        RING_WAVES = new Skill(b, "ringWaves", "裂空环波", 380, 1.0D, 8);
        VOID_LANCES = new Skill(b, "voidLances", "虚空长枪", 360, 1.4D, 9);
        LANCE_COUNT = b.comment("虚空长枪数量").defineInRange("voidLances_count", 5, 1, 32);
        CATACLYSM_DIVE = new Skill(b, "cataclysmDive", "陨灭俯冲", 480, 2.2D, 7);
        DIVE_RADIUS = b.comment("陨灭俯冲落地冲击半径").defineInRange("cataclysmDive_radius", 9D, 2D, 32D);
        b.pop();
        // build() runs only after the skills section is popped, so every common entry is already
        // defined.
        COMMON_SPEC = b.build();

        // A separate builder keeps the client-only effect settings out of the common config file.
        ModConfigSpec.Builder c = new ModConfigSpec.Builder();
        c.comment("客户端特效").push("vfx");
        // Defined before ENABLE_DISTORTION even though it is declared after it, so it appears
        // first in the file.
        OPTIMIZE_HEAVY_EFFECTS = c.comment(
                "优化大型技能的几何细分、重叠光层及视野外冲击波和印记；龙鳞弹幕保持原样 / Optimize heavy effects; scale barrage remains unchanged")
                .define("optimizeHeavyEffects", true);
        ENABLE_DISTORTION = c.comment("启用空间扭曲特效（需要拷贝画面，光影包下可能失效）").define("enableDistortion", true);
        ENABLE_SCREEN_EFFECTS = c.comment("启用全屏色差、白闪与暗角").define("enableScreenEffects", true);
        // A double multiplier limited to the range 0 to 5, with a default of 1.
        CAMERA_SHAKE = c.comment("镜头震动强度倍率").defineInRange("cameraShake", 1D, 0D, 5D);
        c.pop();
        CLIENT_SPEC = c.build();
    }

    /**
     * Holds the four config handles shared by every skill; the instances are created only inside
     * EdpConfig's static block.
     */
    public static final class Skill {
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.IntValue cooldown, weight;
        public final ModConfigSpec.DoubleValue damage;

        /**
         * Key names are built from the key argument. For example, key "meteor" gives
         * meteor_enabled, meteor_cooldown (range 0 to 100000), meteor_damageMultiplier (range 0 to
         * 1000) and meteor_weight (range 0 to 1000).
         */
        Skill(ModConfigSpec.Builder b, String key, String name, int cooldown, double damage, int weight) {
            // The display name only prefixes the entry comments. Changing the key renames all four
            // entries, so values saved under the old names are no longer read.
            this.enabled = b.comment("启用" + name).define(key + "_enabled", true);
            this.cooldown = b.comment(name + "冷却（tick）").defineInRange(key + "_cooldown", cooldown, 0, 100_000);
            this.damage = b.comment(name + "伤害倍率").defineInRange(key + "_damageMultiplier", damage, 0D, 1000D);
            this.weight = b.comment(name + "选择权重").defineInRange(key + "_weight", weight, 0, 1000);
        }
    }
}
