/*
 * Shows one disease page in a WebView. It reads "id" and "name" from the extras set by
 * DiseasesAdapter, shows the name as the title and loads Mc.url + "dis-" + id. The back key first
 * steps back through the WebView's own history. It leaves the activity only when there is no
 * history or the WebView is not focused.
 */
package com.alrolia.medicines.Diseases

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView
import com.alrolia.medicines.Mc
import com.alrolia.medicines.R
import com.alrolia.medicines.TextFont
import kotlinx.android.synthetic.main.activity_disease_view.*

class DiseaseView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disease_view)
        // extras!! throws if the activity starts with no extras.
        val id = intent.extras!!.getString("id")


        val name = intent.extras!!.getString("name")
        val mName: TextFont = findViewById(R.id.mName)
        mName.text = name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // mWebView and the synthetic webView both resolve R.id.webView, so these settings apply to
        // the view that loads the page.
        val mWebView = findViewById<WebView>(R.id.webView)
        val webSettings = mWebView.settings

        webSettings.javaScriptEnabled = true
        // Together with multiple-window support, this lets the page's scripts open new windows.
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.loadsImagesAutomatically = true
        webSettings.allowFileAccess = true

        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.loadUrl(Mc.url + "dis-" + id)
        webView.canGoBack()


    }

    override fun onBackPressed() {
        // Focus is also required: if the WebView is unfocused, back leaves the activity even when
        // page history exists.
        if (webView.isFocused && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
            finish()
        }
    }

}
