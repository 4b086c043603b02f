/*
 * Receives Firebase Cloud Messaging data messages and, when the notify value is "7", asks the
 * server for its latest version. The result is stored as flags in the "mc" shared preferences.
 * onMessageReceived dispatches on notify and calls checkUpdate, which sends a Volley GET and does
 * all its work in the response listener. New tokens are only logged.
 */
package com.alrolia.medicines.Notifications

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.support.v4.content.pm.PackageInfoCompat
import android.util.Log
import androidx.core.content.edit
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.alrolia.medicines.Mc
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    companion object {
        private var TAG = "Samirkhalil"
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.isNotEmpty()) {
            // Messages with no data, no notify key, or any notify value other than "7" end with no
            // action; the other values listed here match but do nothing.
            if (remoteMessage.data["notify"] == "1") {} else if (remoteMessage.data["notify"] == "2") {} else if (remoteMessage.data["notify"] == "3") {} else if (remoteMessage.data["notify"] == "5") {} else if (remoteMessage.data["notify"] == "6") {} else if (remoteMessage.data["notify"] == "7") {
                checkUpdate()
            }
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: " + token)
    }
    fun checkUpdate() {
        Log.d("samirkhalil","cheeck Update")
        val mc = getSharedPreferences("mc", Context.MODE_PRIVATE)
        val queue = Mc.queue(this)
        // The endpoint path is appended to Mc.url, and the body is read as a JSON object with a
        // string "version" and a boolean "state".
        val checkUpdate = StringRequest(
            com.android.volley.Request.Method.GET, Mc.url + "api/check_update",
            Response.Listener {
                try {
                    val jobj = JSONObject(it)
                    val version = jobj.getString("version")
                    val packageInfo: PackageInfo =
                        this.packageManager.getPackageInfo(this.packageName, 0)
                    val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
                    // The server version string is parsed as an integer and compared with this
                    // install's version code. For example, "12" against 11 sets update true and
                    // copies state into updateState, while an equal or lower server version clears
                    // both flags.
                    if (Integer.parseInt(version) > versionCode) {
                        mc.edit {
                            putBoolean("update", true)
                            putBoolean("updateState", jobj.getBoolean("state"))
                        }
                    } else {
                        mc.edit {
                            putBoolean("update", false)
                            putBoolean("updateState", false)
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                it.printStackTrace()
            }
        )
        // With caching off, each check goes to the network instead of reusing a stored response.
        checkUpdate.setShouldCache(false)
        queue.add(checkUpdate)
    }
}
