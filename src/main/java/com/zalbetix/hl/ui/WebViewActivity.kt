package com.zalbetix.hl.ui

import android.os.Bundle
import android.webkit.WebViewClient
import com.zalbetix.hl.BR
import com.zalbetix.hl.R
import com.zalbetix.hl.databinding.ActivityWebViewBinding
import online.fenvavel.framework.activity.BaseDataBindingActivity
import online.fenvavel.framework.view.ToolbarLayout

/**
 * Shows the page given by the "Url" extra under a toolbar titled with the "Title" extra.
 */
class WebViewActivity : BaseDataBindingActivity(R.layout.activity_web_view) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = dataBinding as ActivityWebViewBinding
        binding.toolbarLayout.setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                finish()
            }
        })
        // Links open inside this page instead of an outside browser.
        binding.webView.webViewClient = WebViewClient()
        dataBinding.setVariable(BR.Title, intent.getStringExtra("Title") ?: "")
        dataBinding.setVariable(BR.Url, intent.getStringExtra("Url"))
    }
}
