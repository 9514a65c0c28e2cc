/*
 * Starts each hint activity through its static start helper, takes the intent Robolectric recorded
 * and builds the activity from it. It then checks the hint text and that a tap anywhere on the
 * root finishes the activity.
 */
package com.ss.arison.a3is

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.arison.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HintActivitiesTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The hint is expected as a TextView in the first child slot of the root layout.
     */
    private fun hintText(root: View) = ((root as ViewGroup).getChildAt(0) as TextView).text.toString()

    @Test
    fun notificationHintOpensItsLayoutAndClosesOnATap() {
        EnableNotificationHintActivity.start(app)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(EnableNotificationHintActivity::class.java, intent).setup().get()
        val root = activity.findViewById<View>(R.id.root)
        assertEquals(app.getString(R.string.hint_enable_notification), hintText(root))
        root.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun setHomeHintShowsTheFirstTimeLayoutOnlyTheFirstTimeAndClosesOnATap() {
        // firstTime true must show hint_set_home_first and false must show hint_set_home.
        for ((firstTime, hint) in listOf(true to R.string.hint_set_home_first, false to R.string.hint_set_home)) {
            SetHomeHintActivity.start(app, firstTime)
            // Taking the intent removes it, so each pass builds its activity from the start it
            // just made.
            val intent = shadowOf(app).nextStartedActivity
            val activity = Robolectric.buildActivity(SetHomeHintActivity::class.java, intent).setup().get()
            val root = activity.findViewById<View>(R.id.root)
            assertEquals(app.getString(hint), hintText(root))
            root.performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
