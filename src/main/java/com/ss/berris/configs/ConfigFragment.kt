/*
 * Settings screen that builds a list of ConfigItem rows. Each row shows a value read from
 * InternalConfigs, falling back to theme arguments, and when changed stores it and usually posts
 * an EventBus event for other components. onViewCreated creates the stores, adapter and premium
 * state; buildItems then fills either a keyboard-only list or the full list, and buildConfigJson
 * takes a snapshot. Some handlers insert or remove neighbouring rows by position or by title, so
 * section order matters. Login-gated actions wait in pendingLoginAction until onUserLogin, and
 * onBackPressed either posts a restart or restores the snapshot when settings changed.
 */
package com.ss.berris.configs

import android.Manifest
import android.app.Dialog
import android.content.ClipData
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import aris.hacker.launcher.m1.R

import billing.BillingManager
import billing.PromotionDialog
import billing.PurchaseDialog

import com.activeandroid.query.Select
import com.aigestudio.wheelpicker.WheelPicker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.util.DisplayUtil
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.Picker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.kbeanie.multipicker.core.ImagePickerImpl
import com.ss.aris.DefaultTheme
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.a3is.TypingWindowChangeEvent as WindowTypeChangedEvent
import com.ss.arison.payload.AutoInputEnabledEvent
import com.ss.arison.payload.AutoInputStringEvent
import com.ss.arison.payload.InputMethodEvent
import com.ss.arison.payload.ShowPluginsEvent
import com.ss.arison.payload.TextColorEvent
import com.ss.arison.payload.TextSizeEvent
import com.ss.arison.payload.TypefaceEvent
import com.ss.arison.payload.UserNameEvent
import com.ss.arison.payload.WidgetIdEvent
import com.ss.arison.payload.WindowExecuteEvent
import com.ss.arison.payload.WindowTypeEnabledEvent
import com.ss.arison.payload.WindowTypeGapEvent
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.result.horizontal.ResultViewEvent as ResultViewChangedEvent
import com.ss.berris.ThemeArgs
import com.ss.berris.accounts.DismissClickListener
import com.ss.berris.accounts.PremiumRedeemer as AccountHelper
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.configs.contacts.DisableContactEvent
import com.ss.berris.configs.contacts.EnableContactEvent
import com.ss.berris.configs.instantrun.InstantRunDialog
import com.ss.berris.configs.settings.KeyboardBackgroundEvent
import com.ss.berris.configs.settings.KeyboardButtonColorEvent
import com.ss.berris.configs.settings.KeyboardHeightEvent
import com.ss.berris.configs.settings.KeyboardSoundEvent
import com.ss.berris.configs.settings.KeyboardStyleEvent
import com.ss.berris.configs.settings.DisplaySymbolsEvent
import com.ss.berris.configs.settings.KeyboardTextColorEvent
import com.ss.berris.configs.settings.KeyboardVibrateEvent
import com.ss.berris.dialog.LoadingDialog
import com.ss.berris.impl.AppSettings as BPref
import com.ss.berris.impl.BuildFlavor
import com.ss.berris.impl.WrapContentLinearLayoutManager
import com.ss.berris.market.CampaignManager
import com.ss.berris.events.PremiumChangedEvent as PremiumChangeEvent
import com.ss.berris.IPremium.PurchaseStatus
import com.ss.berris.store.GoPremiumFreeActivity
import com.ss.berris.store.StoreTracker
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.Theme2FolderManager
import com.ss.berris.themes.ThemeApplier
import com.ss.berris.themes.UploadThemeActivity
import com.ss.common.WrapImageLoader
import com.ss.common.base.BaseFragment
import com.ss.common.share.image.ImageSharer

import ext.icons.pack.DefaultIconPack
import event.icon.pack.IconPackChangedEvent
import ext.icons.pack.IconPackManager
import ext.share.card.NameCardGenerator
import ext.theme.unlock.UnlockRecords

import extras.config.ExtraConfigItems

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.addons.icons.ArisIconPack
import indi.shinado.piping.addons.icons.IIconPack
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.pipes.system.AppManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import indi.shinado.piping.utils.WebsiteUtil

import android.net.Uri
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.ss.arison.payload.EmptyPayload
import com.ss.arison.plugins.PluginInfo
import com.ss.berris.saas.LeanCloudObject
import com.ss.common.social.share.callback.ShareCallback
import java.util.Date
import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import app.remoteconfig.RemoteConfigManager as RemoteConfig

class ConfigFragment : BaseFragment(), ConfigAdapter.Callback {

    /**
     * Logged-in account, loaded from UserManager in onViewCreated and replaced by onUserLogin.
     * Null means no login, which routes sharing, syncing, importing and copying the invitation
     * code through requestLogin first.
     */
    var user: UserInfo? = null
        private set

    lateinit var userManager: UserManager

    /**
     * App preferences: the source of premium state, the unlocked feature string and the stored
     * wallpaper.
     */
    lateinit var bPref: BPref

    /**
     * Per-package settings store that every row reads from and writes to. It is created in
     * onViewCreated, so no row or getter below can run before then.
     */
    lateinit var configurations: InternalConfigs

    /**
     * Console style as it was when the console rows were built; onBackPressed compares it with the
     * current style to decide whether a restart is needed.
     */
    private var initialConsoleStyle = 0

    /**
     * Read from bPref at start and changed by onPremiumChange. It decides the isNonPremiumFunction
     * flag given to each row as the row is built.
     */
    var premium = false
        private set

    /**
     * Action waiting for a login to finish. Only the latest request is kept, and it is cleared
     * after it runs once for a non-null user.
     */
    private var pendingLoginAction: (() -> Unit)? = null

    /**
     * Created in buildItems. onPause, onResume and onPremiumRequired use it, so they rely on
     * buildItems having run.
     */
    lateinit var billingManager: BillingManager

    lateinit var adapter: ConfigAdapter

    /**
     * Supplies the fallback wallpaper and typeface when none is stored.
     */
    private val defaultTerminalConfig = DefaultTheme()

    /**
     * JSON from buildConfigJson, taken at the end of onViewCreated and compared with a fresh build
     * on back press.
     */
    private lateinit var originalConfig: String

    /**
     * Set each time the redeem row is clicked, holding the helper that shows the redeem dialog.
     */
    var loginManager: AccountHelper? = null

    /**
     * Kept so onActivityResult can hand the picked image back to the picker that started the
     * request.
     */
    var imagePicker: ImagePickerImpl? = null

    /**
     * Unlocked feature names from bPref, matched by substring ("textSize", "console", "color",
     * "typeface") so that single rows are free without premium; refreshed in onResume.
     */
    private var lastPrefValue = ""

    /**
     * Reads the stored color for a type, falling back to the theme argument under KEY_TEXT_COLOR
     * with the type appended. Bundle.getInt gives 0 for a missing key, and arguments!! throws if
     * the fragment has none.
     */
    private fun getColorFor(type: ITextureAris.ColorType): Int
            = configurations.getTextColor(type, arguments!!.getInt(ThemeArgs.KEY_TEXT_COLOR + type))

    /**
     * The size index from the theme arguments goes through configurations.getTextSize twice: first
     * with the index, then with that result. The outcome is what the text size row shows and what
     * the picker preselects.
     */
    private fun getTextSizeValue(): Int {
        val sizeIndex = arguments!!.getInt(ThemeArgs.KEY_TEXT_SIZE)
        return configurations.getTextSize(configurations.getTextSize(sizeIndex))
    }

    /**
     * True only when reading contacts, writing contacts and calling are all granted. The contacts
     * switch shows as on only when this and the stored flag both hold.
     */
    private fun hasContactPermissions(): Boolean {
        val permissions = arrayOf(
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.CALL_PHONE
        )
        val builder = StringBuilder()
        for (permission in permissions) {
            builder.append(permission)
        }
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * When any of the three permissions is missing, requests all three with request code 0, and
     * onRequestPermissionsResult posts EnableContactEvent after the grant. When all are already
     * granted, posts the event at once.
     */
    private fun checkContactPermission() {
        if (!hasContactPermissions()) {
            val permissions: Array<String> = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE)
            requestPermissions(permissions, 0)
        } else {
            postStartEvent()
        }
    }

    /**
     * Adds a second console header, then text color, text size, the auto-input switch (with its
     * setup row directly under it when enabled), console output text and execute text.
     */
    private fun addConsoleSectionItems(items: MutableList<ConfigItem>) {
        items += ConfigItem(
            type = ConfigItem.TYPE_HEADER,
            titleRes = R.string.title_config_console,
            contentRes = 0,
            icon = ""
        )

        items += ConfigItem(
            type = ConfigItem.TYPE_COLOR,
            titleRes = R.string.title_config_text_color,
            contentRes = R.string.desc_config_text_color,
            icon = getColorFor(ITextureAris.ColorType.BASE).toString(),
            onClickListener = { pos, _ -> pickColor(pos, ITextureAris.ColorType.BASE) },
            isNonPremiumFunction = false
        )

        // The size is captured once, when the list is built; later picks update the row's shown
        // value through showWheelPicker, but the preselection in this closure keeps the value from
        // build time.
        val textSize = getTextSizeValue()
        // Flag example: with premium false and lastPrefValue "color;console" the flag is true;
        // once "textSize" appears in that string it is false.
        items += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_text_size,
            contentRes = R.string.desc_config_text_size,
            icon = textSize.toString(),
            onClickListener = { pos, _ ->
                showTextSizePicker(pos, textSize, R.string.title_config_text_size)
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("textSize"))
        )

        val autoInputEnabled = configurations.isAutoInputEnabled
        // Toggling inserts or removes the row directly below this switch by position, so the setup
        // rows must sit right after it.
        items += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_enable_auto_input,
            contentRes = R.string.desc_config_enable_auto_input,
            icon = autoInputEnabled.toString(),
            onClickListener = { pos, value ->
                val enabled = value.toBoolean()
                configurations.isAutoInputEnabled = enabled
                EventBus.getDefault().post(AutoInputEnabledEvent(enabled))
                if (enabled) {
                    // pos + 1 is the slot just under the switch; for example, a switch at position
                    // 12 puts the setup row at 13.
                    adapter.addData(pos + 1, buildAutoInputItems())
                } else {
                    // Removes exactly one row, matching the single row buildAutoInputItems
                    // returns.
                    adapter.remove(pos + 1)
                }
            },
            isNonPremiumFunction = false
        )

        // Mirrors what the switch handler inserts, so the positions line up whether auto input
        // started on or off.
        if (autoInputEnabled) {
            items += buildAutoInputItems()
        }

        // Free text saved as consoleOutput; no event is posted for it here.
        items += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_console_output,
            contentRes = R.string.desc_config_console_output,
            icon = "",
            onClickListener = { _, _ ->
                TextInputDialog(context).showMultilineInputDialog(
                    configurations.consoleOutput,
                    R.string.title_config_console_output,
                    arrayOf(
                        R.string.desc_config_console_output,
                        R.string.config_hint_t
                    )
                ) {
                    configurations.consoleOutput = it
                }
            },
            isNonPremiumFunction = false
        )

        // Saved as executingString; the hints list the placeholders the text may contain, and no
        // event is posted for it here.
        items += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_execute_text,
            contentRes = R.string.desc_config_execute_text,
            icon = "",
            onClickListener = { _, _ ->
                TextInputDialog(context).showMultilineInputDialog(
                    configurations.executingString,
                    R.string.title_config_execute_text,
                    arrayOf(
                        R.string.desc_config_execute_text,
                        R.string.config_hint_s,
                        R.string.config_hint_n,
                        R.string.config_hint_p,
                        R.string.config_hint_t
                    )
                ) {
                    configurations.executingString = it
                }
            },
            isNonPremiumFunction = false
        )
    }

    /**
     * Adds the console header, the console style row with its bar and background color rows, and
     * then the plugin and file system switches.
     */
    private fun addConsoleSection(list: ArrayList<ConfigItem>) {
        list += ConfigItem(
            type = ConfigItem.TYPE_HEADER,
            titleRes = R.string.title_config_console,
            contentRes = 0,
            icon = ""
        )

        addConsoleBar(list)

        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_plugins_enabled,
            contentRes = R.string.dsec_config_plugins_enabled,
            icon = configurations.showPlugins().toString(),
            onClickListener = { _, value ->
                val show = value.toBoolean()
                configurations.setShowPlugins(show)
                EventBus.getDefault().post(ShowPluginsEvent(show))
            },
            isNonPremiumFunction = false
        )

        // The file system switch is stored through widgetId: -1 is off and 0 is on, so any other
        // stored id also shows as on.
        val widgetId = configurations.widgetId
        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_filesystem_enabled,
            contentRes = R.string.dsec_config_filesystem_enabled,
            icon = (widgetId != -1).toString(),
            onClickListener = { _, value ->
                val id = if (value.toBoolean()) 0 else -1
                configurations.widgetId = id
                EventBus.getDefault().post(WidgetIdEvent(id))
            },
            isNonPremiumFunction = false
        )
    }

    /**
     * Shows a dialog of apps that can be ticked for the notification whitelist. Rows are a few
     * known package names plus the packages already stored, each kept only if installed. Ticks
     * come from the stored ";"-separated list, and tapping a row toggles it both in that local
     * list and in configurations.
     */
    private fun showNotificationWhitelistDialog() {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_notification_white_list)
        dialog.show()

        val packageManager = context.packageManager

        val whiteListString = configurations.notificationWhiteList
        // An empty stored string gives an empty list instead of the one blank entry that split
        // would produce.
        val list = if (whiteListString.isEmpty()) {
            mutableListOf()
        } else {
            whiteListString.split(";").toMutableList()
        }

        // Package names offered by default; each one appears only if the package manager finds it
        // installed.
        val knownWhiteList = listOf(
            "com.whatsapp", // whatsapp
            "com.tencent.mm", // wechat
            "com.tencent.mobileqq", // qq
            "com.facebook.katana", //fb
            "com.instagram.android", //ins
        )

        // getApplicationInfo throws NameNotFoundException for a package that is not installed, and
        // the catch simply leaves that package out.
        val validateApps = mutableListOf<String>()
        knownWhiteList.forEach {
            try {
                packageManager.getApplicationInfo(it, 0)
                validateApps += it
            } catch (ignored: Exception) {
            }
        }

        // Stored entries are added after the defaults, with duplicates skipped. An uninstalled
        // stored package stays in storage but gets no row.
        list.forEach {
            try {
                packageManager.getApplicationInfo(it, 0)
                if (!validateApps.contains(it)) {
                    validateApps += it
                }
            } catch (ignored: Exception) {
            }
        }

        // The adapter's rows are validateApps, while list is passed as the selected set, so the
        // toggles below change the ticks that convert draws.
        val adapter = AppListAdapter(packageManager, list, ArrayList(), R.layout.layout_notification_item, validateApps)

        val rv = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = adapter

        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Each tap flips membership: a missing package is added to list and storage, and a
                // present one is removed from both.
                val app = adapter.getItem(position) as String?
                app?.let {
                    logMessage("click: $app")
                    if (!list.contains(it)) {
                        list += it
                        configurations.addToNotificationWhiteList(it)
                    } else {
                        list.remove(it)
                        configurations.removeFromNotificationWhiteList(it)
                    }
                    // Only this row is bound again, which redraws its tick from the updated list.
                    adapter.notifyItemChanged(position)
                }
            }
        })

        // Accepts one package name or several joined by ";". Each non-empty, installed name is
        // stored, ticked and added as a row, and the toast reports how many were added; for
        // example, "a;;b" with only a installed adds one.
        dialog.findViewById<View>(R.id.btn_add).setOnClickListener {
            TextInputDialog(context)
                .showMultilineInputDialog(
                    "",
                    R.string.title_config_add_whitelist,
                    arrayOf(
                        R.string.desc1_config_add_whitelist,
                        R.string.desc2_config_add_whitelist,
                        R.string.desc3_config_add_whitelist
                    )
                ) {
                    var count = 0
                    (if (it.contains(";")) it.split(";") else listOf(it)).forEach { app ->
                        if (app.isNotEmpty()) {
                            try {
                                packageManager.getApplicationInfo(app, 0)
                                configurations.addToNotificationWhiteList(app)
                                list += app
                                adapter.addData(app)
                                count++
                            } catch (ignored: Exception) {
                            }
                        }
                    }

                    Toast.makeText(
                        context,
                        context.getString(R.string.added_to_notification_whitelist, count),
                        Toast.LENGTH_LONG
                    ).show()
                }
        }

        // Closing the dialog in any way posts an EmptyPayload.
        dialog.setOnDismissListener(EventBusDismissListener)
    }

    /**
     * Adds the auto-input section: execute-in-window and input-window switches, a row that opens
     * the window image chooser, and the frequency choice.
     */
    private fun addAutoInputItems(list: MutableList<ConfigItem>) {
        list += ConfigItem(
            type = ConfigItem.TYPE_HEADER,
            titleRes = R.string.title_config_enable_auto_input,
            contentRes = 0,
            icon = ""
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_execute_window,
            contentRes = R.string.desc_config_execute_window,
            icon = configurations.isWindowExecuteEnabled.toString(),
            onClickListener = { _, value ->
                val enabled = value.toBoolean()
                configurations.isWindowExecuteEnabled = enabled
                EventBus.getDefault().post(WindowExecuteEvent(enabled))
            },
            isNonPremiumFunction = false
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_input_window,
            contentRes = R.string.desc_config_input_window,
            icon = configurations.isWindowTypeEnabled.toString(),
            onClickListener = { _, value ->
                val enabled = value.toBoolean()
                configurations.isWindowTypeEnabled = enabled
                EventBus.getDefault().post(WindowTypeEnabledEvent(enabled))
            },
            isNonPremiumFunction = false
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_input_window_customize,
            contentRes = R.string.desc_config_input_window_customize,
            icon = "drawable://2131231710",
            onClickListener = { _, _ ->
                showPopupWindowDialog()
            },
            isNonPremiumFunction = false
        )

        // The chosen index is stored as a gap one larger. The choices "1".."10" sit at indices
        // 0..9, so picking "3" (index 2) stores gap 3, and a stored gap of 3 preselects index 2.
        list += ConfigItem(
            titleRes = R.string.title_config_input_window_frequency,
            contentRes = R.string.desc_config_input_window_frequency,
            icon = (configurations.windowTypeGap - 1).toString(),
            contentList = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"),
            onClickListener = { _, value ->
                val gap = value.toInt() + 1
                configurations.windowTypeGap = gap
                EventBus.getDefault().post(WindowTypeGapEvent(gap))
            },
            isNonPremiumFunction = false
        )
    }

    /**
     * Opens a color picker seeded with the row's current color, parsed from its icon string, so
     * that string must hold a decimal int. OK stores the color, posts TextColorEvent, writes the
     * color back into the row and binds only that row again; index must be the row's current
     * adapter position.
     */
    private fun pickColor(index: Int, colorType: ITextureAris.ColorType) {
        val item = adapter.data[index]

        val builder = ColorPickerDialogBuilder.with(context)
        builder.initialColor(item.icon.toInt())
        builder.showColorEdit(true)
        builder.setPositiveButton(R.string.ok, object : ColorPickerClickListener {
            override fun onClick(d: DialogInterface, lastSelectedColor: Int, allColors: Array<Int>) {
                configurations.setTextColor(colorType, lastSelectedColor)
                EventBus.getDefault().post(TextColorEvent(colorType, lastSelectedColor))
                item.icon = lastSelectedColor.toString()
                adapter.notifyItemChanged(index)
                d.dismiss()
            }
        })
        builder.build().show()
    }

    /**
     * Clears isSelected on every row, then redraws the whole list once.
     */
    private fun clearAllChecked(){
        adapter.data.forEach {
            if(it.isSelected){
                it.isSelected = false
            }
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * When premium turns on, every row is unlocked and pending selections are cleared; when it
     * turns off, only the field changes and the row flags stay as they were. Detaching and
     * reattaching the adapter makes the RecyclerView bind every visible row again.
     */
    private fun setPremium(premium: Boolean){
        this.premium = premium
        if(premium) {
            markPremiumItems()
            clearAllChecked()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Offers sizes 5 through 14 as strings and preselects the current size by its index; for
     * example, 12 is at index 7. A size outside 5..14 gives indexOf -1, which is passed on as the
     * selected position.
     */
    private fun showTextSizePicker(pos: Int, textSize: Int, title: Int) {
        val sizes = mutableListOf<String>()
        for (i in 0 until  10){
            sizes.add("${5 + i}")
        }

        showWheelPicker(pos, sizes.indexOf(textSize.toString()), title, sizes) {
            val size = it.toInt()
            configurations.setTextSize(size)
            EventBus.getDefault().post(TextSizeEvent(size))
        }
    }

    /**
     * Shows list in a WheelPicker inside an alert dialog. OK passes the item under the wheel to
     * the callback first, then writes its toString into row pos and binds that row. With only a
     * positive button, closing the dialog any other way changes nothing.
     */
    private fun <T> showWheelPicker(pos: Int, selectedPos: Int, title: Int, list: List<T>, onSelectCallback: (T) -> Unit){
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_wheel_picker, null)
        val wheelPicker = view.findViewById<WheelPicker>(R.id.wheelPicker)
        wheelPicker.data = list
        wheelPicker.selectedItemPosition = selectedPos
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                val selected = list[wheelPicker.currentItemPosition]
                onSelectCallback.invoke(selected)

                adapter.data[pos].icon = selected.toString()
                adapter.notifyItemChanged(pos)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Opens the store listing for this app's own package name.
     */
    private fun openPlayStorePage(){
        WebsiteUtil.start(context, "https://play.google.com/store/apps/details?id=${context.packageName}")
    }

    /**
     * Finds the first row whose titleRes equals type and removes the count rows right after it,
     * each time at pos + 1 so the next row slides into that slot. For example, an anchor at 20
     * with count 3 removes what were rows 21, 22 and 23. The loop breaks right after removing, so
     * the changed list is not iterated, and nothing happens without a match.
     */
    private fun removeItemsOfType(type: Int, count: Int){
        var pos = 0
        for (i in adapter.data){
            if(i.titleRes == type){
                for (j in 1..count){
                    adapter.remove(pos + 1)
                }
                break
            }
            pos++
        }
    }

    /**
     * pos is raised before the check, so on a match it already points past the anchor; an anchor
     * at 20 inserts the list starting at 21. The loop breaks after inserting, and nothing is
     * inserted without a match.
     */
    private fun insertItemsAfterType(type: Int, list: List<ConfigItem>){
        var pos = 0
        for (i in adapter.data){
            pos++
            if(i.titleRes == type){
                adapter.addData(pos, list)
                break
            }
        }
    }

    /**
     * Sets the list's layout manager and billing, fills list for the chosen mode, hands it to the
     * adapter and attaches the adapter. CONFIG_MODE_NORMAL gives only the keyboard section; any
     * other value gives every section in this fixed order, and the handlers that insert rows rely
     * on that order because they anchor on titles.
     */
    private fun buildItems(list: ArrayList<ConfigItem>, config: Int) {
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // BillingManager is created only here, tied to the host activity.
        billingManager = BillingManager(context).also {
            it.setup(activity)
        }

        if(config == CONFIG_MODE_NORMAL){
            addKeyboardItems(list)
        } else {
            addDisplayItems(list)

            addResultItems(list)

            addConsoleSection(list)

            addAutoInputItems(list)

            addConsoleSectionItems(list)

            addGestureItems(list)

            addStartupItems(list)

            addKeyboardItems(list)

            addFeedItems(list)

            // Title row with no value or action, starting the instant-run section.
            list += ConfigItem(
                titleRes = R.string.title_config_is_run
            )

            // The entries come from the "instantRuns" argument; when it is missing, null is passed
            // to the dialog.
            list += ConfigItem(
                type = ConfigItem.TYPE_CLICK,
                titleRes = R.string.title_config_config_is_run,
                contentRes = R.string.desc_config_config_is_run,
                icon = "",
                onClickListener = { _, _ ->
                    InstantRunDialog.show(context, arguments?.getSerializable("instantRuns") as ArrayList<*>?)
                }
            )

            addSyncItems(list)

            // ----- account
            list += ConfigItem(
                titleRes = R.string.account
            )

            // With no user the code is the empty string; the copy action then asks for a login
            // first.
            val code: String = if (user == null) "" else user!!.invitationCode
            list += ConfigItem(
                type = ConfigItem.TYPE_CLICK,
                titleRes = R.string.invitation_code,
                contentRes = R.string.empty_string,
                icon = code,
                onClickListener = CopyCodeCallback(code)
            )

            // Without a user, the card is shared only after a login finishes, through
            // pendingLoginAction.
            list += ConfigItem(
                type = ConfigItem.TYPE_CLICK,
                titleRes = R.string.share,
                contentRes = R.string.namecard,
                icon = "",
                onClickListener = { _, _ ->
                    if(user == null){
                        requestLogin {
                            shareNameCardAsync()
                        }
                    } else {
                        shareNameCardAsync()
                    }
                }
            )

            // The redeem row is added only when the user lacks premium at build time; becoming
            // premium later leaves it in place.
            if(!premium) {
                list += ConfigItem(
                    type = ConfigItem.TYPE_CLICK,
                    titleRes = R.string.redeem,
                    contentRes = R.string.premium_code,
                    icon = "",
                    onClickListener = { _, _ ->
                        loginManager = AccountHelper(context)
                        loginManager!!.showRedeemDialog(NoOpAction)
                    }
                )
            }

            list += ConfigItem(
                type = ConfigItem.TYPE_CLICK,
                titleRes = R.string.uninstall,
                contentRes = R.string.desc_config_config_uninstall,
                icon = "",
                onClickListener = { _, _ ->
                    AppManager.uninstall(context, "${context.packageName},")
                }
            )

            // Rows from ExtraConfigItems follow the built-in sections.
            list.addAll(ExtraConfigItems.create(context))

            // Dev builds get theme export for the test and production servers plus a row that
            // deletes all stored themes; test builds get test export, theme storing, a premium
            // page and the VIP-by-email dialog. Other builds get neither.
            if(BuildFlavor.isDevBuild()){
                list += ConfigItem(
                    titleRes = R.string.upload
                )

                list += ConfigItem(
                    type = ConfigItem.TYPE_CLICK,
                    titleRes = R.string.title_config_extract_theme,
                    contentRes = R.string.doger_test,
                    icon = "",
                    onClickListener = { _, _ ->
                        startUploadTheme(true)
                    },
                    isNonPremiumFunction = false
                )

                list += ConfigItem(
                    type = ConfigItem.TYPE_CLICK,
                    titleRes = R.string.title_config_extract_theme,
                    contentRes = R.string.doger_production,
                    icon = "",
                    onClickListener = { _, _ ->
                        startUploadTheme(false)
                    },
                    isNonPremiumFunction = false
                )

                // Deletes every stored Theme2 row from the local database, without asking for
                // confirmation.
                list += ConfigItem(
                    type = ConfigItem.TYPE_CLICK,
                    titleRes = R.string.remove,
                    contentRes = 0,
                    icon = "",
                    onClickListener = ClearThemesAction,
                    isNonPremiumFunction = false
                )

            } else if(BuildFlavor.isTestBuild()){
                list += ConfigItem(
                    titleRes = R.string.upload
                )

                list += ConfigItem(
                    type = ConfigItem.TYPE_CLICK,
                    titleRes = R.string.title_config_extract_theme,
                    contentRes = R.string.doger_test,
                    icon = "",
                    onClickListener = { _, _ ->
                        startUploadTheme(true)
                    },
                    isNonPremiumFunction = false
                )

                list += ConfigItem(
                    type = ConfigItem.TYPE_CLICK,
                    titleRes = R.string.store_theme,
                    contentRes = R.string.doger_test,
                    icon = "",
                    onClickListener = { _, _ ->
                        Theme2FolderManager.storeTheme(context, context.packageName, "", true)
                    },
                    isNonPremiumFunction = false
                )

                list += ConfigItem(
                    type = ConfigItem.TYPE_CLICK,
                    titleRes = R.string.go_premium,
                    contentRes = R.string.go_premium,
                    icon = "",
                    onClickListener = { _, _ ->
                        GoPremiumFreeActivity.launch(context, "config")
                    },
                    isNonPremiumFunction = false
                )

                list += ConfigItem(
                    type = ConfigItem.TYPE_CLICK,
                    titleRes = R.string.x,
                    contentRes = R.string.x,
                    icon = "",
                    onClickListener = { _, _ ->
                        showEmailVipDialog()
                    },
                    isNonPremiumFunction = false
                )
            }
        }

        // setNewData replaces any earlier rows, and the adapter is attached afterwards, so the
        // first layout sees the full list.
        adapter.setNewData(list)
        rv.adapter = adapter

        // The built-in rows already carry flags computed from premium, so this mainly clears flags
        // on rows built elsewhere, such as those from ExtraConfigItems.
        if(premium){
            markPremiumItems()
        }

    }

    /**
     * Looks up the Users record whose email matches the entered text and, on the first match, sets
     * isVIP and go_review to true and saves it. The toasts tell the outcomes apart: error 1 means
     * the query failed, 2 means no match, 3 means the save failed.
     */
    private fun showEmailVipDialog() {
        val b = Dialog(context, R.style.MGDialog)
        b.setContentView(R.layout.dialog_enter_emial)
        b.show()

        b.findViewById<View>(R.id.btn_go).setOnClickListener {
            val email = b.findViewById<EditText>(R.id.email_input).text.toString()

            b.dismiss()

            // The loading dialog is dismissed on every outcome below.
            val loadingDialog = LoadingDialog.create(context, "", "")

            SaasFactory.getQuery(context, "Users").equalTo("email", email).find(object : IFoundCallback{
                override fun found(objects: List<ISObject>?) {
                    if(objects == null || objects.isEmpty()){
                        loadingDialog.dismiss()
                        Toast.makeText(context, "error:2", Toast.LENGTH_LONG).show()
                    } else {
                        val obj = objects[0]
                        obj.put("isVIP", true)
                        obj.put("go_review", true)
                        obj.save(object: ISucceedCallback{
                            override fun onFail(msg: String?) {
                                loadingDialog.dismiss()
                                Toast.makeText(context, "error:3", Toast.LENGTH_LONG).show()
                            }

                            override fun onSucceed(id: String?) {
                                loadingDialog.dismiss()
                                Toast.makeText(context, "succeed", Toast.LENGTH_LONG).show()
                            }

                        })

                    }
                }

                override fun onFailed() {
                    loadingDialog.dismiss()
                    Toast.makeText(context, "error:1", Toast.LENGTH_LONG).show()
                }

            })
        }
    }

    /**
     * Asks CampaignManager to show the remote campaign in the card view; the first callback makes
     * the card visible, and the other two do nothing.
     */
    private fun loadCampaignCard() {
        val market = CampaignManager(activity!!, bPref)

        market.displayCampaign(activity!!, RemoteConfig.campaignConfig2,
            requireView().findViewById<CardView>(R.id.campaign_cardview),
            CampaignManager.STYLE_CARD, "config",
            {
                requireView().findViewById<CardView>(R.id.campaign_cardview).visibility = View.VISIBLE
            }, NoOpAction, {})
    }

    /**
     * Shows stored Theme2 entries, newest lastUpdateTime first, in a horizontal strip, and hides
     * the whole theme group when there are none. A theme gets the lock icon only when the user
     * lacks premium, the remote lock flag is on and UnlockRecords has not unlocked it. Tapping a
     * theme applies it and finishes the activity when the applier calls back.
     */
    private fun loadThemeList(){

        if(BuildFlavor.isInternalBuild()){
            StoreTracker.logTh5(context, "config", "show")
        }

        val list = Select().from(Theme2::class.java).orderBy("lastUpdateTime DESC").execute<Theme2>()
        // Elvis binds tighter than <=, so this reads (list?.size ?: 0) <= 0, and a null result
        // counts as empty.
        if(list?.size ?: 0 <= 0){
            requireView().findViewById<LinearLayout>(R.id.config_themes_group).visibility = View.GONE
        } else {
            val showUpdateState = RemoteConfig().getBoolean(RemoteConfig.KEY_LOCK_THEMES)
            requireView().findViewById<RecyclerView>(R.id.themesRv).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            requireView().findViewById<RecyclerView>(R.id.themesRv)
                .addItemDecoration(object: RecyclerView.ItemDecoration() {
                    // 4dp in pixels. Each item gets the full spacing on top and half on each side,
                    // so neighbours end up one full spacing apart.
                    private val spacing = DisplayUtil.dip2px(context, 4F)

                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        outRect.top = spacing.toInt()
                        outRect.left = (spacing / 2).toInt()
                        outRect.right = (spacing / 2).toInt()
                    }
                })

            requireView().findViewById<RecyclerView>(R.id.themesRv).adapter =
                object : BaseQuickAdapter<Theme2, BaseViewHolder>(R.layout.item_theme_fixed_height, list) {
                    override fun convert(helper: BaseViewHolder, item: Theme2) {
                        helper.setVisible(R.id.icon_locked,
                            (!premium &&  showUpdateState && !UnlockRecords.isUnlocked(item.themeId)))

                        WrapImageLoader.getInstance().displayImage(item.screenshotUrl, R.drawable.theme_placeholder, helper.getView<ImageView>(R.id.screenshot))
                    }
                }

            requireView().findViewById<RecyclerView>(R.id.themesRv)
                .addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View?,
                        position: Int
                    ) {
                        // The click position indexes the same list the adapter was built with.
                        val theme = adapter.getItem(position) as Theme2

                        ThemeApplier(activity!!, premium).apply(theme, "config", false) {
                            activity?.finish()
                        }
                    }
                })
        }
    }

    /**
     * Stores the action, replacing any earlier one, and opens the login screen; onUserLogin runs
     * it once a user arrives.
     */
    private fun requestLogin(action: () -> Unit) {
        pendingLoginAction = action
        LoginActivity.startLogin(context)
    }

    /**
     * Delivered through EventBus only while registered, from onViewCreated to onDestroyView. It
     * updates user even when the new value is null, but the pending action runs and is cleared
     * only for a non-null user, so a failed login keeps the action for the next one.
     */
    @Subscribe
    fun onUserLogin(event: UserLoginEvent){
        user = event.user

        if(null != user){
            pendingLoginAction?.invoke()
            pendingLoginAction = null
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_configurations, container, false)
    }

    /**
     * Order matters: the stores, adapter, premium flag and lastPrefValue must exist before
     * buildItems reads them, and the snapshot comes last so it matches the values the rows were
     * built from. Config 0 is the full page with the campaign card and, unless remotely turned
     * off, the theme strip; any other value hides the themes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConfigAnalytics.logEvent(context, "config_show")

        userManager = UserManager(context)
        user = userManager.user

        // Registered here and unregistered in onDestroyView, so the two @Subscribe methods fire
        // only while the view exists.
        EventBus.getDefault().register(this)

        bPref = BPref(context)
        configurations = InternalConfigs(context, context.packageName)
        adapter = ConfigAdapter(context, this)
        premium = bPref.isPremium()
        lastPrefValue = bPref.getUnlockedFeatures()
        initialConsoleStyle = configurations.consoleStyle

        // A missing argument bundle or key counts as 0.
        val config = arguments?.getInt("config", 0) ?: 0
        if(config == 0){
            loadCampaignCard()

            if(RemoteConfig().getBooleanWithSuffix(context, "show_themes_in_config", true)){
                loadThemeList()
            } else {
                requireView().findViewById<LinearLayout>(R.id.config_themes_group).visibility = View.GONE
            }
        } else {
            // 隐藏主题列表
            requireView().findViewById<LinearLayout>(R.id.config_themes_group).visibility = View.GONE
        }

        buildItems(ArrayList(), config)

        originalConfig = buildConfigJson()
    }

    /**
     * Adds the keyboard title and the input method choice, followed by the layout rows for method
     * 0 or the status bar switch for any other method. Changing the method swaps those following
     * rows in place.
     */
    private fun addKeyboardItems(list: MutableList<ConfigItem>) {
        list += ConfigItem(
            titleRes = R.string.title_config_keyboard
        )

        val currentIndex = getInputMethodIndex()

        // The change handler removes the rows of the stored method (all eight layout rows if it
        // was 0, otherwise the single status bar row) and inserts the rows for the new one. The
        // count is read before setInputMethod stores the new method, so it reflects the old one;
        // going from 0 to 1 removes eight rows and inserts one.
        list += ConfigItem(
            titleRes = R.string.title_config_input_method,
            contentRes = R.string.desc_config_input_method,
            icon = currentIndex.toString(),
            contentList = context.resources.getStringArray(R.array.input_method),
            onClickListener = { _, value ->
                logMessage("keyboard -> $value")
                val method = value.toInt()
                val list = ArrayList<ConfigItem>()
                addKeyboardLayoutItems(list)
                removeItemsOfType(R.string.title_config_input_method, if (getInputMethodIndex() == 0) list.size else 1)
                insertItemsAfterType(R.string.title_config_input_method, if (method == 0) list else buildStatusBarItems())
                configurations.setInputMethod(method)

                EventBus.getDefault().post(InputMethodEvent(method))
            },
            isNonPremiumFunction = false
        )

        if(currentIndex == 0){
            addKeyboardLayoutItems(list)
        } else {
            addKeyboardExtraItems(list)
        }
    }

    /**
     * The eight rows for the built-in keyboard, each flagged for premium unless the user has it or
     * "console" is unlocked.
     */
    private fun addKeyboardLayoutItems(list: MutableList<ConfigItem>) {
        val currentIndex = configurations.keyboardLayout
        list += ConfigItem(
            titleRes = R.string.title_config_keyboard_height,
            contentRes = R.string.desc_config_keyboard_height,
            icon = currentIndex.toString(),
            contentList = context.resources.getStringArray(R.array.keyboard_heights),
            onClickListener = { _, value ->
                val layout = value.toInt()
                configurations.keyboardLayout = layout
                EventBus.getDefault().post(KeyboardHeightEvent(layout))
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("console"))
        )


        // 背景颜色
        val bgColor = getKeyboardBackgroundIndex()

        // The three color rows below show the stored keyboard color, with the theme argument as
        // fallback, and open pickKeyboardColor to change it.
        list += ConfigItem(
            type = ConfigItem.TYPE_COLOR,
            titleRes = R.string.title_config_keyboard_background,
            contentRes = R.string.desc_config_keyboard_background,
            icon = bgColor.toString(),
            onClickListener = { pos, _ ->
                pickKeyboardColor(pos) {
                    configurations.setKeyboardBackground(it)
                    EventBus.getDefault().post(KeyboardBackgroundEvent(it))
                }
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("console"))
        )


        // 文字颜色
        val textColor = getKeyboardTextColorValue()
        list += ConfigItem(
            type = ConfigItem.TYPE_COLOR,
            titleRes = R.string.title_config_keyboard_text_color,
            contentRes = R.string.desc_config_keyboard_text_color,
            icon = textColor.toString(),
            onClickListener = { pos, _ ->
                pickKeyboardColor(pos) {
                    configurations.setKeyboardTextColor(it)
                    EventBus.getDefault().post(KeyboardTextColorEvent(it))
                }
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("console"))
        )


        // 按钮颜色
        val buttonColor = getKeyboardButtonColorValue()

        list += ConfigItem(
            type = ConfigItem.TYPE_COLOR,
            titleRes = R.string.title_config_keyboard_button_color,
            contentRes = R.string.desc_config_keyboard_button_color,
            icon = buttonColor.toString(),
            onClickListener = { pos, _ ->
                pickKeyboardColor(pos) {
                    configurations.setKeyboardButtonColor(it)
                    EventBus.getDefault().post(KeyboardButtonColorEvent(it))
                }
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("console"))
        )


        // style
        list += ConfigItem(
            titleRes = R.string.title_config_keyboard_style,
            contentRes = R.string.desc_config_keyboard_style,
            icon = getKeyboardStyleIndex().toString(),
            contentList = arrayOf(
                "drawable://2131231516",
                "drawable://2131231513",
                "drawable://2131231514",
                "drawable://2131231518",
                "drawable://2131231517",
                "drawable://2131231515"),
            onClickListener = { _, value ->
                val idx = value.toInt()
                configurations.setKeyboardStyle(idx)
                EventBus.getDefault().post(KeyboardStyleEvent(idx))
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("console"))
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_keyboard_display_symbols,
            contentRes = R.string.desc_config_keyboard_display_symbols,
            icon = configurations.displaySymbols().toString(),
            onClickListener = { _, value ->
                val hasShown = value.toBoolean()
                configurations.setDisplaySymbols(hasShown)
                EventBus.getDefault().post(DisplaySymbolsEvent(hasShown))
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("console"))
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_keyboard_sound_effect,
            contentRes = R.string.desc_config_keyboard_sound_effect,
            icon = configurations.isKeyboardSoundEffectEnabled.toString(),
            onClickListener = { _, value ->
                val enable = value.toBoolean()
                configurations.isKeyboardSoundEffectEnabled = enable
                EventBus.getDefault().post(KeyboardSoundEvent(enable))
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("console"))
        )

        // Vibration is stored as the chosen index into the keyboard_vibration array.
        val position = configurations.keyboardVibration
        list += ConfigItem(
            titleRes = R.string.title_config_keyboard_vibrate,
            contentRes = R.string.desc_config_keyboard_vibrate,
            icon = position.toString(),
            contentList = context.resources.getStringArray(R.array.keyboard_vibration),
            onClickListener = { _, value ->
                val pos = value.toInt()
                configurations.keyboardVibration = pos
                EventBus.getDefault().post(KeyboardVibrateEvent(pos))
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("console"))
        )
    }

    /**
     * Same flow as pickColor, but storing the color and posting the event are left to onPicked, so
     * one picker serves the background, text and button colors.
     */
    private fun pickKeyboardColor(index: Int, onPicked: (Int) -> Unit) {
        val item = adapter.data[index]

        val builder = ColorPickerDialogBuilder.with(context)
        builder.initialColor(item.icon.toInt())
        builder.showColorEdit(true)
        builder.setPositiveButton(R.string.ok, object : ColorPickerClickListener {
            override fun onClick(d: DialogInterface, color: Int, allColors: Array<Int>) {
                onPicked(color)
                item.icon = color.toString()
                adapter.notifyItemChanged(index)
                d.dismiss()
            }
        })
        builder.build().show()
    }

    /**
     * Adds the result section: header, result view style, plugin text color and the contacts
     * switch, with the icon pack rows inserted later once the packs load.
     */
    private fun addResultItems(list: MutableList<ConfigItem>) {
        list += ConfigItem(
            type = ConfigItem.TYPE_HEADER,
            titleRes = R.string.title_config_result,
            contentRes = 0,
            icon = ""
        )

        val resultViewStyle = configurations.resultView
        // The event carries no value; only the index stored in resultView changes.
        list += ConfigItem(
            titleRes = R.string.title_config_result_view_style,
            contentRes = R.string.desc_config_result_display_view_style,
            icon = resultViewStyle.toString(),
            contentList = arrayOf(
                "drawable://2131231705",
                "drawable://2131231706",
                "drawable://2131231707",
                "drawable://2131231708"),
            onClickListener = { _, value ->
                configurations.resultView = value.toInt()
                EventBus.getDefault().post(ResultViewChangedEvent())
            },
            isNonPremiumFunction = false
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_COLOR,
            titleRes = R.string.title_config_text_color_plugins,
            contentRes = R.string.desc_config_text_color_plugins,
            icon = getColorFor(ITextureAris.ColorType.PIPE).toString(),
            onClickListener = { pos, _ ->
                pickColor(pos, ITextureAris.ColorType.PIPE)
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("color"))
        )

        // Turning the switch on stores the flag, then requests permissions or posts
        // EnableContactEvent. Turning it off stores the flag and posts DisableContactEvent.
        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_result_contact,
            contentRes = R.string.desc_config_result_contact,
            icon = (configurations.isContactsEnabled && hasContactPermissions()).toString(),
            onClickListener = { _, value ->
                val enable = value.toBoolean()
                configurations.isContactsEnabled = enable
                if(enable) {
                    checkContactPermission()
                } else {
                    postRestartEvent()
                }
            },
            isNonPremiumFunction = false
        )

        // The packs load asynchronously, so their rows are not in list yet; they are placed under
        // the contacts switch when loading finishes.
        addIconPackItems()
    }

    /**
     * Shares the bitmap as an image and ignores the share callback.
     */
    private fun shareBitmap(filename: String, bmp: Bitmap){
        ImageSharer(context, filename).let {
            it.setBitmap(bmp)
            it.setListener(EmptyShareListener())
            it.share()
        }
    }

    /**
     * Adds the startup section: the initial text editor and the startup plugin chooser.
     */
    private fun addStartupItems(list: MutableList<ConfigItem>) {
        list += ConfigItem(
            type = ConfigItem.TYPE_HEADER,
            titleRes = R.string.title_config_startup,
            contentRes = 0,
            icon = ""
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_init_text,
            contentRes = R.string.desc_config_init_text,
            icon = "",
            onClickListener = { _, _ ->
                TextInputDialog(context).showMultilineInputDialog(
                    configurations.initText,
                    R.string.title_config_init_text,
                    arrayOf(
                        R.string.desc_config_init_text,
                        R.string.config_hint_t,
                        R.string.config_hint_v
                    )
                ) {
                    configurations.initText = it
                }
            },
            isNonPremiumFunction = false
        )

        val startUpItemsString = configurations.startUpItems
        val startUpItemIds = ArrayList<Int>()
        // startUpItems is a ";"-joined list of ints, and empty pieces are skipped; "3;;7;" gives
        // [3, 7]. A non-numeric piece throws NumberFormatException while the list is built.
        startUpItemsString.split(";").forEach {
            if (it.isNotEmpty()) {
                startUpItemIds.add(it.toInt())
            }
        }

        // The same startUpItemIds list is handed to every opening of the dialog, which edits it,
        // so its ticks stay current for as long as these rows exist.
        list += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_startup_items,
            contentRes = R.string.desc_config_startup_items,
            icon = "",
            onClickListener = { _, _ ->
                showPluginSelectDialog(startUpItemIds)
            },
            isNonPremiumFunction = false
        )
    }

    /**
     * Missing user fields become empty strings. A null bitmap from the generator shows a failure
     * toast instead of sharing, and the loading dialog is dismissed in both cases.
     */
    private fun shareNameCardAsync() {
        val loadingDialog = LoadingDialog.create(context, getString(R.string.loading), getString(R.string.loading_in_progress))
        NameCardGenerator.generate(context, user?.nickName ?: "", user?.profilePic ?: "", 1, user?.invitationCode ?: "") {
            loadingDialog.dismiss()
            if(it == null) {
                Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show()
            } else {
                shareBitmap("",it)
            }
        }
    }

    /**
     * Adds the sync section: the sync row showing the last sync time, and the import row.
     */
    private fun addSyncItems(list: ArrayList<ConfigItem>) {
        list += ConfigItem(
            type = ConfigItem.TYPE_HEADER,
            titleRes = R.string.title_config_sync,
            contentRes = 0,
            icon = ""
        )

        //last sync time

        val lastTime = configurations.lastSyncTime

        // 0 means the configs were never synced; otherwise the millisecond timestamp is formatted
        // with day, short month, year, hour and minute.
        val lastTimeString = when (lastTime) {
            0L -> getString(R.string.not_yet)
            else -> SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault()).format(lastTime)
        }

        // Without a user, the sync runs after login only if a user is then set. The index is this
        // row's position, so a successful save can write the new time into it.
        list += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_sync_configs,
            contentRes = R.string.desc_config_sync_configs,
            icon = lastTimeString,
            onClickListener = { index, _ ->
                if(user == null){
                    requestLogin {
                        if (user != null) {
                            syncConfigs(index)
                        }
                    }
                }else {
                    syncConfigs(index)
                }
            }
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_import,
            contentRes = R.string.desc_config_import_configs,
            icon = "",
            onClickListener = { _, _ ->
                if (user == null) {
                    requestLogin {
                        if (user != null) {
                            applyCloudConfig()
                        }
                    }
                } else {
                    applyCloudConfig()
                }
            }
        )
    }

    /**
     * user.configs holds a JSON object keyed by package name, and only this package's entry is
     * applied before the activity finishes. getJSONObject throws JSONException when this package
     * has no entry, and user must be non-null.
     */
    private fun applyCloudConfig(){
        val configs = user!!.configs
        if (configs != null && configs.isNotEmpty()) {
            val config = JSONObject(user!!.configs).getJSONObject(context.packageName)
            ConfigApplier.apply(context, config, "")
            Toast.makeText(context, R.string.config_applied, Toast.LENGTH_LONG).show()
            activity?.finish()
        } else {
            Toast.makeText(context, R.string.no_configs_available, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Exports the current theme as JSON, passing the stored wallpaper or the default one, and
     * SyncConfigCallback merges it into the user's cloud configs. The loading dialog cannot be
     * cancelled, so it stays until the save reports back.
     */
    private fun syncConfigs(index: Int, onSyncFinished: (Boolean) -> Unit = NoOpBooleanCallback){
        val loadingDialog = LoadingDialog.create(context, getString(R.string.syncing), getString(R.string.loading_in_progress))
        loadingDialog.setCancelable(false)

        val packageName = context.packageName
        val wallpaper = bPref.getWallpaper(packageName)
        uploadConfigJson(wallpaper ?: defaultTerminalConfig.wallpaper, SyncConfigCallback(index, loadingDialog, onSyncFinished))
    }

    /**
     * Rows shown when the input method is not 0: only the status bar switch.
     */
    private fun addKeyboardExtraItems(list: MutableList<ConfigItem>) {
        list += buildStatusBarItems()
    }

    /**
     * Adds the display section: theme color, user name and font.
     */
    private fun addDisplayItems(list: MutableList<ConfigItem>) {
        list += ConfigItem(
            type = ConfigItem.TYPE_HEADER,
            titleRes = R.string.title_config_display,
            contentRes = 0,
            icon = ""
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_COLOR,
            titleRes = R.string.title_config_theme_color,
            contentRes = R.string.desc_config_theme_color,
            icon = getColorFor(ITextureAris.ColorType.THEME).toString(),
            onClickListener = { pos, _ ->
                pickColor(pos, ITextureAris.ColorType.THEME)
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("color"))
        )

        // A save updates the row's shown value, the stored name and listeners together; a null
        // stored name shows as empty.
        list += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_user_name,
            contentRes = R.string.desc_config_user_name,
            icon = configurations.userName ?: "",
            onClickListener = { pos, _ ->
                TextInputDialog(context)
                    .showMultilineInputDialog(
                        configurations.userName ?: "",
                        R.string.title_config_user_name,
                        arrayOf(R.string.desc_config_user_name)
                    ) {
                        adapter.data[pos].icon = it
                        configurations.userName = it
                        adapter.notifyItemChanged(pos)
                        EventBus.getDefault().post(UserNameEvent(it))
                    }
            },
            isNonPremiumFunction = false
        )

        // iconsPackRes and iconsPack are parallel arrays: the index picked from the previews
        // selects the font file at the same index. The stored typeface's index in iconsPack
        // preselects the row, and a name not in the array gives -1.
        val iconsPackRes = arrayOf(
            "drawable://2131231057",
            "drawable://2131231058",
            "drawable://2131231060",
            "drawable://2131231061",
            "drawable://2131231062",
            "drawable://2131231063",
            "drawable://2131231065",
            "drawable://2131231056",
            "drawable://2131231059",
            "drawable://2131231066",
            "drawable://2131231064"
        )
        val iconsPack = arrayOf(
            "Consolas.ttf",
            "digital.ttf",
            "future.ttf",
            "future2.ttf",
            "future3.ttf",
            "future4.ttf",
            "ubuntu.ttf",
            "beb.ttf",
            "expressway.ttf",
            "word.ttf",
            "playfair.ttf"
        )
        list += ConfigItem(
            titleRes = R.string.title_config_font,
            contentRes = R.string.content_config_font,
            icon = iconsPack.indexOf(configurations.getTerminalTypeface(defaultTerminalConfig.typeface)).toString(),
            contentList = iconsPackRes,
            onClickListener = { _, value ->
                val name = iconsPack[value.toInt()]
                configurations.setTerminalTypeface(name)
                EventBus.getDefault().post(TypefaceEvent(name))
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("typeface"))
        )
    }

    /**
     * Reads consoleStyle into initialConsoleStyle each time the rows are built. Picking a style
     * only stores it, with no event; onBackPressed sees the difference and posts RestartEvent.
     */
    private fun addConsoleBar(list: ArrayList<ConfigItem>) {
        initialConsoleStyle = configurations.consoleStyle
        val style = initialConsoleStyle
        list += ConfigItem(
            titleRes = R.string.title_config_console_style,
            contentRes = R.string.content_config_console_style,
            icon = style.toString(),
            contentList = arrayOf(
                "drawable://2131231502",
                "drawable://2131231506",
                "drawable://2131231505",
                "drawable://2131231507",
                "drawable://2131231503",
                "drawable://2131231504"),
            onClickListener = { _, value ->
                configurations.consoleStyle = value.toInt()
            },
            isNonPremiumFunction = (!premium && !lastPrefValue.contains("console"))
        )
        list += buildConsoleBarItems()
    }

    /**
     * Before Honeycomb this uses the older android.text ClipboardManager; otherwise it sets a
     * plain-text clip. A toast shows in both cases.
     */
    private fun copyToClipboard(text: String) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = text
        } else {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("text label", text))
        }

        Toast.makeText(context, "content to clipboard", Toast.LENGTH_SHORT).show()
    }

    /**
     * Posts DisableContactEvent; called when the contacts switch turns off.
     */
    private fun postRestartEvent(){
        EventBus.getDefault().post(DisableContactEvent())
    }

    /**
     * Posts EnableContactEvent once the contact permissions are held.
     */
    private fun postStartEvent(){
        EventBus.getDefault().post(EnableContactEvent())
    }

    /**
     * Synchronous: the exported JSON string reaches the callback before this method returns.
     */
    private fun uploadConfigJson(userId: String, onUploadFinished: (String) -> Unit){
        onUploadFinished(UploadThemeActivity.export(context, arguments!!, userId).toString())
    }

    /**
     * Opens UploadThemeActivity with the fragment arguments and the test-server flag, then exports
     * the config on its own and, by default, copies that JSON to the clipboard.
     */
    private fun startUploadTheme(isTestEnv: Boolean, onUpload2Cloud: (String) -> Unit = { copyToClipboard(it) }){
        context.startActivity(
            Intent(context, UploadThemeActivity::class.java)
                .putExtras(arguments!!).putExtra("isTestServer", isTestEnv))

        val packageName = context.packageName
        val wallpaper = bPref.getWallpaper(packageName)
        uploadConfigJson(wallpaper ?: defaultTerminalConfig.wallpaper, onUpload2Cloud)
    }

    /**
     * Returns exactly one row, which the auto-input switch adds and removes at pos + 1.
     */
    private fun buildAutoInputItems(): List<ConfigItem> {
        val list = listOf(
            ConfigItem(
                type = ConfigItem.TYPE_CLICK,
                titleRes = R.string.title_config_setup_auto_input,
                contentRes = R.string.desc_config_setup_auto_input,
                icon = "",
                onClickListener = { _, _ ->
                    TextInputDialog(context).showMultilineInputDialog(
                        configurations.autoInputString,
                        R.string.title_config_setup_auto_input,
                        arrayOf(
                            R.string.desc_config_setup_auto_input
                        )
                    ) {
                        configurations.autoInputString = it
                        EventBus.getDefault().post(AutoInputStringEvent(it))
                    }
                },
                isNonPremiumFunction = false
            )
        )

        return list
    }

    /**
     * These getters each read the stored keyboard value, passing the matching theme argument as
     * the fallback.
     */
    private fun getInputMethodIndex() = configurations.getInputMethod(arguments!!.getInt(ThemeArgs.KEY_INPUT_METHOD))

    private fun getKeyboardBackgroundIndex() =
        configurations.getKeyboardBackground(arguments!!.getInt(ThemeArgs.KEY_KEYBOARD_BACKGROUND))

    private fun getKeyboardButtonColorValue() =
        configurations.getKeyboardButtonColor(arguments!!.getInt(ThemeArgs.KEY_KEYBOARD_BUTTON_COLOR))

    private fun getKeyboardStyleIndex() = configurations.getKeyboardStyle(arguments!!.getInt(ThemeArgs.KEY_KEYBOARD_STYLE))

    private fun getKeyboardTextColorValue() =
        configurations.getKeyboardTextColor(arguments!!.getInt(ThemeArgs.KEY_KEYBOARD_TEXT_COLOR))

    /**
     * A single switch; shouldImmerseWithSystemInput with no argument reads the value and with a
     * Boolean stores it.
     */
    private fun buildStatusBarItems() = arrayListOf(
        ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_show_status_bar,
            contentRes = R.string.desc_config_show_status_bar,
            icon = configurations.shouldImmerseWithSystemInput().toString(),
            onClickListener = { _, value ->
                configurations.shouldImmerseWithSystemInput(value.toBoolean())
            },
            isNonPremiumFunction = false
        )
    )

    /**
     * Two color rows whose defaults come from color resources instead of theme arguments.
     */
    private fun buildConsoleBarItems() = listOf(
        ConfigItem(
            type = ConfigItem.TYPE_COLOR,
            titleRes = R.string.title_config_console_bar_color,
            contentRes = R.string.desc_config_console_bar_color,
            icon = configurations.getTextColor(
                ITextureAris.ColorType.TERMINAL_BAR,
                context.resources.getColor(R.color.terminal_bar_color)
            ).toString(),
            onClickListener = { pos, _ ->
                pickColor(pos, ITextureAris.ColorType.TERMINAL_BAR)
            },
            isNonPremiumFunction = false
        ),

        ConfigItem(
            type = ConfigItem.TYPE_COLOR,
            titleRes = R.string.title_config_console_background_color,
            contentRes = R.string.desc_config_console_background_color,
            icon = configurations.getTextColor(
                ITextureAris.ColorType.TERMINAL_BACKGROUND,
                context.resources.getColor(R.color.terminal_console_color)
            ).toString(),
            onClickListener = { pos, _ ->
                pickColor(pos, ITextureAris.ColorType.TERMINAL_BACKGROUND)
            },
            isNonPremiumFunction = false
        )
    )

    /**
     * ConfigAdapter calls this through its Callback. It opens the purchase dialog; for the three
     * success statuses nothing more happens here. Any other result shows the rate-to-unlock dialog
     * when its remote flag is on and the "rate_us_unlock_dialog" campaign still has display times
     * left, and otherwise shows the promotion dialog when that remote flag is on.
     */
    override fun onPremiumRequired() {
        PurchaseDialog(activity!!, billingManager, "config").also {
            it.setOnResultListener { status ->
                if(status == PurchaseStatus.PURCHASED_SINGLE
                    || status == PurchaseStatus.PURCHASED_VIP
                    || status == PurchaseStatus.EARN_POINTS
                ) {

                } else {
                    if (RemoteConfig().getBoolean(RemoteConfig.KEY_RATE_TO_UNLOCK)
                        && configurations.getCampaignDisplayTimes("rate_us_unlock_dialog") > 0
                    ) {
                        // Updates the campaign's last display time before the dialog is shown.
                        configurations.updateCampaignLastDisplayTime("rate_us_unlock_dialog")
                        val dialog = Dialog(context, R.style.MGDialog)
                        dialog.setContentView(R.layout.dialog_rate_us_to_unlock)
                        dialog.show()

                        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
                            openPlayStorePage()
                            dialog.dismiss()

                            // The rated flag is set as soon as the store page is opened, and
                            // pending row selections are cleared right after.
                            bPref.setRatedUs(true)

                            clearAllChecked()
                        }

                        dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener(DismissClickListener(dialog))

                    } else if (RemoteConfig().getBoolean(RemoteConfig.KEY_PROMOTION)) {
                        PromotionDialog(activity!!, "config", PromotionDialog.DEFAULT_MODE).show()
                    }
                }
            }
        }.show()
    }

    /**
     * Clears the flag on every row now in the adapter; rows added later keep the flag they were
     * built with.
     */
    private fun markPremiumItems() {
        adapter.data.forEach { it.isNonPremiumFunction = false }
    }

    /**
     * A grid of every registered plugin. Tapping one toggles its widgetId in the shared list and
     * in the stored startup items, then binds that cell again.
     */
    private fun showPluginSelectDialog(list: MutableList<Int>) {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_plugin)
        dialog.show()

        val rv = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = GridLayoutManager(context, 2)
        // The dialog layout also holds a themes view, which is hidden here.
        dialog.findViewById<View>(R.id.themes).visibility = View.GONE

        val adapter = PluginListAdapter(list, R.layout.item_plugin_preview)
        adapter.setNewData(PluginRegistry.getPlugins())
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing = DisplayUtil.dip2px(context, 5F)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = spacing.toInt()
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }
        })
        rv.adapter = adapter

        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val plugin = adapter.getItem(position) as PluginInfo?
                plugin?.let {
                    // On a MutableList<Int>, remove(Int) removes by value, not by index.
                    if(list.contains(it.widgetId)){
                        list.remove(it.widgetId)
                        configurations.removeStartUpItems(it.widgetId)
                    } else {
                        list += it.widgetId
                        configurations.addStartUpItems(it.widgetId)
                    }

                    adapter.notifyItemChanged(position)
                }
            }
        })
    }

    /**
     * Adds the notification section: the feed switch, the clickable-notification switch and the
     * whitelist row.
     */
    private fun addFeedItems(list: MutableList<ConfigItem>) {
        list += ConfigItem(
            titleRes = R.string.title_config_notification
        )

        // Turning the feed on stores it, shows a toast, opens the system notification listener
        // settings and starts the hint activity; turning it off only stores the flag.
        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_notification_enable,
            contentRes = R.string.desc_config_notification_enable,
            icon = configurations.isFeedEnabled.toString(),
            onClickListener = { _, value ->
                configurations.isFeedEnabled = value.toBoolean()
                if (value.toBoolean()) {
                    Toast.makeText(
                        context,
                        getString(R.string.please_enable_notification, getString(R.string.app_name)),
                        Toast.LENGTH_LONG
                    ).show()
                    context.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                    com.ss.arison.a3is.EnableNotificationHintActivity.start(context)
                }
            }
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_notification_clickable,
            contentRes = R.string.desc_config_notification_clickable,
            icon = configurations.isNotificationClickSupported.toString(),
            onClickListener = { _, value ->
                configurations.isNotificationClickSupported = value.toBoolean()
            },
            isNonPremiumFunction = false
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_CLICK,
            titleRes = R.string.title_config_notification_whitelist,
            contentRes = R.string.desc_config_notification_whitelist,
            icon = "",
            onClickListener = { _, _ ->
                showNotificationWhitelistDialog()
            }
        )
    }

    /**
     * Loads icon packs asynchronously. When loading ends and the view still exists, it appends
     * four built-in packs and a default pack, then inserts a pack chooser and a color switch right
     * under the contacts switch. The insertion looks up that switch by title, so it lands in the
     * right place even if rows moved meanwhile.
     */
    private fun addIconPackItems(){
        val manager = IconPackManager()
        manager.init(context, object : IconPackManager.Listener {
            override fun onLoaded() {

                // The callback can arrive after the view is destroyed; returning then keeps it
                // away from the adapter and context.
                if (isViewDestroyed()) {
                    return
                }

                val iconPackList = ArrayList<IIconPack>()
                iconPackList.addAll(manager.iconPacks)
                iconPackList += ArisIconPack(context, R.drawable.ic_file_1, "Icon1")
                iconPackList += ArisIconPack(context, R.drawable.ic_file_white, "Icon2")
                iconPackList += ArisIconPack(context, R.drawable.ic_file_3, "Icon3")
                iconPackList += ArisIconPack(context, R.drawable.ic_p_code, "Icon4")

                iconPackList += DefaultIconPack(context, "", Handler())
                if (iconPackList.isNotEmpty()) {
                    val packNames = HashMap<String, Int>()
                    // Builds the titles and the package-to-index map in one pass; when two packs
                    // share a package name, the later index wins.
                    val titles = Array(iconPackList.size) { i ->
                        packNames[iconPackList[i].packageName] = i
                        iconPackList[i].title
                    }

                    // Maps the stored pack back to its index; for example, a stored package at
                    // position 3 preselects 3, and an unknown one falls back to 0.
                    val currentIndex = packNames[configurations.iconPack] ?: 0

                    insertItemsAfterType(
                        R.string.title_config_result_contact, arrayListOf(
                            ConfigItem(
                                titleRes = R.string.title_config_icon_pack,
                                contentRes = R.string.desc_config_icon_pack,
                                icon = currentIndex.toString(),
                                contentList = titles,
                                onClickListener = { _, value ->
                                    val idx = value.toInt()
                                    configurations.iconPack = iconPackList[idx].packageName
                                    EventBus.getDefault().post(IconPackChangedEvent())
                                },
                                isNonPremiumFunction = false
                            ), ConfigItem(
                                type = ConfigItem.TYPE_SWITCH,
                                titleRes = R.string.title_config_icon_pack_color,
                                contentRes = R.string.desc_config_icon_pack_color,
                                icon = configurations.iconPackApplyColor().toString(),
                                onClickListener = { _, value ->
                                    configurations.setIconPackApplyColor(value.toBoolean())
                                    EventBus.getDefault().post(IconPackChangedEvent())
                                },
                                isNonPremiumFunction = false
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * Three switches stored under the keys "keyboard", "up" and "down"; no events are posted.
     */
    private fun addGestureItems(list: MutableList<ConfigItem>) {
        list += ConfigItem(
            type = ConfigItem.TYPE_HEADER,
            titleRes = R.string.title_config_gesture,
            contentRes = 0,
            icon = ""
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_swipe_keyboard,
            contentRes = R.string.empty_string,
            icon = configurations.isSwipeEnabled("keyboard").toString(),
            onClickListener = { _, value ->
                configurations.setSwipeEnabled("keyboard", value.toBoolean())
            },
            isNonPremiumFunction = false
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_swipe_up,
            contentRes = R.string.content_config_swipe_up,
            icon = configurations.isSwipeEnabled("up").toString(),
            onClickListener = { _, value ->
                configurations.setSwipeEnabled("up", value.toBoolean())
            },
            isNonPremiumFunction = false
        )

        list += ConfigItem(
            type = ConfigItem.TYPE_SWITCH,
            titleRes = R.string.title_config_swipe_down,
            contentRes = R.string.content_config_swipe_down,
            icon = configurations.isSwipeEnabled("down").toString(),
            onClickListener = { _, value ->
                configurations.setSwipeEnabled("down", value.toBoolean())
            },
            isNonPremiumFunction = false
        )
    }

    private fun showPopupWindowDialog() {
        val presetImg = listOf(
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

        val typeListString = configurations.windowTypeList
        logMessage("typeListString: $typeListString")
        val userImgList = ArrayList<String>()
        // windowTypeList is ";"-joined, and empty pieces are dropped.
        typeListString.split(";").forEach {
            if (it.isNotEmpty()) {
                userImgList += it
            }
        }

        // The live selection, shared with ImageListAdapter so ticks follow each toggle.
        val selectList = userImgList.toMutableList()

        // User images that are not among the presets.
        val imgList = selectList.subtract(presetImg)

        // Grid order is the presets in fixed order, then the extra stored entries; subtract
        // returns a set, so a duplicate stored entry appears once. A click position is used
        // directly as an index into enableImgList.
        val enableImgList = ArrayList<String>(presetImg).also { ls ->
            ls.addAll(imgList)
        }

        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_popup_windows)

        val rv = dialog.findViewById<RecyclerView>(R.id.select_popup_window_rv)
        rv.layoutManager = GridLayoutManager(context, 3)
        val adapter = ImageListAdapter(selectList, ArrayList(), R.layout.item_select_popup_window, enableImgList)

        rv.addOnItemTouchListener(object: OnItemClickListener(){
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val select = enableImgList[position]

                if(selectList.contains(select)){
                    selectList.remove(select)
                    adapter.notifyItemChanged(position)

                    configurations.removeWindowTypeList(select)
                    EventBus.getDefault().post(WindowTypeChangedEvent("-$select"))
                } else {
                    selectList += select
                    adapter.notifyItemChanged(position)
                    configurations.addWindowTypeList(select)

                    EventBus.getDefault().post(WindowTypeChangedEvent("+$select"))
                }
            }

        })



        dialog.findViewById<View>(R.id.btn_add).setOnClickListener {
            val addFromDialog = Dialog(context, R.style.MGDialog)
            addFromDialog.setContentView(R.layout.dialog_select_popup_windows_add_from)
            addFromDialog.show()

            addFromDialog.findViewById<View>(R.id.btn_from_plugin).setOnClickListener{
                addFromDialog.dismiss()

                val pluginsDialog = Dialog(context, R.style.MGDialog)
                pluginsDialog.setContentView(R.layout.dialog_select_popup_windows_from_plugin)

                val plugins = pluginsDialog.findViewById<RecyclerView>(R.id.select_plugins_rv)
                plugins.layoutManager = GridLayoutManager(context, 3)
                plugins.adapter = PluginPreviewAdapter(R.layout.item_plugin_preview, PluginRegistry.getPlugins())
                plugins.addOnItemTouchListener(object: OnItemClickListener(){
                    override fun onSimpleItemClick(pluginAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                        val plugin = pluginAdapter.getItem(position) as PluginInfo

                        val pluginWindow = "plugin://show?drawable=${plugin.drawable}&widgetId=${plugin.widgetId}"

                        // The new entry is added, selected and stored at once, then announced with
                        // a "+" prefix.
                        adapter.addData(pluginWindow)
                        selectList += pluginWindow
                        configurations.addWindowTypeList(pluginWindow)

                        EventBus.getDefault().post(WindowTypeChangedEvent("+$pluginWindow"))

                        pluginsDialog.dismiss()
                    }
                })

                pluginsDialog.show()
            }

            addFromDialog.findViewById<View>(R.id.btn_local_file).setOnClickListener {
                addFromDialog.dismiss()

                // Stored in the field so onActivityResult can submit the picked result to this
                // picker.
                imagePicker = ImagePicker(activity)
                imagePicker!!.r(false)
                imagePicker!!.s(false)
                imagePicker!!.setImagePickerCallback(object : ImagePickerCallback {
                    override fun onImagesChosen(list: List<ChosenImage>?) {
                        logMessage("onImagesChosen: ${list?.size}")
                        // Only the first chosen image is used; an empty choice or a missing path
                        // does nothing.
                        if(list == null || list.isEmpty()) return
                        var path = list[0].originalPath
                        if(path.isNullOrEmpty()) return

                        if(!path.contains("://")){
                            path = "file://$path"
                        }

                        selectList += path
                        configurations.addWindowTypeList(path)
                        EventBus.getDefault().post(WindowTypeChangedEvent("+$path"))
                        adapter.addData(path)
                    }

                    override fun onError(p0: String?) {
                        logMessage("onImagesChosenError: $p0")
                    }

                })

                imagePicker!!.pickImage()
            }
        }

        dialog.show()

        // The grid's adapter is attached 100 ms after the dialog shows, through
        // SetAdapterRunnable.
        Handler().postDelayed(SetAdapterRunnable(rv, adapter), 100)
    }

    /**
     * Collects the current theme-related values into a JSON string, used both as the snapshot on
     * entry and for the comparison on back. Android's JSONObject keeps insertion order, so the
     * same settings give the same string.
     */
    fun buildConfigJson(): String {
        val jsonObject = JSONObject()

        jsonObject.put("initText", configurations.initText)
        jsonObject.put("consoleOutput", configurations.consoleOutput)
        jsonObject.put("executingString", configurations.executingString)
        jsonObject.put("textSize", getTextSizeValue())
        jsonObject.put("colorBase", getColorFor(ITextureAris.ColorType.BASE))
        jsonObject.put("colorApp", getColorFor(ITextureAris.ColorType.APP))
        jsonObject.put("colorContact", getColorFor(ITextureAris.ColorType.CONTACT))
        jsonObject.put("colorPipe", getColorFor(ITextureAris.ColorType.PIPE))
        jsonObject.put("colorTheme", getColorFor(ITextureAris.ColorType.THEME))

        jsonObject.put("keyboardLayout", configurations.keyboardLayout)
        jsonObject.put("keyboardButtonColor", getKeyboardButtonColorValue())
        jsonObject.put("keyboardBackground", getKeyboardBackgroundIndex())
        jsonObject.put("keyboardTextColor", getKeyboardTextColorValue())
        jsonObject.put("InputMethod", getInputMethodIndex())

        jsonObject.put("keyboardStyle", getKeyboardStyleIndex())

        jsonObject.put("displaySymbols", configurations.displaySymbols())

        jsonObject.put("showPlugins", configurations.showPlugins())

        jsonObject.put("consoleStyle", configurations.consoleStyle)

        jsonObject.put("consoleBarColor", getColorFor(ITextureAris.ColorType.TERMINAL_BAR))
        jsonObject.put("consoleBackgroundColor", getColorFor(ITextureAris.ColorType.TERMINAL_BACKGROUND))
        jsonObject.put("terminalTypeface", configurations.getTerminalTypeface(DefaultTheme().typeface))

        // isSideFolderEnabled is written only when it differs from the resource default, and
        // startUpItems only when it is non-empty.
        if (configurations.isSideFolderEnabled != context.resources.getBoolean(R.bool.df_isSideFolderEnabled)) {
            jsonObject.put("isSideFolderEnabled", configurations.isSideFolderEnabled)
        }

        val startupItems = configurations.startUpItems
        if (startupItems.isNotEmpty()) {
            jsonObject.put("startUpItems", startupItems)
        }

        return jsonObject.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the device image pick result is forwarded; imagePicker is null unless a local-file
        // pick was started.
        if (requestCode == Picker.PICK_IMAGE_DEVICE) {
            imagePicker?.submit(data)
        }
    }

    override fun onPause() {
        super.onPause()
        billingManager.onPause()
    }

    override fun onDestroyView() {
        // Unregistered before the view goes away, so no event handler touches the adapter or views
        // afterwards.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onPremiumChange(event: PremiumChangeEvent) {
        // Each premium change rebinds the whole list through setPremium.
        setPremium(event.isPremium)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // all returns true for an empty array, so an empty result with request code 0 still posts
        // EnableContactEvent.
        val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (granted && requestCode == 0) {
            postStartEvent()
        }
    }

    /**
     * Reloads the unlocked feature string and redraws every row when it differs from the one seen
     * before.
     */
    override fun onResume() {
        super.onResume()
        billingManager.onResume()
        val previous = lastPrefValue
        lastPrefValue = bPref.getUnlockedFeatures()
        if (previous != lastPrefValue) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A console style change posts RestartEvent and skips the restore. Otherwise, if the current
     * JSON differs from the entry snapshot, restoreTheme is given that snapshot; changing only the
     * text size, for example, makes the strings differ.
     */
    override fun onBackPressed(): Boolean {
        if (initialConsoleStyle != configurations.consoleStyle) {
            EventBus.getDefault().post(RestartEvent())
        } else {
            val current = buildConfigJson()
            if (originalConfig != current) {
                configurations.restoreTheme(originalConfig)
            }
        }
        return super.onBackPressed()
    }

    companion object {
        // Mode that lists only the keyboard settings.
        val CONFIG_MODE_NORMAL = 1

        /**
         * Opens the config page through ConfigsActivity, using an empty bundle when none is given;
         * config 0 is the full page.
         */
        fun start(context: Context, bundle: Bundle? = null, config: Int = 0) {
            ConfigsActivity.startWithPage(context, bundle ?: Bundle(), config)
        }
    }

    /**
     * Default sync callback that ignores the result.
     */
    object NoOpBooleanCallback : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {

        }
    }

    /**
     * Shared action that does nothing.
     */
    private object NoOpAction : () -> Unit{
        override fun invoke() {

        }
    }


    /**
     * Merges the exported config into the user's configs JSON under this package name and saves it
     * to the Users record with the user's id. Missing or unparseable configs start from an empty
     * object. On success it updates the sync time, the cached user, the row's shown time when
     * position >= 0 and calls back true; on failure it shows the error code and calls back false.
     */
    private inner class SyncConfigCallback(private val position: Int, private val dialog: Dialog, private val callback: (Boolean) -> Unit) : (String) -> Unit {

        override fun invoke(configs: String) {
            var obj: JSONObject
            try {
                obj = JSONObject(user!!.configs)
            } catch (e: Exception) {
                obj = JSONObject()
            }


            val `object` = JSONObject(configs)

            obj.put(context!!.packageName, `object`)

            val configString = obj.toString()

            val userRecord = LeanCloudObject()
            userRecord.setName("Users")
            userRecord.objectId = user!!.id
            userRecord.put("configs", configString)

            userRecord.save(object : ISucceedCallback {
                override fun onFail(errorCode: String) {
                    Toast.makeText(context, getString(R.string.sync_failed, errorCode), Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                    callback(false)
                }

                override fun onSucceed(response: String) {
                    configurations.updateLastSyncTime()
                    user!!.configs = configString
                    userManager.updateConfigs(configString)
                    // The shown time is formatted from the current clock, not read back from
                    // storage.
                    val DATE_FORMAT = "dd-MMM-yyyy HH:mm"
                    val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
                    val time = dateFormat.format(Date())
                    if (position >= 0) {
                        adapter.data[position].icon = time
                        adapter.notifyItemChanged(position)
                    }

                    dialog.dismiss()
                    callback(true)
                }
            })
        }
    }

    /**
     * Row action that deletes every stored Theme2 entry and ignores its arguments.
     */
    private object ClearThemesAction : (Int, String) -> Unit{
        override fun invoke(index: Int, text: String) {
            Delete().from(Theme2::class.java).execute<Model>()
        }
    }



    /**
     * Posts an EmptyPayload when the whitelist dialog closes.
     */
    private object EventBusDismissListener : DialogInterface.OnDismissListener{
        override fun onDismiss(dialog: DialogInterface?) {
            EventBus.getDefault().post(EmptyPayload())
        }
    }

    /**
     * Binds a package name to its label, icon and a tick taken from selected. getApplicationInfo
     * throws for an uninstalled package, so the rows must hold installed packages only, which the
     * dialog ensures before building it.
     */
    private class AppListAdapter(private val manager: PackageManager, private val selected: List<String>, extra: ArrayList<String>, layout: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layout, data) {

        override fun convert(helper: BaseViewHolder, pkg: String) {
            helper.setText(R.id.notification_item_label, manager.getApplicationLabel(manager.getApplicationInfo(pkg, 0)))
            helper.setImageDrawable(R.id.notification_item_icon, manager.getApplicationIcon(pkg))
            helper.setImageResource(R.id.notification_item_cb, if (selected.contains(pkg)) R.drawable.ic_tick else R.drawable.ic_white_unticked)
        }
    }

    /**
     * Shows each plugin's preview, hides the locked layer and marks plugins whose id is in
     * applied.
     */
    private class PluginListAdapter(private val applied: List<Int>, layout: Int) : BaseQuickAdapter<PluginInfo, BaseViewHolder>(layout) {

        override fun convert(helper: BaseViewHolder, item: PluginInfo) {
            helper.setVisible(R.id.layer_locked, false)
            helper.setImageResource(R.id.preview_image, item.previewRes)
            helper.setVisible(R.id.ic_applied, applied.contains(item.id))
        }
    }

    /**
     * Plugin preview grid with no selection marks; the locked layer is always hidden.
     */
    private class PluginPreviewAdapter(layout: Int, data: List<PluginInfo>) : BaseQuickAdapter<PluginInfo, BaseViewHolder>(layout, data) {

        override fun convert(helper: BaseViewHolder, item: PluginInfo) {
            helper.setVisible(R.id.layer_locked, false)
            helper.setImageResource(R.id.preview_image, item.previewRes)
        }
    }

    /**
     * Copies the invitation code, fixed when the row is built, straight away when a user exists,
     * or after a login otherwise.
     */
    inner class CopyCodeCallback(private val code: String) : (Int, String) -> Unit {

        inner class CopyCodeAction : () -> Unit{
            override fun invoke() {
                copyToClipboard(code)
                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show()
            }
        }

        override fun invoke(index: Int, text: String) {
            if (user == null) {
                requestLogin(CopyCodeAction())
            } else {
                copyToClipboard(code)
                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show()
            }
        }

    }


    /**
     * Attaches the adapter when posted, letting the grid get its adapter after a delay.
     */
    private class SetAdapterRunnable(private val recyclerView: RecyclerView, private val adapter: ImageListAdapter) : Runnable {

        override fun run() {
            recyclerView.adapter = adapter
        }
    }

    private inner class ImageListAdapter(private val selected: List<String>, extra: ArrayList<String>, layout: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layout, data) {

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setVisible(R.id.ic_selected, selected.contains(item))
            if (item.startsWith("plugin://")) {
                val uri = Uri.parse(item)
                val drawable = uri.getQueryParameter("drawable")
                logMessage("popupitem: ${item}, ${drawable}")
                try {
                    if (drawable != null) {
                        helper.setImageResource(R.id.preview_image, drawable.toInt())
                    } else {
                        helper.setImageResource(R.id.preview_image, R.drawable.ic_launcher)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                WrapImageLoader.getInstance().displayImage(item, helper.getView<View>(R.id.preview_image) as ImageView)
            }
        }
    }


    /**
     * Share listener that ignores the reported platform.
     */
    private class EmptyShareListener : ShareCallback {
        override fun share(platform: String) {
        }
    }

}
