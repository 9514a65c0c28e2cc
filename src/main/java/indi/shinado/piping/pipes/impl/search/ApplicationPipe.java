/*
 * Lists launcher activities as items and keeps the list current through a package receiver that
 * reloads on each install or removal. getItemByExecutable also accepts a bare package name, which
 * lets the receiver find an app's item on either side of the reload. Icons come from an icon pack
 * cached until the setting names another, tinted when the settings ask. execute prefers a Runnable
 * or PendingIntent carried by the item over starting the activity.
 */
package indi.shinado.piping.pipes.impl.search;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.ss.aris.ConsoleColors;
import com.ss.aris.open.console.functionality.ITextureAris;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

import org.greenrobot.eventbus.EventBus;

import ext.icons.pack.IconPackManager;
import indi.shinado.piping.addons.icons.IIconPack;
import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent;
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent;

/**
 * Pipe 2, the installed apps: one item per launcher activity, its executable "package,activity".
 * Running one fires the notification intent it carries, if any, else starts the activity. Apps
 * added or removed later are picked up and posted as OnAppAddEvent / OnAppRemoveEvent.
 */
public class ApplicationPipe extends BasePipe {

    private BroadcastReceiver receiver;
    private IIconPack iconPack;

    public ApplicationPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "apps";
    }

    @Override
    public void load() {
        // Cleared first, so each reload replaces the list instead of adding duplicates.
        items.clear();
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            // Package a.b with activity a.b.Main gives the executable "a.b,a.b.Main".
            items.add(new Pipe(this, info.loadLabel(pm).toString(), info.activityInfo.packageName + "," + info.activityInfo.name));
        }
        // The receiver is registered only on the first load; later reloads, including the ones it
        // triggers, reuse it.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The data URI is "package:" plus the name, so its scheme-specific part is the
                    // package; any action other than ADDED is treated as a removal.
                    onPackageChanged(intent.getData().getSchemeSpecificPart(), Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
        }
    }

    private void onPackageChanged(String packageName, boolean added) {
        // Looked up before reloading, because after a removal the app's item is gone; an added app
        // is looked up after the reload instead.
        Pipe before = getItemByExecutable(packageName);
        load();
        EventBus.getDefault().post(added ? new OnAppAddEvent(getItemByExecutable(packageName)) : new OnAppRemoveEvent(before));
    }

    /** The app's item, given "package,activity" or the package alone. */
    @Override
    public Pipe getItemByExecutable(String executable) {
        for (Pipe pipe : items) {
            String exe = pipe.getExecutable();
            // The "," keeps package a.b from matching a.bc. When a package has several activities,
            // the first one listed wins.
            if (exe.equals(executable) || exe.startsWith(executable + ",")) return pipe;
        }
        return null;
    }

    /** The app's icon drawn through the icon pack the settings chose, in the theme colour when they tint icons. */
    @Override
    public Drawable getIcon(Pipe pipe) {
        InternalConfigs configs = new InternalConfigs(context);
        // Reloaded when nothing is cached or when the chosen pack's package has changed.
        if (iconPack == null || !iconPack.getPackageName().equals(configs.getIconPack())) {
            iconPack = IconPackManager.load(context, configs.getIconPack());
        }
        // The limit of 2 keeps any further commas inside the activity part; with no activity part,
        // the pack gets "".
        String[] parts = pipe.getExecutable().split(",", 2);
        Drawable icon = iconPack.getIcon(context, parts[0], parts.length > 1 ? parts[1] : "");
        if (icon != null && configs.iconPackApplyColor()) {
            // Uses the console's THEME colour when the console is an ITextureAris, else the
            // ConsoleColors theme colour; a stored THEME text colour overrides both.
            int themeColor = console instanceof ITextureAris ? ((ITextureAris) console).getDefaultTextColor(ITextureAris.ColorType.THEME) : new ConsoleColors().themeColor();
            // mutate keeps the tint off other drawables that share this icon's state.
            icon.mutate().setColorFilter(configs.getTextColor(ITextureAris.ColorType.THEME, themeColor), PorterDuff.Mode.SRC_IN);
        }
        return icon;
    }

    @Override
    public void execute(Pipe pipe, OutputCallback callback) {
        if (pipe.pendingIntent instanceof Runnable) {
            ((Runnable) pipe.pendingIntent).run();
            return;
        }
        if (pipe.pendingIntent instanceof PendingIntent) {
            try {
                ((PendingIntent) pipe.pendingIntent).send();
                return;
            } catch (PendingIntent.CanceledException ignored) {
                // the notification is gone: open the app instead
            }
        }
        String[] parts = pipe.getExecutable().split(",", 2);
        // A named activity is started directly; otherwise the package's launch intent is used, and
        // when there is none, nothing starts.
        Intent intent = parts.length == 2 && !parts[1].isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(parts[0], parts[1])
                : context.getPackageManager().getLaunchIntentForPackage(parts[0]);
        if (intent != null) {
            // NEW_TASK lets the launch work from a context that is not an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
