/*
 * An abstract launcher layer that adds a dock and a bottom input panel to the app-drawer launcher,
 * and lets result items be dragged into the dock as aliases. When the system is ready and
 * canShowDock allows it, setupDock polls the alias pipe until it has entries and hands them to
 * onDockListReady for subclasses to render. While a result icon is dragged, a dock rectangle
 * measured on first use decides the hint label, and a release inside that rectangle adds an alias.
 * Starting a drag on a result item opens a popup for alias, uninstall or app-info actions, and
 * ending it writes the new order through ScriptEntity.update. EventBus subscriptions react to
 * dock, font, theme and result-style changes, and a new-theme preview is anchored above the result
 * item with alias id 19 once that view exists.
 */
package com.ss.arison.a3is

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter.base.listener.OnItemDragListener
import indi.shinado.piping.utils.DisplayUtil
import com.shinado.piping.keyboard.KeyboardIOHelper
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.BaseAppDrawerLauncher
import com.ss.arison.BoolRes
import com.ss.arison.DrawableIds
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.MenuIds
import com.ss.arison.StringIds
import com.ss.arison.payload.DockEnabledEvent
import com.ss.arison.payload.TypefaceEvent
import com.ss.arison.payload.NewThemeEvent
import com.ss.arison.result.horizontal.DefaultResultView
import com.ss.arison.result.horizontal.ResultViewEvent
import com.ss.berris.DockCallbacks
import com.ss.berris.impl.drag.ResultDragCallback
import com.ss.common.WrapImageLoader
import iconpack.core.event.IconPackAppliedEvent
import app.remoteconfig.RemoteConfigManager
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.pipes.core.AbsPipeManager
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppIndexChangeEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import indi.shinado.piping.pipes.system.AppManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.pow
import kotlin.math.sqrt

abstract class BaseDockLauncher: BaseAppDrawerLauncher(), DockCallbacks {

    /**
     * Set from DockEnabledEvent and reset to false in onContentViewSet; read through
     * isDockEnabled.
     */
    private var dockEnabled: Boolean = false
    /**
     * Becomes true only once setupDock has received a non-empty alias list; reported through
     * isDockLoaded.
     */
    private var dockLoaded: Boolean = false
    /**
     * Window rectangle of recyclerView, measured on the first moveDragIcon call and kept
     * afterwards; while it is null, isInsideDock returns false.
     */
    private var dockBounds: Rect? = null
    /**
     * Pixels subtracted from the touch Y before hit testing; it holds 24 until onInitCreate
     * replaces it with 24dp in pixels.
     */
    private var dockOffset: Int = 24
    private var isLandscape: Boolean = false
    /**
     * While true, isInputVisible is false and showInputMethod and hideInputMethod do nothing and
     * return false.
     */
    private var dockHidden: Boolean = true
    /**
     * One-shot flag: only the first showInput with a KeyboardIOHelper goes through the
     * hide-then-delayed-show path.
     */
    private var shouldHideIme: Boolean = true

    protected lateinit var recyclerView: RecyclerView
    protected lateinit var dragRangeView: TextView

    lateinit var keyboard: View

    lateinit var bottomPanel: View

    lateinit var btnAppDrawer: View

    /**
     * Supplies the anchor view for a pending theme preview; NullViewProvider returns null, so
     * onSetupComplete shows nothing until showNewTheme stores a real lookup.
     */
    private var themeViewProvider: () -> View? = NullViewProvider
    private var pendingThemeUrl = ""

    private object NullViewProvider : () -> View? {
        override fun invoke(): View? {
            return null
        }

    }

    /**
     * Waits 500ms after setup, then either shows the url that configurations reports as a new
     * theme or retries the preview stored by showNewTheme, using pendingThemeUrl.
     */
    override fun onSetupComplete() {
        super.onSetupComplete()
        mainHandler.postDelayed(
            {
                val newTheme = configurations.hasNewThemes()
                if (newTheme.isNotEmpty()){

                    log("arrival: has new theme on start")
                    showNewTheme(newTheme)
                }else{
                    log("arrival: displayThemeArrivalLater()")

                    themeViewProvider()?.let {
                        showThemePreview(pendingThemeUrl, it)
                    }
                }
            }, 500L)
    }

    fun isDockEnabled() = dockEnabled

    /**
     * Only the drawer button's label gets the typeface here; subclasses can extend this to their
     * own dock views.
     */
    open fun setDockTypeface(typeface: Typeface){
        val view = btnAppDrawer.findViewById<TextView>(IdIds.label)
        view.typeface = typeface
    }

    /**
     * Only the hidden case is handled here: a disabled dock shows the bottom panel. bottomPanel is
     * lateinit, so onContentViewSet must have run first or this throws.
     */
    open fun updateDockVisibility(showDock: Boolean) {
        if (!showDock) {
            showBottomPanel()
        }
    }

    open fun setupDock() {
        // A missing alias pipe is treated the same as an empty list.
        var aliases: ArrayList<Pipe> = pipeManager.getBasePipeById(AliasPipe.ID).let {
            if(it == null) arrayListOf<Pipe>() else (it as AliasPipe).all
        }
        log("setup dock: ${aliases.size}")

        // Retries every second until the alias pipe reports a non-empty list, or the launcher
        // is destroyed. dockLoaded stays false until then, and onDockListReady is never called
        // with an empty list.
        if(aliases.isEmpty()) mainHandler.postDelayed({setupDock()}, 1000L) else{
            dockLoaded = true
            onDockListReady(aliases)
        }
    }

    /**
     * Hook for subclasses; setupDock calls it once, with a non-empty list.
     */
    open fun onDockListReady(aliases: ArrayList<Pipe>) {

    }

    @Subscribe
    fun onNewThemeEvent(event: NewThemeEvent){
        showNewTheme(event.preview)
    }

    /**
     * Acts only while input is visible; when it is hidden the url is dropped and not stored for
     * later.
     */
    open fun showNewTheme(url: String?) {
        if (url == null) return
        if (isInputVisible()) {
            val target = resultView.findViewByAliasId(19)
            if (target != null) {
                log("arrival: target is not null")
                showThemePreview(url, target)
            } else {
                log("arrival: target is null")
                // When the target view is not there yet, a provider is stored that looks it up
                // again. onSetupComplete calls it later, with this url.
                pendingThemeUrl = url
                themeViewProvider = { resultView.findViewByAliasId(19) }
            }
        }
    }

    /**
     * The base move runs first; then the dock is measured if needed and the hint text is picked
     * from the current touch point.
     */
    override fun moveDragIcon(ev: MotionEvent) {
        super.moveDragIcon(ev)
        if (dockBounds == null) {
            val locations = intArrayOf(0, 0)
            recyclerView.getLocationInWindow(locations)
            // Example: recyclerView at window position (0, 1800) with size 1080x200 gives Rect(0,
            // 1800, 1080, 2000).
            dockBounds = Rect(
                locations[0],
                locations[1],
                locations[0] + recyclerView.width,
                locations[1] + recyclerView.height
            )
        }

        if (isInsideDock(ev)) {
            dragRangeView.setText(StringIds.relese_to_add_to_dock)
        } else {
            dragRangeView.setText(StringIds.drop_here)
        }

    }

    /**
     * Raw touch coordinates are checked against the stored bounds with Y moved up by dockOffset.
     * Example: with dockOffset 72 and the Rect above, rawY 1850 is tested as 1778 and is outside,
     * while rawY 1900 is tested as 1828 and is inside.
     */
    private fun isInsideDock(ev: MotionEvent) =
        dockBounds?.contains(ev.rawX.toInt(), (ev.rawY - dockOffset).toInt()) ?: false

    /**
     * The dock is set up only when shouldAnimate is false.
     */
    open fun canShowDock(): Boolean {
        return !shouldAnimate
    }

    /**
     * Gives subclasses a way to reach the base goodToGo, since goodToGo here routes through
     * shouldSkipGoodToGo.
     */
    open fun callSuperGoodToGo(){
        super.goodToGo()
    }

    /**
     * Dock visibility is applied before the base creation runs.
     */
    override fun doCreate(): Boolean {
        updateDockVisibility(dockEnabled)
        return super.doCreate()
    }

    override fun goodToGo() {
        if(!shouldSkipGoodToGo()) callSuperGoodToGo()
    }

    open fun shouldSkipGoodToGo(): Boolean {
        return false
    }

    /**
     * The base release runs before the hint is hidden and the alias is added, so the base handles
     * the drop first; the same bounds test as during the move decides the add.
     */
    override fun endDrag(pipe: Pipe, ev: MotionEvent) {
        log("release icon: $dockBounds, ${ev.rawX}, ${ev.rawY}")
        callSuperRelease(pipe, ev)
        dragRangeView.visibility = View.GONE
        if (isInsideDock(ev)) {
            log("add alias")
            addAlias(pipe)
        }
    }

    private fun callSuperRelease(pipe: Pipe, ev: MotionEvent) {
        super.endDrag(pipe, ev)
    }

    override fun isInputVisible(): Boolean = !dockHidden

    override fun isDockLoaded(): Boolean = dockLoaded

    override fun showInputMethod(forced: Boolean): Boolean {
        if (!dockHidden) {
            return super.showInputMethod(forced)
        } else{
            return false
        }
    }

    /**
     * Reveals the panel and keyboard. On the first call with a KeyboardIOHelper the input method
     * is hidden, then after 150ms forced to show and onInputMethodReady is called; later calls do
     * both at once.
     */
    override fun showInput() {
        dockHidden = false
        bottomPanel.visibility = View.VISIBLE
        keyboard.visibility = View.VISIBLE
        if (shouldHideIme && mIOHelper is KeyboardIOHelper) {
            shouldHideIme = false
            hideInputMethod(false)
            mainHandler.postDelayed({
                showInputMethod(true)
                onInputMethodReady()
            }, 150L)
        } else {
            showInputMethod(true)
            onInputMethodReady()
        }
    }

    override fun hideInputMethod(forced: Boolean): Boolean {
        if (!dockHidden) {
            return super.hideInputMethod(forced)
        } else{
            return false
        }
    }

    /**
     * The visible branch casts mIOHelper to KeyboardIOHelper; the status bar is hidden when its
     * keyboard is null and immersion with system input is off, and only then does the base run.
     */
    protected override fun onInputMethodReady() {
        if (dockHidden) {
            hideStatusBar()
        } else{
            // with the system keyboard the status bar shows only as the "Status bar" setting says
            if ((mIOHelper as KeyboardIOHelper).keyboard == null && !configurations.shouldImmerseWithSystemInput()) hideStatusBar()
            super.onInputMethodReady()
        }
    }

    /**
     * Same view changes as showInput but without touching the input method.
     */
    private fun showBottomPanel() {
        dockHidden = false
        bottomPanel.visibility = View.VISIBLE
        keyboard.visibility = View.VISIBLE
    }

    override fun onAppAddEvent(event: OnAppAddEvent?) {
        super.onAppAddEvent(event)
        refreshDock()
    }

    override fun onAppRemoveEvent(event: OnAppRemoveEvent?) {
        super.onAppRemoveEvent(event)
        refreshDock()
    }

    /**
     * The reset and pipe-manager restart run 100ms later on the main handler, while the log line
     * runs at once, before the refresh.
     */
    private fun refreshDock() {
        mainHandler.postDelayed({
            mConsoleHelper.reset()
            pipeManager.start()
        }, 100L)
        log("refreshResultDisplay")
    }

    fun refreshIconPack(){}

    /**
     * The base handler runs first, then the local refresh.
     */
    override fun onIconPackAppliedEvent(event: IconPackAppliedEvent?) {
        super.onIconPackAppliedEvent(event)
        refreshIconPack()
    }

    @Subscribe
    open fun onDockEnableChangeEvent(event: DockEnabledEvent) {
        dockEnabled = event.enabled
        updateDockVisibility(event.enabled)
    }

    @Subscribe
    fun onTerminalFontChangeEvent(event: TypefaceEvent) {
        refreshIconPack()
        // event.value is used as an asset path for the font file.
        val typeface = Typeface.createFromAsset(that.assets, event.value)
        setDockTypeface(typeface)
    }

    /**
     * Besides the base colouring, tints the drawer button's icon and label with the same colour.
     */
    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)
        btnAppDrawer.findViewById<ImageView>(IdIds.icon).setColorFilter(color)
        btnAppDrawer.findViewById<TextView>(IdIds.label).setTextColor(color)
    }

    override fun onInitCreate() {
        super.onInitCreate()
        // Example: at density 3, 24dp becomes 72px.
        dockOffset = DisplayUtil.dip2px(that, 24f).toInt()
        isLandscape = that.resources.getBoolean(BoolRes.landscape)
    }

    override fun onSystemReady() {
        super.onSystemReady()
        // When canShowDock is false the dock polling never starts and dockLoaded stays false.
        if (canShowDock()) {
            setupDock()
        }
    }

    /**
     * Makes the drop hint visible; moveDragIcon sets its text.
     */
    override fun onDragIconMoved(ev: MotionEvent) {
        callSuperDragging(ev)
        dragRangeView.visibility = View.VISIBLE
    }

    private fun callSuperDragging(ev: MotionEvent) {
        super.onDragIconMoved(ev)
    }

    /**
     * Binds the dock, hint and panel views, fills the drawer button and resets the dock state
     * before applying visibility.
     */
    override fun onContentViewSet() {
        super.onContentViewSet()

        recyclerView = findViewById<RecyclerView>(IdIds.selections)
        dragRangeView = findViewById<TextView>(IdIds.drop_here_to_add_view)
        btnAppDrawer = findViewById<View>(IdIds.btn_app_drawer)

        btnAppDrawer.findViewById<ImageView>(IdIds.icon).setImageResource(
            DrawableIds.ic_p_app_drawer2
        )

        val title = btnAppDrawer.findViewById<TextView>(IdIds.label)
        title.text = "Apps"
        title.typeface = typeface

        btnAppDrawer.setOnClickListener(View.OnClickListener { v: View? ->
            openAppDrawer()
        })

        // The dock always starts disabled and the panel visible. A later DockEnabledEvent can
        // enable the dock.
        this.dockEnabled = false
        this.dockHidden = false

        DisplayUtil.dip2px(that, 4f)
        DisplayUtil.dip2px(that, 14f)

        bottomPanel = findViewById(IdIds.bp_results)
        keyboard = findViewById(IdIds.home_keyboard)


        // With dockHidden just set to false, portrait always reaches the visible branch; landscape
        // hides only the keyboard and leaves the bottom panel as it is.
        if (isLandscape) {
            keyboard.visibility = View.GONE
        }else {
            if (dockHidden) {
                bottomPanel.visibility = View.GONE
                keyboard.visibility = View.GONE
            } else {
                bottomPanel.visibility = View.VISIBLE
                keyboard.visibility = View.VISIBLE
            }
        }

    }

    /**
     * recyclerView must already be bound and its adapter must be a
     * DefaultResultView.ResultAdapter, or the cast in setupDragAndDrop throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupDragAndDrop()
    }

    /** A result style was set or previewed: the results show in it at once, the drag on the new adapter. */
    @Subscribe
    fun onResultViewEvent(event: ResultViewEvent) {
        resultView.reset()
        setupDragAndDrop()
        refreshResults()
    }

    /**
     * Each call attaches a new ItemTouchHelper to the adapter currently in recyclerView, which is
     * why a result-style change calls it again.
     */
    private fun setupDragAndDrop() {
        val resultAdapter: DefaultResultView.ResultAdapter = recyclerView.getAdapter() as DefaultResultView.ResultAdapter
        val itemDragAndSwipeCallback = ResultDragCallback(resultAdapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        resultAdapter.enableDragItem(itemTouchHelper)

        resultAdapter.setOnItemDragListener(object : OnItemDragListener {
            // Adapter index where the current drag began; onItemDragEnd compares it with the final
            // index.
            var dragPosition: Int = 0
            // Minimum drag distance, 10dp in pixels, that closes the popup opened at drag start.
            val threshold: Float = DisplayUtil.dip2px(that, 10f)
            var popup: PopupMenu? = null

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                this.dragPosition = pos
                this.popup = showMenu(pos, viewHolder.itemView)
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder, from: Int,
                target: RecyclerView.ViewHolder, to: Int
            ) {
            }

            override fun onItemDragging(
                viewHolder: RecyclerView.ViewHolder,
                x: Float,
                y: Float,
                canceled: Boolean
            ) {
                // Once the drag offset reaches the threshold the popup is dismissed and cleared,
                // so the drag goes on without the menu.
                if (isBeyondThreshold(x, y)) {
                    if (popup != null) {
                        popup!!.dismiss()
                        popup = null
                    }
                }
            }

            // Rewrites the stored index of every item between the start and end positions, then
            // posts OnAppIndexChangeEvent. Example: moving from 5 to 2 updates indices 2 through
            // 5; moving from 1 to 3 updates 1 through 3; equal positions update just that one
            // item.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                log("drag end: $dragPosition, $pos")
                if (dragPosition >= 0 && pos >= 0) {
                    val size = resultAdapter.data.size

                    if (dragPosition > pos) {
                        for (i in pos..size - 1) {
                            ScriptEntity.update(
                                resultAdapter.data.get(i).executable,
                                i
                            )
                            if (i == dragPosition) {
                                break
                            }
                        }
                    } else {
                        for (i in dragPosition..size - 1) {
                            ScriptEntity.update(
                                resultAdapter.data.get(i).executable,
                                i
                            )
                            if (i == pos) {
                                break
                            }
                        }
                    }
                    EventBus.getDefault().post(OnAppIndexChangeEvent())
                }
            }

            // The first item is titled remove or add from alias membership; uninstall and app info
            // are visible only for app pipes.
            fun showMenu(pos: Int, view: View): PopupMenu {
                val pipe = resultAdapter.data.get(pos)
                val isAliased = isAliasPipe(pipe)
                val isApp = isAppPipe(pipe)

                val popup = PopupMenu(that, view)
                popup.menuInflater.inflate(MenuIds.menu_folder_popup, popup.menu)
                val addOrRemove = popup.menu.findItem(IdIds.add_or_remove)
                val title: Int = if (isAliased) StringIds.remove else StringIds.add
                addOrRemove.setTitle(that.getString(title))

                val uninstall = popup.menu.findItem(IdIds.uninstall)
                uninstall.setVisible(isApp)

                val appInfo = popup.menu.findItem(IdIds.app_info)
                appInfo.setVisible(isApp)

                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        val id = item.itemId
                        // Uninstall and app info use a pipe with id 2 as it is and convert any
                        // other through convertPipe first; every click, whatever its id, then
                        // calls onEnter with "menu" and returns false.
                        if (id == IdIds.add_or_remove) {
                            if (isAliased) removeAlias(pipe)
                            else addAlias(pipe)
                        } else if (id == IdIds.uninstall) {
                            var convert: Pipe
                            if (pipe.getId() == 2) convert = pipe
                            else convert = convertPipe(pipe)

                            AppManager.uninstall(that, convert.executable)
                        } else if (id == IdIds.app_info) {
                            var convert: Pipe
                            if (pipe.getId() == 2) convert = pipe
                            else convert = convertPipe(pipe)

                            AppManager.info(that, convert.executable)
                        }
                        onEnter(pipe, "menu")
                        return false
                    }
                })
                popup.show()
                return popup
            }

            // Euclidean length of the offset. Example: x 6 and y 8 give 10, which passes a 10px
            // threshold because the test is inclusive.
            fun isBeyondThreshold(x: Float, y: Float): Boolean {
                val distance = sqrt(x.toDouble().pow(2.0) + y.toDouble().pow(2.0))
                return distance >= threshold
            }
        })
    }

    /**
     * True when the pipe's own id is 2 or when its executable parses as a PRI whose id is 2; a
     * parse returning null falls through to false.
     */
    private fun isAppPipe(pipe: Pipe): Boolean {
        if (pipe.getId() == 2) return true

        val pri = PRI.parse(pipe.executable)
        if (pri != null && pri.id == 2) return true

        return false
    }

    /**
     * Membership is checked against the list held by the alias pipe. The cast assumes that
     * pipe exists and is an AliasPipe.
     */
    private fun isAliasPipe(pipe: Pipe): Boolean{
        return (pipeManager.getBasePipeById(AliasPipe.ID) as AliasPipe).all.contains(pipe)
    }

    /**
     * Assumes pipeManager is an AbsPipeManager; the executable string is converted into a new
     * pipe.
     */
    private fun convertPipe(pipe: Pipe): Pipe {
        return ScriptExecutor.convert(pipeManager as AbsPipeManager, pipe.executable)
    }

    /**
     * Loads the preview image asynchronously and, on success, replaces the contents of the preview
     * container with a popup whose bar is placed above and centred on target. Example at density
     * 3: maxWidth is 240px; a 1080x1920 bitmap gives maxHeight 1920*240/1080 = 426 in integer
     * division; a target at x 300 and 120 wide gives leftMargin 300-(240-120)/2 = 240, and
     * topMargin is the target's y minus 426 minus 24.
     */
    private fun showThemePreview(url: String, target: View){
        log("arrival: loading: $url")
        WrapImageLoader.getInstance().loadImage(url, object : WrapImageLoader.OnImageLoadCallback{
            override fun onImageLoaded(bitmap: Bitmap?) {
                bitmap?.apply {
                    val container = findViewById<ViewGroup>(IdIds.theme_preview_container)
                    container.removeAllViews()
                    val layout = LayoutInflater.from(that).inflate(LayoutRes.layout_popup_new_themes, container, false)
                    (layout.findViewById<ImageView>(IdIds.theme_preview)).setImageBitmap(this)
                    val bar = layout.findViewById<View>(IdIds.dialog_bar)
                    val lp = bar.layoutParams as ViewGroup.MarginLayoutParams

                    val location = intArrayOf(0, 0)
                    target.getLocationOnScreen(location)

                    container.addView(layout)

                    val maxWidth = DisplayUtil.dip2px(that, 80f).toInt()
                    val maxHeight = this.getHeight() * maxWidth / this.getWidth()

                    lp.leftMargin = location[0] - (maxWidth - target.getWidth()) / 2
                    lp.topMargin = location[1] - maxHeight - DisplayUtil.dip2px(that, 8f).toInt()
                    bar.layoutParams = lp


                    // Tapping closes the preview and opens the theme list; the new-theme hint is
                    // cleared only when the remote flag says so.
                    layout.setOnClickListener{
                        container.removeAllViews()
                        (that as IConfigBridge).displayThemes("btn_terminal")
                        if(remoteConfig.getBoolean(RemoteConfigManager.shouldClearNewThemeHint))
                           configurations.setHasNewThemes("")
                    }
                }
            }

            // A failed load leaves the container untouched and shows no preview.
            override fun onFailed() {

            }

        })

    }
}
