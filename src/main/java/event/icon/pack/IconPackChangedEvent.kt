package event.icon.pack

/**
 * Posted when another icon pack, or its colouring, was chosen.
 */
class IconPackChangedEvent
