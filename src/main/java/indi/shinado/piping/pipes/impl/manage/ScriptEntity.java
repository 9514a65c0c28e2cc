package indi.shinado.piping.pipes.impl.manage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * A row of the folder: the script of an aliased pipe, its name and its position.
 */
@Table(name = "scripts")
public class ScriptEntity extends Model {

    @Column(name = "name")
    public String name;

    @Column(name = "script")
    public String script;

    @Column(name = "position")
    public int position;

    /**
     * ActiveAndroid builds the rows it reads through this no-argument constructor.
     */
    public ScriptEntity() {
    }

    public ScriptEntity(String name, String script, int position) {
        this.name = name;
        this.script = script;
        this.position = position;
    }

    /** Moves the alias with this script to the position. */
    public static void update(String script, int position) {
        // Moves every row with the script; nothing is saved when none match.
        for (ScriptEntity entity : new Select().from(ScriptEntity.class).where("script = ?", script).<ScriptEntity>execute()) {
            entity.position = position;
            entity.save();
        }
    }
}
