// Stand-in of Brigadier's dispatcher: a command tree that parses an input word by word (literals before
// arguments, nodes the source may not use skipped) and runs the command of the last node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
                reader.skip();
            }
            List<CommandNode<S>> candidates = new ArrayList<>();
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.canUse(source)) {
                    candidates.add(child);
                }
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof LiteralCommandNode) && child.canUse(source)) {
                    candidates.add(child);
                }
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            // Brigadier parses every usable child recursively and keeps the best full parse; this
            // stub commits to the first child that parses here and tries no other child if a later
            // word fails.
            for (CommandNode<S> child : candidates) {
                try {
                    Map<String, Object> parsed = new HashMap<>(arguments);
                    child.parse(reader, parsed);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                    }
                    arguments = parsed;
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    if (!(child instanceof LiteralCommandNode)) {
                        error = e;
                    }
                    reader.setCursor(start);
                }
            }
            if (next == null) {
                if (error != null) {
                    throw error;
                }
                throw new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command", reader);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
