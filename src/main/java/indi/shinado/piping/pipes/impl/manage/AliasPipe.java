package indi.shinado.piping.pipes.impl.manage;

import android.graphics.drawable.Drawable;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ScriptConvertor;
import com.ss.aris.open.pipes.impl.ScriptExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The dock aliases (the folder): each item runs the pipe its script addresses. They are kept as
 * ScriptEntity rows, so they outlive the pipe manager; search leaves them out, since the pipes
 * they point at are found themselves.
 */
public class AliasPipe extends BasePipe {

    /**
     * PipeManager and FolderPipe look the alias pipe up by this id.
     */
    public static final int ID = 18;

    public AliasPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "alias";
    }

    /** The aliases in their order, as a new list. */
    public ArrayList<Pipe> getAll() {
        ArrayList<Pipe> list = new ArrayList<>();
        // Read from the table on every call, so each call costs a query.
        for (ScriptEntity entity : new Select().from(ScriptEntity.class).orderBy("position").<ScriptEntity>execute()) {
            list.add(new Pipe(this, entity.name, entity.script));
        }
        return list;
    }

    /** Adds the pipe at the end of the folder, unless it is there already. */
    public void addAlias(Pipe pipe) {
        String script = scriptOf(pipe);
        if (getItemByExecutable(script) == null) {
            // Position is the current count, so the alias goes last: with three aliases it gets
            // position 3.
            new ScriptEntity(pipe.getDisplayName(), script, getAll().size()).save();
        }
    }

    /** Removes the alias, given either the alias itself or the pipe it points at. */
    public void removeAlias(Pipe pipe) {
        new Delete().from(ScriptEntity.class).where("script = ?", scriptOf(pipe)).execute();
    }

    private String scriptOf(Pipe pipe) {
        // An alias keeps its own script. Any other pipe becomes a script from its id and
        // executable, so both forms find the same stored row.
        return pipe.getId() == getId() ? pipe.getExecutable() : ScriptConvertor.getScript(pipe.getId(), pipe.getExecutable());
    }

    @Override
    public List<Pipe> search(String input) {
        return new ArrayList<>();
    }

    @Override
    public Pipe getItemByExecutable(String executable) {
        for (Pipe pipe : getAll()) {
            // Needs an exact script match; null when no alias has it.
            if (pipe.getExecutable().equals(executable)) return pipe;
        }
        return null;
    }

    @Override
    public Drawable getIcon(Pipe pipe) {
        Pipe target = ScriptExecutor.getPipe(pipeManager, pipe.getExecutable());
        return target == null ? null : target.getBasePipe().getIcon(target);
    }

    @Override
    public void execute(Pipe pipe, OutputCallback callback) {
        Pipe target = ScriptExecutor.convert(pipeManager, pipe.getExecutable());
        if (target != null) target.startExecution();
    }
}
