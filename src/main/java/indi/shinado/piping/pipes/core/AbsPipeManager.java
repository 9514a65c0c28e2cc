package indi.shinado.piping.pipes.core;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ScriptExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the base pipes by id, searches their items over typed input and resolves scripts.
 */
public abstract class AbsPipeManager {

    /** Told of each pipe that starts running and of each output it gives. */
    public interface ExecutionListener {
        void onExecute(Pipe pipe);

        void onOutput(Pipe pipe, String output);
    }

    protected final Context context;
    protected final Console console;
    /**
     * Keyed by id in insertion order, so search results follow the order pipes were added; a pipe
     * with an existing id replaces the old one.
     */
    protected final Map<Integer, BasePipe> basePipes = new LinkedHashMap<>();
    private final List<ExecutionListener> listeners = new ArrayList<>();

    public AbsPipeManager(Context context, Console console) {
        this.context = context;
        this.console = console;
    }

    /** Loads the pipes and their items. */
    public abstract void start();

    public void addNewPipe(BasePipe pipe, String packageName, BasePipe.OnItemsLoadedListener listener) {
        pipe.attach(context, console);
        // Keeps a manager already set on the pipe rather than taking it over.
        if (pipe.getPipeManager() == null) pipe.setPipeManager(this);
        basePipes.put(pipe.getId(), pipe);
        // Loaded only after it is in the map; the listener then gets the item count once loading
        // returns.
        pipe.load();
        if (listener != null) listener.onItemsLoaded(pipe, pipe.getItems().size());
    }

    /** Drops the base pipe with the id: its items are no longer searched. */
    public void removePipe(int id) {
        basePipes.remove(id);
    }

    public BasePipe getBasePipeById(int id) {
        return basePipes.get(id);
    }

    /** The items of every base pipe that match the typed input; none for blank input. */
    public List<Pipe> search(String input) {
        List<Pipe> result = new ArrayList<>();
        String key = input.trim();
        if (key.isEmpty()) return result;
        for (BasePipe pipe : basePipes.values()) {
            result.addAll(pipe.search(key));
        }
        return result;
    }

    public Pipe getPipeByScript(String script) {
        return ScriptExecutor.convert(this, script);
    }

    public void addExecutionListener(ExecutionListener listener) {
        // A listener added twice is still notified once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeExecutionListener(ExecutionListener listener) {
        listeners.remove(listener);
    }

    public void notifyExecute(Pipe pipe) {
        // Iterates over a copy, so a listener may add or remove listeners while being notified.
        for (ExecutionListener listener : new ArrayList<>(listeners)) listener.onExecute(pipe);
    }

    public void notifyOutput(Pipe pipe, String output) {
        for (ExecutionListener listener : new ArrayList<>(listeners)) listener.onOutput(pipe, output);
    }
}
