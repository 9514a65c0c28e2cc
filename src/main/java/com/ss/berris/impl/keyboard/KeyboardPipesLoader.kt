package com.ss.berris.impl.keyboard

import com.ss.aris.open.pipes.BasePipe
import com.ss.berris.pipes.CustomizeHelperPipe
import com.ss.berris.pipes.EnableContactPipe
import indi.shinado.piping.pipes.IPipesLoader
import indi.shinado.piping.pipes.impl.action.ThemePipe
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.FolderPipe
import indi.shinado.piping.pipes.impl.search.ApplicationPipe
import indi.shinado.piping.pipes.impl.talk.SampleChatPipe
import indi.shinado.piping.pipes.impl.widget.WidgetPipe

/**
 * The keyboard launcher's pipes: apps (2), the folder's aliases (18), themes (19), widgets (58),
 * the folder (101), the customize (60) and enable-contacts (61) commands, and the chat (54), the
 * display script a push runs.
 */
class KeyboardPipesLoader : IPipesLoader {
    /**
     * Exactly these eight pipes are loaded, and a new list of new pipes is built on each call.
     * AliasPipe takes its id from its own ID constant.
     */
    override fun load(): List<BasePipe> = listOf(
        ApplicationPipe(2), AliasPipe(AliasPipe.ID), ThemePipe(19), WidgetPipe(58), FolderPipe(101),
        CustomizeHelperPipe(60), EnableContactPipe(61), SampleChatPipe(54)
    )
}
