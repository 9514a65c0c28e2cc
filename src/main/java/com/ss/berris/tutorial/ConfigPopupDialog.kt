package com.ss.berris.tutorial

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ryg.dynamicload.DLPlugin
import com.ss.arison.a3is.TypingWindowChangeEvent
import com.ss.arison.payload.WindowTypeEnabledEvent
import com.ss.arison.payload.WindowTypeGapEvent
import com.ss.arison.payload.WindowExecuteEvent
import com.ss.arison.plugins.PluginInfo
import com.ss.arison.plugins.PluginRegistry
import com.ss.berris.ThemeHelper
import com.ss.berris.configs.ConfigAdapter
import com.ss.berris.configs.ConfigFragment
import com.ss.berris.configs.ConfigItem
import com.ss.common.WrapImageLoader
import indi.shinado.piping.config.InternalConfigs
import aris.hacker.launcher.m1.R
import org.greenrobot.eventbus.EventBus

class ConfigPopupDialog(context: Context, theme: DLPlugin) :
        Dialog(context, R.style.MGDialog) {

    /**
     * Shared by the list rows and the image selector; it supplies the starting values and stores
     * every change.
     */
    private val configs = InternalConfigs(context)

    init {
        setContentView(R.layout.dialog_config_popup_window)
        val recyclerView = findViewById<RecyclerView>(R.id.config_popup_window_rv)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter callback does nothing here, because each ConfigItem's own lambda saves its
        // change and posts its event.
        val adapter = ConfigAdapter(context, object : ConfigAdapter.Callback {
            override fun onConfigChanged() {}
        })
        adapter.setNewData(
                listOf(
                        ConfigItem(ConfigItem.TYPE_HEADER, R.string.title_config_enable_auto_input, 0, ""),
                        ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_execute_window, R.string.desc_config_execute_window,
                                configs.isWindowExecuteEnabled.toString(),
                                { item, value ->
                                    val enabled = value.toBoolean()
                                    // toBoolean gives true only for "true" in any letter case, so
                                    // any other switch value is saved and posted as disabled.
                                    configs.setWindowExecuteEnabled(enabled)
                                    EventBus.getDefault().post(WindowExecuteEvent(enabled))
                                }, false),
                        ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_input_window, R.string.desc_config_input_window,
                                configs.isWindowTypeEnabled.toString(),
                                { item, value ->
                                    val enabled = value.toBoolean()
                                    // Same save-then-post order as the execute switch, for the
                                    // typing-window flag.
                                    configs.setWindowTypeEnabled(enabled)
                                    EventBus.getDefault().post(WindowTypeEnabledEvent(enabled))
                                }, false),
                        ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_input_window_customize, R.string.desc_config_input_window_customize,
                                "drawable://2131231710",
                                { _, _ -> showWindowTypeSelector() }, false),
                        ConfigItem(R.string.title_config_input_window_frequency, R.string.desc_config_input_window_frequency,
                                (configs.windowTypeGap - 1).toString(),
                                arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"),
                                { item, value ->
                                    val intValue = value.toInt() + 1
                                    // The displayed value is the stored gap minus one, and the
                                    // chosen value is saved plus one: a stored gap of 3 is passed
                                    // in as "2", and a callback value of "4" is saved and posted
                                    // as 5.
                                    configs.setWindowTypeGap(intValue)
                                    EventBus.getDefault().post(WindowTypeGapEvent(intValue))
                                }, false)
                )
        )
        recyclerView.adapter = adapter

        // Applies the theme plugin for this package before opening the full config screen.
        findViewById<View>(R.id.btn_more).setOnClickListener {
            ThemeHelper().applyTheme(context, theme, context.packageName)
            ConfigFragment.start(context)
        }
    }

    /**
     * Opens a grid where tapping an image toggles it in the saved window list, and the add button
     * can append a plugin preview as a new entry.
     */
    private fun showWindowTypeSelector() {
        val DEFAULT_IMAGES = listOf(
                "drawable://window_img_1",
                "drawable://window_img_2",
                "drawable://window_img_3",
                "drawable://window_img_4",
                "drawable://window_img_5",
                "drawable://window_img_6",
                "drawable://window_img_7",
                "drawable://window_img_8",
                "drawable://window_img_9",
                "drawable://window_img_10",
                "drawable://window_img_11",
                "drawable://window_img_12",
                "drawable://window_img_13",
                "drawable://window_img_14",
                "drawable://window_img_15"
        )

        // The saved list is one string joined by ";"; empty pieces are dropped, so an empty config
        // gives an empty selection.
        val selected = configs.windowTypeList.split(";").filter { it.isNotEmpty() }.toMutableList()

        val images = ArrayList(DEFAULT_IMAGES)
        // The grid shows the fifteen defaults first, then the saved entries that are not among them.
        images.addAll(selected.subtract(DEFAULT_IMAGES))

        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_popup_windows)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.select_popup_window_rv)
        recyclerView.layoutManager = GridLayoutManager(context, 3)

        // The adapter holds the same `selected` list that the click handlers change, so
        // notifyItemChanged redraws the tick from the current state.
        val adapter = WindowImageAdapter(selected, images, R.layout.item_select_popup_window, images)

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Positions are looked up in `images`, so the grid's data must stay in the same
                // order as this list.
                val item = images[position]
                if (selected.contains(item)) {
                    selected.remove(item)
                    adapter.notifyItemChanged(position)
                    // The list entry is removed from config, and the event carries the item
                    // prefixed with "-" for removal or "+" for addition.
                    configs.removeWindowTypeList(item)
                    EventBus.getDefault().post(TypingWindowChangeEvent("-$item"))

                } else {
                    selected.add(item)
                    adapter.notifyItemChanged(position)
                    configs.addWindowTypeList(item)
                    EventBus.getDefault().post(TypingWindowChangeEvent("+$item"))
                }
            }
        })

        dialog.findViewById<View>(R.id.btn_add).setOnClickListener {
            val selectSource = Dialog(context, R.style.MGDialog)
            selectSource.setContentView(R.layout.dialog_select_popup_windows_add_from)
            selectSource.show()

            // Choosing "from plugin" swaps the source dialog for a grid of registered plugins; one
            // tap adds that plugin as a selected entry and closes the grid.
            selectSource.findViewById<View>(R.id.btn_from_plugin).setOnClickListener {
                selectSource.dismiss()

                val chosePlugin = Dialog(context, R.style.MGDialog)
                chosePlugin.setContentView(R.layout.dialog_select_popup_windows_from_plugin)
                val selectPluginRv = chosePlugin.findViewById<RecyclerView>(R.id.select_plugins_rv)
                selectPluginRv.layoutManager = GridLayoutManager(context, 3)
                selectPluginRv.adapter = PluginPreviewAdapter(R.layout.item_plugin_preview, PluginRegistry.getPlugins())
                selectPluginRv.addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(pluginAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val plugin = pluginAdapter.getItem(position) as PluginInfo
                        // The entry encodes the plugin's drawable resource id and widget id as
                        // query parameters; WindowImageAdapter later reads `drawable` back to draw
                        // the preview.
                        val item = "plugin://show?drawable=${plugin.drawable}&widgetId=${plugin.widgetId}"
                        adapter.addData(item)
                        selected.add(item)
                        configs.addWindowTypeList(item)
                        EventBus.getDefault().post(TypingWindowChangeEvent("+$item"))

                        chosePlugin.dismiss()
                    }
                })
                chosePlugin.show()
            }

            // The local-file option only closes the chooser and shows a hint toast; no image is
            // added here.
            selectSource.findViewById<View>(R.id.btn_local_file).setOnClickListener {
                selectSource.dismiss()
                Toast.makeText(context, R.string.set_in_settings, Toast.LENGTH_LONG).show()
            }
        }
        dialog.show()

        // The adapter is attached 100 ms after the dialog is shown, so the grid fills in just
        // after the dialog appears.
        Handler().postDelayed({
            recyclerView.adapter = adapter
        }, 100)
    }

    /**
     * Shows each registered plugin's drawable as a preview, with the lock layer always hidden.
     */
    private class PluginPreviewAdapter(layout: Int, data: List<PluginInfo>?) :
            BaseQuickAdapter<PluginInfo, BaseViewHolder>(layout, data) {
        override fun convert(helper: BaseViewHolder, item: PluginInfo) {
            helper.setVisible(R.id.layer_locked, false)
            helper.setImageResource(R.id.preview_image, item.drawable)
        }
    }

    private class WindowImageAdapter(val selected: List<String>, images: ArrayList<String>, layout: Int, data: List<String>?) :
            BaseQuickAdapter<String, BaseViewHolder>(layout, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setVisible(R.id.ic_selected, selected.contains(item))
            if (item.startsWith("plugin://")) {
                val remoteDrawableName = Uri.parse(item).getQueryParameter("drawable")
                try {
                    // A missing `drawable` parameter falls back to the launcher icon; a
                    // non-numeric one throws, is caught, and the image is left as it was.
                    val id = remoteDrawableName?.toInt() ?: R.drawable.ic_launcher
                    helper.setImageResource(R.id.preview_image, id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                WrapImageLoader.getInstance().displayImage(item, helper.getView<ImageView>(R.id.preview_image))
            }
        }
    }
}
