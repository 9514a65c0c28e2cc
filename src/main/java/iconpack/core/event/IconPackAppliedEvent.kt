package iconpack.core.event

/**
 * Posted once an icon pack has been applied to the icons.
 */
class IconPackAppliedEvent
