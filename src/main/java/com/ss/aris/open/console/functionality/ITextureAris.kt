package com.ss.aris.open.console.functionality

interface ITextureAris {

    enum class ColorType {
        BASE, THEME, PIPE, APP, CONTACT, TERMINAL_BAR, TERMINAL_BACKGROUND
    }
}
