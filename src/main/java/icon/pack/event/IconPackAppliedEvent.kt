package icon.pack.event

/**
 * An icon pack was applied, so icons drawn before are out of date.
 */
class IconPackAppliedEvent
