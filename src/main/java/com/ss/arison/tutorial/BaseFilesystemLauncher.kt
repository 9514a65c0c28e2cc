/*
 * Hosts a plugin widget inside a console-style panel in the launcher's filesystem placeholder,
 * built the first time allAdsNotAvailable runs while the filesystem feature is enabled.
 * setupConsole picks the widget from WidgetFactory by id and the panel from PanelFactory by style.
 * It wires the panel to this launcher as its TerminalHost, then plays the panel and widget entry
 * animations before applyLockState shows a premium lock or goes on to permission checks. The
 * widget and panel fields are shared by the lifecycle, theme, typeface and event overrides, which
 * forward to them and rebuild the setup when the style or widget id changes.
 */
package com.ss.arison.tutorial

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.multiple.BasePluginsLauncher
import com.ss.arison.payload.WidgetIdEvent
import com.ss.arison.payload.ConsoleStyleEvent
import com.ss.arison.plugins.PanelFactory
import com.ss.arison.plugins.PluginPanel
import com.ss.arison.plugins.TerminalHost
import com.ss.arison.widget2.BasePluginWidget
import com.ss.arison.widget2.FileSystemWidget
import com.ss.berris.analysis.AnalysisManager
import com.ss.berris.events.PremiumChangedEvent
import com.ss.common.Logger
import org.greenrobot.eventbus.Subscribe

abstract class BaseFilesystemLauncher : BasePluginsLauncher() {

    /**
     * Null when the stored id maps to no widget or the user picked the disable row in the config
     * dialog, so other callbacks reach it through safe calls.
     */
    private var widget: BasePluginWidget? = null
    /**
     * Assigned only when a widget was created, since setupConsole returns before building a panel
     * for a null widget.
     */
    private var panel: PluginPanel? = null

    /**
     * Set once allAdsNotAvailable builds the view, which stops a second build and lets
     * onConsoleStyleChanged rebuild only when something is shown.
     */
    private var filesystemShown = false

    private fun setupConsole(id: Int, style: Int) {
        val holder = findViewById<View>(R.id.filesystem_placeholder) as ViewGroup
        widget = WidgetFactory.createWidget(id)
        // An id with no widget, such as the -1 stored by the dialog's disable row, hides the
        // placeholder instead of showing an empty panel.
        if (widget == null) {
            holder.removeAllViews()
            holder.visibility = View.GONE
            return
        }
        holder.visibility = View.VISIBLE
        val panel = PanelFactory.createPanel(style)
        this.panel = panel
        // onCreate has to run before setPlugin and getView below use the widget.
        widget!!.onCreate(that, this)
        widget!!.setPlugin(panel)

        panel.initialize(object : TerminalHost {
            override fun getContext(): Context {
                return that
            }

            override fun getConsole(): Console = this@BaseFilesystemLauncher
            // Uses the fixed path when the widget is gone or has no subtitle.
            override fun getTitle(): String = widget?.subtitle ?: "/sdcard/0/"

            override fun onButtonClick() {
                (widget as? FileSystemWidget)?.run {
                    showConfigDialog()
                }
            }
        }, holder)
        panel.setTitleColor(themeTextColor)

        val widgetView = widget!!.getView(panel.content)
        val container = panel.attachView(widgetView)
        // Clearing first replaces any earlier panel when setupConsole runs again after a style or
        // widget change.
        holder.removeAllViews()
        holder.addView(container)
        widget!!.setTextColor(themeTextColor)
        widget!!.typeface = typeface

        logMessage("add view")
        // The panel content finishes showing, then the widget enters, and only after that is the
        // lock state applied, so the lock lands on a fully shown widget.
        panel.showContentThen {
            logMessage("console view start finished")
            widget!!.enter({
                logMessage("widget start finished")
                applyLockState()
            }, true)
        }
    }

    private fun applyLockState() {
        // Counts as locked when the flag was never stored; only unlockFilesystem writes false.
        val locked = configurations.getBoolean("filesystem_locked", true)
        // A non-premium user with the flag set sees the lock area and only default folders, and
        // tapping the text area asks for a premium unlock that unlocks on success.
        if (!hasPremium && locked) {
            trackEvent("lock")
            panel!!.showLockArea()
            (widget as? FileSystemWidget)?.showDefaultFolders()

            panel!!.textArea.setOnClickListener {
                trackEvent("click")
                requestPremiumUnlock("filesystem2") {
                    trackEvent("unlocked")
                    unlockFilesystem()
                }
            }
        } else {
            (widget as? FileSystemWidget)?.checkPermissions(false)
        }
    }

    private fun logMessage(message: String) {
        Logger.d("BaseFilesystem", message)
    }

    private fun unlockFilesystem() {
        panel?.unlockAnimation()
        (widget as? FileSystemWidget)?.checkPermissions(true)
        // Storing false keeps later applyLockState calls on the unlocked branch even without
        // premium.
        configurations.set("filesystem_locked", false)
    }

    private fun showConfigDialog() {
        val dialog = Dialog(that, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_filesystem)
        dialog.show()
        // The current id decides which row shows the tick.
        val iconSetId = configurations.getIconSetId()

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false)
        // Row -1 is the disable entry, with no icons and only a subtitle string; ids 0 to 3 each
        // pair a file icon with a folder icon.
        recyclerView.adapter = IconSetAdapter(iconSetId, R.layout.item_filesystem_config, listOf(
            IconSet(-1, 0, 0, R.string.disable),
            IconSet(0, R.drawable.ic_file_white, R.drawable.ic_folder_white),
            IconSet(1, R.drawable.ic_file_1, R.drawable.ic_folder_1),
            IconSet(2, R.drawable.ic_file_2, R.drawable.ic_folder_2),
            IconSet(3, R.drawable.ic_file_3, R.drawable.ic_folder_3)
        )
        )
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val set = adapter.getItem(position) as IconSet
                // Disabling stores widget id -1 so WidgetFactory returns null on the next setup,
                // destroys the widget and hides the placeholder; any other row stores the icon set
                // id and applies it as the widget's view mode.
                if (set.id == -1) {
                    configurations.setWidgetId(-1)
                    widget?.onDestroy()
                    widget = null
                    val holder = findViewById<View>(R.id.filesystem_placeholder) as ViewGroup
                    holder.removeAllViews()
                    holder.visibility = View.GONE
                } else {
                    configurations.setIconSetId(set.id)
                    (widget as FileSystemWidget).viewMode = set.id
                }
                dialog.dismiss()
            }
        })
    }

    private fun trackEvent(event: String) {
        AnalysisManager.logEventWithValue(that, "filesystem2", event)
    }

    override val isFilesystemShown: Boolean
        get() = filesystemShown

    override fun allAdsNotAvailable() {
        logMessage("allAdsNotAvailable")
        trackEvent("show")
        // Builds at most once per launcher instance; later calls only log and track the event.
        if (configurations.isFilesystemEnabled() && !filesystemShown) {
            filesystemShown = true
            val widgetId = configurations.getWidgetId()
            val consoleStyle = configurations.getConsoleStyle()
            setupConsole(widgetId, consoleStyle)
        }
    }

    override fun applyTypeface(typeface: Typeface) {
        super.applyTypeface(typeface)
        widget?.typeface = typeface
        panel?.setTitleTypeface(typeface)
    }

    override fun onConsoleStyleChanged(event: ConsoleStyleEvent) {
        super.onConsoleStyleChanged(event)
        // Rebuilds with the new style only when shown, destroying the old widget before
        // setupConsole creates a new one.
        if (filesystemShown) {
            widget?.onDestroy()
            setupConsole(configurations.getWidgetId(), event.style)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        widget?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        widget?.onPause()
    }

    override fun onPremiumChangedEvent(event: PremiumChangedEvent) {
        super.onPremiumChangedEvent(event)
        if (event.isPremium) {
            unlockFilesystem()
        }
    }

    override fun onResume() {
        super.onResume()
        widget?.onResume()
    }

    @Subscribe
    fun onWidgetChangedEvent(event: WidgetIdEvent) {
        // The old widget is paused and destroyed before being replaced; this runs whether or not
        // filesystemShown is set.
        widget?.run {
            onPause()
            onDestroy()
        }
        setupConsole(event.widgetId, configurations.getConsoleStyle())
    }

    override fun setupThemeColor(themeTextColor: Int) {
        super.setupThemeColor(themeTextColor)
        widget?.setTextColor(themeTextColor)
        panel?.setTitleColor(themeTextColor)
    }

    /**
     * Binds icon set rows; iconSetId picks the one row whose tick is visible.
     */
    private class IconSetAdapter(private var iconSetId: Int, layoutResId: Int, data: List<IconSet>?) : BaseQuickAdapter<IconSet, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: IconSet) {
            // A non-zero subtitle marks the text-only disable row, so the icons are hidden and the
            // subtitle is shown.
            if (item.subtitle != 0) {
                helper.setVisible(R.id.config_file, false)
                helper.setVisible(R.id.config_folder, false)
                helper.setText(R.id.config_subtitle, item.subtitle)
            } else {
                helper.setVisible(R.id.config_file, true)
                helper.setVisible(R.id.config_folder, true)
                helper.setText(R.id.config_subtitle, R.string.empty_string)
                helper.setImageResource(R.id.config_file, item.fileIcon)
                helper.setImageResource(R.id.config_folder, item.folderIcon)
            }
            helper.getView<View>(R.id.config_tick).run {
                // INVISIBLE rather than GONE keeps the tick's space, so every row lays out the
                // same.
                visibility = if (iconSetId != item.id) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }

        }
    }

    /**
     * subtitle is a string resource, and 0 marks an icon row.
     */
    private class IconSet(val id: Int, val fileIcon: Int, val folderIcon: Int, val subtitle: Int = 0)
}
