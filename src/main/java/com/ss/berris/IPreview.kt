package com.ss.berris

/**
 * A launcher that shows the preview of a theme just applied.
 */
interface IPreview {
    /**
     * Called after a theme is applied, with how and what to preview.
     */
    fun showPreview(method: String, preview: String)
}
