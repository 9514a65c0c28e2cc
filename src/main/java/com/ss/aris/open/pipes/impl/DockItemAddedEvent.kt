package com.ss.aris.open.pipes.impl

import com.ss.aris.open.pipes.entity.Pipe

/**
 * Eventbus add a new pipe in dock list.
 */
class DockItemAddedEvent (val item: Pipe)
