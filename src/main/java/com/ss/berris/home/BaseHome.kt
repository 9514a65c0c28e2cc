package com.ss.berris.home

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import app.remoteconfig.RemoteConfigManager
import billing.BillingManager
import com.ryg.dynamicload.DLPlugin
import com.ryg.dynamicload.internal.DLProxyImpl
import com.ss.arison.multiple.BaseAnimatedLauncher
import com.ss.berris.impl.AppSettings
import indi.shinado.piping.config.InternalConfigs

/**
 * The activity Android starts as the home screen. It creates the launcher this app declares for
 * the action com.ss.aris.start (a DLPlugin, not an activity of its own), hands it this activity
 * and its lifecycle, and keeps the settings of the launcher's package. It shows no ads, so it
 * tells the launcher that none is available.
 */
open class BaseHome : Activity(), DLProxyImpl.DLProxy {

    var mRemoteActivity: DLPlugin? = null
    lateinit var configurations: InternalConfigs
    val configManager = RemoteConfigManager()
    /** The premium state and the app's own prefs. */
    val settings: AppSettings by lazy { AppSettings(this) }
    /** Set by Home while a purchase or the settings screen is under way. */
    private var purchasing = false
    private var configuring = false
    private lateinit var billing: BillingManager
    private var targetPackage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val proxy = DLProxyImpl(this)
        // Creates the launcher declared for ACTION_START. The result may be null, so every later
        // call on it is null-safe.
        mRemoteActivity = proxy.launchTarget(ACTION_START)
        targetPackage = proxy.targetPackageName
        // Runs after targetPackage is set. It keeps the launcher package's settings, or this app's
        // when no package is known.
        configurations = InternalConfigs(this, pluginPackage() ?: packageName)
        log("launcher: ${mRemoteActivity?.javaClass?.name}")
        // The launcher's onCreate runs after this activity's, with the same saved state.
        mRemoteActivity?.onCreate(savedInstanceState)
        // onTargetCreated runs before the launcher is told that no ads are available.
        onTargetCreated()
        (mRemoteActivity as? BaseAnimatedLauncher)?.allAdsNotAvailable()
    }

    /** The launcher was created. */
    open fun onTargetCreated() {}

    /**
     * Each lifecycle call reaches the launcher after this activity's own handling.
     */
    override fun onResume() {
        super.onResume()
        mRemoteActivity?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mRemoteActivity?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRemoteActivity?.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mRemoteActivity?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /** Back at home: the home screen stays. */
    override fun onBackPressed() {
        // super is never called, so Back does not finish the home screen.
        onQuit()
    }

    open fun onQuit() {}

    fun getCurrentPlugin(): Any? = mRemoteActivity

    /** The package the launcher comes from. */
    fun pluginPackage(): String? = targetPackage

    override fun getTargetPackageName(): String? = targetPackage

    /**
     * Throws if setBilling has not been called yet, since billing is lateinit.
     */
    fun billing() = billing

    fun setBilling(billing: BillingManager) {
        this.billing = billing
    }

    fun setPurchasing(purchasing: Boolean) {
        this.purchasing = purchasing
    }

    fun setConfiguring(configuring: Boolean) {
        this.configuring = configuring
    }

    fun getHomeResources(): Resources = resources

    fun relaunch() = restartWith(Intent())

    /**
     * The new instance gets the extras "action" and "extraValues".
     */
    fun relaunch(action: Int, extraValues: String) =
        restartWith(Intent().putExtra("action", action).putExtra("extraValues", extraValues))

    fun restart(action: Int, preview: String?, method: String?) =
        restartWith(Intent().putExtra("action", action).putExtra("preview", preview).putExtra("method", method))

    /**
     * Finishes this instance, then starts a new one of the same class with the given extras.
     */
    private fun restartWith(extras: Intent) {
        finish()
        startActivity(extras.setClass(this, javaClass))
    }

    open fun setWallpaperColor(color: Int) {
        window.setBackgroundDrawable(ColorDrawable(color))
    }

    open fun clearWallpaperColor() {
        // null removes the colour that setWallpaperColor set.
        window.setBackgroundDrawable(null)
    }

    fun selectWallpaper() {
        // Opens a chooser, with no title, over the apps that set wallpapers.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), null))
    }

    open fun tag(): String = javaClass.simpleName

    fun log(message: String) {
        Log.d(tag(), message)
    }

    companion object {
        const val ACTION_START = "com.ss.aris.start"
    }
}
