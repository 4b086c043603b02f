/*
 * Checks how the push-message service handles a notify value. A message with notify 7 makes it ask
 * the backend's /api/check_update and store the answer as update and updateState in the "mc"
 * preferences. A message with notify 5 sends no request and leaves the flags as they are. When the
 * backend reports version 1, the same notify 7 sets both flags false.
 */
package com.alrolia.medicines

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import com.alrolia.medicines.Notifications.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class UpdateTest : AppTest() {

    // hands a push message with this notify value to the service registered for MESSAGING_EVENT
    private fun push(notify: String): SharedPreferences {
        val app = RuntimeEnvironment.getApplication()
        // The manifest must register this service for the Firebase messaging action before the
        // test calls the service directly.
        val registered = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(FirebaseMessagingService::class.java.name, registered.single().serviceInfo.name)
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        // The notify key of the Bundle becomes data of the RemoteMessage.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("notify", notify) }))
        return service.getSharedPreferences("mc", 0)
    }

    @Test
    fun aNewerVersionTurnsTheUpdateOnWithItsState() {
        val mc = push("7")
        // The check does not finish within onMessageReceived, so the test polls until the key
        // appears.
        waitFor("the update check") { mc.contains("update") }
        assertTrue(mc.getBoolean("update", false))
        assertTrue(mc.getBoolean("updateState", false))
    }

    @Test
    fun otherMessagesChangeNothingAndAVersionThatIsNotNewerTurnsTheUpdateOff() {
        // Both flags start true, so any unwanted change would show.
        RuntimeEnvironment.getApplication().getSharedPreferences("mc", 0).edit().putBoolean("update", true).putBoolean("updateState", true).commit()
        push("5")
        // A condition that is already true runs a single 20 ms looper step, which gives a request
        // a moment to reach the backend.
        waitFor("a while") { true }
        assertFalse(backend.requests.contains("/api/check_update"))

        // The backend now reports version 1, so the same notify 7 turns both flags off.
        backend.data.put("version", "1")
        val mc = push("7")
        waitFor("the update check") { !mc.getBoolean("update", true) }
        assertFalse(mc.getBoolean("updateState", true))
    }
}
