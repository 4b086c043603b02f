/*
 * Shows one drug's details, looked up by the "id" extra in the local database, as ten text fields
 * in a screen whose sections open and close when their headers are tapped. A speaker icon reads
 * the market name aloud through a TextToSpeech instance bound to the Google engine. If that engine
 * is absent, the Play Store listing for it opens instead. The screen also loads up to two native
 * ads into two template views and starts the similar-drugs screen with this drug's id and name.
 * getDrug fills the same views from a JSON request and wires the same listeners.
 */
package com.alrolia.medicines.Drug

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.alrolia.medicines.ButtonFont
import com.alrolia.medicines.Db.DatabaseHelper
import com.alrolia.medicines.Mc
import com.alrolia.medicines.R
import com.alrolia.medicines.TextFont
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd

import java.util.Locale

class ViewDurgActivity : AppCompatActivity() {
    /**
     * Created in onCreate and released in onDestroy; speak() dereferences it with !!, so it must
     * be set before the icon is tapped.
     */
    private var mTTS: TextToSpeech? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_durg)
        // The light-status-bar flag exists only from API 23, so older devices keep the default
        // status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The launching intent must carry an "id" string extra, or the !! here throws and the
        // screen never opens.
        val id = intent.extras!!.getString("id")

        val db = DatabaseHelper(this)
        // getProductById may return null for an unknown id; the model!! below then throws.
        val model = db.getProductById(id!!)

        findViewById<TextFont>(R.id.marketName).setText(model!!.marketName)
        findViewById<TextFont>(R.id.category).setText(model.group1)
        findViewById<TextFont>(R.id.subCategory).setText(model.group2)
        findViewById<TextFont>(R.id.indication).setText(model.indication)
        findViewById<TextFont>(R.id.dosage).setText(model.dosage)
        findViewById<TextFont>(R.id.effects).setText(model.effects)
        findViewById<TextFont>(R.id.warnings).setText(model.warnings)
        findViewById<TextFont>(R.id.antiIndication).setText(model.antiIndication)
        findViewById<TextFont>(R.id.interaction).setText(model.interaction)
        findViewById<TextFont>(R.id.sinceName).setText(model.scienceName)
        val mSpeak = findViewById<ImageView>(R.id.mSpeak)
        // The speak icon is made visible only after the name is set, so the text it reads is
        // already filled.
        mSpeak.visibility = View.VISIBLE
        // Attaches the expand/collapse listeners to each section header.
        btnAction()
        findViewById<ButtonFont>(R.id.simillarDrug).setOnClickListener(View.OnClickListener {
            // The similar-drugs screen receives this drug's id and market name as the "id" and
            // "name" extras.
            val intent2 = Intent(this, SimillarDrug::class.java)
            intent2.putExtra("id", model.id)
            intent2.putExtra("name", model.marketName)
            startActivity(intent2)
        })

        // The engine package is named explicitly, so the Google engine is used rather than the
        // device default. Initialization is asynchronous, so the language is set in the callback,
        // where mTTS is already assigned.
        mTTS = TextToSpeech(this@ViewDurgActivity, TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS) {
                val result = mTTS!!.setLanguage(Locale.UK)

                // A missing or unsupported UK voice is only logged; speak() still calls into the
                // engine.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "Language not supported")
                }

            } else {
                Log.e("TTS", "Initialization failed")
            }
        },"com.google.android.tts")
        findViewById<ImageView>(R.id.mSpeak).setOnClickListener(View.OnClickListener {
            speak()
        })
        // Each delivered native ad is styled and placed into both template views.
        val adLoader =
            AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000").forUnifiedNativeAd { unifiedNativeAd ->

                val background = ColorDrawable(Color.WHITE)
                val callToActionBackground = ColorDrawable(Color.parseColor("#03A9F4"))

                val styles = NativeTemplateStyle.Builder().withMainBackgroundColor(background)
                    .withCallToActionBackgroundColor(callToActionBackground).build()
                val template = findViewById<TemplateView>(R.id.my_template)


                template.setStyles(styles)
                // The same ad object goes into my_template and my_template2, so with two ads
                // delivered the later one ends up in both views.
                template.setNativeAd(unifiedNativeAd)
                val template2 = findViewById<TemplateView>(R.id.my_template2)
                template2.setStyles(styles)
                template2.setNativeAd(unifiedNativeAd)


            }.build()

        val adRequest = AdRequest.Builder().build()
        // Asks for up to two native ads; the builder's callback runs once per ad that loads.
        adLoader.loadAds(adRequest, 2)
    }

    override fun onDestroy() {
        // The ?. skips shutdown if mTTS was never created; shutdown frees the engine binding tied
        // to this activity.
        mTTS?.shutdown()
        super.onDestroy()
    }

    private fun speak() {
        // Speech runs only when the Google engine is installed; otherwise the user is sent to its
        // store page.
        if (isGoogleTTSInstalled) {

            // 0.5f is half the normal speech rate.
            mTTS!!.setSpeechRate(0.5f)
            mTTS!!.language = Locale.UK
            // From API 21 the four-argument speak() is used; older versions only have the
            // three-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // QUEUE_FLUSH drops anything still queued, so repeated taps restart the name
                // rather than stacking it.
                mTTS!!.speak(findViewById<TextFont>(R.id.marketName).text.toString(), TextToSpeech.QUEUE_FLUSH, null, null)
            } else {
                mTTS!!.speak(findViewById<TextFont>(R.id.marketName).text.toString(), TextToSpeech.QUEUE_FLUSH, null)
            }
        } else {
            installGoogleTTS()
        }


    }

    private fun installGoogleTTS() {

        // The market: scheme opens the store app's details page for the engine package.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=com.google.android.tts")
        )
        startActivity(intent)
    }

    /**
     * Loads the drug from the server as JSON and fills the same views as onCreate. Every key read
     * here must exist in the response, because getString throws on a missing key.
     */
    private fun getDrug(id: String) {
        val queue = Mc.queue(this)
        val getRequest = JsonObjectRequest(
            Request.Method.GET,
            Mc.url + "api/drug_by_id-" + id,
            null,
            Response.Listener { response ->

                findViewById<TextFont>(R.id.marketName).setText(response.getString("marketName"))
                findViewById<TextFont>(R.id.category).setText(response.getString("group1"))
                findViewById<TextFont>(R.id.subCategory).setText(response.getString("group2"))
                findViewById<TextFont>(R.id.indication).setText(response.getString("indication"))
                findViewById<TextFont>(R.id.dosage).setText(response.getString("dosage"))
                findViewById<TextFont>(R.id.effects).setText(response.getString("effects"))
                findViewById<TextFont>(R.id.warnings).setText(response.getString("warnings"))
                findViewById<TextFont>(R.id.antiIndication).setText(response.getString("antiIndication"))
                findViewById<TextFont>(R.id.interaction).setText(response.getString("interaction"))
                findViewById<TextFont>(R.id.sinceName).setText(response.getString("scienceName"))
                val mSpeak = findViewById<ImageView>(R.id.mSpeak)
                mSpeak.visibility = View.VISIBLE
                // Calling setOnClickListener again replaces any listeners set earlier, so headers
                // never get a second toggle.
                btnAction()
                findViewById<ButtonFont>(R.id.simillarDrug).setOnClickListener(View.OnClickListener {
                    val intent2 = Intent(this, SimillarDrug::class.java)
                    // The id and name are read from the response when the button is tapped, not
                    // when the request finishes.
                    intent2.putExtra("id", response.getString("id"))
                    intent2.putExtra("name", response.getString("marketName"))
                    startActivity(intent2)
                })
            },
            Response.ErrorListener{ error ->
                error.printStackTrace()})
        // 30000 is the per-attempt timeout in milliseconds that Volley reads from this policy.
        val retryPolicy = object : RetryPolicy{
            override fun getCurrentTimeout(): Int {
                return 30000
            }

            override fun getCurrentRetryCount(): Int {
                return 30000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
            }

        }
        // Caching is turned off, so every call goes to the network instead of reusing a stored
        // response.
        getRequest.setShouldCache(false)
        getRequest.setRetryPolicy(retryPolicy)
        queue.add(getRequest)

    }

    // Looks for the Google engine among activities that answer the TTS data check
    private val isGoogleTTSInstalled: Boolean
        get() {
            val check = Intent()
            check.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA

            // An empty result list leaves the loop without a match, so the getter returns false.
            val pkgAppsList = packageManager.queryIntentActivities(check, PackageManager.GET_META_DATA)
            for (app in pkgAppsList) {
                if (app.activityInfo.applicationInfo.packageName == "com.google.android.tts") {
                    return true
                }
            }
            return false
        }

    /**
     * Gives each section header a tap handler that shows or hides its text view. The views are
     * looked up again inside each handler, so they reflect the current layout state.
     */
    fun btnAction() {
        val indicationV = findViewById<RelativeLayout>(R.id.indicationV)
        indicationV.setOnClickListener {
            // Only GONE switches to VISIBLE; VISIBLE or INVISIBLE both switch to GONE, so two taps
            // return a section to its first state.
            if (findViewById<TextFont>(R.id.indication).visibility == View.GONE) findViewById<TextFont>(R.id.indication).visibility =
                View.VISIBLE
            else findViewById<TextFont>(R.id.indication).visibility =
                View.GONE
        }
        val interactionV = findViewById<RelativeLayout>(R.id.interactionV)
        interactionV.setOnClickListener {
            if (findViewById<TextFont>(R.id.interaction).visibility == View.GONE) findViewById<TextFont>(R.id.interaction).visibility =
                View.VISIBLE
            else findViewById<TextFont>(R.id.interaction).visibility =
                View.GONE
        }
        val antiIndicationV = findViewById<RelativeLayout>(R.id.antiIndicationV)
        antiIndicationV.setOnClickListener {
            if (findViewById<TextFont>(R.id.antiIndication).visibility == View.GONE) findViewById<TextFont>(R.id.antiIndication).visibility =
                View.VISIBLE
            else findViewById<TextFont>(R.id.antiIndication).visibility =
                View.GONE
        }
        val effectsV = findViewById<RelativeLayout>(R.id.effectsV)
        effectsV.setOnClickListener {
            if (findViewById<TextFont>(R.id.effects).visibility == View.GONE) findViewById<TextFont>(R.id.effects).visibility =
                View.VISIBLE
            else findViewById<TextFont>(R.id.effects).visibility =
                View.GONE
        }
        val warningsV = findViewById<RelativeLayout>(R.id.warningsV)
        warningsV.setOnClickListener {
            if (findViewById<TextFont>(R.id.warnings).visibility == View.GONE) findViewById<TextFont>(R.id.warnings).visibility =
                View.VISIBLE
            else findViewById<TextFont>(R.id.warnings).visibility =
                View.GONE
        }
        val dosageV = findViewById<RelativeLayout>(R.id.dosageV)
        dosageV.setOnClickListener {
            if (findViewById<TextFont>(R.id.dosage).visibility == View.GONE) findViewById<TextFont>(R.id.dosage).visibility =
                View.VISIBLE
            else findViewById<TextFont>(R.id.dosage).visibility =
                View.GONE
        }

    }
}
