/*
 * Stand-in for the plugin-loading library's proxy: an activity that hosts a launcher from another
 * package is a DLProxy and names that package.
 */
package com.ryg.dynamicload.internal;

public class DLProxyImpl {

    public interface DLProxy {
        String getTargetPackageName();
    }
}
