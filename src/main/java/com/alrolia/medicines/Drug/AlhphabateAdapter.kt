/*
 * Shows a list of strings, one per alpha_row row, and reports a tap on a row's text to the
 * listener given at construction, identified by adapter position. The adapter only reads the list,
 * so whoever changes it has to notify the adapter.
 */
package com.alrolia.medicines.Drug

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alrolia.medicines.R
import com.alrolia.medicines.TextFont

class AlhphabateAdapter( val context: Context,val listener :RecyclerviewOnClickListener, val array:ArrayList<String>):RecyclerView.Adapter<AlhphabateAdapter.MyHolder>() {
    /**
     * The receiver gets only an index, so it resolves the tapped string from its own copy of the
     * list.
     */
    interface RecyclerviewOnClickListener {
        fun recyclerviewClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlhphabateAdapter.MyHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.alpha_row, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.alpha.text= array[position]
        holder.alpha.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is the one captured when the row was bound, not looked up at click
                // time.
                listener.recyclerviewClick(position)
            }
        })
    }
    class MyHolder (itemView:View):RecyclerView.ViewHolder(itemView){
        val alpha = itemView.findViewById<TextFont>(R.id.malpha)
    }

}
