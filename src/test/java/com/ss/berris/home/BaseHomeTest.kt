package com.ss.berris.home

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseHomeTest {

    @Test
    fun takesItsLauncherFromTheClassTheAppDeclaresForTheStartAction() {
        val home = Robolectric.buildActivity(BaseHome::class.java).setup().get()
        assertEquals(home.packageName, home.pluginPackage())
        assertEquals(home.packageName, home.targetPackageName)
    }
}
