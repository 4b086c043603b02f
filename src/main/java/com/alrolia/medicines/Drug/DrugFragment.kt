/*
 * Shows a list of drugs filtered by a starting letter or by search text, with a horizontal strip
 * of letters whose alphabet follows a stored language choice. At view creation, the "lang" key in
 * the "drug" preferences picks Arabic or English. Tapping the language label flips that choice,
 * saves it, swaps the letter adapter and reloads the list from the first letter. Letter taps,
 * which arrive through recyclerviewClick, and typing in the search box both go to viewDrug, which
 * reads the local DatabaseHelper and fills drugReV. A native ad is loaded into the template view,
 * and getDrug offers a Volley fetch by letter.
 */
package com.alrolia.medicines.Drug

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.alrolia.medicines.Db.DatabaseHelper
import com.alrolia.medicines.EditFont
import com.alrolia.medicines.Mc
import com.alrolia.medicines.R
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

class DrugFragment : Fragment(), AlhphabateAdapter.RecyclerviewOnClickListener {
    /**
     * The position indexes whichever alphabet matches mLang, so it must agree with the list the
     * adapter currently holds; view!! requires the fragment's view to exist when a letter is
     * tapped.
     */
    override fun recyclerviewClick(position: Int) {
        if (mLang == "ar") {
            viewDrug(view!!, arrayAr[position])
        } else {
            viewDrug(view!!, arrayEn[position])
        }
    }

    /**
     * Starts as "ar", then is overwritten from preferences in onCreateView and on each language
     * toggle.
     */
    var mLang: String = "ar"
    /**
     * Holds the Arabic letters in display order; an index here is the same position the letter
     * strip reports to recyclerviewClick.
     */
    val arrayAr: ArrayList<String> = arrayListOf(
        "أ",
        "ب",
        "ت",
        "ث",
        "ج",
        "ح",
        "خ",
        "د",
        "ذ",
        "ر",
        "ز",
        "س",
        "ش",
        "ص",
        "ض",
        "ط",
        "ظ",
        "ع",
        "غ",
        "ف",
        "ق",
        "ك",
        "ل",
        "م",
        "ن",
        "ه",
        "و",
        "ي"
    )
    /**
     * Holds the English letters in display order; positions map straight to strip clicks when
     * mLang is not "ar".
     */
    val arrayEn: ArrayList<String> = arrayListOf(
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "Y",
        "X",
        "Z"
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView= inflater.inflate(R.layout.fragment_drug, container, false)
         // The "drug" preferences file keeps the language choice across launches.
         val sharedPreferences = context!!.getSharedPreferences("drug", Context.MODE_PRIVATE)
        // The default "ar" is used when no choice has been saved yet; !! only satisfies the
        // nullable return type.
        mLang = sharedPreferences.getString("lang", "ar")!!
        // It is a var so the toggle listener below can replace it with an adapter for the other
        // alphabet.
        lateinit var adapter: AlhphabateAdapter
        if (mLang== "ar"){
            rootView.findViewById<TextView>(R.id.lang).text = "ar"
            viewDrug(rootView,"أ")
            adapter = AlhphabateAdapter(context!!, this, arrayAr)
        } else{
            rootView.findViewById<TextView>(R.id.lang).text = "en"
            viewDrug(rootView,"A")
            adapter = AlhphabateAdapter(context!!, this, arrayEn)
        }

        rootView.findViewById<RecyclerView>(R.id.alphaRec).layoutManager =
            LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        rootView.findViewById<RecyclerView>(R.id.alphaRec).adapter = adapter
        adapter.notifyDataSetChanged()
        // Each tap swaps the language: it flips mLang, builds a new adapter for the other
        // alphabet, saves the choice with apply (an asynchronous write) and resets the drug list
        // to that alphabet's first letter.
        rootView.findViewById<TextView>(R.id.lang).setOnClickListener {
            if (mLang == "ar") {
                rootView.findViewById<TextView>(R.id.lang).text = "en"
                mLang = "en"
                adapter = AlhphabateAdapter(context!!, this, arrayEn)
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putString("lang", "en")
                editor.apply()
                viewDrug(rootView,"A")
            } else {
                rootView.findViewById<TextView>(R.id.lang).text = "ar"
                mLang = "ar"
                adapter = AlhphabateAdapter(context!!, this, arrayAr)
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putString("lang", "ar")
                editor.apply()
                viewDrug(rootView,"أ")
            }
            // The new adapter only shows once it is attached here, since reassigning the local
            // variable alone does not touch the RecyclerView.
            rootView.findViewById<RecyclerView>(R.id.alphaRec).adapter = adapter
            adapter.notifyDataSetChanged()
        }
        rootView.findViewById<RecyclerView>(R.id.alphaRec).isNestedScrollingEnabled = false


        // Returning false leaves the editor action to the default handling.
        rootView.findViewById<EditFont>(R.id.search).setOnEditorActionListener { _, _, _ ->
            false

        }

        rootView.findViewById<EditFont>(R.id.search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // A search runs when characters are inserted (count > 0) or when the edit does not
            // start at index 0. Deleting the only character gives start 0 and count 0, so no query
            // runs and the previous list stays.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count > 0 || start >0) {
                    viewDrug(rootView,s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // When an ad arrives, it is styled with a white background and a blue call-to-action and
        // placed in my_template.
        val adLoader = AdLoader.Builder(context!!, "YOUR_AD_UNIT_ID")
            .forUnifiedNativeAd { unifiedNativeAd ->
                // Show the ad.
                val styles = NativeTemplateStyle.Builder().withMainBackgroundColor(ColorDrawable(Color.WHITE)).withCallToActionBackgroundColor(ColorDrawable(Color.parseColor("#03A9F4"))).build()
                val template = rootView.findViewById<TemplateView>(R.id.my_template)
                template.setStyles(styles)
                template.setNativeAd(unifiedNativeAd)
            }
            .build()

        adLoader.loadAd(AdRequest.Builder().build())


        return rootView
    }


    /**
     * Requests Mc.url + "api/drug_by-" + the letter and maps each element of the "data" array to a
     * DrugModel, with marketName as the name and form1 as scienceName.
     */
    private fun getDrug(alpha:String) {
        val drugModels = ArrayList<DrugModel>()

        val requestQueue = Mc.queue(context!!)

        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.GET, Mc.url+"api/drug_by-"+alpha, null,
            Response.Listener { response ->
                val array = response.getJSONArray("data")
                drugModels.clear()
                for (i in 0 until array.length()) {
                    val jsonObject = array.getJSONObject(i)
                    val drugModel = DrugModel()

                    drugModel.id =jsonObject.getString("id")

                    drugModel.name = jsonObject.getString("marketName")
                    drugModel.scienceName = jsonObject.getString("form1")

                    drugModels.add(drugModel)
                }

                // The response can arrive after the fragment is detached or its view is destroyed,
                // so it returns here instead of failing on the !! calls below.
                if (context == null || view == null) return@Listener
                val adapter = DrugAdapter(context!!, drugModels, "home")
                view!!.findViewById<RecyclerView>(R.id.drugReV).isNestedScrollingEnabled = false
                view!!.findViewById<RecyclerView>(R.id.drugReV).adapter = adapter
                view!!.findViewById<RecyclerView>(R.id.drugReV).layoutManager = LinearLayoutManager(context!!)

            }, Response.ErrorListener { error ->
                error.printStackTrace()
            })

        // Caching is off, so every call goes to the server.
        jsonObjectRequest.setShouldCache(false)
        jsonObjectRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                // Each attempt times out after 30,000 ms.
                return 30000
            }

            override fun getCurrentRetryCount(): Int {
                return 30000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
            }
        })
        requestQueue.add(jsonObjectRequest)
    }

    /**
     * Shows the local-database matches for the query in a one-column vertical staggered grid. It
     * takes the view as a parameter because onCreateView calls it before the fragment's own view
     * is set.
     */
    fun viewDrug(view: View, query: String){
        val mdh = DatabaseHelper(context!!)
        // The query runs twice, once for this check and once for the data; on null the list keeps
        // its previous content.
        if(mdh.getDrug(query) != null) {
            val adapter = DrugAdapter(context!!, mdh.getDrug(query)!!, "home")
            val staggeredGridLayoutManager =
                StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

            view.findViewById<RecyclerView>(R.id.drugReV).layoutManager =
                staggeredGridLayoutManager
            view.findViewById<RecyclerView>(R.id.drugReV).adapter = adapter
        }

    }

}
