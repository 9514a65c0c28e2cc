/*
 * Hosts a terminal-style keyboard view in the home screen and forwards every keyboard setter to
 * it. onContentViewSet creates the view, adds it to the home_keyboard container and applies the
 * stored settings. keyboardView stays null until then, so no setter may run earlier. An
 * input-method change reruns the same apply step, which also attaches the view to the IO helper or
 * detaches it. Notification events from the event bus are matched to a pipe by package, given a
 * tap action and shown as feed entries.
 */
package com.ss.berris.impl.keyboard;

import android.app.PendingIntent;
import android.view.View;
import android.view.ViewGroup;

import com.shinado.piping.keyboard.KeyboardIOHelper;
import com.shinado.piping.keyboard.TerminalKeyboardView;
import com.ss.aris.KeyboardSettings;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ScriptExecutor;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.results.IResultView;
import com.ss.berris.BaseBerrisLauncher;
import com.ss.berris.IKeyboard;
import com.ss.berris.IKeyboardV24;
import com.ss.berris.IKeyboardV26;
import com.ss.common.Logger;

import indi.shinado.piping.feed.NotificationEvent;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.utils.WebsiteUtil;

import java.util.ArrayList;

import aris.hacker.launcher.m1.R;

import org.greenrobot.eventbus.Subscribe;

/**
 * Base launcher that starts the pipe manager on empty input and turns notification events into
 * displayable feed results.
 * Its own keyboard types in the keyboard area while the input method is 0; the keyboard settings
 * reach it from the host at once, and from the stored configs at start.
 */
public abstract class KeyboardStyleLauncher extends BaseBerrisLauncher implements IKeyboard, IKeyboardV24, IKeyboardV26 {

    /**
     * Created in onContentViewSet; every setter below dereferences it, so each must run after that
     * call.
     */
    private TerminalKeyboardView keyboardView;

    @Override
    protected void onContentViewSet() {
        super.onContentViewSet();
        keyboardView = new TerminalKeyboardView(that);
        ((ViewGroup) findViewById(R.id.home_keyboard)).addView(keyboardView);
        // The stored input method falls back to the value shipped in KeyboardSettings when nothing
        // is stored.
        applyKeyboardConfigs(configurations.getInputMethod(new KeyboardSettings().getInputMethod()));
    }

    /** The keyboard as stored, or as the app ships it where nothing is stored. */
    private void applyKeyboardConfigs(int inputMethod) {
        KeyboardSettings defaults = new KeyboardSettings();
        setKeyboardBackgroundColor(configurations.getKeyboardBackground(defaults.getKeyboardBackground()));
        setKeyboardButtonColor(configurations.getKeyboardButtonColor(defaults.getKeyboardButtonColor()));
        setKeyboardTextColor(configurations.getKeyboardTextColor(defaults.getKeyboardTextColor()));
        // Height, symbols, sound and vibration are read with no shipped fallback passed in, unlike
        // the colours and style above.
        setKeyboardHeight(configurations.getKeyboardLayout());
        setKeyboardStyle(configurations.getKeyboardStyle(defaults.getKeyboardStyle()));
        displaySymbols(configurations.displaySymbols());
        setKeyboardSoundEffectEnabled(configurations.isKeyboardSoundEffectEnabled());
        setKeyboardVibrate(configurations.getKeyboardVibration());
        // Visibility and the IO helper's keyboard follow the same test. Method 0 shows the view
        // and hands it to the helper; any other value hides it and sets the helper's keyboard to
        // null.
        keyboardView.setVisibility(inputMethod == 0 ? View.VISIBLE : View.GONE);
        ((KeyboardIOHelper) mIOHelper).setKeyboard(inputMethod == 0 ? keyboardView : null);
    }

    /** 0: the launcher's keyboard, as stored (a keyboard just picked shows); otherwise the system's, and the keyboard hides. */
    @Override
    public void onInputMethodChanged(int inputMethod) {
        applyKeyboardConfigs(inputMethod);
    }

    @Override
    public void setKeyboardBackgroundColor(int color) {
        keyboardView.setBackgroundColor(color);
    }

    @Override
    public void setKeyboardButtonColor(int color) {
        keyboardView.setKeyboardButtonColor(color);
    }

    @Override
    public void setKeyboardHeight(int height) {
        keyboardView.setKeyboardHeight(height);
    }

    @Override
    public void setKeyboardStyle(int style) {
        keyboardView.setKeyboardStyle(style);
    }

    @Override
    public void setKeyboardTextColor(int color) {
        keyboardView.setKeyboardTextColor(color);
    }

    @Override
    public void setKeyboardSoundEffectEnabled(boolean enabled) {
        keyboardView.setKeyboardSoundEffectEnabled(enabled);
    }

    @Override
    public void setKeyboardVibrate(int vibrate) {
        keyboardView.setKeyboardVibrate(vibrate);
    }

    @Override
    public void displaySymbols(boolean display) {
        keyboardView.displaySymbols(display);
    }

    protected void startPipesOnEmpty(){
        trace("displayResultsOnEmpty");
        // startPipesOnStart reaches this same start call, after adding its own trace.
        getPipeManager().start();
    }

    protected void startPipesOnStart(){
        trace("displayResultsOnStart");
        startPipesOnEmpty();
    }

    @Override
    protected void goodToGo() {
        showInputMethod(true);
    }

    @Override
    public void onNothing() {
        super.onNothing();
        IResultView resultView = this.resultView;
        // Passing an empty list clears the shown results. The local copy makes the null check and
        // the call use the same reference.
        if(resultView != null) resultView.displayResult(new ArrayList<>());
    }

    @Subscribe
    public void onNotificationEvent(NotificationEvent event) {
        //turn into pipe

        final String executable = new PRI("pipe").addId(0x02).addExecutable(event.pkg).toString();
        // getPipe looks up the pipe for the notification's package. On null, name is empty, no tap
        // action is set, and the feed entry is displayed with a null pipe.
        final Pipe item = ScriptExecutor.getPipe(mPipeManager, executable);

        String title = event.title;
        String content = event.content;
        String name = item != null ? item.getDisplayName() : "";

        PendingIntent pendingIntent = event.intent;

        PRI pri = new PRI("com.ss.feed");

        if (item != null) {
            final String url = WebsiteUtil.extractUrl(content);

            // A URL found in the notification text takes precedence: tapping opens the link
            // instead of firing the notification's PendingIntent.
            if (url != null) {
                item.pendingIntent = new Runnable() {
                    @Override
                    public void run() {
                        WebsiteUtil.start(KeyboardStyleLauncher.this.that, url);
                    }
                };
            } else {
                item.pendingIntent = pendingIntent;
            }
        }

        Logger.d("NotificationService", "title: " + title);
        Logger.d("NotificationService", "name: " + name);
        Logger.d("NotificationService", "msg: " + content);
        Logger.d("NotificationService", "executable: " + executable);
        Logger.d("NotificationService", "item: " + (item == null ? "NULL" : item.getDisplayName()));
        Logger.d("NotificationService", "pendingIntent: " + pendingIntent);
        Logger.d("NotificationService", "item.pi: " + (item != null ? item.pendingIntent : "NULL"));
        // The feed entry's PRI carries the pipe executable plus name, title and content as
        // parameters, and is displayed together with the matched pipe.
        pri.addExecutable(executable);
        pri.addParameter("name", name);
        pri.addParameter("title", title);
        pri.addParameter("content", content);

        Logger.d("NotificationService", "display: " + item);
        display(pri.toString(), item);
    }

    @Override
    protected IPipesLoader providePipesLoader() {
        return new KeyboardPipesLoader();
    }
}
