package indi.shinado.piping.pipes;

import com.ss.aris.open.pipes.BasePipe;

import java.util.List;

/**
 * Names the base pipes a launcher runs; the pipe manager registers them when it starts.
 */
public interface IPipesLoader {
    /**
     * Called only on the manager's first start; later starts just reload items.
     */
    List<BasePipe> load();
}
