package com.ss.aris.open.pipes.entity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.ss.aris.open.icons.FolderItemLayout;
import com.ss.aris.open.pipes.BasePipe;

import java.lang.ref.WeakReference;

/**
 * One runnable item of a base pipe: an app, an alias, a contact or a command. Two pipes are equal
 * when they have the same id and executable.
 */
public class Pipe {

    /** What a tap runs instead of the pipe itself: a Runnable or a PendingIntent. */
    public Object pendingIntent;

    private final BasePipe basePipe;
    private final int id;
    private final String displayName;
    private String executable;
    /**
     * Weak, so a chain doesn't keep earlier pipes alive; get() may return null.
     */
    private final WeakReference<Pipe> previous;

    public Pipe(BasePipe basePipe, String displayName, String executable) {
        this.basePipe = basePipe;
        // The id is the base pipe's, so every item of one base shares it.
        this.id = basePipe.getId();
        this.displayName = displayName;
        this.executable = executable;
        this.previous = new WeakReference<>(null);
    }

    /**
     * The copy shares basePipe, previous and pendingIntent with the source; only executable can
     * later diverge.
     */
    public Pipe(Pipe pipe) {
        this.basePipe = pipe.basePipe;
        this.id = pipe.id;
        this.displayName = pipe.displayName;
        this.executable = pipe.executable;
        this.previous = pipe.previous;
        this.pendingIntent = pipe.pendingIntent;
    }

    public int getId() {
        return id;
    }

    public BasePipe getBasePipe() {
        return basePipe;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExecutable() {
        return executable;
    }

    /**
     * This changes equals and hashCode, so don't call it while the pipe is a set member or map
     * key.
     */
    public void setExecutable(String executable) {
        this.executable = executable;
    }

    /** The pipe whose output this one takes, if any. */
    public WeakReference<Pipe> getPrevious() {
        return previous;
    }

    public void startExecution() {
        basePipe.startExecution(this);
    }

    /** Shows the pipe's icon, or a solid dot in the given colour when it has none. */
    public void displayIcon(FolderItemLayout layout, int color) {
        ImageView view = layout.getIconView();
        Drawable icon = basePipe.getIcon(this);
        if (icon == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            // A 48 x 48 px intrinsic size gives the dot a size even when the view wraps its
            // content.
            dot.setSize(48, 48);
            icon = dot;
        }
        view.setImageDrawable(icon);
    }

    @Override
    public boolean equals(Object o) {
        // displayName and basePipe don't count. Two items of one base with the same executable are
        // equal.
        return o instanceof Pipe && ((Pipe) o).id == id && ((Pipe) o).executable.equals(executable);
    }

    @Override
    public int hashCode() {
        // For example, id 2 with executable "a" gives 31 * 2 + 97 = 159.
        return 31 * id + executable.hashCode();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
