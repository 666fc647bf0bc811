// Stand-in game: the log of what happened, printed by the console.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in game: what happened since the console's last line (phase changes, damage, sounds,
 * payloads, frames, chat ...). The console prints and clears it after each line it runs.
 */
public final class Log {
    private static final List<String> LINES = new ArrayList<>();

    private Log() {
    }

    public static void event(String format, Object... args) {
        LINES.add(args.length == 0 ? format : String.format(java.util.Locale.ROOT, format, args));
    }

    public static List<String> drain() {
        List<String> out = new ArrayList<>(LINES);
        LINES.clear();
        return out;
    }
}
