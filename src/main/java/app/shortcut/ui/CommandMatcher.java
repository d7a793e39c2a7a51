/*
 * Base for matchers bound to one command item and its list position. The item's text is parsed
 * once at construction, and subclasses supply a pattern, a label and a way to turn command text
 * back into an item.
 */
package app.shortcut.ui;

import ai.calvalia.recorder.model.Shortcut;

import app.action.BaseCommand;

import app.action.CommandLineParser;

public abstract class CommandMatcher {
    public final BaseCommand parsedCommand;
    public final int position;
    public final Shortcut.CommandItem commandItem;

    public CommandMatcher(int position, Shortcut.CommandItem commandItem) {
        this.position = position;
        this.commandItem = commandItem;
        // commandItem must be non-null here, since its text is read during construction.
        this.parsedCommand = CommandLineParser.parse(commandItem.getText());
    }

    public abstract String getPattern();

    public abstract String getLabel();

    public abstract Shortcut.CommandItem parseCommand(String commandText);
}
