// Stand-in of Brigadier's syntax error: a message and, when known, where in the input it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, StringReader reader) {
        this(message, reader.getString(), reader.getCursor());
    }

    private CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() {
        return super.getMessage();
    }

    @Override
    public String getMessage() {
        // Unlike Brigadier, which leaves out the position and context when the cursor is negative,
        // this stub does not check for a negative cursor.
        if (input == null) {
            return getRawMessage();
        }
        int from = Math.max(0, cursor - 10);
        return getRawMessage() + " at position " + cursor + ": " + (from > 0 ? "..." : "")
                + input.substring(from, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
