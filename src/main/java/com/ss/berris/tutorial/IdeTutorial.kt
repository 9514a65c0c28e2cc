/*
 * Offers two IDE console styles, off and on, each paired by index with an init text in texts.
 * updateButton previews the selection by posting an IdeStyleEvent that carries its text, and it
 * forces the base color to white. refresh posts the default base color back. Position 0 applies
 * without an unlock, while position 1 needs the dialog to be unlocked; otherwise the button calls
 * requestUnlock. applyIdeStyle persists the white base color, the style index and the init text,
 * then dismisses and reports true.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.graphics.Color
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.payload.TextColorEvent
import com.ss.views.CodingTextView

class IdeTutorial(activity: Activity) : TutorialDialog(activity, TutorialAnalytics.key + "_IDE", true) {

    /**
     * Indexed in step with getItemImages: entry 0 is plain text, and entry 1 is HTML with
     * font-color tags. The escaped dollar signs keep those sequences literal rather than Kotlin
     * templates.
     */
    private val texts = listOf("GNU/LINUX 4.15.0-26_generic x86-64\nAris v. \$v.8920_nightly aris abui 2020\n>_ Command-line user interface installed on device XNJI910323NP\nDate and time initiated: \$t\nInitiating Protocol Aris...\nInitialization completed.\n\tssl_protocols TLSv1.2 TLSv1.3;\n\tssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:\n\tECDHE-RSA-AES128-GCM-SHA256:\n\tECDHE-ECDSA-AES256-GCM-SHA384:\n\tECDHE-RSA-AES256-GCM-SHA384:\n\tECDHE-ECDSA-CHACHA20-POLY1305:\n\tECDHE-RSA-CHACHA20-POLY1305:\n\tDHE-RSA-AES128-GCM-SHA256:DHE-RSA-AES256-GCM-SHA384;\n\n\tssl_stapling on;\n\tssl_stapling_verify on;\n\tresolver 1.1.1.1 1.0.0.1 8.8.8.8 8.8.4.4\n\t208.67.222.222 208.67.220.220 valid=60s;\n\tresolver_timeout 2s;",
            """
<font color='#20e5e8'>class</font> <font color='#dee820'>Console</font>(QMalnWindow):
<font color='#98e820'>#######################################################</font>
<font color='#b620e8'>....A <i>thread</i> is a thread of execution in a program. The Java</font>
<font color='#b620e8'>....Virtual Machine allows an application to have multiple</font>
<font color='#b620e8'>....threads of execution running concurrently.</font>
<font color='#b620e8'>....Every thread has a priority. </font>
<font color='#b620e8'>....Threads with higher priority are</font>
<font color='#b620e8'>....executed in preference to threads with lower priority. </font>
<font color='#b620e8'>....Each thread may or may not also be marked as a daemon. </font>

<font color='#98e820'>#######################################################</font>
<font color='#98e820'># SIGNALS</font>
<font color='#98e820'># goingDown()</font>
<font color='#98e820'>#######################################################</font>

....__IDESERVICE={}
....__IDECONNECTIONS={}
....__IDETERMINAL={}
....__IDECONSOLE={}
....__IDEPROFILES={}

<font color='#98e820'>#.... Structure: </font>
<font color='#98e820'>#.... {"head":"ssp","tail":"tts", "body":"kept",</font>
<font color='#98e820'>#........"params":{"a","b"}} </font>
<font color='#98e820'>#.... on notify</font>
""")
    /**
     * Expects selectedPosition to be 0 or 1, because it indexes texts directly.
     */
    private fun applyIdeStyle() {
        // The base color is saved as white so the stored console matches the white preview that
        // updateButton posted.
        configs.setTextColor(ITextureAris.ColorType.BASE, Color.WHITE)
        configs.setConsoleIdeStyle(selectedPosition)
        configs.setInitText(texts[selectedPosition])
        dismissTutorial()
        notifyResult(true)
    }

    override fun refresh() {
        // Only the base color is reset; no IdeStyleEvent is posted here.
        org.greenrobot.eventbus.EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, com.ss.aris.ThemeSettings().baseColor))
    }

    override fun onEarnPointsClicked() {
        // Position 0 calls applyIdeStyle directly, so it skips the super.onEnter call that onEnter
        // makes.
        if (selectedPosition == 0) {
            applyIdeStyle()
        } else {
            requestUnlock()
        }
    }

    override fun getItemImages() = listOf(aris.hacker.launcher.m1.R.drawable.ide_style_off,
            aris.hacker.launcher.m1.R.drawable.ide_style_on)

    override fun getSpanCount() = 2

    /**
     * Posts the preview on every selection, then types the label: "apply" when the dialog is
     * unlocked or position 0 is chosen, and the watch-ad prompt otherwise.
     */
    override fun updateButton() {
        org.greenrobot.eventbus.EventBus.getDefault().post(com.ss.arison.IdeStyleEvent(selectedPosition, texts[selectedPosition]))
        org.greenrobot.eventbus.EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, Color.WHITE))

        val ctv = findViewById<CodingTextView>(aris.hacker.launcher.m1.R.id.button_ctv)
        if (isUnlocked()) {
            ctv?.typeText(hostContext.getString(aris.hacker.launcher.m1.R.string.apply), IdeEmptyCallback)
        } else if (selectedPosition == 0) {
            ctv?.typeText(hostContext.getString(aris.hacker.launcher.m1.R.string.apply), IdeEmptyCallback)
        } else {
            ctv?.typeText(hostContext.getString(aris.hacker.launcher.m1.R.string.watch_ad_to_apply), IdeEmptyCallback)
        }
    }

    private object IdeEmptyCallback : CodingTextView.Callback {
        override fun run() {}
    }

    override fun getTotalSteps() = 3

    override fun getSubtitlesResId() = aris.hacker.launcher.m1.R.array.tutorial_3

    override fun onEnter() {
        super.onEnter()
        applyIdeStyle()
    }
}
