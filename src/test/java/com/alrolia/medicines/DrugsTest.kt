/*
 * Tests the Drugs tab and the screens it leads to, always from a MainActivity that has already
 * shown and saved the first page of drugs. They cover the letter bar and the language toggle,
 * whose choice is stored in the "drug" preferences and survives a new MainActivity. They also
 * cover live search, the details screen with its collapsible sections, the speak button, which
 * depends on Google's text-to-speech engine, and the list of other drugs with the same science
 * name.
 */
package com.alrolia.medicines

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alrolia.medicines.Drug.SimillarDrug
import com.alrolia.medicines.Drug.ViewDurgActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

class DrugsTest : AppTest() {

    /**
     * Opens the tab only after Home has saved the first page of drugs, which is what the tab's
     * lists are checked against; the wait is for the letter bar's adapter to fill.
     */
    private fun drugsTab(): MainActivity = startMainWithDrugs().also { main ->
        main.findViewById<View>(R.id.drugTab).performClick()
        waitFor("the letter bar") { main.list(R.id.alphaRec).count() > 0 }
    }

    // the details of أدول, the first drug under the letter أ
    private fun adolDetails(): ViewDurgActivity {
        val main = drugsTab()
        main.list(R.id.drugReV).row(0).performClick()
        return next(main, ViewDurgActivity::class.java)
    }

    @Test
    fun lettersListTheLocalDrugsAndTheLanguageChoiceIsKept() {
        val main = drugsTab()
        // The Arabic letter bar has 28 entries, and the English one below has 26.
        assertEquals(28, main.list(R.id.alphaRec).count())
        assertEquals(listOf("أدول", "أوجمنتين"), main.list(R.id.drugReV).texts(R.id.name))
        assertEquals(listOf("Syrup", "Tablets"), main.list(R.id.drugReV).texts(R.id.scienceName))
        // Row 1 of the Arabic bar narrows the list to بروفين and بنادول; in English, row 1 leaves
        // only Brufen.
        main.list(R.id.alphaRec).row(1).performClick()
        assertEquals(listOf("بروفين", "بنادول"), main.list(R.id.drugReV).texts(R.id.name))

        main.findViewById<View>(R.id.lang).performClick()
        assertEquals("en", main.text(R.id.lang))
        assertEquals(26, main.list(R.id.alphaRec).count())
        assertEquals(listOf("Adol", "Augmentin"), main.list(R.id.drugReV).texts(R.id.name))
        main.list(R.id.alphaRec).row(1).performClick()
        assertEquals(listOf("Brufen"), main.list(R.id.drugReV).texts(R.id.name))

        // A new MainActivity still shows en, so the choice was stored; toggling back writes ar
        // under the lang key.
        val again = drugsTab()
        assertEquals("en", again.text(R.id.lang))
        again.findViewById<View>(R.id.lang).performClick()
        assertEquals("ar", main.getSharedPreferences("drug", 0).getString("lang", null))
    }

    @Test
    fun searchListsTheMatchesAsYouType() {
        val main = drugsTab()
        val search = main.findViewById<EditText>(R.id.search)
        // Each result is checked right after setText with no wait, so the list must change inside
        // the text-change handling; English and Arabic names both match, and a text with no match
        // empties the list.
        search.setText("Bru")
        assertEquals(listOf("Brufen"), main.list(R.id.drugReV).texts(R.id.name))
        search.setText("بن")
        assertEquals(listOf("بنادول"), main.list(R.id.drugReV).texts(R.id.name))
        search.setText("Zzz")
        assertEquals(0, main.list(R.id.drugReV).count())
    }

    @Test
    fun detailsShowTheDrugAndEachHeaderTogglesItsText() {
        val details = adolDetails()
        val fields = listOf(R.id.marketName, R.id.sinceName, R.id.category, R.id.subCategory, R.id.indication,
            R.id.dosage, R.id.effects, R.id.warnings, R.id.antiIndication, R.id.interaction)
        assertEquals(listOf("Adol", "Paracetamol", "Analgesics", "Non-opioid", "خافض للحرارة عند الأطفال",
            "حسب الوزن كل 6 ساعات", "نادرة", "لا تتجاوز الجرعة", "قصور كبدي", "الكحول"), fields.map { details.text(it) })

        val sections = mapOf(R.id.indicationV to R.id.indication, R.id.dosageV to R.id.dosage, R.id.effectsV to R.id.effects,
            R.id.warningsV to R.id.warnings, R.id.antiIndicationV to R.id.antiIndication, R.id.interactionV to R.id.interaction)
        // Every section starts visible, hides on the first click on its header and shows again on
        // the second.
        for ((header, text) in sections) {
            details.findViewById<View>(header).performClick()
            assertEquals(View.GONE, details.findViewById<View>(text).visibility)
            details.findViewById<View>(header).performClick()
            assertEquals(View.VISIBLE, details.findViewById<View>(text).visibility)
        }
    }

    @Test
    fun speakOpensTheStorePageWithoutGoogleTtsAndReadsTheNameWithIt() {
        val details = adolDetails()
        // Besides saving the image, this waits for the first layout, which the label's size and
        // location below depend on.
        screenshot(details, "details")
        // the word on the speak circle shows and lets a tap through to it
        val label = details.findViewById<TextView>(R.id.speakLabel)
        assertEquals("انطق", label.text.toString())
        // The tap goes in at the window root, at the label's centre in window coordinates, so
        // normal touch routing decides which view receives it, unlike performClick.
        val spot = IntArray(2).also { label.getLocationInWindow(it) }
        val x = spot[0] + label.width / 2f
        val y = spot[1] + label.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            details.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        // A View posts its click on ACTION_UP, so the looper has to run before the started intent
        // can be seen.
        shadowOf(Looper.getMainLooper()).idle()
        // With no text-to-speech engine installed, the tap opens the store page of Google's
        // engine.
        assertEquals("market://details?id=com.google.android.tts", shadowOf(details).nextStartedActivity.dataString)

        val app = ApplicationInfo().apply { packageName = "com.google.android.tts" }
        val engine = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = app.packageName; name = "Check"; applicationInfo = app } }
        // Registers an activity in Google's TTS package that answers ACTION_CHECK_TTS_DATA, so
        // package-manager queries find the engine installed.
        shadowOf(details.packageManager).addResolveInfoForIntent(Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), engine)
        details.findViewById<View>(R.id.mSpeak).performClick()
        // The English market name is what gets passed to speak.
        assertEquals("Adol", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun similarDrugsListTheOtherDrugsOfTheSameScienceName() {
        val details = adolDetails()
        details.findViewById<View>(R.id.simillarDrug).performClick()
        val similar = next(details, SimillarDrug::class.java)
        assertEquals("Adol", similar.text(R.id.drugName))
        // Adol's only other drug with the same science name is بنادول, and its row opens the
        // details of Panadol.
        assertEquals(listOf("بنادول"), similar.list(R.id.simillarDrugRec).texts(R.id.name))
        similar.list(R.id.simillarDrugRec).row(0).performClick()
        assertEquals("Panadol", next(similar, ViewDurgActivity::class.java).text(R.id.marketName))
    }
}
