/*
 * Binds DrugModel items into drug_row rows and decides on each tap what a row does. In any mode
 * other than "translate" it opens ViewDurgActivity for the drug's id. In "translate" mode it opens
 * a dialog that shows the drug's name and posts an entered translation to the server. Control runs
 * from onBindViewHolder through showTranslateDialog to sendTranslate, and the dialog is handed
 * along so the request can read its input field and close it on success.
 */
package com.alrolia.medicines.Drug

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.alrolia.medicines.ButtonFont
import com.alrolia.medicines.EditFont
import com.alrolia.medicines.Mc
import com.alrolia.medicines.R
import com.alrolia.medicines.TextFont

 /**
  * from selects the tap behaviour, and only the exact string "translate" enables the dialog.
  */
 class DrugAdapter(val context: Context, val array: ArrayList<DrugModel>,val from:String) :
    RecyclerView.Adapter<DrugAdapter.MyHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrugAdapter.MyHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.drug_row, parent, false)
        return DrugAdapter.MyHolder(view)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.name.text = array[position].name
        // The second text view, despite its id, is filled with the drug's form.
        holder.scienceName.text = array[position].form

        holder.card.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (from!="translate"){
                val intent = Intent(context, ViewDurgActivity::class.java)
                // Only the id is passed, under the key "id".
                intent.putExtra("id",array[position].id)
                context.startActivity(intent)}
                else{
                    showTranslateDialog(position)
                }
            }
        })
    }
    private fun showTranslateDialog(position: Int) {
        val dialog = Dialog(context, R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.tranlate_dialog)
        // The dialog is shown before its views are looked up; setContentView has already inflated
        // the layout, so findViewById finds them.
        dialog.show()
        val translate : TextFont =dialog.findViewById(R.id.translate)
        translate.text =array[position].name
        // window is expected to be non-null here, since the !! throws otherwise.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#6D000000")))
        val save : ButtonFont =dialog.findViewById(R.id.save)
        save.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // id!! throws if the model has no id; the current dialog is passed so
                // sendTranslate can read its field and dismiss it.
                sendTranslate(dialog,array[position].id!!)
            }

        })
    }
    /**
     * Posts the drug id and the entered name as form parameters. On success it closes the dialog
     * and shows the server's raw response text as a toast; on error it only prints the stack trace
     * and leaves the dialog open.
     */
    fun sendTranslate(dialog: Dialog,id:String){
        val queue: RequestQueue = Mc.queue(context)
        val postRequest = object : StringRequest(
            Request.Method.POST, Mc.url + "api/translate",
            object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    dialog.dismiss()
                    Toast.makeText(context,response,Toast.LENGTH_LONG).show()
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    error.printStackTrace()
                }
            }
        ) {

            // Volley calls getParams when it builds the request body, so the text in translateE is
            // read at send time, after save was pressed.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["id"] = id
                val translate : EditFont =dialog.findViewById(R.id.translateE)
                params["name"] = translate.text.toString()
                return params
            }
        }
        // The response is kept out of Volley's cache.
        postRequest.setShouldCache(false)
        queue.add(postRequest)
    }
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextFont>(R.id.name)
        val scienceName = itemView.findViewById<TextFont>(R.id.scienceName)
        val card = itemView.findViewById<RelativeLayout>(R.id.card)
    }

}
