/*
 * Each test starts a new MainActivity and commits the switch to one tab before using it. The BMI
 * test enters height in metres and weight in kilos, then reads the index, its class and the kilos
 * needed to reach the normal range. The menu tests cover the share text, the rate link that falls
 * back from the store app to the web page, the privacy page, and the contact dialog whose admin
 * code turns on admin mode. The last test sets admin mode in the "drug" preferences and posts a
 * translation to BackendStub.
 */
package com.alrolia.medicines

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.alrolia.medicines.Admin.TranslateActivity
import com.alrolia.medicines.Other.PrivatePolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// The BMI and Menu tabs, and the admin translate screen that the menu opens.
class MenuTest : AppTest() {

    /**
     * executePendingTransactions makes the tab's fragment views exist at once instead of after the
     * next looper pass.
     */
    private fun open(tab: Int): MainActivity = startMain().also { main ->
        main.findViewById<View>(tab).performClick()
        main.supportFragmentManager.executePendingTransactions()
    }

    @Test
    fun bmiGivesItsClassAndTheKilosToGainOrLose() {
        val main = open(R.id.bmiTab)
        fun bmi(height: String, weight: String): List<String> {
            main.findViewById<EditText>(R.id.heightText).setText(height)
            main.findViewById<EditText>(R.id.widh).setText(weight)
            main.findViewById<View>(R.id.bmiBtn).performClick()
            return listOf(R.id.bmiResult, R.id.result, R.id.bmiState).map { main.text(it) }
        }
        assertEquals(listOf("مؤشر كتلة الجسم BMI هو: 15.4", "نقص في الوزن",
            "للوصول إلى مدى الوزن الطبيعي يجب عليك زيادة وزنك حوالي 9.94 كغم"), bmi("1.80", "50"))
        // 65 / 1.70² is 22.49 and shows as 22.4, so the index is cut to one decimal, not rounded.
        assertEquals(listOf("مؤشر كتلة الجسم BMI هو: 22.4", "طبيعي", "وزنك ضمن مدى الوزن الطبيعي"), bmi("1.70", "65"))
        val obese = listOf("مؤشر كتلة الجسم BMI هو: 31.1", "سمنة مفرطة",
            "للوصول إلى مدى الوزن الطبيعي يجب عليك انقاص وزنك حوالي 18.0 كغم")
        assertEquals(obese, bmi("1.70", "90"))
        // With an empty height the three texts must stay as they were for 1.70 and 90, the
        // previous call.
        assertEquals(obese, bmi("", "90"))
    }

    @Test
    fun shareSendsTheStoreLinkAndRateOpensTheStoreElseTheWebPage() {
        val main = open(R.id.menuTab)
        main.findViewById<View>(R.id.shareV).performClick()
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.alrolia.medicines", share.getStringExtra(Intent.EXTRA_TEXT))

        val web = Uri.parse("http://play.google.com/store/apps/details?id=com.alrolia.medicines")
        val store = Uri.parse("market://details?id=com.alrolia.medicines")
        // checkActivities(true) makes startActivity throw for an intent that no activity resolves,
        // so a rate link only opens where a handler has been registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), ResolveInfo())
        // With only the web link resolvable, rate opens the http page; once the market link also
        // resolves, it opens the store instead.
        main.findViewById<View>(R.id.ratingV).performClick()
        assertEquals(web, shadowOf(main).nextStartedActivity.data)
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, store), ResolveInfo())
        main.findViewById<View>(R.id.ratingV).performClick()
        assertEquals(store, shadowOf(main).nextStartedActivity.data)
    }

    @Test
    fun privacyPolicyLoadsItsPageAndHidesTheProgressWhenItHasFinished() {
        val main = open(R.id.menuTab)
        main.findViewById<View>(R.id.privcyV).performClick()
        val policy = next(main, PrivatePolicy::class.java)
        val web = policy.findViewById<WebView>(R.id.webView)
        assertEquals("http://medsapp.example/privacy-policy", shadowOf(web).lastLoadedUrl)
        // The progress view stays visible until the WebViewClient reports the page finished;
        // Robolectric loads nothing, so onPageFinished is called by hand.
        assertEquals(View.VISIBLE, policy.findViewById<View>(R.id.progress).visibility)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, policy.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun contactClosesOnOtherTextAndTheAdminCodeTurnsOnAdminModeAndRestarts() {
        val main = open(R.id.menuTab)
        assertEquals(View.GONE, main.findViewById<View>(R.id.adminV).visibility)
        // Opens the contact dialog, types the text and presses send, then returns the dialog so
        // the caller can see whether it closed.
        fun send(text: String) = main.findViewById<View>(R.id.connectUsV).performClick().let {
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.problemText).setText(text)
            dialog.findViewById<View>(R.id.send).performClick()
            dialog
        }
        // Ordinary text closes the dialog and starts no activity.
        assertFalse(send("التطبيق رائع").isShowing)
        assertNull(shadowOf(main).nextStartedActivity)

        // The default code starts MainActivity again, and a newly opened Menu tab then shows the
        // admin entry.
        send("me690")
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(View.VISIBLE, open(R.id.menuTab).findViewById<View>(R.id.adminV).visibility)

        // the setting "medicines.admin" replaces the default code
        System.setProperty("medicines.admin", "ab123")
        // With the property set, the default code is treated like any other text.
        assertFalse(send("me690").isShowing)
        assertNull(shadowOf(main).nextStartedActivity)
        send("ab123")
        // Cleared before the assertion, so a failed check cannot leave the property set for later
        // tests.
        System.clearProperty("medicines.admin")
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun adminTranslatePostsTheNameAndShowsTheReply() {
        // Turns admin mode on through the youare key directly instead of sending the code.
        RuntimeEnvironment.getApplication().getSharedPreferences("drug", 0).edit().putBoolean("youare", true).commit()
        val main = open(R.id.menuTab)
        main.findViewById<View>(R.id.adminV).performClick()
        val translate = next(main, TranslateActivity::class.java)
        // Four rows, the size of the first page the backend sends.
        waitFor("the drugs") { translate.list(R.id.translateRec).count() == 4 }

        translate.list(R.id.translateRec).row(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog shows the market name of the tapped drug: Panadol, the first drug in the
        // backend's order.
        assertEquals("Panadol", dialog.findViewById<TextView>(R.id.translate).text.toString())
        dialog.findViewById<EditText>(R.id.translateE).setText("باراسيتامول")
        dialog.findViewById<View>(R.id.save).performClick()
        // The dialog closes only after the backend answers; the backend's reply text is shown as a
        // toast, and the new Arabic name is written into its data.
        waitFor("the reply") { !dialog.isShowing }
        assertEquals("تم حفظ ترجمة Panadol: باراسيتامول", ShadowToast.getTextOfLatestToast())
        assertEquals("باراسيتامول", backend.data.getJSONArray("drugs").getJSONObject(0).getString("arabic_name"))
    }
}
