package indi.shinado.piping.pipes.impl.action.text

/**
 * The commands the launcher runs as they are typed (its instant runs) changed.
 */
class InstantRunChangeEvent
