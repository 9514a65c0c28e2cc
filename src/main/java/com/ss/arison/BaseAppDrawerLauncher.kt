package com.ss.arison

import android.app.StatusBarManager
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.berris.impl.keyboard.KeyboardStyleLauncher
import event.icon.pack.IconPackChangedEvent
import iconpack.core.event.IconPackAppliedEvent
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The app drawer over the console: every app in a grid, where a tap runs one and a long press
 * lifts its icon, which follows the finger (moveDragIcon, onDragIconMoved) until it is let go
 * (endDrag). The dock is the list of aliases (pipe 18) that addAlias and removeAlias change.
 * The gestures the settings turn on work over the whole screen: a swipe up opens the drawer, a
 * swipe down opens the notifications or, begun over the keyboard area, hides the keyboard.
 */
abstract class BaseAppDrawerLauncher : KeyboardStyleLauncher() {

    /** Whether the console animates in at start; not when the launcher is restored. */
    var shouldAnimate = true

    private var drawer: View? = null
    private var dragIcon: View? = null
    private var dragging = false
    private var swipeX = 0f
    private var swipeY = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        // A saved state means a restore, and then the console shows without animating in.
        shouldAnimate = savedInstanceState == null
        super.onCreate(savedInstanceState)
    }

    override fun onContentViewSet() {
        super.onContentViewSet()
        inputDisplay.setOnClickListener { showInput() }
        // The window callback is wrapped, not replaced. The swipe check only looks at each event,
        // which still goes on to the old callback, so views keep their touches.
        val callback = that.window.callback
        that.window.callback = object : Window.Callback by callback {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                onSwipeTouch(event)
                return callback.dispatchTouchEvent(event)
            }
        }
    }

    /**
     * A move of at least a quarter of the screen's height, mostly upright, is a swipe; one down from
     * the shown keyboard needs half of its height (not while the drawer is open).
     */
    private fun onSwipeTouch(ev: MotionEvent) {
        // The gesture's start is kept in raw screen coordinates, which do not move as views scroll
        // or shift.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            swipeX = ev.rawX
            swipeY = ev.rawY
        }
        val dy = ev.rawY - swipeY
        // Only the lift is judged. Drags and an open drawer are ignored, and the move must be at
        // least twice as tall as it is wide. Example: 300 px up and 100 px across passes.
        if (ev.actionMasked != MotionEvent.ACTION_UP || dragging || drawer != null || Math.abs(dy) < 2 * Math.abs(ev.rawX - swipeX)) return
        // Example: on a 2000 px tall screen a swipe needs 500 px.
        val swipe = Math.abs(dy) >= that.resources.displayMetrics.heightPixels / 4
        val keyboard = findViewById<View>(R.id.home_keyboard)
        val location = IntArray(2).also { keyboard.getLocationOnScreen(it) }
        // The keyboard branch comes before the plain down swipe, so a swipe down begun on the
        // shown keyboard hides it rather than opening the notifications. Once it is GONE, isShown
        // is false and later swipes down open the notifications.
        if (dy < 0 && swipe && configurations.isSwipeEnabled("up")) openAppDrawer()
        else if (dy > 0 && keyboard.isShown && swipeY >= location[1] && dy >= keyboard.height / 2 && configurations.isSwipeEnabled("keyboard")) {
            keyboard.visibility = View.GONE
            hideInputMethod(true)
        } else if (dy > 0 && swipe && configurations.isSwipeEnabled("down")) {
            (that.getSystemService("statusbar") as StatusBarManager).expandNotificationsPanel()
        }
    }

    /** Runs once the start is over, before goodToGo. */
    open fun onSetupComplete() {}

    open fun showInput() {
        showInputMethod(true)
        onInputMethodReady()
    }

    protected open fun onInputMethodReady() {}

    fun hideStatusBar() {
        that.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @Subscribe
    open fun onAppAddEvent(event: OnAppAddEvent?) {}

    @Subscribe
    open fun onAppRemoveEvent(event: OnAppRemoveEvent?) {}

    /** The settings chose another icon pack or tint: it applies to the icons drawn from now on. */
    @Subscribe
    fun onIconPackChangedEvent(event: IconPackChangedEvent) {
        EventBus.getDefault().post(IconPackAppliedEvent())
    }

    /** The icons are drawn again through the pack: the results and dock, and the drawer if open. */
    @Subscribe
    open fun onIconPackAppliedEvent(event: IconPackAppliedEvent?) {
        refreshResults()
        // openAppDrawer removes the old drawer first, so the rebuilt one shows the new icons.
        if (drawer != null) openAppDrawer()
    }

    open fun addAlias(pipe: Pipe) {
        (pipeManager.getBasePipeById(AliasPipe.ID) as? AliasPipe)?.addAlias(pipe)
        refreshResults()
    }

    open fun removeAlias(pipe: Pipe) {
        mPipeManager.removeFromFolder(pipe)
        refreshResults()
    }

    open fun openAppDrawer() {
        // Any drawer already shown is removed first, so at most one covers the content.
        closeAppDrawer()
        val grid = GridLayout(that).apply { columnCount = 4 }
        pipeManager.getBasePipeById(2)?.items?.forEach { grid.addView(drawerCell(it)) }
        val scroll = ScrollView(that).apply {
            // Black at alpha 0xE6 (230 of 255), so the console shows faintly through.
            setBackgroundColor(0xE6000000.toInt())
            addView(grid)
            setOnClickListener { closeAppDrawer() }
        }
        // Added to the activity's content root, so it lies over every other view there.
        that.findViewById<ViewGroup>(android.R.id.content).addView(scroll)
        drawer = scroll
    }

    fun closeAppDrawer() {
        drawer?.let { (it.parent as ViewGroup).removeView(it) }
        drawer = null
    }

    private fun drawerCell(pipe: Pipe) = TextView(that).apply {
        text = pipe.displayName
        gravity = Gravity.CENTER
        setPadding(8, 24, 8, 24)
        setTextColor(textColor)
        typeface = this@BaseAppDrawerLauncher.typeface
        setCompoundDrawablesWithIntrinsicBounds(null, pipe.basePipe.getIcon(pipe), null, null)
        // A width of 0 with weight 1 shares each row equally among the four columns.
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply { width = 0 }
        setOnClickListener {
            closeAppDrawer()
            execute(pipe)
        }
        setOnLongClickListener {
            // Returning true keeps the long press from also firing the click.
            startDrag(this)
            true
        }
        setOnTouchListener { _, ev -> dragTouch(pipe, ev) }
    }

    /** The drawer fades so the dock shows, and a copy of the cell is dragged. */
    private fun startDrag(cell: TextView) {
        dragging = true
        // Stops the ScrollView from taking the finger's moves as a scroll once the icon is lifted.
        cell.parent.requestDisallowInterceptTouchEvent(true)
        // At alpha 0 the drawer is hidden but stays in place, so the cell keeps getting the touch
        // stream.
        drawer?.alpha = 0f
        val icon = TextView(that).apply {
            text = cell.text
            setTextColor(cell.currentTextColor)
            setCompoundDrawablesWithIntrinsicBounds(null, cell.compoundDrawables[1], null, null)
        }
        that.findViewById<ViewGroup>(android.R.id.content).addView(icon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dragIcon = icon
    }

    private fun dragTouch(pipe: Pipe, ev: MotionEvent): Boolean {
        // Without a drag the touch is not consumed, so the click and long-click listeners still
        // work.
        if (!dragging) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                moveDragIcon(ev)
                onDragIconMoved(ev)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The window's swipe check sees this lift before the cell does and finds dragging
                // still set, so a drop is never taken as a swipe.
                dragging = false
                endDrag(pipe, ev)
            }
        }
        return true
    }

    /** Centres the dragged icon on the finger. */
    open fun moveDragIcon(ev: MotionEvent) {
        dragIcon?.apply {
            x = ev.rawX - width / 2f
            y = ev.rawY - height / 2f
        }
    }

    open fun onDragIconMoved(ev: MotionEvent) {}

    /** The icon was let go: it and the drawer close. */
    open fun endDrag(pipe: Pipe, ev: MotionEvent) {
        // The copy is removed from the content root, and then closeAppDrawer removes the faded
        // drawer.
        dragIcon?.let { (it.parent as ViewGroup).removeView(it) }
        dragIcon = null
        closeAppDrawer()
    }
}
