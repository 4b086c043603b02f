/*
 * Follows the Diseases tab from start to end against BackendStub. The tab lists two categories,
 * and a tapped category opens DiseaseActivity with its diseases and fetches their images from the
 * backend. A tapped disease opens DiseaseView, which loads the backend's dis-<id> page in a
 * WebView. Back is expected to step back in that WebView first and to close the screen only after
 * that.
 */
package com.alrolia.medicines

import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.alrolia.medicines.Diseases.DiseaseActivity
import com.alrolia.medicines.Diseases.DiseaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

class DiseasesTest : AppTest() {

    @Test
    fun categoriesOpenTheirDiseasesWithImagesAndEachOpensItsPage() {
        val main = startMain()
        main.findViewById<View>(R.id.diseaseTab).performClick()
        waitFor("the categories") { main.list(R.id.diseasesRec).count() == 2 }
        assertEquals(listOf("Heart", "Metabolic"), main.list(R.id.diseasesRec).texts(R.id.nameCategory))

        main.list(R.id.diseasesRec).row(1).performClick()
        val category = next(main, DiseaseActivity::class.java)
        assertEquals("Metabolic", category.text(R.id.mTitle))
        val diseases = category.list(R.id.diseasesRec)
        waitFor("the diseases") { diseases.count() == 2 }
        assertEquals(listOf("السكري", "النقرس"), diseases.texts(R.id.name))
        waitFor("the images") { (0..1).all { diseases.row(it).findViewById<ImageView>(R.id.img).drawable != null } }
        // A non-null drawable alone does not show where an image came from, so the request log
        // must hold both image paths.
        assertTrue(backend.requests.containsAll(listOf("/images/diabetes.png", "/images/gout.png")))

        diseases.row(1).performClick()
        val page = next(category, DiseaseView::class.java)
        assertEquals("النقرس", page.text(R.id.mName))
        val web = page.findViewById<WebView>(R.id.webView)
        // The page address is the backend url plus dis- and the disease id.
        assertEquals(backend.url + "dis-4", shadowOf(web).lastLoadedUrl)

        // a real WebView takes focus on touch and keeps the pages it followed; Robolectric's hands
        // requestFocus to a provider that does nothing, so the focus is given as View.requestFocus would
        ReflectionHelpers.callInstanceMethod<Unit>(web, "handleFocusGainInternal",
            ClassParameter.from(Int::class.javaPrimitiveType, View.FOCUS_DOWN), ClassParameter.from(Rect::class.java, null))
        // With two history entries the first Back is expected to go back once inside the WebView
        // and keep the activity open, and the second to finish it.
        shadowOf(web).pushEntryToHistory(backend.url + "dis-4")
        shadowOf(web).pushEntryToHistory(backend.url + "dis-3")
        page.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(page.isFinishing)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
