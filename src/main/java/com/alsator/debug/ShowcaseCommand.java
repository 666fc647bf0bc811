/*
 * Registers the /edpshowcase command with start, scene and stop branches for permission level 2,
 * and reports results to the command source; the showcase work itself is delegated to
 * ShowcaseDirector. Each server tick forwards to ShowcaseDirector.tickActive and then to an
 * optional auto-start, which can fire once per JVM after a player has stayed online for
 * AUTO_DELAY_TICKS ticks. Server shutdown stops any active showcase.
 */
package com.alsator.debug;

import com.alsator.AlsaTor;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "alsator")
public final class ShowcaseCommand {
    /**
     * JVM flag for unattended captures: when set, the showcase scene auto-starts once a player
     * has been online for a while.
     */
    public static final String AUTO_PROPERTY = "edp.autoShowcase";

    /** Ticks a player must be online before the auto scene starts. */
    private static final int AUTO_DELAY_TICKS = 200;

    /**
     * Set on the first auto-start attempt whether or not it succeeds and never cleared, so a
     * failed attempt is not retried.
     */
    private static boolean autoStarted;
    /**
     * Counts consecutive ticks with at least one player online; it drops back to 0 whenever the
     * server is empty.
     */
    private static int autoWait;

    private ShowcaseCommand() {
    }

    @SubscribeEvent
    public static void register(final RegisterCommandsEvent event) {
        // Without the boolean argument, start shows captions and scene does not.
        event.getDispatcher().register(Commands.literal("edpshowcase")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("start")
                        .executes(context -> start(context, true))
                        .then(Commands.argument("captions", BoolArgumentType.bool())
                                .executes(context -> start(context, BoolArgumentType.getBool(context, "captions")))))
                .then(Commands.literal("scene")
                        .executes(context -> scene(context, false))
                        .then(Commands.argument("captions", BoolArgumentType.bool())
                                .executes(context -> scene(context, BoolArgumentType.getBool(context, "captions")))))
                .then(Commands.literal("stop").executes(context -> {
                    // Returns 0 with a failure message when nothing is running, so stop reports
                    // success only when it actually stopped something.
                    if (!ShowcaseDirector.running()) {
                        context.getSource().sendFailure(Component.literal("当前没有正在进行的展示"));
                        return 0;
                    }
                    ShowcaseDirector.stopActive("command");
                    context.getSource().sendSuccess(() -> Component.literal("展示已停止"), false);
                    return 1;
                })));
    }

    /** Camera-only showcase of a dragon that already exists in the player's dimension. */
    private static int start(final CommandContext<CommandSourceStack> context, final boolean captions) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // A null result means no live dragon was found in the player's dimension; the command
        // fails with 0 and starts nothing.
        EnderDragon dragon = ShowcaseDirector.findDragon(player);
        if (dragon == null) {
            context.getSource().sendFailure(Component.literal("当前维度没有找到存活的加强版末影龙"));
            return 0;
        }
        ShowcaseDirector.start(player, dragon, captions);
        context.getSource().sendSuccess(() -> Component.literal("展示开始，字幕：" + captions + "。请不要操作鼠标键盘，/edpshowcase stop 可中止"), false);
        return 1;
    }

    /** Full scene: the director sets up the area and summons the dragon before the showcase starts. */
    private static int scene(final CommandContext<CommandSourceStack> context, final boolean captions) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // A false result means the dragon could not be summoned; no success message is sent.
        if (!ShowcaseDirector.startScene(player, captions)) {
            context.getSource().sendFailure(Component.literal("末影龙召唤失败"));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.literal("场地已清空，末影龙已在上空就位，展示开始（字幕：" + captions + "）。镜头不会被锁定，请开始录制；结束后会提示清理完成"), false);
        return 1;
    }

    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event) {
        // The director is ticked before the auto-start check, so a scene started this tick is
        // first advanced on the next one.
        ShowcaseDirector.tickActive();
        // Inert unless the flag was explicitly set.
        autoStart(event.getServer());
    }

    /** Once per JVM: player online -> wait AUTO_DELAY_TICKS -> start the scene for the first player. */
    private static void autoStart(final MinecraftServer server) {
        if (autoStarted || !Boolean.getBoolean(AUTO_PROPERTY)) {
            return;
        }
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) {
            autoWait = 0;
            return;
        }
        // Pre-increment: the counter reaches 200 on the 200th consecutive occupied tick, about 10
        // seconds at 20 ticks per second, and the scene starts then.
        if (++autoWait < AUTO_DELAY_TICKS) {
            return;
        }
        autoStarted = true;
        // The scene goes to the first player in the server's list order.
        ServerPlayer player = players.get(0);
        if (ShowcaseDirector.startScene(player, false)) {
            AlsaTor.LOGGER.info("Auto showcase scene started for {}", player.getName().getString());
        } else {
            AlsaTor.LOGGER.warn("Auto showcase scene failed to summon the dragon");
        }
    }

    @SubscribeEvent
    public static void onServerStopping(final ServerStoppingEvent event) {
        // Stopping here also covers showcases left running when the server shuts down.
        ShowcaseDirector.stopActive("server stopping");
    }
}
