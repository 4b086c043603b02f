/*
 * Shows drug categories on the home screen. It first fills the list from whatever DbHelper already
 * holds, then refills it from a GET request that returns a JSON array. onCreateView inflates the
 * layout, calls getCategory to fill the drugCat RecyclerView, and then passes the same view to
 * Mc.getDrug. Each downloaded category is both shown and handed to db.insertCategory.
 */
package com.alrolia.medicines.Home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.alrolia.medicines.Drug.DrugCategoryAdapter
import com.alrolia.medicines.Drug.DrugCategoryModel
import com.alrolia.medicines.Mc
import com.alrolia.medicines.R
import com.solriria.dei.Db.DbHelper
import java.util.ArrayList

class HomeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view :View = inflater.inflate(R.layout.fragment_home, container, false)

        // Cat
        getCategory(view)
        Mc.getDrug(context!!, "drug", view)
        return view
    }
    /**
     * Fills the same RecyclerView up to twice, each time with a new adapter. The first fill
     * happens at once with stored categories, when db.getCategory() is non-null. The second comes
     * later, when the network response arrives.
     */
    private fun getCategory (view: View){
        val db = DbHelper(context!!)
        if (db.getCategory() != null) {
            val categoryAdapter = DrugCategoryAdapter(context!!, db.getCategory()!!,view)
            // Nested scrolling is off, and a one-column vertical staggered grid lays the items out
            // as a plain list.
            view.findViewById<RecyclerView>(R.id.drugCat).isNestedScrollingEnabled = false
            view.findViewById<RecyclerView>(R.id.drugCat).adapter = categoryAdapter
            view.findViewById<RecyclerView>(R.id.drugCat).layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        }
        val categories = ArrayList<DrugCategoryModel>()
        val requestQueueAll = Mc.queue(context!!)
        val jsonArrayRequest = JsonArrayRequest(
                Request.Method.GET,
                Mc.url+"api/cat_drug",
                null, Response.Listener { response ->
            categories.clear()
            // categories is cleared first so it holds only this response's items. getString throws
            // JSONException when an element lacks id or group4.
            for (i in 0 until response.length()) {
                val drug_cat = response.getJSONObject(i)
                val categoryModel = DrugCategoryModel()
                categoryModel.id = drug_cat.getString("id")
                // The display name comes from group4, so an element {"id":"3","group4":"X"}
                // becomes a model with id 3 and name X.
                categoryModel.name = drug_cat.getString("group4")

                categories.add(categoryModel)
                db.insertCategory(categoryModel)

            }
            // If the fragment has lost its context when the response arrives, the listener returns
            // without touching the views. Rows already passed to insertCategory in the loop above
            // are not undone.
            val categoryAdapter = DrugCategoryAdapter(context ?: return@Listener, categories,view)
            view.findViewById<RecyclerView>(R.id.drugCat).isNestedScrollingEnabled = false
            view.findViewById<RecyclerView>(R.id.drugCat).adapter = categoryAdapter
            view.findViewById<RecyclerView>(R.id.drugCat).layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        }, Response.ErrorListener { error -> error.printStackTrace()
        })

        // With caching off, each call asks the server again; a failed request only prints its
        // stack trace, leaving any list filled from the database in place.
        jsonArrayRequest.setShouldCache(false)
        requestQueueAll.add(jsonArrayRequest)
    }


}
