/*
 * Fetches the cloud store's theme rows in descending updatedAt order, turns each into a Theme2 and
 * shows them in a vertical list. A tap hands the theme to Theme2.apply with the user's premium
 * flag. The adapter and the tap listener are only set once the fetch answers, so nothing is listed
 * or tappable before then.
 */
package com.ss.berris.themes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aris.hacker.launcher.m1.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.berris.impl.AppSettings
import com.ss.berris.market.CampaignManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory

/**
 * The themes of the cloud store, newest first; a tap applies one (a locked one asks first) and goes back to the launcher.
 */
class ThemeStoreActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_store)
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        // A null result counts as an empty list, which gives an adapter with no rows and nothing
        // to tap.
        SaasFactory.getThemes(this).orderByDescending("updatedAt").find(object : IFoundCallback {
            override fun found(objects: List<ISObject>?) {
                val themes = objects.orEmpty().map { Theme2(it) }
                list.adapter = CampaignManager.themesAdapter(themes)
                // The listener indexes the same themes list the adapter was built from, so a row's
                // position is also its index here.
                list.addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                        // finish is the callback, so the store closes only once the theme was
                        // applied; if the lock dialog ends without an applied or purchased status,
                        // the store stays open.
                        themes[position].apply(this@ThemeStoreActivity, "store", AppSettings(this@ThemeStoreActivity).isPremium) { finish() }
                    }
                })
            }

            // A failed fetch sets no adapter, so the list stays blank.
            override fun onFailed() {
            }
        })
    }

    companion object {
        /** The store, for the launcher of the package. */
        fun start(context: Context, pkg: String = context.packageName) {
            // Without pkg, the running app's own package goes in the extra.
            context.startActivity(Intent(context, ThemeStoreActivity::class.java).putExtra("package", pkg))
        }
    }
}
