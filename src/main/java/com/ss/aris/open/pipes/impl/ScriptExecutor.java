package com.ss.aris.open.pipes.impl;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * Finds the pipe a script addresses.
 */
public class ScriptExecutor {

    /** A copy of the loaded item the script names, or null when there is none. */
    public static Pipe getPipe(AbsPipeManager manager, String script) {
        PRI pri = PRI.parse(script);
        BasePipe base = pri == null ? null : manager.getBasePipeById(pri.getId());
        Pipe item = base == null ? null : base.getItemByExecutable(pri.getExecutable());
        // A copy, so setExecutable on the result leaves the loaded item unchanged.
        return item == null ? null : new Pipe(item);
    }

    /**
     * The item the script names, or else its base pipe's default pipe carrying the script's
     * executable; null when no base pipe has the script's id.
     */
    public static Pipe convert(AbsPipeManager manager, String script) {
        Pipe pipe = getPipe(manager, script);
        if (pipe != null) return pipe;
        PRI pri = PRI.parse(script);
        BasePipe base = pri == null ? null : manager.getBasePipeById(pri.getId());
        // A null base covers both an unparsable script and an unknown id.
        if (base == null) return null;
        pipe = new Pipe(base.getDefaultPipe());
        // The executable may name no loaded item; the default pipe carries it exactly as the
        // script gives it.
        pipe.setExecutable(pri.getExecutable());
        return pipe;
    }
}
