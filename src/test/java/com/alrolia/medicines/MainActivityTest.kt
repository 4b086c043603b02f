/*
 * Checks tab switching in MainActivity. Home starts selected, each tab puts in its own fragment,
 * the previous tab's views leave the tree, and the selection follows the last tab clicked. The
 * second test leaves Home and Diseases while their category requests are still open and waits past
 * the replies.
 */
package com.alrolia.medicines

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

// Starts the app; it also saves a PNG of each tab under target/screens/ (the README's run command).
class MainActivityTest : AppTest() {

    @Test
    fun opensOnHomeAndEachTabShowsItsFragment() {
        val main = startMainWithDrugs()
        waitFor("the categories") { main.list(R.id.drugCat).count() == 3 }
        assertTrue(main.findViewById<View>(R.id.homeTab).isSelected)
        screenshot(main, "home")

        main.findViewById<View>(R.id.drugTab).performClick()
        waitFor("the letters") { main.list(R.id.alphaRec).count() == 28 }
        // replace() removed the Home fragment, so its category list is no longer in the activity's
        // views.
        assertEquals(null, main.findViewById<View>(R.id.drugCat))
        screenshot(main, "drugs")

        main.findViewById<View>(R.id.diseaseTab).performClick()
        waitFor("the disease categories") { main.list(R.id.diseasesRec).count() == 2 }
        screenshot(main, "diseases")

        main.findViewById<View>(R.id.bmiTab).performClick()
        waitFor("the BMI form") { main.findViewById<View>(R.id.bmiBtn) != null }
        screenshot(main, "bmi")

        main.findViewById<View>(R.id.menuTab).performClick()
        waitFor("the menu") { main.findViewById<View>(R.id.shareV) != null }
        assertTrue(main.findViewById<View>(R.id.menuTab).isSelected)
        screenshot(main, "menu")
    }

    @Test
    fun leavingHomeOrDiseasesBeforeTheirCategoriesArriveKeepsTheAppRunning() {
        val main = startMain()
        // Home's first category load must be done first, so the count taken below already includes
        // that request.
        waitFor("the categories") { main.list(R.id.drugCat).count() == 3 }
        // For each tab, it is shown and then left for BMI at once, and each switch is committed so
        // the fragment is really gone before its request is answered.
        for ((tab, request) in listOf(R.id.homeTab to "/api/cat_drug", R.id.diseaseTab to "/api/cat_diseases")) {
            val sent = backend.requests.count { it == request }
            for (shown in listOf(tab, R.id.bmiTab)) {
                main.findViewById<View>(shown).performClick()
                main.supportFragmentManager.executePendingTransactions()
            }
            // Waits until the tab's request has reached the backend, then another half second so
            // the reply arrives after the fragment is gone.
            waitFor(request) { backend.requests.count { it == request } > sent }
            val until = System.currentTimeMillis() + 500
            waitFor("the reply") { System.currentTimeMillis() > until }
        }
        // Reaching this line with BMI still selected shows the late replies did not stop the
        // activity.
        assertTrue(main.findViewById<View>(R.id.bmiTab).isSelected)
    }
}
