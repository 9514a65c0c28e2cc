package indi.shinado.piping.pipes

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.berris.impl.keyboard.KeyboardPipesLoader
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PipeEngineTest {

    private val console = TestConsole()

    private fun type(input: String) = (1..input.length).map { console.manager.search(input.take(it)) }.last()

    @Test
    fun typedInputFindsAnAppAndRunningItStartsIt() {
        val calculator = console.install("com.example.calc", "Calculator")
        console.install("com.example.mail", "Mail")
        console.manager.start()

        val results = type("lcu")
        assertEquals(listOf("Calculator"), results.map { it.displayName })
        results[0].startExecution()
        assertEquals(calculator, shadowOf(console.activity.application).nextStartedActivity.component)

        assertTrue(type("zebra").isEmpty())
    }

    @Test
    fun anAppInstalledLaterIsFoundAndAnnounced() {
        console.manager.start()
        val added = AddedApps().also { EventBus.getDefault().register(it) }
        console.install("com.example.maps", "Maps")
        console.activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")))
        shadowOf(Looper.getMainLooper()).idle()
        EventBus.getDefault().unregister(added)

        assertEquals(listOf("Maps"), added.pipes.map { it?.displayName })
        assertEquals(listOf("Maps"), type("map").map { it.displayName })
    }

    @Test
    fun dockAliasIsListedKeptAcrossRestartsAndRemoved() {
        console.install("com.example.calc", "Calculator")
        val mail = console.install("com.example.mail", "Mail")
        console.manager.start()
        val aliases = console.manager.getBasePipeById(18) as AliasPipe
        aliases.addAlias(type("calc")[0])
        aliases.addAlias(type("mail")[0])
        aliases.addAlias(type("mail")[0])
        ScriptEntity.update(aliases.all[1].executable, -1)

        val restarted = PipeManager(console.activity, console, KeyboardPipesLoader())
        restarted.start()
        val kept = (restarted.getBasePipeById(18) as AliasPipe).all
        assertEquals(listOf("Mail", "Calculator"), kept.map { it.displayName })
        kept[0].startExecution()
        assertEquals(mail, shadowOf(console.activity.application).nextStartedActivity.component)

        (restarted.getBasePipeById(18) as AliasPipe).removeAlias(kept[0])
        assertEquals(listOf("Calculator"), aliases.all.map { it.displayName })
    }

    @Test
    fun widgetPipeShowsTheWidgetItNames() {
        console.manager.start()
        console.manager.getPipeByScript(PRI("pipe").addId(58).addExecutable("?widgetId=7").toString())!!.startExecution()
        assertTrue(console.texts().contains("widget 7"))

        console.manager.getPipeByScript(ScriptConvertor.getScript(58, "?widgetId=9"))!!.startExecution()
        assertEquals(listOf("no widget 9"), console.outputs)
    }

    @Test
    fun priKeepsItsPartsAndRejectsWhatIsNotOne() {
        val pri = PRI.parse(PRI("pipe").addId(2).addExecutable("a&b=c,d").addParameter("title", "x&y").toString())!!
        assertEquals(2, pri.id)
        assertEquals("a&b=c,d", pri.executable)
        assertEquals(null, PRI.parse("com.example.calc,com.example.calc.Main"))
        assertEquals(null, PRI.parse("pipe://id=x&exe="))
    }
}

class AddedApps {
    val pipes = ArrayList<Pipe?>()

    @Subscribe
    fun onAppAdded(event: OnAppAddEvent) {
        pipes += event.pipe
    }
}
