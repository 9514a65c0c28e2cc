package com.ss.aris.open.results;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.List;

/**
 * The strip that shows the pipes found for the typed input.
 */
public interface IResultView {

    /**
     * Each kind of text in ITextureAris.ColorType takes its own colour.
     */
    void setTextColor(ITextureAris.ColorType type, int color);

    void setTextSize(int size);

    void setTypeface(Typeface typeface);

    void setup(Context context, Console console, IConsoleHelper consoleHelper, ViewGroup parent);

    void clear(boolean finish);

    void displayResult(List<Pipe> result);

    /** The view of the shown alias to the pipe with this id, if any. */
    View findViewByAliasId(int aliasId);

    View findViewByPipe(Pipe pipe);

    void reset();
}
