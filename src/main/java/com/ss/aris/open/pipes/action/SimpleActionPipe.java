package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * A command: one item, found by its display name, that does its work when run.
 */
public abstract class SimpleActionPipe extends BasePipe {

    public SimpleActionPipe(int id) {
        super(id);
    }

    protected abstract void doExecute(Pipe pipe, OutputCallback callback);

    @Override
    public void execute(Pipe pipe, OutputCallback callback) {
        // execute only forwards, so subclasses put their work in doExecute.
        doExecute(pipe, callback);
    }
}
