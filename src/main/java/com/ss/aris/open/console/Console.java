package com.ss.aris.open.console;

import com.ss.aris.open.console.impl.PermissionCallback;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * What pipes, plugins and widgets ask of the launcher's console.
 */
public interface Console {

    /**
     * The manager holds the base pipes; scripts look them up here by id.
     */
    AbsPipeManager getPipeManager();

    /** Runs then once the console has started its pipes. */
    void waitUntilReady(Runnable then);

    void requestPermission(String[] permissions, PermissionCallback callback);

    /** Shows the output a pipe gave. */
    void display(String output, Pipe pipe);
}
