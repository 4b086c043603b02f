/*
 * Stand-in for the native ad templates library's TemplateView (not served by any registry): a plain
 * text view that takes the style's main background and shows the ad's headline. The ad service
 * itself serves no ad here, so the screens show it empty.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class TemplateView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    fun setStyles(styles: NativeTemplateStyle) {
        background = styles.mainBackgroundColor
    }

    fun setNativeAd(nativeAd: UnifiedNativeAd) {
        text = nativeAd.headline
    }
}
