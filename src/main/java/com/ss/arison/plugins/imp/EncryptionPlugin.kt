/*
 * Shows a typing-code animation. A CodingView is inflated once at construction, given the
 * console's typeface, and fed a fixed block of text on each data refresh. The animation follows
 * the plugin lifecycle: it starts on resume and on refresh, pauses on pause and stops on destroy.
 * Its text color follows the theme accent.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.R
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.Plugin

class EncryptionPlugin(context: Context, console: Console, host: ViewGroup?) : Plugin(context, console, host) {

    /**
     * Fixed text handed to the coding view on every refresh.
     */
    private val sourceText =
    """structgroup_infoinit_groups = {.usage = ATOMIC_INIT(2)
};
structgroup_info * groups_alloc(intgidsetsize) {
  structgroup_info * group_info;
  intnblocks;
  inti;
  nblocks = (gidsetsize + NGROUPS_PER_BLOCK - 1) / NGROUPS_PER_BLOCK;
  /*Makesurewealwaysallocateatleastoneindirectblockpointer*/
  nblocks = nblocks ? : 1;
  group_info = kmalloc(sizeof( * group_info) + nblocks * sizeof(gid_t * ), GFP_USER);
  if (!group_info)
    return NULL;  group_info - > ngroups = gidsetsize;
  group_info - > nblocks = nblocks;
  atomic_set( & group_info - > usage, 1);
  if (gidsetsize <= NGROUPS_SMALL)
    group_info - > blocks[0] = group_info - > small_block;
  else {
    for (i = 0; i < nblocks; i++) {
      gid_t * b;
      b = (void * ) __get_free_page(GFP_USER);
      if (!b)
        gotoout_undo_partial_alloc;
      group_info - > blocks[i] = b;
    }
  }
  returngroup_info;
  out_undo_partial_alloc:
    while (--i >= 0) {
      free_page((unsignedlong) group_info - > blocks[i]);
    }
  kfree(group_info);
  returnNULL;
}
"""

    /**
     * Inflated against host without attaching it, so createView returns this same instance every
     * time instead of building a new view.
     */
    private val codingView: CodingView = LayoutInflater.from(context).inflate(R.layout.layout_plugin_coding, host, false) as CodingView

    init {
        // The cast assumes the console is an AdvanceConsole; any other Console type throws
        // ClassCastException while the plugin is being constructed.
        codingView.setTypeface((console as AdvanceConsole).typeface)
    }

    override fun createView(parent: ViewGroup): View {
        return codingView
    }

    override fun onDestroy() {
        super.onDestroy()
        codingView.stop()
    }

    override fun onPause() {
        super.onPause()

        codingView.pause()
    }

    override fun onResume() {
        super.onResume()

        codingView.start()
    }

    override fun refreshData() {
        super.refreshData()

        codingView.setCode(sourceText)
        codingView.start()

    }

    override fun setThemeColor(accentColor: Int) {
        super.setThemeColor(accentColor)

        // An alpha of 136 out of 255 draws the code text at roughly half opacity in the accent
        // hue.
        codingView.setTextColor(ColorUtils.setAlphaComponent(accentColor, 136))
    }

    override fun getPluginName() = "system encryption"

}
