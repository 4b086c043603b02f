/*
 * Stand-in for the native ad templates library (com.google.android.ads.nativetemplates), which no
 * registry serves: only the members this app calls. It carries the colours a TemplateView applies.
 */
package com.google.android.ads.nativetemplates

import android.graphics.drawable.ColorDrawable

class NativeTemplateStyle(val mainBackgroundColor: ColorDrawable?, val callToActionBackgroundColor: ColorDrawable?) {

    class Builder {
        private var mainBackgroundColor: ColorDrawable? = null
        private var callToActionBackgroundColor: ColorDrawable? = null

        fun withMainBackgroundColor(color: ColorDrawable) = apply { mainBackgroundColor = color }

        fun withCallToActionBackgroundColor(color: ColorDrawable) = apply { callToActionBackgroundColor = color }

        fun build() = NativeTemplateStyle(mainBackgroundColor, callToActionBackgroundColor)
    }
}
