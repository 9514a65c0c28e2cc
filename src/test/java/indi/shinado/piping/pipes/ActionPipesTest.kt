package indi.shinado.piping.pipes

import android.Manifest
import android.os.Looper
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.search.ContactPipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionPipesTest {

    private val console = TestConsole()
    private val aliases get() = console.manager.getBasePipeById(18) as AliasPipe

    @Before
    fun start() = console.manager.start()

    @Test
    fun chatShowsItsMessagesInAnOverlay() {
        console.manager.search("chat").single().startExecution()
        shadowOf(Looper.getMainLooper()).idle()

        val texts = console.texts()
        assertTrue(texts.contains("COULSON PHIL: Eyes on package. Be in position in 5. "))
        assertTrue(texts.contains("Of course"))
        assertEquals(6, texts.size)
    }

    @Test
    fun enableContactsAsksForThePermissionsAndLeavesTheFolder() {
        val pipe = console.manager.search("enable contacts").single()
        aliases.addAlias(pipe)
        aliases.all.single().startExecution()

        assertEquals(listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE), console.permissions)
        assertTrue(aliases.all.isEmpty())
        assertNull(console.manager.getBasePipeById(1))
        console.permissionCallback!!.onPermissionResult(true, false)
        assertTrue(console.manager.getBasePipeById(1) is ContactPipe)
    }

    @Test
    fun customizePrintsItsMessage() {
        console.manager.search("customize").single().startExecution()
        assertEquals(listOf(console.activity.getString(aris.hacker.launcher.m1.R.string.p_customize_msg)), console.outputs)
    }
}
