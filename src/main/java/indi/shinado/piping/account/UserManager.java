/*
 * Stores one user as Gson JSON under the key user in the preferences named user, read through this
 * app's or another installed package's context. getUser rebuilds the user and stamps the package
 * it came from; login saves and posts an event; updateConfigs rewrites only the configs of the
 * saved user. For a package that is not found, prefs stays null and getUser returns null.
 */
package indi.shinado.piping.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the signed-in user of an app, this one's or, given its package, a sibling's.
 */
public class UserManager {

    private final SharedPreferences prefs;
    private final String packageName;

    public UserManager(Context context) {
        this(context, context.getPackageName());
    }

    public UserManager(Context context, String packageName) {
        this.packageName = packageName;
        SharedPreferences found = null;
        try {
            // createPackageContext throws NameNotFoundException when the package is not installed.
            found = context.createPackageContext(packageName, 0).getSharedPreferences("user", Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
            // no such app: no user
        }
        prefs = found;
    }

    /** The signed-in user, or null. */
    public UserInfo getUser() {
        String json = prefs == null ? null : prefs.getString("user", null);
        if (json == null) return null;
        UserInfo user = new Gson().fromJson(json, UserInfo.class);
        // Set after parsing, so it names the package the user was read from, whatever was saved.
        user.packageName = packageName;
        return user;
    }

    public void login(UserInfo user) {
        login(user, 0);
    }

    /** Keeps the user and posts UserLoginEvent. */
    public void login(UserInfo user, int flag) {
        save(user);
        EventBus.getDefault().post(new UserLoginEvent(user));
    }

    public void updateConfigs(String configs) {
        // With no saved user the new configs are dropped.
        UserInfo user = getUser();
        if (user != null) {
            user.configs = configs;
            save(user);
        }
    }

    private void save(UserInfo user) {
        prefs.edit().putString("user", new Gson().toJson(user)).apply();
    }
}
