/*
 * Binds DiseasesModel items to cards that each show a name and an image. Glide fetches each image
 * from Mc.url + "images/" + the item's img. Tapping a card starts DiseaseView with the item's "id"
 * and "name", which DiseaseView uses to choose the page and set its title.
 */
package com.alrolia.medicines.Diseases

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alrolia.medicines.Mc
import com.alrolia.medicines.R
import com.alrolia.medicines.TextFont
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class DiseasesAdapter(val context: Context, val array: ArrayList<DiseasesModel>) : RecyclerView.Adapter<DiseasesAdapter.MyHolder>() {




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(context).inflate(R.layout.diseases_row, parent, false))
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.name.text = array[position].name
        // For example, img "a.jpg" loads Mc.url + "images/a.jpg". DiskCacheStrategy.ALL keeps both
        // the original and the resized image on disk, so scrolling back does not fetch them again.
        Glide.with(context).load(Mc.url + "images/" + array[position].img).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img)
        holder.card.setOnClickListener {
            val intent = Intent(context, DiseaseView::class.java)
            // These keys must match the ones DiseaseView reads.
            intent.putExtra("id",array[position].id)
            intent.putExtra("name",array[position].name)
            context.startActivity(intent)



        }

    }

    /**
     * The diseases_row layout must contain all three ids. Otherwise the non-null properties fail
     * when the holder is created.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name:TextFont = itemView.findViewById(R.id.name)
        val img: ImageView = itemView.findViewById(R.id.img)
        val card: CardView = itemView.findViewById(R.id.card)
    }


}
