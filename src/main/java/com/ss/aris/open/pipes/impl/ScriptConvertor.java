package com.ss.aris.open.pipes.impl;

import com.ss.aris.open.pipes.pri.PRI;

/**
 * Writes the script that addresses a pipe by its base pipe's id and its executable.
 */
public class ScriptConvertor {

    public static String getScript(int id, String executable) {
        return new PRI("pipe").addId(id).addExecutable(executable).toString();
    }
}
