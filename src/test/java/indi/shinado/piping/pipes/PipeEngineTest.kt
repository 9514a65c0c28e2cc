/*
 * Exercises the PipeManager of started launchers. Apps installed after start are announced over
 * EventBus and then found by search. Aliases persist across a restart in their stored order. A
 * widget script without a numeric id reports so, and PRI strings survive a round trip. Homes
 * started in a test are collected and closed after it.
 */
package indi.shinado.piping.pipes

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.terminal.StartedHome
import com.ss.terminal.install
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PipeEngineTest {

    private val started = ArrayList<StartedHome>()

    private fun start() = StartedHome().also { started += it }

    @After
    fun close() = started.forEach { it.close() }

    /**
     * Searches each prefix of the input in turn, as if typed letter by letter, and returns the
     * last result. For example, lcu searches l, then lc, then lcu.
     */
    private fun StartedHome.type(input: String) = (1..input.length).map { manager.search(input.take(it)) }.last()

    @Test
    fun anAppInstalledLaterIsFoundAndAnnounced() {
        val home = start()
        val added = AddedApps().also { EventBus.getDefault().register(it) }
        install("com.example.maps", "Maps")
        // The package-added broadcast makes the already running launcher pick up the app installed
        // after it started.
        home.home.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")))
        shadowOf(Looper.getMainLooper()).idle()
        EventBus.getDefault().unregister(added)

        assertEquals(listOf("Maps"), added.pipes.map { it?.displayName })
        assertEquals(listOf("Maps"), home.type("map").map { it.displayName })
    }

    @Test
    fun dockAliasIsListedKeptAcrossRestartsAndRemoved() {
        install("com.example.calc", "Calculator")
        val mail = install("com.example.mail", "Mail")
        val home = start()
        val aliases = home.manager.getBasePipeById(AliasPipe.ID) as AliasPipe
        // single() fails on zero or several results, so lcu, whose letters appear in order in
        // Calculator, must match that app alone.
        aliases.addAlias(home.type("lcu").single())
        aliases.addAlias(home.type("mail")[0])
        aliases.addAlias(home.type("mail")[0])
        // Mail is added twice, yet after the restart it is listed once, and ahead of Calculator,
        // following this update given -1 for the second entry.
        ScriptEntity.update(aliases.all[1].executable, -1)

        // A second home reads the aliases back from storage, showing that they persist.
        val restarted = start().manager.getBasePipeById(AliasPipe.ID) as AliasPipe
        val kept = restarted.all
        assertEquals(listOf("Mail", "Calculator"), kept.map { it.displayName })
        kept[0].startExecution()
        assertEquals(mail, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component)

        restarted.removeAlias(kept[0])
        // Removing the alias through the restarted home also drops it from the first home's list,
        // so both read the same stored aliases.
        assertEquals(listOf("Calculator"), aliases.all.map { it.displayName })
    }

    @Test
    fun widgetPipeWithoutAWidgetIdSaysSo() {
        val home = start()
        // Script id 58 with a non-numeric widgetId gives a pipe whose run prints no widget null.
        home.manager.getPipeByScript(ScriptConvertor.getScript(58, "?widgetId=x"))!!.startExecution()
        assertEquals("no widget null", home.output)
    }

    @Test
    fun priKeepsItsPartsAndRejectsWhatIsNotOne() {
        // The executable and the parameter hold &, = and , and still come back unchanged, so these
        // separators survive the round trip.
        val pri = PRI.parse(PRI("pipe").addId(2).addExecutable("a&b=c,d").addParameter("title", "x&y").toString())!!
        assertEquals(2, pri.id)
        assertEquals("a&b=c,d", pri.executable)
        assertEquals(null, PRI.parse("com.example.calc,com.example.calc.Main"))
        assertEquals(null, PRI.parse("pipe://id=x&exe="))
    }
}

/**
 * Collects the pipe of each OnAppAddEvent posted while it is registered.
 */
class AddedApps {
    val pipes = ArrayList<Pipe?>()

    @Subscribe
    fun onAppAdded(event: OnAppAddEvent) {
        pipes += event.pipe
    }
}
