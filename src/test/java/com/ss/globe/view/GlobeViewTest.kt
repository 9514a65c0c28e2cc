/*
 * Loads the globe page into GlobeView and checks the colour calls. Calls made before the page
 * finishes load no URL until onPageFinished runs, and later calls load javascript URLs at once.
 */
package com.ss.globe.view

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GlobeViewTest {

    @Test
    fun loadsItsPageAndQueuesTheColourCallsUntilThePageHasLoaded() {
        val app = RuntimeEnvironment.getApplication()
        val page = app.assets.open("globe/globe.html").bufferedReader().readText()
        // The view calls these two page functions by name, so the asset must define both.
        assertTrue(page.contains("function changeGlobeBackgroundColor(") && page.contains("function changeGlobeThemeColor("))

        val globe = GlobeView(app, null)
        globe.loadGlobe()
        val url = "file:///android_asset/globe/globe.html"
        globe.setGlobeBackgroundColor(0xFF336699.toInt())
        globe.setThemeColor(0xFF00FF00.toInt())
        // Neither colour call has loaded a URL yet, because the page URL is still the last one
        // loaded.
        assertEquals(url, shadowOf(globe).lastLoadedUrl)

        shadowOf(globe).webViewClient.onPageFinished(globe, url)
        // Once the page finishes, the held theme call, made last, is the last URL loaded.
        assertEquals("javascript:changeGlobeThemeColor('#00ff00')", shadowOf(globe).lastLoadedUrl)
        globe.setGlobeBackgroundColor(0xFF336699.toInt())
        // Both colours drop the alpha byte. The background is sent as 0x with six hex digits, and
        // the theme colour as # with lowercase hex.
        assertEquals("javascript:changeGlobeBackgroundColor('0x336699')", shadowOf(globe).lastLoadedUrl)
        // colours with an alpha below 0x10, a transparent one among them
        globe.setGlobeBackgroundColor(Color.TRANSPARENT)
        // A low alpha does not stop the call. Transparent black gives 000000, and the theme colour
        // keeps its RGB.
        assertEquals("javascript:changeGlobeBackgroundColor('0x000000')", shadowOf(globe).lastLoadedUrl)
        globe.setThemeColor(0x0800FF00)
        assertEquals("javascript:changeGlobeThemeColor('#00ff00')", shadowOf(globe).lastLoadedUrl)
    }
}
