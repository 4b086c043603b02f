/*
 * Fetches one page of drugs from a JSON endpoint with Volley and turns each entry into two
 * objects: a DrugModel for display and a DrugMod written to the local database. It then hands the
 * accumulated list to a VolleyCallback. The instance keeps that list and nextUrl between calls, so
 * one DrugConnetion serves a paging session: a "home" call starts over, "home_more" appends, and
 * nextUrl holds the next page for the following call. getList returns at once, and results arrive
 * through the callback.
 */
package com.alrolia.medicines.Drug

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.alrolia.medicines.Mc
import com.solriria.dei.Db.DbHelper
import com.solriria.dei.Db.DrugMod
import org.json.JSONObject

class DrugConnetion {

    /**
     * The same list object is returned by getList and passed to onSuccess, so anyone holding it
     * sees later pages as they are added.
     */
    private val drugModels = ArrayList<DrugModel>()
    /**
     * Set only by responses to requests whose tag contains "home".
     */
    var nextUrl: String = ""

    fun getList(
        callbacks: VolleyCallback,
        context: Context,
        url: String,
        activity: String
    ): ArrayList<DrugModel> {
        val queue = Mc.queue(context)


        val jsonObjectRequest =
            JsonObjectRequest(Request.Method.GET, url, null, object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject?) {
                    // Throws if the response is null or has no "data" array, and then onSuccess is
                    // not reached.
                    val jsonArray = response!!.getJSONArray("data")
                    // A tag without "home" leaves the list untouched, but onSuccess is still
                    // called with it.
                    if (activity.contains("home")) {
                        // "home_more" appends the next page to the current results
                        if (activity != "home_more")
                            drugModels.clear()
                        // Example: a next_page_url of "" gives nextUrl the literal text "null",
                        // while a non-empty URL is stored unchanged.
                        nextUrl =
                            if (response.getString("next_page_url") == null || response.getString("next_page_url").isEmpty()) "null" else response.getString(
                                "next_page_url"
                            )

                        // every received drug is also stored in the local database
                        val db = DbHelper(context)
                        // Each field is read with getString, which throws for a missing key, so
                        // one incomplete entry stops the loop before the callback.
                        for (i in 0 until jsonArray.length()) {

                            val jsonObject = jsonArray.getJSONObject(i)


                            val drugMod = DrugMod()
                            val drugModel = DrugModel()
                            // The display item takes its name from marketName and its second line
                            // from form1.
                            drugModel.id = jsonObject.getString("id")
                            drugModel.name = jsonObject.getString("marketName")
                            drugModel.scienceName = jsonObject.getString("factName")
                            drugModel.form = jsonObject.getString("form1")


                            drugMod.antiIndication = jsonObject.getString("antiIndication")
                            drugMod.arabic_name = jsonObject.getString("arabic_name")
                            drugMod.dosage = jsonObject.getString("dosage")
                            drugMod.drugGID1 = jsonObject.getString("drugGID1")
                            drugMod.drugGID2 = jsonObject.getString("drugGID2")
                            drugMod.drugGID3 = jsonObject.getString("drugGID3")
                            drugMod.drugGID4 = jsonObject.getString("drugGID4")
                            drugMod.drugGID5 = jsonObject.getString("drugGID5")
                            drugMod.effects = jsonObject.getString("effects")
                            drugMod.factID = jsonObject.getString("factID")
                            drugMod.factName = jsonObject.getString("factName")

                            drugMod.factoryCountry = jsonObject.getString("factoryCountry")
                            drugMod.form1 = jsonObject.getString("form1")
                            drugMod.formThum = jsonObject.getString("formThum")
                            drugMod.gauge = jsonObject.getString("gauge")
                            drugMod.group1 = jsonObject.getString("group1")
                            drugMod.group2 = jsonObject.getString("group2")
                            drugMod.group3 = jsonObject.getString("group3")
                            drugMod.group4 = jsonObject.getString("group4")
                            drugMod.group5 = jsonObject.getString("group5")
                            drugMod.id = jsonObject.getString("id")
                            drugMod.indication = jsonObject.getString("indication")
                            drugMod.interaction = jsonObject.getString("interaction")
                            drugMod.lang = jsonObject.getString("lang")
                            drugMod.marketName = jsonObject.getString("marketName")
                            drugMod.scienceName = jsonObject.getString("scienceName")
                            drugMod.warnings = jsonObject.getString("warnings")


                            // The database insert happens before the item joins the list, once per
                            // entry.
                            db.insertDrug(drugMod)
                            drugModels.add(drugModel)
                        }
                    }

                    callbacks.onSuccess(drugModels)
                }

            }, object : Response.ErrorListener {
                override fun onErrorResponse(e: VolleyError) {
                    e.printStackTrace()
                }
            })
        // Timeout of 30000 ms, one retry, backoff multiplier 1; Volley adds the current timeout
        // times the multiplier, so the single retry waits up to 60000 ms.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            30000,
            1,
            1f
        )
        queue.add(jsonObjectRequest)

        // Returned before the response arrives, so at this point it holds only earlier results.
        return drugModels

    }

    /**
     * Called from the response listener after parsing, always with the shared list.
     */
    interface VolleyCallback {
        fun onSuccess(items: ArrayList<DrugModel>)
    }


}
