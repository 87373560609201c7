/*
 * Shows the page passed in the "LINK" extra in a WebView with JavaScript and DOM storage turned
 * on. Every link that is followed loads in the same WebView. The loader shows until a page
 * finishes loading, and load errors appear as a toast. BaseActivity's device check runs on create
 * and on each resume.
 */
package com.games.jistar;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.SharedData;

/**
 * Live chat: shows the support chat page passed in the "LINK" extra (SupportData's chat_link) in
 * a WebView.
 */
public class WebSupportActivity extends BaseActivity {

    Toolbar toolbar;
    private WebView webView;
    LoaderDialog loaderDialog;
    SharedData sharedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_support);

        sharedData = new SharedData(this);
        loaderDialog = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        checkDevice();

        webView = findViewById(R.id.webView);
        // The page is loaded with no connectivity check first, so a failure only shows through
        // onReceivedError's toast.
        loadPage(getIntent().getStringExtra("LINK"));
    }

    private void loadPage(String url) {
        loaderDialog.showDialog();

        // Links open inside this WebView, so the chat stays on this screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires for each page that finishes, including pages reached by links; hiding the
                // loader here clears the dialog that loadPage showed.
                loaderDialog.hideDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The "" + turns a null description into the text "null" instead of passing null
                // to makeText.
                Toast.makeText(WebSupportActivity.this, "" + description, Toast.LENGTH_SHORT).show();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes the screen, then the superclass's default Up result is returned.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device check repeats whenever the chat screen comes back to the foreground.
        checkDevice();
    }
}
