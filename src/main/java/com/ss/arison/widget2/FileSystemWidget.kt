/*
 * Browses external storage as a seven-column grid of icons inside a plugin widget. Once read
 * permission is present, loadStorageRoot lists the storage root. Each tap on a folder lists that
 * folder through listDirectory, which also sets the plugin title to its path. Tapping a file opens
 * images in an overlay, text in a window overlay and anything else through a view intent. Rows are
 * drawn from textColor, typeface and viewMode, so changing any of them redraws the grid; getView
 * must run before any permission or listing call because it sets up permissionTv.
 */
package com.ss.arison.widget2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.arison.DrawableIds
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.impl.PermissionCallback
import com.ss.aris.open.util.FileUtil
import com.ss.aris.open.util.IntentUtil
import com.ss.aris.open.util.Logger
import com.ss.common.WrapImageLoader
import java.io.File

/**
 * viewMode picks the icon set: 1 to 3 select the numbered sets, and any other value selects the
 * white default.
 */
class FileSystemWidget(viewMode: Int = 0) : BasePluginWidget() {

    /**
     * Pairs an optional file with the text shown under its icon. The file is null for placeholder
     * entries, which do nothing when tapped.
     */
    class FileItem(val file: File?, val label: String) : Comparable<FileItem> {

        // Newer files first; items without a file count as modified now
        override fun compareTo(other: FileItem): Int {
            return (other.file?.lastModified() ?: System.currentTimeMillis())
                .compareTo(file?.lastModified() ?: System.currentTimeMillis())
        }
    }

    /**
     * Applied to every label, and as a tint to every icon that is not an image thumbnail; it stays
     * white until setTextColor is called.
     */
    private var textColor: Int = Color.WHITE

    private lateinit var permissionTv: TextView

    /**
     * Set only by loadStorageRoot, to the storage root, and not moved while browsing.
     * listDirectory compares against it to know when it is at the root.
     */
    private var currentDir: File? = null

    var viewMode = viewMode
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
        }

    private val adapter: BaseQuickAdapter<FileItem, BaseViewHolder> =
        object : BaseQuickAdapter<FileItem, BaseViewHolder>(LayoutRes.item_file_system_file) {

            override fun convert(helper: BaseViewHolder, item: FileItem) {
                helper.setText(IdIds.file_label, item.label)
                helper.setTextColor(IdIds.file_label, textColor)
                helper.setTypeface(IdIds.file_label, typeface)

                val iconView = helper.getView<ImageView>(IdIds.file_icon)

                // Image files show their own picture as the icon, so the tint is cleared in case
                // this recycled view held a tinted icon before.
                if (IntentUtil.getMIMEType(item.file?.name).startsWith("image")) {
                    WrapImageLoader.getInstance().displayImage("file://${item.file!!.path}", iconView)
                    iconView.clearColorFilter()
                } else if (item.label == "" || item.label == "/..") {
                    // An empty label or the parent-folder entry is shown as a back entry
                    iconView.setImageResource(DrawableIds.ic_website_back_white)
                    iconView.setColorFilter(textColor)
                } else {
                    val isFolder = item.file?.isDirectory ?: false
                    // For example, viewMode 2 on a folder gives ic_folder_2, while viewMode 0 or 7
                    // falls through to the white set.
                    val fileIcon = when (viewMode) {
                        1 -> if (isFolder) DrawableIds.ic_folder_1 else DrawableIds.ic_file_1
                        2 -> if (isFolder) DrawableIds.ic_folder_2 else DrawableIds.ic_file_2
                        3 -> if (isFolder) DrawableIds.ic_folder_3 else DrawableIds.ic_file_3
                        else -> if (isFolder) DrawableIds.ic_folder_white else DrawableIds.ic_file_white
                    }

                    try {
                        iconView.setImageResource(fileIcon)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    iconView.setColorFilter(textColor)
                }
            }
        }

    override fun enter(then: () -> Unit, animated: Boolean) {
        then.invoke()
    }

    override fun getView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(LayoutRes.layout_widget_file_system, parent, false)
        permissionTv = view.findViewById(IdIds.tap_4_permission)
        // Requires console to be a DeviceConsole; the prompt takes its typeface from it.
        permissionTv.typeface = (console as DeviceConsole).getTypeface()
        // Tapping the prompt asks for read access again; if it is granted, the root is listed and
        // the prompt is hidden.
        permissionTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                console.requestPermission(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    object : PermissionCallback() {
                        override fun onPermissionResult(isGranted: Boolean, shouldShowRationale: Boolean) {
                            if (isGranted) loadStorageRoot()
                        }
                    }
                )
            }
        })
        val recyclerView = view.findViewById<RecyclerView>(IdIds.filesystem_recyclerView)
        setupRecyclerView(recyclerView)
        return view
    }

    /**
     * With requestPermissions false, a missing permission only shows the tap prompt and leaves the
     * request to the user's tap.
     */
    fun checkPermissions(requestPermissions: Boolean) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            loadStorageRoot()
        } else {
            permissionTv.visibility = View.VISIBLE
            if (requestPermissions) {
                console.requestPermission(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    object : PermissionCallback() {
                        override fun onPermissionResult(isGranted: Boolean, shouldShowRationale: Boolean) {
                            if (isGranted) loadStorageRoot()
                        }
                    }
                )
            }
        }
    }

    fun loadStorageRoot() {
        permissionTv.visibility = View.GONE
        // Resets the browsing root, so the back entry is dropped again once the root is reached.
        currentDir = Environment.getExternalStorageDirectory()
        currentDir?.let { listDirectory(it) }
    }

    /**
     * Fills the grid with fixed placeholder names without touching storage. Empty labels draw as
     * back icons, and no entry responds to taps because none has a file.
     */
    fun showDefaultFolders() {
        adapter.setNewData(
            listOf(
                FileItem(null, "Pictures"),
                FileItem(null, "Android"),
                FileItem(null, "Movies"),
                FileItem(null, ".UTSystemConfig"),
                FileItem(null, ".DATAStorage"),
                FileItem(null, ""),
                FileItem(null, "Music"),
                FileItem(null, "Podcast"),
                FileItem(null, "Alarms"),
                FileItem(null, "Notifications"),
                FileItem(null, "classified"),
                FileItem(null, ""),
                FileItem(null, "Download"),
                FileItem(null, "DCIM"),
                FileItem(null, ".strPermission")
            )
        )
    }

    /**
     * Rows read textColor when they are bound, so notifyDataSetChanged is needed for rows already
     * on screen to pick up the new color.
     */
    override fun setTextColor(color: Int) {
        textColor = color
        adapter.notifyDataSetChanged()
    }

    override fun setTypeface(typeface: Typeface) {
        this.typeface = typeface
        adapter.notifyDataSetChanged()
    }

    class OverlayCallback() : AdvanceConsole.ViewEventCallback {
        override fun onViewClosed(): Boolean {
            return true
        }

        override fun onFocusChange(hasFocus: Boolean) {

        }

    }

    private fun logMessage(message: String) {
        Logger.d("FileSystem", message)
    }

    private fun listDirectory(file: File, parentFile: File? = null) {
        // listFiles gives null when the path is not a readable directory. In that case the grid
        // keeps its old contents, even though the title has already changed to this path.
        val files = file.listFiles()
        plugin?.setTitle(file.absolutePath)
        if (files != null) {
            logMessage("size: ${files.size}")
            val listFiles = mutableListOf<FileItem>()
            // Entry leading back to the parent directory, except at the storage root
            if (parentFile != null && file != currentDir) {
                // For example, with root /sdcard, opening /sdcard/DCIM adds "/.." pointing to
                // /sdcard. Tapping it calls listDirectory with /sdcard and its parent; since
                // /sdcard equals currentDir, no back entry appears there.
                listFiles.add(FileItem(parentFile, "/.."))
            }
            // Entries keep the order returned by listFiles; FileItem's compareTo is not applied
            // here.
            listFiles.addAll(files.map { FileItem(it, it.name) })
            adapter.setNewData(listFiles)
        } else {
            logMessage("files = null; isDirectory=${file.isDirectory}")
        }
    }

    private fun showImageOverlay(file: File) {
        val imageView = ImageView(context)
        imageView.adjustViewBounds = true
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        WrapImageLoader.getInstance().displayImage("file://${file.absolutePath}", imageView)

        (console as AdvanceConsole).displayOverlay(
            imageView,
            null,
            260,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            OverlayCallback()
        )
    }

    private fun startViewIntent(file: File) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // The authority must match a FileProvider declared for this package whose configured paths
        // cover the file.
        val uri: Uri = FileProvider.getUriForFile(context, "${context.applicationContext.packageName}.provider", file)
        intent.setDataAndType(uri, IntentUtil.getMIMEType(file.absolutePath))
        // NEW_TASK lets the activity start from a non-activity context, and the read grant lets
        // the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // If no app handles the MIME type, the exception is caught and only printed.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // Seven icons per row.
        recyclerView.layoutManager = GridLayoutManager(context, 7)
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Reads from the widget's own typed adapter, not the callback's wildcard one, so
                // the item comes back as a FileItem.
                val item = this@FileSystemWidget.adapter.getItem(position)
                val file = item?.file
                if (file != null) {
                    if (file.isDirectory) {
                        // The back entry holds the parent folder, so it goes through this same
                        // branch and moves one level up.
                        listDirectory(file, file.parentFile)
                    } else {
                        val mimeType = IntentUtil.getMIMEType(file.name)
                        // The MIME type comes from the file name: images go to an overlay, text
                        // goes to a window overlay with the contents from FileUtil.readFile, and
                        // anything else goes to an outside app.
                        if (mimeType.startsWith("image")) {
                            showImageOverlay(file)
                        } else if (mimeType.startsWith("text")) {
                            (console as AdvanceConsole).displayFileInWindowOverlay(FileUtil.readFile(file.path))
                        } else {
                            startViewIntent(file)
                        }
                    }
                }
            }
        })
    }
}
