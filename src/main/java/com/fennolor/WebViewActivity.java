/*
 * Shows a web page inside the app with back, forward, reload and close buttons. onCreate reads the
 * intent extras, finds the views and installs a client whose page-finished and history callbacks
 * refresh the buttons. It then wires the buttons and only then starts the load. updateButtons
 * derives the back and forward state from mWebView's history, and every callback and history click
 * calls it again.
 */
package com.fennolor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenia.zlmsdk.ZLPlayerActivity.R;

/**
 * In-app browser started by ZLUtility.startWebView with the extras "type" ("SimpleURL") and "url".
 * Back and forward are enabled only when the page history allows them.
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";
    /**
     * Used when the intent carries no "url" extra.
     */
    private static final String DEFAULT_URL = "www.163.com";

    /**
     * Assigned in onCreate before anything calls updateButtons, which reads all three.
     */
    private WebView mWebView;
    private View mGoBackButton;
    private View mGoForwardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zl_utility_inner_webview_main);

        // The "type" extra is only logged; it never changes which page is loaded.
        String type = getIntent().getStringExtra("type");
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = DEFAULT_URL;
        }
        Log.i(TAG, "type = " + type + ", url = " + url);

        mWebView = (WebView) findViewById(R.id.zl_utilty_webView);
        mGoBackButton = findViewById(R.id.zl_utilty_webview_goback);
        mGoForwardButton = findViewById(R.id.zl_utilty_webview_goforward);
        View flushButton = findViewById(R.id.zl_utilty_webview_flush);
        View closeButton = findViewById(R.id.zl_utilty_webview_close);

        // Set before loadUrl below, so the scripts of the first page already run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this web view, and the buttons follow the history after each load.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateButtons();
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                updateButtons();
            }
        });

        mGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing behind in the history, the click only refreshes the buttons.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                updateButtons();
            }
        });
        mGoForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                updateButtons();
            }
        });
        flushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No updateButtons here; onPageFinished refreshes the buttons once the reload
                // completes.
                mWebView.reload();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A new web view has no history, so both history buttons start disabled before the first
        // page loads.
        updateButtons();
        // An address without a scheme, such as the default one, gets "http://" in front.
        mWebView.loadUrl(URLUtil.guessUrl(url));
    }

    /**
     * Reads the live history each time instead of keeping a copy, so any order of calls gives the
     * current state.
     */
    private void updateButtons() {
        mGoBackButton.setEnabled(mWebView.canGoBack());
        mGoForwardButton.setEnabled(mWebView.canGoForward());
    }
}
