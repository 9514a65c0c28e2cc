/*
 * Action pipe that requests contact and call permissions and, if they are granted, registers a new
 * contact search pipe with the pipe manager. The entry it was run on is removed from its folder
 * right after the request is made, without waiting for the answer. If permission is refused,
 * nothing more happens.
 */
package com.ss.berris.pipes;

import android.Manifest;

import com.ss.aris.open.console.impl.PermissionCallback;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.GhostActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.util.Logger;
import com.ss.berris.res.StringResources;

import indi.shinado.piping.pipes.core.PipeManager;
import indi.shinado.piping.pipes.impl.search.ContactPipe;

@Deprecated
public class EnableContactPipe extends GhostActionPipe {

    public EnableContactPipe(int order) {
        super(order);
    }

    private BasePipe getContactPipe() {
        // Each call builds a new instance with order 1.
        return new ContactPipe(1);
    }

    private void loadContactPipe() {
        Logger.d("DefaultLauncher", "loadContactPipe");
        BasePipe pipe = getContactPipe();
        // The pipe manager is passed on before the pipe is registered with the manager.
        pipe.setPipeManager(pipeManager);
        // The loaded-items listener is empty, so neither the load result nor the accepted count is
        // used.
        getPipeManager().addNewPipe(pipe, context.getPackageName(), new BasePipe.OnItemsLoadedListener() {
            @Override
            public void onItemsLoaded(BasePipe pipe, int accepted) {
            }
        });
    }

    @Override
    protected void doExecute(Pipe about, final BasePipe.OutputCallback outputCallback) {
        // The permission answer arrives later through the callback; the folder removal below runs
        // before it.
        console.requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE}, new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean permissionGranted, boolean neverCheckAgain) {
                Logger.d("DefaultLauncher", "permissionGranted? " + permissionGranted);
                // Only the granted flag matters; neverCheckAgain is not used.
                if (permissionGranted) {
                    loadContactPipe();
                }
            }
        });
        ((PipeManager)getPipeManager()).removeFromFolder(about);
    }

    @Override
    public String getDisplayName() {
        return context.getString(StringResources.p_enable_contact);
    }
}
