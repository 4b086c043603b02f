/*
 * Builds the menu screen, where each row starts one action: sharing a store link to this app,
 * opening its store page, showing the privacy policy, or opening a contact dialog. Entering text
 * equal to Mc.adminCode in that dialog stores the youare flag in the drug preferences and starts
 * MainActivity again. The admin row, which opens TranslateActivity, is shown only when Mc.isAdmin
 * returns true at the moment the view is built.
 */
package com.alrolia.medicines.Menu

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alrolia.medicines.Admin.TranslateActivity
import com.alrolia.medicines.ButtonFont
import com.alrolia.medicines.EditFont
import com.alrolia.medicines.MainActivity
import com.alrolia.medicines.Mc
import com.alrolia.medicines.Other.PrivatePolicy
import com.alrolia.medicines.R

class MenuFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view :View = inflater.inflate(R.layout.fragment_menu, container, false)
        // Share
        view.findViewById<RelativeLayout>(R.id.shareV).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                // The shared text is the store listing address with this app's package name
                // appended, so it always points at the installed app's id.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context!!.packageName)
                sendIntent.type = "text/plain"
                startActivity(sendIntent)

            }
        })

        //Rate US
        view.findViewById<RelativeLayout>(R.id.ratingV).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    // The market scheme targets an installed store app. When no activity can
                    // handle it, ActivityNotFoundException is caught and the same listing is
                    // opened as a web address instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context!!.packageName)))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context!!.packageName)))
                }
            }
        })

        // Privcy Policy Activity
        view.findViewById<RelativeLayout>(R.id.privcyV).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(context!!, PrivatePolicy::class.java))
            }
        })

        // Contact Us
        view.findViewById<RelativeLayout>(R.id.connectUsV).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val dialog = Dialog(context!!,R.style.AppTheme_NoActionBar)
                dialog.setContentView(R.layout.problem)
                dialog.show()
                // The background colour is set on the dialog's window, which surrounds the problem
                // layout.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80464646")))

                dialog.findViewById<ButtonFont>(R.id.send).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val text = dialog.findViewById<EditFont>(R.id.problemText)
                        // Entering the admin code turns on admin mode and restarts the main screen
                        if(text.text.toString() == Mc.adminCode){
                            // The flag is written under the key youare in the private drug
                            // preferences file, and apply() saves it asynchronously.
                            context!!.getSharedPreferences("drug",Context.MODE_PRIVATE).edit().apply {
                                putBoolean("youare",true)
                                apply()
                            }

                            val intent = Intent(context, MainActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            // The new MainActivity is started with CLEAR_TASK and CLEAR_TOP, so
                            // that if an instance already exists, the activities above it are
                            // finished.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        }else{

                            // Any other text, including an empty field, just closes the dialog;
                            // nothing is sent anywhere.
                            dialog.dismiss()
                        }
                    }

                })
            }
        })

        // show admin panel
        if (Mc.isAdmin(context!!)){
            // adminV is changed only inside this check, so otherwise it keeps the visibility set
            // in the layout. The check runs once per onCreateView, so a change in admin state
            // appears only after the view is built again.
            view.findViewById<RelativeLayout>(R.id.adminV).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.adminV).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    startActivity(Intent(context, TranslateActivity::class.java))
                }
            })
        }

        return view
    }

}
