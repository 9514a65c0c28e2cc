package indi.shinado.piping.pipes.impl.manage

import com.ss.aris.open.pipes.entity.Pipe

/**
 * Posted when an app is removed; pipe is its former item.
 */
class OnAppRemoveEvent(val pipe: Pipe?)
