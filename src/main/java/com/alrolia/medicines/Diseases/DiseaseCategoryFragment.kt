/*
 * Shows every disease category in a single-column list. onCreateView inflates the layout and
 * immediately calls getCategory. getCategory sends a GET request that expects a bare JSON array
 * and turns each element into a CategoryModel. The filled list is bound through CategoryAdapter,
 * whose rows open DiseaseActivity. The cat argument plays no part in the request.
 */
package com.alrolia.medicines.Diseases

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.alrolia.medicines.Mc
import com.alrolia.medicines.R
import kotlinx.android.synthetic.main.fragment_disease_category.view.*
import org.json.JSONArray

class DiseaseCategoryFragment : Fragment() {


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_disease_category, container, false)

        // The request starts before the view is returned, but Volley delivers the response to the
        // main thread afterwards, so view is already set when the listener runs.
        getCategory("all")

        return view
    }

    private fun getCategory(cat: String) {
        val list = ArrayList<CategoryModel>()

        // The request goes on the app's one request queue.
        val queue = Mc.queue(context!!)
        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET, Mc.url + "api/cat_diseases",
                null, Response.Listener<JSONArray> { array ->
            list.clear()
            for (i in 0 until array.length()) {
                val data = array.getJSONObject(i)
                val categoryModel = CategoryModel()

                categoryModel.id = data.getString("id")
                // The category's display name comes from the "category" key, not from "name".
                categoryModel.name = data.getString("category")
                list.add(categoryModel)
            }

            // the fragment may be detached, or its view destroyed, before the response arrives
            if (context == null || view == null) return@Listener
            val adapter = CategoryAdapter(context!!, list)
            view!!.diseasesRec.isNestedScrollingEnabled = false
            view!!.diseasesRec.adapter = adapter
            // A single span makes this a plain vertical list.
            view!!.diseasesRec.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        }, Response.ErrorListener { error -> error.printStackTrace() })
        jsonArrayRequest.setShouldCache(false)
        queue.add(jsonArrayRequest)


    }


}
