/*
 * Lists the diseases of one category in a two-column staggered grid. onCreate takes the category
 * name from the intent, shows it as the title and calls getDiseases. getDiseases sends one GET
 * request and turns each element of the response's "data" array into a DiseasesModel. When the
 * response arrives, it builds a new DiseasesAdapter, so the grid has no adapter until then.
 * Request errors are only printed, and the grid stays empty.
 */
package com.alrolia.medicines.Diseases

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.alrolia.medicines.Mc
import com.alrolia.medicines.R
import com.alrolia.medicines.TextFont
import kotlinx.android.synthetic.main.activity_disease.*
import org.json.JSONObject

class DiseaseActivity : AppCompatActivity() {
    /**
     * Holds the category name from the intent; it is empty until onCreate runs.
     */
    var category = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disease)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status-bar icons are only available from API 23 (M), hence the version check.
            this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Both !! throw if the activity starts without extras or without a "name" string, so every
        // caller must pass that extra as CategoryAdapter does.
        category = intent.extras!!.getString("name")!!
        getDiseases(category)
        val mTitle: TextFont = findViewById(R.id.mTitle)
        mTitle.text = category
    }



    private fun getDiseases(category: String) {
        val list = ArrayList<DiseasesModel>()

        val queue = Mc.queue(this)
        // For example, category "heart" gives Mc.url + "api/diseases-heart".
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, Mc.url + "api/diseases-" + category,
                null, Response.Listener<JSONObject> { response ->
            val array = response.getJSONArray("data")

            list.clear()
            for (i in 0 until array.length()) {
                val data = array.getJSONObject(i)
                val diseasesModel = DiseasesModel()

                // getString throws if an item lacks "id", "name" or "img", so every item needs all
                // three keys.
                diseasesModel.id = data.getString("id")
                diseasesModel.name = data.getString("name")
                diseasesModel.img = data.getString("img")
                list.add(diseasesModel)
            }

            val adapter = DiseasesAdapter(this@DiseaseActivity, list)
            // Nested scrolling is switched off before the adapter and the two-span layout manager
            // are attached.
            diseasesRec.isNestedScrollingEnabled = false
            diseasesRec.adapter = adapter
            diseasesRec.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }, Response.ErrorListener { error -> error.printStackTrace() })
        // Caching is off, so each visit fetches fresh data instead of reusing Volley's cached
        // response.
        jsonObjectRequest.setShouldCache(false)
        queue.add(jsonObjectRequest)
    }


}
