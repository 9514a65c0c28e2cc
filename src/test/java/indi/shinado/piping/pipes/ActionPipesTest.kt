/*
 * Runs built-in action pipes inside a launcher started through StartedHome and checks what they
 * visibly do. These are the overlay the chat pipe adds, the permissions enable contacts asks for
 * along with the pipes it changes, and the message customize prints. Each test gets its own home,
 * closed after it.
 */
package indi.shinado.piping.pipes

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.ss.terminal.StartedHome
import com.ss.terminal.texts
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.search.ContactPipe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionPipesTest {

    /**
     * JUnit makes a new instance for each test, so each test starts a new Home here.
     */
    private val home = StartedHome()
    private val manager = home.manager
    private val aliases = manager.getBasePipeById(AliasPipe.ID) as AliasPipe

    @After
    fun close() = home.close()

    @Test
    fun chatShowsItsMessagesInAnOverlay() {
        manager.search("chat").single().startExecution()
        shadowOf(Looper.getMainLooper()).idle()

        // The chat overlay is read from the last child, the one most recently added to the
        // placeholder.
        val texts = texts(home.overlays.getChildAt(home.overlays.childCount - 1))
        assertTrue(texts.contains("COULSON PHIL: Eyes on package. Be in position in 5. "))
        assertTrue(texts.contains("Of course"))
        assertEquals(6, texts.size)
    }

    @Test
    fun enableContactsAsksForThePermissionsAndLeavesTheFolder() {
        // The pipe is first put in the alias folder so the test can see it leave the folder once
        // it runs.
        aliases.addAlias(manager.search("enable contacts").single())
        aliases.all.single().startExecution()

        val asked = shadowOf(home.home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        assertTrue(aliases.all.isEmpty())
        // No pipe has id 1 until the three permissions are granted; the grant then registers a
        // ContactPipe under that id.
        assertNull(manager.getBasePipeById(1))
        home.home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        assertTrue(manager.getBasePipeById(1) is ContactPipe)
    }

    @Test
    fun customizePrintsItsMessage() {
        manager.search("customize").single().startExecution()
        assertEquals(home.home.getString(aris.hacker.launcher.m1.R.string.p_customize_msg), home.output)
    }
}
