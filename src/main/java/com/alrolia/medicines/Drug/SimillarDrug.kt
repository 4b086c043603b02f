/*
 * Lists drugs from the local database, either every drug in a category or those similar to one
 * drug, with the "isCategory" extra choosing between the two. The title shows the category or the
 * drug name, and both branches feed a DrugAdapter in "simillar" mode.
 */
package com.alrolia.medicines.Drug

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alrolia.medicines.Db.DatabaseHelper
import com.alrolia.medicines.R

import kotlinx.android.synthetic.main.activity_simillar_drug.*

class SimillarDrug : AppCompatActivity() {
    // Stays "" unless the similar-drug branch sets it.
    var id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simillar_drug)
        // The light status bar flag exists only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        val mdh = DatabaseHelper(this)
        // Fails if the activity starts without extras. A missing "isCategory" reads as false and
        // leads to the similar-drug branch, which then needs "id".
        if (intent.extras!!.getBoolean("isCategory")){
            val adapter = DrugAdapter(this, mdh.getDrugByCategory(intent.extras!!.getString("category")!!)!!, "simillar")
            simillarDrugRec.layoutManager = LinearLayoutManager(this)
            simillarDrugRec.adapter = adapter
            drugName.text = intent.extras!!.getString("category")
        }else {
            id = intent.extras!!.getString("id")!!
            drugName.text = intent.extras!!.getString("name")
            simillarDrugRec.layoutManager = LinearLayoutManager(this)
            simillarDrugRec.adapter = DrugAdapter(this, mdh.getSimilarDrug(id)!!, "simillar")
        }
    }

}
