package indi.shinado.piping.pipes.core;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.impl.manage.AliasPipe;

/**
 * The launcher's pipe manager: registers the loader's pipes on the first start and reloads their
 * items on each later one. The folder is the list of aliases kept by pipe 18.
 */
public class PipeManager extends AbsPipeManager {

    private final IPipesLoader loader;
    private boolean started;

    public PipeManager(Context context, Console console, IPipesLoader loader) {
        super(context, console);
        this.loader = loader;
    }

    @Override
    public void start() {
        if (!started) {
            // Set before the loop, so only the first start asks the loader for pipes.
            started = true;
            for (BasePipe pipe : loader.load()) {
                addNewPipe(pipe, context.getPackageName(), null);
            }
        } else {
            // Later starts reload every registered pipe, including those added since, without
            // calling the loader again.
            for (BasePipe pipe : basePipes.values()) {
                pipe.load();
            }
        }
    }

    public void removeFromFolder(Pipe pipe) {
        BasePipe aliases = getBasePipeById(AliasPipe.ID);
        // Does nothing when pipe 18 is missing or is not an AliasPipe.
        if (aliases instanceof AliasPipe) ((AliasPipe) aliases).removeAlias(pipe);
    }
}
