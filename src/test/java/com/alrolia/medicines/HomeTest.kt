/*
 * Checks Home's two lists against BackendStub. The drug categories are saved on the first load and
 * shown again from storage once the backend is stopped, and tapping one lists the saved drugs of
 * that category. The drug list fetches the next page when it is scrolled to the end, stops when no
 * next page is given, and stores every drug it receives.
 */
package com.alrolia.medicines

import android.view.View
import com.alrolia.medicines.Db.DatabaseHelper
import com.alrolia.medicines.Drug.SimillarDrug
import com.alrolia.medicines.Drug.ViewDurgActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : AppTest() {

    @Test
    fun categoriesAreStoredShownOfflineAndOpenTheirLocalDrugs() {
        val main = startMainWithDrugs()
        waitFor("the categories") { main.list(R.id.drugCat).count() == 3 }
        assertEquals(listOf("مسكنات", "مضادات حيوية", "أدوية الأمراض الإستقلابية"), main.list(R.id.drugCat).texts(R.id.nameCategory))

        // With the backend stopped, a second MainActivity can only take the categories from
        // storage, and they are read without any wait.
        backend.stop()
        val offline = startMain()
        assertEquals(listOf("مسكنات", "مضادات حيوية", "أدوية الأمراض الإستقلابية"), offline.list(R.id.drugCat).texts(R.id.nameCategory))

        offline.list(R.id.drugCat).row(0).performClick()
        val category = next(offline, SimillarDrug::class.java)
        assertEquals("مسكنات", category.text(R.id.drugName))
        assertEquals(listOf("أدول", "بروفين", "بنادول"), category.list(R.id.simillarDrugRec).texts(R.id.name))
        category.list(R.id.simillarDrugRec).row(2).performClick()
        assertEquals("Panadol", next(category, ViewDurgActivity::class.java).text(R.id.marketName))
    }

    @Test
    fun drugListLoadsTheNextPageAtTheEndUntilTheLastAndSavesEveryDrug() {
        val main = startMainWithDrugs()
        val drugs = main.list(R.id.drugReV)
        val loadMore = main.findViewById<View>(R.id.loadMore)
        // Lays out the list before scrolling, so scrollBy has rows to move.
        drugs.row(0)

        // Reaching the end shows loadMore at once, and it hides again when the second page of 4
        // drugs has arrived.
        drugs.scrollBy(0, 10000)
        assertEquals(View.VISIBLE, loadMore.visibility)
        waitFor("the second page") { drugs.count() == 8 }
        assertEquals(View.GONE, loadMore.visibility)

        val offset = drugs.computeVerticalScrollOffset()
        drugs.scrollBy(0, 10000)
        assertTrue(drugs.computeVerticalScrollOffset() > offset)
        waitFor("the end of the last page") { loadMore.visibility == View.GONE }
        // There are exactly two page requests: for page 2 the backend computes from = 4, and 4 + 4
        // is not below 8, so next_page_url is null and the second scroll to the end fetches
        // nothing more.
        assertEquals(2, backend.requests.count { it == "/api/drug" })
        assertEquals(listOf("Panadol", "Adol", "Brufen", "Augmentin", "Amoxil", "Zithromax", "Glucophage", "Cidophage"),
            drugs.texts(R.id.name))
        // Only Glucophage comes back for G, so drugs from the second page were saved too.
        assertEquals(listOf("Glucophage"), DatabaseHelper(main).getDrug("G")!!.map { it.name })
    }
}
