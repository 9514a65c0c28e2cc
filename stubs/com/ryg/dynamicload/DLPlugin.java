/*
 * Stand-in for the plugin-loading library's plugin type: a launcher that is not an activity of its
 * own but runs inside the proxy activity, which hands it that activity and its lifecycle.
 */
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;

public interface DLPlugin {

    void onAttach(Activity proxyActivity);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
