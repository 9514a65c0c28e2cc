package com.ss.berris;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ryg.dynamicload.DLPlugin;
import com.shinado.piping.keyboard.KeyboardIOHelper;
import com.ss.aris.ConsoleColors;
import com.ss.aris.TerminalDefaults;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.ITab;
import com.ss.aris.open.console.impl.Overlay;
import com.ss.aris.open.console.impl.PermissionCallback;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultView;
import com.ss.arison.StyleChangedEvent;
import com.ss.arison.display.DisplayView;
import com.ss.arison.payload.UserNameEvent;
import com.ss.arison.result.horizontal.DefaultResultView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.remoteconfig.RemoteConfigManager;
import aris.hacker.launcher.m1.R;
import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.console.base.IDisplayView;
import indi.shinado.piping.console.io.IOHelper;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.pipes.core.PipeManager;
import indi.shinado.piping.pipes.impl.manage.AliasPipe;
import indi.shinado.piping.pipes.impl.search.ContactPipe;
import indi.shinado.piping.pipes.impl.talk.DisplayCallback;
import indi.shinado.piping.pipes.impl.widget.WidgetPipe;

/**
 * The launcher's console. It runs inside the host activity ({@link #that}) as a DLPlugin: what the
 * user types is searched over the pipe manager and the pipes found go to the result strip (the
 * dock's aliases while nothing is typed); a result that is run goes through doBeforeExecute, and
 * what pipes print shows on the console line. It is itself the Console, AdvanceConsole and
 * DeviceConsole its pipes, plugins and widgets use, and the result strip's console helper.
 */
public abstract class BaseBerrisLauncher implements DLPlugin, AdvanceConsole, DeviceConsole, IConsoleHelper,
        WidgetPipe.WidgetProvider, IOHelper.InputCallback, ITextureSize, IContact {

    private static final String TAG = "BaseBerrisLauncher";
    private static final String FEED = "com.ss.feed://";
    /**
     * Request code for requestPermissions; onRequestPermissionsResult ignores answers that carry
     * any other code.
     */
    private static final int PERMISSION_REQUEST = 7;

    protected Activity that;
    protected InternalConfigs configurations;
    protected PipeManager mPipeManager;
    protected IResultView resultView;
    /**
     * Defaults to the launcher itself; a subclass that replaces it must do so by onInitCreate,
     * before onCreate hands it to the result strip.
     */
    protected IConsoleHelper mConsoleHelper = this;
    protected IOHelper mIOHelper;
    protected IDisplayView displayView;
    protected TextView inputDisplay;
    protected TextView indicatorTv;
    protected boolean isSystemReady;

    /**
     * One main-looper handler behind all three getters; onDestroy removes everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RemoteConfigManager remoteConfig = new RemoteConfigManager();
    /**
     * Tasks given to waitUntilReady before doCreate; they run once, in the order added, and are
     * then cleared.
     */
    private final List<Runnable> readyTasks = new ArrayList<>();
    /**
     * The results last shown; the enter key runs the first one.
     */
    private List<Pipe> results = new ArrayList<>();
    /**
     * The input last searched: execute fills $s with it and refreshResults searches it again.
     */
    private String currentInput = "";
    private PermissionCallback permissionCallback;
    private Typeface typeface;
    private int textColor;
    private int themeTextColor;
    private int consoleBarColor;
    private int consoleBackgroundColor;

    /** Sets the launcher's layout, through setContentView(int). */
    protected abstract void setContentView();

    protected abstract IPipesLoader providePipesLoader();

    @Override
    public void onAttach(Activity proxyActivity) {
        // onCreate and everything after it read that and configurations, so onAttach must come
        // first.
        that = proxyActivity;
        configurations = new InternalConfigs(that);
    }

    /**
     * In order: onInitCreate, the layout, the result strip and input, onContentViewSet, the
     * stored colours and font, then doCreate, which starts the pipes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered first so showUserName and onStyleChanged get their events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mPipeManager = new PipeManager(that, this, providePipesLoader());
        onInitCreate();
        setContentView();
        inputDisplay = findViewById(R.id.input_display);
        indicatorTv = findViewById(R.id.indicator);
        // A null event just shows the stored name at start.
        showUserName(null);
        mIOHelper = new KeyboardIOHelper((EditText) inputDisplay, this);
        resultView = new DefaultResultView();
        resultView.setup(that, this, mConsoleHelper, (ViewGroup) findViewById(android.R.id.content));
        onContentViewSet();
        // Every colour type gets its stored or default colour; types setTextColor has no case for,
        // such as PIPE and CONTACT, change nothing.
        for (ITextureAris.ColorType type : ITextureAris.ColorType.values()) {
            setTextColor(type, configurations.getTextColor(type, getDefaultTextColor(type)));
        }
        // A font a subclass applied during the steps above wins over the terminal font from the
        // settings.
        applyTypeface(getTypeface() != null ? getTypeface() : loadTerminalTypeface());
        // A stored size of 0 or less means none was set, and the strip keeps its own.
        if (configurations.getTextSize(0) > 0) setTextSize(configurations.getTextSize(0));
        // Last, so the first results shown already have the colours and font.
        doCreate();
    }

    public void setContentView(int layout) {
        that.setContentView(layout);
    }

    public <T extends View> T findViewById(int id) {
        return that.findViewById(id);
    }

    public Resources getResources() {
        return that.getResources();
    }

    protected void onInitCreate() {
    }

    /** The layout is set: the views can be looked up. */
    protected void onContentViewSet() {
    }

    /** Starts the pipes; the console is ready then, and the dock shows. */
    protected boolean doCreate() {
        startPipesOnStart();
        // Contacts load only if enabled and the permission is already held; no permission is
        // requested here.
        if (configurations.isContactsEnabled() && that.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContactPipe();
        }
        // Set before the queued tasks run, so a task that calls waitUntilReady runs at once
        // instead of being added to the list mid-loop.
        isSystemReady = true;
        onSystemReady();
        for (Runnable task : readyTasks) task.run();
        readyTasks.clear();
        // Empty input: the strip shows the dock.
        showResults("");
        return true;
    }

    protected void onSystemReady() {
    }

    protected void startPipesOnStart() {
        getPipeManager().start();
    }

    /** Called when the input was emptied, before the dock shows again. */
    protected void startPipesOnEmpty() {
    }

    /** The launcher is up and may take input. */
    protected void goodToGo() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    // input and results

    @Override
    public void onInput(String input) {
        // startPipesOnEmpty runs before the dock is shown again.
        if (input.isEmpty()) startPipesOnEmpty();
        showResults(input);
    }

    /** The enter key runs the first result. */
    @Override
    public void onEnterPressed() {
        // With no results, enter does nothing.
        if (!results.isEmpty()) execute(results.get(0));
    }

    /** Types the text into the console's display, $t (the time) and $v (the version name) filled, its font colours shown. */
    public void input(String text) {
        // Only a DisplayView can type; any other display ignores the text.
        if (!(displayView instanceof DisplayView)) return;
        // e.g. "Up at $t" types "Up at " followed by the current time in the locale's format;
        // newlines become <br> because HTML collapses them.
        String filled = text.replace("$t", DateFormat.getTimeInstance().format(new Date())).replace("$v", versionName());
        ((DisplayView) displayView).type(Html.fromHtml(filled.replace("\n", "<br>")));
    }

    private String versionName() {
        try {
            // "" when the package cannot be found.
            return that.getPackageManager().getPackageInfo(that.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void showResults(String input) {
        currentInput = input;
        if (input.isEmpty()) {
            // With no input the dock is the alias pipe's entries, or empty when there is no alias
            // pipe.
            BasePipe aliases = mPipeManager.getBasePipeById(AliasPipe.ID);
            results = aliases instanceof AliasPipe ? ((AliasPipe) aliases).getAll() : new ArrayList<Pipe>();
        } else {
            results = mPipeManager.search(input);
        }
        // No match calls onNothing and leaves the strip as it was; otherwise the strip gets its
        // own list, so changing it leaves results as they are.
        if (results.isEmpty()) onNothing();
        else resultView.displayResult(new ArrayList<>(results));
    }

    /** Shows the results for the current input again, e.g. after the dock changed. */
    protected void refreshResults() {
        showResults(currentInput);
    }

    /** Nothing matches the input. */
    public void onNothing() {
    }

    /** Shows the executing text while the pipe runs, then the console output (after what the pipe printed). */
    @Override
    public void execute(final Pipe pipe) {
        // Taken now, because the input can change before the output is shown.
        final String command = currentInput;
        showConsoleText(configurations.getExecutingString(), command, pipe, "");
        doBeforeExecute(new DoBeforeExecute() {
            @Override
            public void then() {
                // Compared by identity after the run: any new text set on the indicator, even an
                // equal one, counts as printed and goes above the output.
                CharSequence before = indicatorTv.getText();
                pipe.startExecution();
                onEnter(pipe, pipe.getDisplayName());
                showConsoleText(configurations.getConsoleOutput(), command, pipe, before == indicatorTv.getText() ? "" : indicatorTv.getText() + "\n");
            }
        });
    }

    /** Shows text after what, with $s (the command typed), $n (the item's name), $p (its pipe) and $t (the time) filled; an empty text shows nothing. */
    private void showConsoleText(String text, String command, Pipe pipe, String after) {
        // An empty template shows nothing, so an empty setting turns the message off.
        if (text.isEmpty()) return;
        // e.g. "$s: done" with the command "cam" shows "cam: done".
        showMessage(after + text.replace("$s", command).replace("$n", pipe.getDisplayName())
                .replace("$p", pipe.getBasePipe().getDisplayName()).replace("$t", DateFormat.getTimeInstance().format(new Date())));
    }

    /** A pipe was run (or acted on): the input is cleared for the next command. */
    public void onEnter(Pipe pipe, String result) {
        mIOHelper.setInput("");
    }

    @Override
    public void reset() {
        clear();
    }

    /** Clears the results and the input. */
    public void clear() {
        resultView.clear(false);
        mIOHelper.setInput("");
    }

    public boolean showInputMethod(boolean forced) {
        return mIOHelper.showInputMethod(forced);
    }

    public boolean hideInputMethod(boolean forced) {
        return mIOHelper.hideInputMethod(forced);
    }

    // console

    @Override
    public AbsPipeManager getPipeManager() {
        return mPipeManager;
    }

    @Override
    public void waitUntilReady(Runnable then) {
        // Before doCreate the task waits and then runs in the order added.
        if (isSystemReady) then.run();
        else readyTasks.add(then);
    }

    /**
     * Shows a pipe's output on the console line. A feed item (a "com.ss.feed" PRI with a title
     * and content) shows its text, and its pipe is listed so that a tap runs it.
     */
    @Override
    public void display(String output, Pipe pipe) {
        if (output.startsWith(FEED)) {
            // Read as a query string, so the values must be URL-encoded; a missing title or
            // content shows as "null".
            Uri feed = Uri.parse("feed://item?" + output.substring(FEED.length()));
            output = feed.getQueryParameter("title") + ": " + feed.getQueryParameter("content");
            if (pipe != null) {
                // The feed's pipe replaces the results, so enter or a tap runs it.
                results = new ArrayList<>(Collections.singletonList(pipe));
                resultView.displayResult(new ArrayList<>(results));
            }
        }
        showMessage(output);
    }

    public void showMessage(String message) {
        indicatorTv.setText(message);
    }

    /** The prompt shows the stored user name, at start and whenever the settings change it. */
    @Subscribe
    public void showUserName(UserNameEvent event) {
        String name = configurations.getUserName();
        // An empty or missing name leaves the indicator as it is.
        if (name != null && !name.isEmpty()) indicatorTv.setText(getResources().getString(R.string.user_prompt, name));
    }

    @Override
    public void requestPermission(String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            // All must be granted; an empty array counts as granted.
            granted &= that.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionResult(true, false);
        } else {
            // Only one request is tracked: a new one replaces a callback still waiting for its
            // answer.
            permissionCallback = callback;
            that.requestPermissions(permissions, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = permissionCallback;
        // Answers with another code, or with no callback waiting, are ignored.
        if (requestCode != PERMISSION_REQUEST || callback == null) return;
        // Cleared before the call, so the callback can start a new request.
        permissionCallback = null;
        // An empty result, as when the request was interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // A refused permission for which the system will not show a rationale is reported
                // as never-ask-again.
                neverAskAgain |= !that.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        callback.onPermissionResult(granted, neverAskAgain);
    }

    /** Shows the view over the console, centred; width and height in dp (or MATCH/WRAP_CONTENT). */
    @Override
    public Overlay displayOverlay(View view, Pipe pipe, int width, int height, ViewEventCallback callback) {
        ViewGroup holder = findViewById(R.id.new_window_place_holder);
        float density = getResources().getDisplayMetrics().density;
        // A positive size is in dp, e.g. 260 dp at density 3 is 780 px; 0 and the negative
        // MATCH_PARENT or WRAP_CONTENT pass through unchanged.
        int w = width > 0 ? (int) (width * density) : width;
        int h = height > 0 ? (int) (height * density) : height;
        // Math.max pins a view larger than the holder to its top-left: a 600 px holder and a 780
        // px view give 0, not -90.
        Overlay overlay = displayOverlayAt(view, pipe, w, h, Math.max(0, (holder.getWidth() - w) / 2), Math.max(0, (holder.getHeight() - h) / 2), callback);
        // Not laid out yet (no size to centre in): the holder centres it once it has its size.
        if (holder.getWidth() == 0) ((FrameLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).gravity = Gravity.CENTER;
        return overlay;
    }

    /** Shows the view over the console at (x, y); all in pixels. */
    public Overlay displayOverlayAt(View view, Pipe pipe, int width, int height, int x, int y, ViewEventCallback callback) {
        return new Overlay((ViewGroup) findViewById(R.id.new_window_place_holder), view, width, height, x, y, callback);
    }

    @Override
    public void displayFileInWindowOverlay(String content) {
        TextView text = new TextView(that);
        text.setText(content);
        text.setTextColor(textColor);
        text.setTypeface(typeface);
        ScrollView scroll = new ScrollView(that);
        scroll.addView(text);
        // 260 × 230 dp, centred, in the console's text colour and font.
        displayOverlay(scroll, null, 260, 230, new DisplayCallback());
    }

    /** There are no tabs here: the view shows as an overlay. */
    @Override
    public ITab displayViewInTerminal(View view, Pipe pipe) {
        displayOverlay(view, pipe, 260, 230, new DisplayCallback());
        // null: no tab is made.
        return null;
    }

    @Override
    public void doBeforeExecute(DoBeforeExecute then) {
        // Runs at once here; a subclass can run it later, or not at all.
        then.then();
    }

    /** The view of widget widgetId that pipe 58 shows; null here, launchers with widgets give it. */
    @Override
    public View provideWidget(int widgetId) {
        return null;
    }

    // look

    @Override
    public Typeface getTypeface() {
        return typeface;
    }

    public void applyTypeface(Typeface typeface) {
        this.typeface = typeface;
        inputDisplay.setTypeface(typeface);
        indicatorTv.setTypeface(typeface);
        resultView.setTypeface(typeface);
    }

    /** The terminal's font: the asset the settings name, else the app's default. */
    private Typeface loadTerminalTypeface() {
        try {
            // A missing or unreadable asset throws a RuntimeException, and the font falls back to
            // MONOSPACE.
            return Typeface.createFromAsset(that.getAssets(), configurations.getTerminalTypeface(new TerminalDefaults().getTypeface()));
        } catch (RuntimeException e) {
            return Typeface.MONOSPACE;
        }
    }

    @Subscribe
    public void onStyleChanged(StyleChangedEvent event) {
        // Reloads the font from the settings, replacing any font a subclass applied.
        applyTypeface(loadTerminalTypeface());
    }

    /** Contacts turned on in the settings (relayed by Home): the contact pipe is searched, as pipe 61 loads it. */
    @Override
    public void loadContactPipe() {
        // Id 1 is the one disableContactPipe removes by; the two must match.
        mPipeManager.addNewPipe(new ContactPipe(1), that.getPackageName(), null);
    }

    /** Contacts turned off in the settings: the contact pipe goes. */
    @Override
    public void disableContactPipe() {
        mPipeManager.removePipe(1);
    }

    /** The text size of the results listed from now on (the settings' text size, relayed by Home). */
    @Override
    public void setTextSize(int size) {
        resultView.setTextSize(size);
    }

    /**
     * BASE is the console's text, THEME the theme colour, APP the result strip's (which takes one
     * colour) and TERMINAL_BAR and TERMINAL_BACKGROUND the console panel's.
     */
    public void setTextColor(ITextureAris.ColorType type, int color) {
        switch (type) {
            case BASE:
                // Kept for the text of file overlays and for getTextColor.
                textColor = color;
                inputDisplay.setTextColor(color);
                indicatorTv.setTextColor(color);
                break;
            case THEME:
                setupThemeColor(color);
                break;
            case APP:
                resultView.setTextColor(type, color);
                break;
            case TERMINAL_BAR:
                consoleBarColor = color;
                // Each panel colour is stored so the other can be passed along; until both are
                // set, the unset one is passed as 0.
                setupConsoleThemeColor(consoleBarColor, consoleBackgroundColor);
                break;
            case TERMINAL_BACKGROUND:
                consoleBackgroundColor = color;
                setupConsoleThemeColor(consoleBarColor, consoleBackgroundColor);
                break;
            default:
                break;
        }
    }

    public int getDefaultTextColor(ITextureAris.ColorType type) {
        ConsoleColors colors = new ConsoleColors();
        switch (type) {
            case THEME:
                return colors.themeColor();
            case PIPE:
            case APP:
            case CONTACT:
                return colors.pipeColor();
            case TERMINAL_BAR:
                return getResources().getColor(R.color.terminal_bar_color, null);
            case TERMINAL_BACKGROUND:
                return getResources().getColor(R.color.terminal_console_color, null);
            default:
                return colors.baseColor();
        }
    }

    public void setupThemeColor(int themeColor) {
        this.themeTextColor = themeColor;
    }

    /** The console panel's colours: its bar (foreground) and its background. */
    protected void setupConsoleThemeColor(int foreground, int background) {
    }

    public int getThemeTextColor() {
        return themeTextColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    // helpers

    public RemoteConfigManager getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * All three handler getters return the same main-looper handler.
     */
    public Handler getHandler() {
        return handler;
    }

    public Handler getMainHandler() {
        return handler;
    }

    public Handler getUiHandler() {
        return handler;
    }

    protected void trace(String message) {
        // trace and log both write at debug level under TAG.
        Log.d(TAG, message);
    }

    protected void log(String message) {
        Log.d(TAG, message);
    }
}
