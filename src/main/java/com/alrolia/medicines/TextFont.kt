/*
 * Text view that uses the app's single typeface, and also the holder of it: the companion loads
 * DejaVuSans.ttf from the assets on the first call and gives the same instance to later callers,
 * including ButtonFont and EditFont.
 */
package com.alrolia.medicines

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class TextFont(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        typeface = font(context)
    }

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances for the life of the process.
         */
        private var appFont: Typeface? = null

        // the app's font, read once from the assets
        fun font(context: Context): Typeface {
            if (appFont == null) appFont = Typeface.createFromAsset(context.assets, "DejaVuSans.ttf")
            return appFont!!
        }
    }
}
