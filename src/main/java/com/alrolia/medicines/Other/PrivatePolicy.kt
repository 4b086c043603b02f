/*
 * Shows the privacy policy web page in a WebView with JavaScript and automatic image loading on,
 * and hides the progress bar once the page has loaded.
 */
package com.alrolia.medicines.Other

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.alrolia.medicines.R

class PrivatePolicy : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_policy)
        val webView : WebView = findViewById(R.id.webView)
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.loadUrl("http://medsapp.example/privacy-policy")
        webView.canGoBack()
        // The client is set after loadUrl, but loading runs asynchronously, so onPageFinished
        // still reaches it. A repeat call only sets GONE again.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                val progress = findViewById<ProgressBar>(R.id.progress)
                progress.visibility = View.GONE
            }
        }
    }
}
