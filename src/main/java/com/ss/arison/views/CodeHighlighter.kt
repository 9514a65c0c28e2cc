package com.ss.arison.views

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Colours code and config text: keywords, numbers, quoted strings and comments (# or //). A later
 * kind is drawn over an earlier one, so a keyword inside a comment takes the comment colour.
 */
object CodeHighlighter {

    const val KEYWORD_COLOR = 0xFFFF9800.toInt()
    const val NUMBER_COLOR = 0xFF1CDCFF.toInt()
    const val STRING_COLOR = 0xFF8BC34A.toInt()
    const val COMMENT_COLOR = 0xFF8A8A8A.toInt()

    private val keywords = listOf(
        "if", "else", "for", "while", "do", "return", "break", "continue", "switch", "case", "default",
        "int", "long", "char", "void", "unsigned", "static", "const", "struct", "sizeof", "NULL",
        "include", "define", "true", "false", "null", "on", "off", "user", "pid", "events", "http",
        "server", "location", "listen", "import", "function", "var", "class", "new"
    )

    private val kinds = listOf(
        Regex("\\b(${keywords.joinToString("|")})\\b") to KEYWORD_COLOR,
        Regex("\\b\\d+(\\.\\d+)?[a-zA-Z]*\\b") to NUMBER_COLOR,
        Regex("\"[^\"\\n]*\"|'[^'\\n]*'") to STRING_COLOR,
        Regex("(#|//).*") to COMMENT_COLOR
    )

    fun highlight(code: String): CharSequence {
        val text = SpannableString(code)
        for ((regex, color) in kinds) {
            for (match in regex.findAll(code)) {
                // range.last is inclusive but setSpan's end is exclusive, hence the + 1.
                text.setSpan(ForegroundColorSpan(color), match.range.first, match.range.last + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return text
    }
}
