package com.ss.aris.open.pipes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * A source of pipes the user can run (apps, aliases, contacts, commands). The pipe manager
 * attaches it to the context and console, loads its items and searches them by display name.
 */
public abstract class BasePipe {

    public interface OutputCallback {
        void onOutput(String output);
    }

    public interface OnItemsLoadedListener {
        void onItemsLoaded(BasePipe pipe, int accepted);
    }

    protected Context context;
    protected Console console;
    protected AbsPipeManager pipeManager;
    /**
     * getItems() hands out this very list, so callers see later load() changes.
     */
    protected final List<Pipe> items = new ArrayList<>();
    private final int id;
    private Pipe defaultPipe;

    public BasePipe(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract String getDisplayName();

    /** Runs the item; text it gives goes to the callback. */
    public abstract void execute(Pipe pipe, OutputCallback callback);

    public void attach(Context context, Console console) {
        this.context = context;
        this.console = console;
    }

    public void setPipeManager(AbsPipeManager pipeManager) {
        this.pipeManager = pipeManager;
    }

    public AbsPipeManager getPipeManager() {
        return pipeManager;
    }

    /** The pipe that stands for this source itself, with an empty executable. */
    public Pipe getDefaultPipe() {
        // Made once, on first use, with the display name at that moment; later name changes don't
        // reach it.
        if (defaultPipe == null) {
            defaultPipe = new Pipe(this, getDisplayName(), "");
        }
        return defaultPipe;
    }

    /** Reads the items again; a plain pipe has its default pipe as its only item. */
    public void load() {
        items.clear();
        // A source with more items overrides load; the base version leaves exactly one item.
        items.add(getDefaultPipe());
    }

    public List<Pipe> getItems() {
        return items;
    }

    /** The items whose display name contains the input, case aside. */
    public List<Pipe> search(String input) {
        List<Pipe> result = new ArrayList<>();
        // Locale.ROOT keeps case folding the same in every locale, avoiding the Turkish dotted i.
        // An empty input matches every item.
        String key = input.toLowerCase(Locale.ROOT);
        for (Pipe pipe : items) {
            if (pipe.getDisplayName().toLowerCase(Locale.ROOT).contains(key)) result.add(pipe);
        }
        return result;
    }

    public Pipe getItemByExecutable(String executable) {
        for (Pipe pipe : items) {
            // The first item with an equal executable wins; the result is null when none matches.
            if (pipe.getExecutable().equals(executable)) return pipe;
        }
        return null;
    }

    /** The item's own icon, or null for the plain placeholder. */
    public Drawable getIcon(Pipe pipe) {
        return null;
    }

    /** Runs the item and shows its output in the console; the pipe manager tells its listeners. */
    public void startExecution(final Pipe pipe) {
        // Listeners hear of the run before it starts, then again for each output.
        if (pipeManager != null) pipeManager.notifyExecute(pipe);
        execute(pipe, new OutputCallback() {
            @Override
            public void onOutput(String output) {
                // Each output is shown, then reported, however many the pipe gives. attach() must
                // come first, or console is null.
                console.display(output, pipe);
                if (pipeManager != null) pipeManager.notifyOutput(pipe, output);
            }
        });
    }
}
