// Stand-in game: the launcher. Loads the mod as an integrated client, starts the server (the End) and runs the
// lines read from standard input, printing what happened after each: join NAME [x y z] | tp NAME x y z |
// /command ... | tick [N] | attack AMOUNT | use ITEM_ID x y z | reload | status | quit.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class Console {
    /** Lines of one pattern (digits aside) seen this often in a tick run print as one summary. */
    private static final int SUMMARY_AT = 6;
    private static final Pattern NUMBER = Pattern.compile("(?:(?<![A-Za-z_])|(?<=\\bx))-?\\d+(\\.\\d+)?");

    private final MinecraftServer server;

    private Console(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Loader.load(Dist.CLIENT);
        Console console = new Console(new MinecraftServer());
        print(Log.drain());
        System.out.println("ready: join NAME [x y z] | tp NAME x y z | /command | tick [N] | attack AMOUNT | use ITEM_ID x y z | reload | status | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean quit = false;
        while (!quit && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                quit = console.run(line);
            } catch (NumberFormatException e) {
                Log.event("bad number: %s", e.getMessage());
            } catch (RuntimeException | LinkageError | AssertionError e) {
                Log.event("error: %s", e);
                e.printStackTrace(System.out);
            }
            print(Log.drain());
        }
        if (!quit) {
            console.quit();
            print(Log.drain());
        }
        System.out.flush();
        System.exit(0);
    }

    private static void print(List<String> lines) {
        for (String s : lines) {
            System.out.println("  " + s);
        }
        System.out.flush();
    }

    private ServerLevel level() {
        return server.overworld();
    }

    private ServerPlayer player(String name) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.getName().getString().equals(name)) {
                return p;
            }
        }
        return null;
    }

    private ServerPlayer local() {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (server.isSingleplayerOwner(p)) {
                return p;
            }
        }
        return null;
    }

    /** Runs one console line; true when it was quit. */
    private boolean run(String line) {
        String[] a = line.split("\\s+");
        if (line.startsWith("/")) {
            ServerPlayer p = local();
            if (p == null) {
                Log.event("no local player yet: join first");
            } else {
                server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line);
            }
            return false;
        }
        switch (a[0]) {
            case "join" -> join(a);
            case "tp" -> {
                ServerPlayer p = a.length == 5 ? player(a[1]) : null;
                if (p == null) {
                    Log.event(a.length == 5 ? "no player " + a[1] : "usage: tp NAME x y z");
                } else {
                    p.connection.teleport(num(a[2]), num(a[3]), num(a[4]), p.getYRot(), p.getXRot());
                }
            }
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "attack" -> attack(a);
            case "use" -> use(a);
            case "reload" -> {
                List<EnderDragon> dragons = new ArrayList<>(level().getDragons());
                if (dragons.isEmpty()) {
                    Log.event("no dragon to reload");
                }
                for (EnderDragon d : dragons) {
                    if (level().reloadEntity(d) == null) {
                        Log.event("[reload] %s could not be loaded back", d.getName().getString());
                    }
                }
            }
            case "status" -> status();
            case "quit" -> {
                quit();
                return true;
            }
            default -> Log.event("unknown: %s (join, tp, /command, tick, attack, use, reload, status, quit)", a[0]);
        }
        return false;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    /** A new survival player (the first is the local client's); a dead one respawns. */
    private void join(String[] a) {
        if (a.length != 2 && a.length != 5) {
            Log.event("usage: join NAME [x y z]");
            return;
        }
        ServerPlayer p = player(a[1]);
        if (p != null) {
            if (!p.isDeadOrDying()) {
                Log.event("%s is already playing", a[1]);
                return;
            }
            // Revives the same ServerPlayer in place by restoring health and teleporting, whereas
            // Minecraft's PlayerList.respawn replaces a dead player with a new entity.
            p.setHealth(p.getMaxHealth());
            p.fallDistance = 0.0;
            BlockPos spawn = level().getSharedSpawnPos();
            p.connection.teleport(a.length == 5 ? num(a[2]) : spawn.getX() + 0.5, a.length == 5 ? num(a[3]) : spawn.getY(),
                    a.length == 5 ? num(a[4]) : spawn.getZ() + 0.5, p.getYRot(), p.getXRot());
            Log.event("[respawn] %s respawned", a[1]);
            return;
        }
        // Built from a bare name here; Minecraft's ServerPlayer constructor takes a GameProfile
        // and ClientInformation, and players normally join through PlayerList.placeNewPlayer.
        p = new ServerPlayer(server, level(), a[1]);
        if (a.length == 5) {
            p.snapTo(num(a[2]), num(a[3]), num(a[4]));
        }
        level().addNewPlayer(p);
        if (server.isSingleplayerOwner(p)) {
            Minecraft.start(server, p);
        }
    }

    /** N game ticks: the server's, then the client's with one frame; long runs print a summary of repeated lines. */
    private void tick(int n) {
        List<Map.Entry<Integer, String>> lines = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            server.tickServer();
            Minecraft mc = Minecraft.getInstance();
            if (mc != null) {
                mc.runTick(true);
            }
            for (String s : Log.drain()) {
                lines.add(Map.entry(server.getTickCount(), s));
            }
        }
        Map<String, List<Map.Entry<Integer, String>>> groups = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> e : lines) {
            groups.computeIfAbsent(NUMBER.matcher(e.getValue()).replaceAll("#"), k -> new ArrayList<>()).add(e);
        }
        for (Map.Entry<Integer, String> e : lines) {
            List<Map.Entry<Integer, String>> g = groups.get(NUMBER.matcher(e.getValue()).replaceAll("#"));
            if (n == 1 || g.size() < SUMMARY_AT) {
                Log.event("[t%d] %s", e.getKey(), e.getValue());
            } else if (g.get(0) == e) {
                Log.event("[t%d..t%d] x%d %s", e.getKey(), g.get(g.size() - 1).getKey(), g.size(), merge(g));
            }
        }
        Log.event("ticked %d (server tick %d)", n, server.getTickCount());
    }

    /** Lines alike but for their numbers as one: each number's values (a|b|c) or, when many, its range (min..max). */
    private static String merge(List<Map.Entry<Integer, String>> group) {
        List<List<String>> values = new ArrayList<>();
        for (Map.Entry<Integer, String> e : group) {
            Matcher m = NUMBER.matcher(e.getValue());
            for (int i = 0; m.find(); i++) {
                if (values.size() <= i) {
                    values.add(new ArrayList<>());
                }
                if (!values.get(i).contains(m.group())) {
                    values.get(i).add(m.group());
                }
            }
        }
        Matcher m = NUMBER.matcher(group.get(0).getValue());
        StringBuilder out = new StringBuilder();
        for (int i = 0; m.find(); i++) {
            List<String> v = values.get(i);
            String text = String.join("|", v);
            if (v.size() > 4) {
                v.sort(Comparator.comparingDouble(Double::parseDouble));
                text = v.get(0) + ".." + v.get(v.size() - 1);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        return m.appendTail(out).toString();
    }

    /** The local player hits the nearest living dragon's head. */
    private void attack(String[] a) {
        ServerPlayer p = local();
        if (p == null || a.length != 2) {
            Log.event(p == null ? "no local player yet: join first" : "usage: attack AMOUNT");
            return;
        }
        EnderDragon dragon = null;
        for (EnderDragon d : level().getDragons()) {
            if (d.isAlive() && (dragon == null || d.distanceToSqr(p) < dragon.distanceToSqr(p))) {
                dragon = d;
            }
        }
        if (dragon == null) {
            Log.event("no living dragon to attack");
            return;
        }
        float amount = Float.parseFloat(a[1]);
        boolean hurt = dragon.head.hurtServer(level(), p.damageSources().playerAttack(p), amount);
        Log.event("[attack] %s hits %s for %.1f: %s, health %.1f/%.1f", p.getName().getString(), dragon.head.getName().getString(),
                amount, hurt ? "hurt" : "no effect", dragon.getHealth(), dragon.getMaxHealth());
    }

    /** The local player uses one of the item on the top face of the block. */
    private void use(String[] a) {
        ServerPlayer p = local();
        if (p == null || a.length != 5) {
            Log.event(p == null ? "no local player yet: join first" : "usage: use ITEM_ID x y z");
            return;
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(a[1]));
        if (item == null) {
            Log.event("unknown item %s", a[1]);
            return;
        }
        BlockPos pos = new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
        ItemStack stack = new ItemStack(item);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0.0, 0.5, 0.0), Direction.UP, pos, false);
        Log.event("[use] %s uses %s on %s at %d %d %d: %s", p.getName().getString(), a[1], level().getBlockState(pos).getBlock().getName(),
                pos.getX(), pos.getY(), pos.getZ(), stack.useOn(new UseOnContext(level(), p, InteractionHand.MAIN_HAND, stack, hit)));
    }

    private void status() {
        ServerLevel level = level();
        Log.event("server tick %d, game time %d", server.getTickCount(), level.getGameTime());
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Log.event("player %s%s: %s at (%.1f, %.1f, %.1f), health %.1f/%.1f", p.getName().getString(),
                    server.isSingleplayerOwner(p) ? " (local)" : "", p.gameMode.getGameModeForPlayer().getName(),
                    p.getX(), p.getY(), p.getZ(), p.getHealth(), p.getMaxHealth());
        }
        for (EnderDragon d : level.getDragons()) {
            Log.event("dragon %s: phase %s at (%.1f, %.1f, %.1f), health %.1f/%.1f%s", d.getName().getString(),
                    d.getPhaseManager().getCurrentPhase().getPhase(), d.getX(), d.getY(), d.getZ(), d.getHealth(), d.getMaxHealth(),
                    d.isAlive() ? "" : " (dead)");
        }
        if (level.getDragonFight() != null) {
            Log.event("fight: crystals alive %d, respawn stage %s", level.getDragonFight().getCrystalsAlive(), level.getDragonFight().getRespawnStage());
        }
        Log.event("end crystals: %d", level.getEntitiesOfClass(EndCrystal.class, new AABB(-300, -64, -300, 300, 320, 300)).size());
        Minecraft mc = Minecraft.getInstance();
        Log.event("client: %s", mc == null ? "not started" : mc.level == null ? "no level" : "in the world as " + mc.player.getName().getString());
        NetworkRegistry.remoteCounts().forEach((name, c) -> Log.event("payloads to %s (no local client): %d, %d bytes", name, c[0], c[1]));
    }

    /** Client disconnect, server stop (ServerStoppingEvent). */
    private void quit() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.level != null) {
            mc.disconnect();
        }
        server.stopServer();
    }
}
