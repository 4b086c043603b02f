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
    var mhight : Double = 0.0
    var mwight : Double = 0.0
    var result : String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ibm, container, false)
        view.findViewById<ButtonFont>(R.id.bmiBtn).setOnClickListener {
            mhight  = view.findViewById<EditFont>(R.id.heightText).text.toString().toDoubleOrNull() ?: return@setOnClickListener
            mwight  = view.findViewById<EditFont>(R.id.widh).text.toString().toDoubleOrNull() ?: return@setOnClickListener
            val bmi = mwight / ( mhight * mhight)
            // weights at the lower and upper limits of the normal BMI range
            val nrml = 18.5 * ( mhight * mhight)
            val dabla = 24.9 * ( mhight * mhight)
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
            val bmicm1 = bmi.toString().take(4)
            val bmicm3 = (nrml - mwight).toString()
            val bmicm31 = (dabla - mwight).toString()
            val bmicm4= bmicm3.replace("-","") .take(4)
            val bmicm5= bmicm31.replace("-","") .take(4)

            if (nrml - mwight > 0) {
                view.findViewById<TextFont>(R.id.bmiState).setText("للوصول إلى مدى الوزن الطبيعي يجب عليك زيادة وزنك حوالي "+ bmicm4 + " كغم") }
            else if (dabla - mwight < 0) {
                view.findViewById<TextFont>(R.id.bmiState).setText("للوصول إلى مدى الوزن الطبيعي يجب عليك انقاص وزنك حوالي "+bmicm5+" كغم")
            }
            else {
                view.findViewById<TextFont>(R.id.bmiState).setText("وزنك ضمن مدى الوزن الطبيعي")
            }
            view.findViewById<TextFont>(R.id.bmiResult).setText("مؤشر كتلة الجسم BMI هو: "+ bmicm1)

        }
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
