/*
 * Base class for the Robolectric tests. Each test gets its own BackendStub, and its url is put in
 * the medicines.url property before the test body runs. waitFor drives the main looper in small
 * steps until a condition holds. The list, row and text helpers read what RecyclerViews and
 * TextViews show. next builds the screen that an activity last started, and screenshot draws a
 * window to a PNG.
 */
package com.alrolia.medicines

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

// Starts the backend stand-in for each test and points the app's server setting at it.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    lateinit var backend: BackendStub

    @Before
    fun startBackend() {
        backend = BackendStub()
        System.setProperty("medicines.url", backend.url)
    }

    @After
    fun stopBackend() = backend.stop()

    /**
     * This is a do-while loop, so queued work runs at least once even when the condition already
     * holds; the test fails after 15000 ms of wall time.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        do {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // Advances the main looper's clock by 20 ms and runs the tasks due in that time; the
            // real sleep gives the HTTP threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        } while (!condition())
    }

    fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // MainActivity once the Home list has shown, and so saved, the first page of drugs
    fun startMainWithDrugs(): MainActivity = startMain().also { main ->
        waitFor("the first page of drugs") { main.list(R.id.drugReV).count() == 4 }
    }

    fun Activity.list(id: Int): RecyclerView = findViewById(id)

    fun Activity.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()

    /**
     * A list whose adapter is not set yet counts as empty, so waits on count() simply keep
     * polling.
     */
    fun RecyclerView.count() = adapter?.itemCount ?: 0

    /**
     * The scroll comes first because a RecyclerView only has holders for rows it has laid out, and
     * the wait lets that layout pass run.
     */
    fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Every row is scrolled into view in adapter order, so a list longer than the screen is read
     * whole.
     */
    fun RecyclerView.texts(id: Int) = (0 until count()).map { row(it).findViewById<android.widget.TextView>(id).text.toString() }

    // the activity that `from` started last, created with its intent
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    // saves a PNG of the activity under target/screens/
    fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        // The width stays zero until the first layout pass, and createBitmap throws on a zero
        // size.
        waitFor("a drawn screen") { root.width > 0 }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
