package indi.shinado.piping.pipes.impl.manage

import com.ss.aris.open.pipes.entity.Pipe

/**
 * Posted when an app is installed; pipe is its item.
 */
class OnAppAddEvent(val pipe: Pipe?)
