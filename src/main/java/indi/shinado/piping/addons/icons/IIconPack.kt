package indi.shinado.piping.addons.icons

/**
 * An icon pack the launcher can draw app icons with; packageName is what the settings keep.
 */
interface IIconPack {
    val packageName: String
    val title: String
}
