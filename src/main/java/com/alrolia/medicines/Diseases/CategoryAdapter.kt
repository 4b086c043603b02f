/*
 * Shows disease categories as rows, one per CategoryModel, each with the category name and a
 * circle tinted with a colour from a fixed palette. Tapping a row starts DiseaseActivity and
 * passes the category name under the "name" extra. DiseaseActivity reads that extra to fetch its
 * list and set its title. The adapter only reads the list it is given.
 */
package com.alrolia.medicines.Diseases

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

class CategoryAdapter(val context: Context, val array: ArrayList<CategoryModel>) : RecyclerView.Adapter<CategoryAdapter.MyHolder>() {
    /**
     * Ten colour strings; each must be in a form Color.parseColor accepts, or binding that row
     * throws.
     */
    val arrayColor:ArrayList<String> = arrayListOf("#03A9F4", "#F44336", "#E91E63", "#FF9800", "#4CAF50", "#4A4F7C" , "#128B16", "#673AB7", "#000000", "#FFC107")


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(context).inflate(R.layout.category_diseases_row, parent, false))
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.name.text = array[position].name
        // tint the circle with a random colour from the palette
        val rand = Random()
        // nextInt(size) returns 0 to 9 for the ten entries. Because a new pick is made on every
        // bind, a row that scrolls away and is bound again can come back in a different colour.
        val rgb = arrayColor[rand.nextInt(arrayColor.size)]
        // SRC_IN keeps the background's shape and paints it entirely in the chosen colour.
        holder.circle.background.setColorFilter(Color.parseColor(rgb), PorterDuff.Mode.SRC_IN)
        holder.card.setOnClickListener {
            val intent = Intent(context, DiseaseActivity::class.java)
            // The "name" key must match the key DiseaseActivity reads in onCreate.
            intent.putExtra("name",array[position].name)
            context.startActivity(intent)
        }

    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name:TextFont = itemView.findViewById(R.id.nameCategory)
        val card: RelativeLayout = itemView.findViewById(R.id.cardCategory)
        val circle: TextView = itemView.findViewById(R.id.cicler)
    }


}
