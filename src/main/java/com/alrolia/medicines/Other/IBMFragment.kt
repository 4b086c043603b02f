/*
 * Computes body mass index from a height and weight typed by the user. It shows the BMI category,
 * the BMI cut to four characters, and how many kilograms separate the weight from the normal
 * range. It also loads a native ad into a template view. All the calculation runs in the button's
 * click listener, and the fields mHeight, mWeight and result keep their last values between
 * clicks.
 */
package com.alrolia.medicines.Other

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alrolia.medicines.ButtonFont
import com.alrolia.medicines.EditFont
import com.alrolia.medicines.R
import com.alrolia.medicines.TextFont
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd

class IBMFragment : Fragment() {
    var mHeight : Double = 0.0
    var mWeight : Double = 0.0
    var result : String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ibm, container, false)
        view.findViewById<ButtonFont>(R.id.bmiBtn).setOnClickListener {
            mHeight  = view.findViewById<EditFont>(R.id.heightText).text.toString().toDoubleOrNull() ?: return@setOnClickListener
            mWeight  = view.findViewById<EditFont>(R.id.widh).text.toString().toDoubleOrNull() ?: return@setOnClickListener
            // Weight is divided by height squared, so height is taken in metres: 1.75 and 70 give
            // 22.857, shown as "22.8". A zero height gives Infinity. When weight is also zero it
            // gives NaN, which matches no branch below, so result keeps its old text.
            val bmi = mWeight / ( mHeight * mHeight)
            // weights at the lower and upper limits of the normal BMI range
            val normalMinWeight = 18.5 * ( mHeight * mHeight)
            val normalMaxWeight = 24.9 * ( mHeight * mHeight)
            when {bmi < 18.5 -> {
                    result ="نقص في الوزن"
                }
                bmi >= 18.5 && bmi < 25 -> {
                    result ="طبيعي"
                }
                bmi >= 25 && bmi < 30 -> {
                    result = "سمنة"
                }
                bmi >= 30 -> {
                    result = "سمنة مفرطة"
                }
            }
            view.findViewById<TextFont>(R.id.result).setText(result)
            val bmiText = bmi.toString().take(4)
            // Each difference is turned to text, its minus sign is removed, and it is cut to four
            // characters. For example, height 1.75 and weight 50 give 56.656 minus 50, shown as
            // "6.65".
            val kilosToGain = (normalMinWeight - mWeight).toString().replace("-","").take(4)
            val kilosToLose = (normalMaxWeight - mWeight).toString().replace("-","").take(4)

            // Below the lower limit the text asks to gain, above the upper limit to lose, and
            // otherwise it says the weight is normal. With 1.75 m the limits are about 56.66 and
            // 76.26 kg.
            if (normalMinWeight - mWeight > 0) {
                view.findViewById<TextFont>(R.id.bmiState).setText("للوصول إلى مدى الوزن الطبيعي يجب عليك زيادة وزنك حوالي "+ kilosToGain + " كغم") }
            else if (normalMaxWeight - mWeight < 0) {
                view.findViewById<TextFont>(R.id.bmiState).setText("للوصول إلى مدى الوزن الطبيعي يجب عليك انقاص وزنك حوالي "+kilosToLose+" كغم")
            }
            else {
                view.findViewById<TextFont>(R.id.bmiState).setText("وزنك ضمن مدى الوزن الطبيعي")
            }
            view.findViewById<TextFont>(R.id.bmiResult).setText("مؤشر كتلة الجسم BMI هو: "+ bmiText)

        }
        // A new ad is requested each time the view is created, and context!! requires the fragment
        // to be attached at that point.
        AdLoader.Builder(context!!, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            .forUnifiedNativeAd { ad : UnifiedNativeAd ->
                val styles = NativeTemplateStyle.Builder().withMainBackgroundColor(ColorDrawable(Color.WHITE)).withCallToActionBackgroundColor(
                    ColorDrawable(Color.parseColor("#03A9F4"))
                ).build()
                val template: TemplateView = view.findViewById(R.id.my_template2)
                template.setStyles(styles)
                template.setNativeAd(ad)
            }
            .build()
            .loadAd(AdRequest.Builder().build())
        return view
    }
}
