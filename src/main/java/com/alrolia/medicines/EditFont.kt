/*
 * Editable text field that sets its typeface to the shared font from TextFont.font when it is
 * constructed.
 */
package com.alrolia.medicines

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

class EditFont(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    init {
        typeface = TextFont.font(context)
    }
}
