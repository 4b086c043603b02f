/*
 * Activity that inflates activity_translate and then passes itself, the key "drug" and its
 * translateRec list to Mc.getDrugTranslate.
 */
package com.alrolia.medicines.Admin

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.alrolia.medicines.Mc
import com.alrolia.medicines.R
import kotlinx.android.synthetic.main.activity_translate.*

class TranslateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translate)
        // setContentView has to run first, because translateRec is a view of that layout.
        Mc.getDrugTranslate(this, "drug", translateRec)
    }

}
