package com.ss.arison.a3is

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import indi.shinado.piping.utils.DisplayUtil
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.arison.R
import com.ss.arison.display.DisplayView
import com.ss.arison.payload.AutoInputEnabledEvent
import com.ss.arison.payload.WindowTypeEnabledEvent
import com.ss.arison.payload.WindowTypeGapEvent
import com.ss.arison.payload.WindowExecuteEvent
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.tutorial.BaseLandscapeWidgetLauncher
import com.ss.common.WrapImageLoader
import com.ss.common.util.randInt
import indi.shinado.piping.bridge.IConfigBridge
import org.greenrobot.eventbus.Subscribe

/**
 * Launcher that pops image or plugin windows on a tick schedule and keeps one display overlay; at
 * most two popped windows are on screen at once.
 */
abstract class BaseA6isLauncher : BaseLandscapeWidgetLauncher() {

    /**
     * Parallel to overlays: entry i is the URL whose window is overlays[i], so both lists must be
     * trimmed together.
     */
    private val shownWindows = ArrayList<String>()

    private val windowList = ArrayList<String>()
    private var windowEnabled = false
    private var windowExecuteEnabled = false
    private var displayOverlay: Overlay? = null
    private var tickCount = 0

    /**
     * Pop a window every windowTypeGap ticks; a zero value would make the modulo throw.
     */
    private var windowTypeGap = 3


    @Subscribe
    fun onTypingWindowChangeEvent(event: TypingWindowChangeEvent) {
        // A leading "-" removes the named entry, anything else adds it with one leading "+"
        // stripped; removing drops only the first match.
        if (event.value.startsWith("-")) {
            windowList -= event.value.replaceFirst("-", "")
        } else {
            windowList += event.value.replaceFirst("+", "")
        }
    }

    private val overlays = ArrayList<Overlay>()

    private fun addImageWindow(url: String) {
        val imageView = ImageView(that)
        imageView.setAdjustViewBounds(true)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        WrapImageLoader.getInstance().displayImage(url, imageView)

        val placeHolder = findViewById<ViewGroup>(
            R.id.new_window_place_holder
        )
        val width = DisplayUtil.dip2px(that, 240f).toInt()
        val height = DisplayUtil.dip2px(that, 300f).toInt()
        // Random offset within the free space minus the window size, shifted by -10, so a window
        // may sit slightly past the edge.
        val x = randInt(placeHolder.width - width, 20) - 10
        val y = randInt(placeHolder.height - height, 20) - 10
        val window =
            displayOverlayAt(imageView, null, width, ViewGroup.LayoutParams.WRAP_CONTENT, x, y, object : AdvanceConsole.ViewEventCallback {
                override fun onViewClosed(): Boolean {
                    return true
                }

                override fun onFocusChange(hasFocus: Boolean) {
                }

            })
        window.addButton(
            R.drawable.ic_config, {
                (that as IConfigBridge).config(IConfigBridge.POPUP_WINDOW)

            })
        overlays.add(window)
    }


    private fun showNextWindow() {
        if (windowList.isEmpty())
            return
        // Evict the oldest window before adding a new one, keeping the count at two.
        if (overlays.size >= 2) {
            overlays[0].dismiss {  }
            overlays.removeAt(0)
            shownWindows.removeAt(0)
        }

        // pick a random window that is not on screen yet, unless it is the only one
        var index = randInt(windowList.size, 0)
        // Retries until it finds an entry not already shown; with one entry it is reused even if
        // shown.
        while (shownWindows.contains(windowList[index]) && windowList.size > 1) {
            index = randInt(windowList.size, 0)
        }

        val url = windowList[index]
        log("display-> $url")
        if (url.startsWith("plugin://")) {
            try {
                val uri = Uri.parse(url)
                val id = Integer.parseInt(uri.getQueryParameter("widgetId")!!)
                addPluginWindow(id)
            } catch (e: Exception) {
                return
            }
        } else
            addImageWindow(url)
        // Recorded only once its window is open, so shownWindows stays parallel to overlays.
        shownWindows += url
    }

    private fun addPluginWindow(id: Int) {
        val plugin = PluginRegistry.createPlugin(0, id, that, this, null)
        plugin.load()
        val content = plugin.createView(-1)
        plugin.setTextColor(themeTextColor)
        plugin.setOnClick {  }

        val placeHolder = findViewById<ViewGroup>(
                R.id.new_window_place_holder
        )
        val width = DisplayUtil.dip2px(that, 200f).toInt()
        val height = DisplayUtil.dip2px(that, 200f).toInt()
        val x = randInt(placeHolder.width - width, 20) - 10
        val y = randInt(placeHolder.height - height, 20) - 10

        val window = displayOverlayAt(content, null, width, height, x, y, object : AdvanceConsole.ViewEventCallback {
            override fun onViewClosed(): Boolean {
                // Plugin windows release the plugin when closed; image windows have nothing to
                // release.
                plugin.close()
                return true
            }

            override fun onFocusChange(hasFocus: Boolean) {
            }

        })

        window.addButton(R.drawable.ic_config, {
            (that as IConfigBridge).config(IConfigBridge.POPUP_WINDOW)
        })
        overlays.add(window)
    }

    private fun showDisplayView(first: Boolean = true) {
        if (!displayEnabled)
            return

        log("showDisplayView")
        val content = LayoutInflater.from(that).inflate(R.layout.layout_display_window, null)
        val display = DisplayView()
        this.displayView = display
        display.connect(that, provideConsole(), mPipeManager, content)
        display.setTypeface(typeface)
        display.setTextColor(textColor)
        display.setTextSize(9)

        // onViewClosed clears the field so onTick recreates the overlay on the next tick.
        displayOverlay = displayOverlay(content, null, 200, 200, object : AdvanceConsole.ViewEventCallback {

            override fun onViewClosed(): Boolean {
                displayOverlay = null
                return true
            }

            override fun onFocusChange(hasFocus: Boolean) {
            }

        })

        displayOverlay!!.addButton(
            R.drawable.ic_config, {
                (that as IConfigBridge).config(IConfigBridge.POPUP_WINDOW)
            })
        // Only the first showing runs the init text and starts the display; later recreations
        // reuse the running display.
        if (first) {
            log("showDisplayView, displayInitText")
            runDisplayInit(displayInitText) {
                log("showDisplayView, start")
                startDisplay()
            }
        }
    }

    override fun onTick() {
        super.onTick()
        if (windowEnabled) {
            // Post-increment with the tickCount != 1 check skips the very first tick; with a gap
            // of 3 windows appear on ticks 4, 7, 10.
            if ((tickCount++) % windowTypeGap == 0 && tickCount != 1) {
                showNextWindow()

            }
        }
        // Recreates the display overlay whenever it was closed, unless this is a plain widget.
        if (displayOverlay == null && !isPlainWidget()) showDisplayView(false)
    }

    override fun clear() {
        super.clear()
        overlays.forEach { it.dismiss {  } }
        overlays.clear()
        shownWindows.clear()
    }

    override fun onAutoInputChanged(event: AutoInputEnabledEvent) {
        super.onAutoInputChanged(event)
        if (!displayEnabled) {
            // Turning the display off dismisses the overlay and nulls it.
            this.displayOverlay?.apply {
                dismiss {}
            }
            this.displayOverlay = null
        } else {
            showDisplayView(false)
            startDisplay()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        windowTypeGap = configurations.windowTypeGap
        windowEnabled = configurations.isWindowTypeEnabled
        windowExecuteEnabled = configurations.isWindowExecuteEnabled
        // Entries are ";"-separated; empty pieces from doubled or trailing separators are dropped.
        windowList.addAll(configurations.windowTypeList.split(";").filter { it.isNotEmpty() })

        if (!isDisplayLocked && !isPlainWidget()) {
            if (displayOverlay == null) {
                // Delayed 500 ms, presumably so the layout has been measured first.
                handler.postDelayed({
                    showDisplayView()
                }, 500)
            }
        }
    }

    override fun onNothing() {
        super.onNothing()
        log("onNothing, $tickCount")
        // Pre-increment here, so it shares the counter with onTick and shifts its phase.
        if (++tickCount % windowTypeGap == 0) {
            showNextWindow()

        }
    }

    @Subscribe
    fun onTypeWindowEnabledChangeEvent(event: WindowTypeEnabledEvent) {
        windowEnabled = event.enabled
    }

    @Subscribe
    fun onTypeWindowFrequencyChangeEvent(event: WindowTypeGapEvent) {
        windowTypeGap = event.gap
    }

    @Subscribe
    fun onWindowExecuteChangeEvent(event: WindowExecuteEvent) {
        windowExecuteEnabled = event.enabled
    }

    /** With execute in windows on, the command also runs in a pop-up window, a display typing it and its output. */
    override fun execute(pipe: Pipe) {
        if (windowExecuteEnabled) addExecuteWindow(pipe)
        super.execute(pipe)
    }

    private fun addExecuteWindow(pipe: Pipe) {
        if (overlays.size >= 2) {
            overlays[0].dismiss {  }
            overlays.removeAt(0)
            shownWindows.removeAt(0)
        }
        val content = LayoutInflater.from(that).inflate(R.layout.layout_display_window, null)
        DisplayView().apply {
            connect(that, provideConsole(), mPipeManager, content)
            setTypeface(typeface)
            setTextColor(textColor)
            setTextSize(9)
        }
        val placeHolder = findViewById<ViewGroup>(R.id.new_window_place_holder)
        val size = DisplayUtil.dip2px(that, 200f).toInt()
        val x = randInt(placeHolder.width - size, 20) - 10
        val y = randInt(placeHolder.height - size, 20) - 10
        val window = displayOverlayAt(content, pipe, size, size, x, y, object : AdvanceConsole.ViewEventCallback {
            override fun onViewClosed(): Boolean = true

            override fun onFocusChange(hasFocus: Boolean) {
            }
        })
        window.addButton(R.drawable.ic_config, {
            (that as IConfigBridge).config(IConfigBridge.POPUP_WINDOW)
        })
        overlays.add(window)
        shownWindows += pipe.displayName
    }
}
