/*
 * When run, this one-shot helper action outputs the customize message, then removes the pipe it
 * was run on from its folder. Its display name comes from a string resource.
 */
package com.ss.berris.pipes;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.GhostActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.berris.res.StringResources;

import indi.shinado.piping.pipes.core.PipeManager;

public class CustomizeHelperPipe extends GhostActionPipe {

    public CustomizeHelperPipe(int order) {
        super(order);
    }

    @Override
    protected void doExecute(Pipe about, final BasePipe.OutputCallback outputCallback) {
        outputCallback.onOutput(context.getString(StringResources.p_customize_msg));
        ((PipeManager) getPipeManager()).removeFromFolder(about);
    }

    @Override
    public String getDisplayName() {
        return context.getString(StringResources.p_customize_name);
    }
}
