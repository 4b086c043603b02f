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
        val surahWebView : WebView = findViewById(R.id.webView)
        surahWebView.settings.loadsImagesAutomatically = true
        surahWebView.settings.javaScriptEnabled = true
        surahWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        surahWebView.loadUrl("http://medsapp.example/privacy-policy")
        surahWebView.canGoBack()
        surahWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                val ad = findViewById<ProgressBar>(R.id.progress)
                ad.visibility = View.GONE
            }
        }
    }
}
