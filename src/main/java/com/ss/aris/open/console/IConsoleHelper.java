package com.ss.aris.open.console;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * Runs what the user picked in the result list.
 */
public interface IConsoleHelper {

    void execute(Pipe pipe);

    void reset();
}
