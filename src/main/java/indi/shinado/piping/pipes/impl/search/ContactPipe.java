/*
 * Turns each phone row of the contacts provider into an item holding the contact's name and
 * number. Running an item places a call to that item's executable. load rebuilds the whole list on
 * every call, and without permission to read contacts the list is left empty.
 */
package indi.shinado.piping.pipes.impl.search;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * Pipe 1, the contacts: one item per phone number, named after the contact; running one calls it.
 */
public class ContactPipe extends BasePipe {

    public ContactPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "contacts";
    }

    @Override
    public void load() {
        items.clear();
        // The projection makes column 0 the name and column 1 the number, which the getString
        // indexes below rely on. Try-with-resources closes the cursor, and it also accepts a null
        // cursor.
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(new Pipe(this, cursor.getString(0), cursor.getString(1)));
            }
        } catch (SecurityException e) {
            // no permission to read contacts: no items
        }
    }

    @Override
    public void execute(Pipe pipe, OutputCallback callback) {
        // ACTION_CALL dials the number at once instead of only opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", pipe.getExecutable(), null));
        // NEW_TASK lets the start work from a context that is not an Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
