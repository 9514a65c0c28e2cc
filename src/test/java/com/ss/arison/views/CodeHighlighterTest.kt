package com.ss.arison.views

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CodeHighlighterTest {

    /** The colour drawn last over [at], as the later span wins. */
    private fun colorAt(text: Spanned, at: Int) =
        text.getSpans(at, at + 1, ForegroundColorSpan::class.java).lastOrNull()?.foregroundColor

    @Test
    fun coloursKeywordsNumbersStringsAndComments() {
        // Offsets: 0 is in "return", 8 inside the quoted string, 12 in "16M", 15 is ";", and 19 is
        // the "i" of "if" after "#".
        val text = CodeHighlighter.highlight("return \"ok\" 16M; # if done") as Spanned
        assertEquals(CodeHighlighter.KEYWORD_COLOR, colorAt(text, 0))
        assertEquals(CodeHighlighter.STRING_COLOR, colorAt(text, 8))
        assertEquals(CodeHighlighter.NUMBER_COLOR, colorAt(text, 12))
        // Punctuation gets no colour.
        assertEquals(null, colorAt(text, 15))
        // A keyword inside a comment takes the comment's colour.
        assertEquals(CodeHighlighter.COMMENT_COLOR, colorAt(text, 19))
        // Parts of words are no keywords.
        assertEquals(null, colorAt(CodeHighlighter.highlight("format") as Spanned, 0))
    }
}
