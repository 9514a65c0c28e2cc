package indi.shinado.piping.pipes.impl.manage

/**
 * Posted when the folder's aliases were put in a new order.
 */
class OnAppIndexChangeEvent
