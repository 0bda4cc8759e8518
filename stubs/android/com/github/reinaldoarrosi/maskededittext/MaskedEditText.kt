// Stand-in for com.github.reinaldoarrosi.maskededittext.MaskedEditText, which no registry serves:
// an EditText that formats what is typed or set with its mask. In a mask, 9 takes a digit, A a
// letter and * any character; every other character is written as it stands.
package com.github.reinaldoarrosi.maskededittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

class MaskedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {

    private var formatting = false

    var mask: String = ""
        @JvmName("assignMask") set(value) {
            field = value
            format()
        }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) = format()
        })
    }

    fun setMask(mask: String) {
        this.mask = mask
    }

    /** With true, the text without the characters that the mask writes itself. */
    fun getText(raw: Boolean): String = text.toString().let { if (raw) unmasked(it) else it }

    private fun isPlaceholder(c: Char) = c == '9' || c == 'A' || c == '*'

    private fun unmasked(text: String) = text.filter { isPlaceholder(it) || !mask.contains(it) }

    private fun fits(placeholder: Char, c: Char) = when (placeholder) {
        '9' -> c.isDigit()
        'A' -> c.isLetter()
        else -> true
    }

    private fun format() {
        val editable = text ?: return
        if (formatting || mask.isEmpty()) return
        val raw = unmasked(editable.toString())
        val out = StringBuilder()
        var filled = 0
        var r = 0
        for (p in mask) {
            if (r >= raw.length) break
            if (isPlaceholder(p)) {
                while (r < raw.length && !fits(p, raw[r])) r++
                if (r < raw.length) {
                    out.append(raw[r++])
                    filled = out.length
                }
            } else out.append(p)
        }
        out.setLength(filled)
        if (out.toString() != editable.toString()) {
            // The mask's own characters pass whatever keys the input type lets the user type.
            val filters = editable.filters
            formatting = true
            editable.filters = arrayOf()
            editable.replace(0, editable.length, out)
            editable.filters = filters
            setSelection(editable.length)
            formatting = false
        }
    }
}
