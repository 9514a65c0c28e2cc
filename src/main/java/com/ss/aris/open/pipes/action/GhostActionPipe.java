package com.ss.aris.open.pipes.action;

/**
 * A command of the kind that sits in the folder and takes itself out of it once it has run.
 */
public abstract class GhostActionPipe extends SimpleActionPipe {

    public GhostActionPipe(int id) {
        super(id);
    }
}
