/*
 * Shows a web page in a WebView with JavaScript enabled and hides the progress bar once a page
 * finishes loading. Followed links load in the same WebView. The WebView is destroyed when the
 * toolbar back button is pressed and again in onDestroy.
 */
package com.lorrelix.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.iran.R;

public class EventActivity extends BaseActivity {

    private LorrelixToolbar toolbar;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event);
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressbar);
        // The listener is registered before webView is assigned, but it reads the field only when
        // clicked, after onCreate has finished.
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.destroy();
                finish();
            }
        });
        webView = findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Guards against the progress bar id being absent from the layout, in which case
                // findViewById returned null.
                if (progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.loadUrl("http://ir.ime.example/activity");

    }

    @Override
    protected void onDestroy() {
        // Covers the case where the WebView field was never assigned.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
