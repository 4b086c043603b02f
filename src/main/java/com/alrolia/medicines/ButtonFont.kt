/*
 * Button that sets its typeface to the shared font from TextFont.font when it is constructed.
 */
package com.alrolia.medicines

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

class ButtonFont(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    init {
        typeface = TextFont.font(context)
    }
}
