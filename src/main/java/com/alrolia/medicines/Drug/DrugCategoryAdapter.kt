/*
 * Binds DrugCategoryModel items into drug_row_category rows, tints each row's circle with a color
 * picked from a fixed palette, and opens SimillarDrug when a row is tapped. The category is passed
 * by name, together with an isCategory flag set to true.
 */
package com.alrolia.medicines.Drug

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alrolia.medicines.R
import com.alrolia.medicines.TextFont
import java.util.Random

class DrugCategoryAdapter(val context: Context, val array: ArrayList<DrugCategoryModel>, val view:View) :
    RecyclerView.Adapter<DrugCategoryAdapter.MyHolder>() {

/**
 * Ten color strings, parsed with Color.parseColor at bind time; nextInt(arrayColor.size) yields an
 * index from 0 to 9.
 */
val arrayColor :ArrayList<String>
    init {
        arrayColor= arrayListOf("#03A9F4",
            "#F44336" ,
         "#E91E63" ,
         "#FF9800" ,
            "#4CAF50",
            "#4A4F7C"
            ,"#128B16",
            "#673AB7",
            "#000000",
            "#FFC107")
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrugCategoryAdapter.MyHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.drug_row_category, parent, false)
        return DrugCategoryAdapter.MyHolder(view)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.name.text = array[position].name

        // each row gets a random circle color
        val color = arrayColor[Random().nextInt(arrayColor.size)]
// A new index is drawn on every bind, so a row scrolled away and back can return with a different
// color; SRC_IN recolors the drawable while keeping its shape.
holder.circle.background
    .setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
        holder.card.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context, SimillarDrug::class.java)
                // The category is identified by its name rather than an id.
                intent.putExtra("category",array[position].name)
                intent.putExtra("isCategory",true)
                context.startActivity(intent)
            }
        })
    }
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextFont>(R.id.nameCategory)
        val card = itemView.findViewById<RelativeLayout>(R.id.cardCategory)
val circle = itemView.findViewById<TextView>(R.id.cicler)
    }

}
