/*
 * Shows the news page from the server in a WebView under a toolbar titled "News". The page loads
 * as soon as the screen is created. The back key and the toolbar arrow close the whole screen with
 * a fade, rather than going back through pages the WebView has opened.
 */
package uk.co.norsanor.masjidalfarooq;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the mosque's news page from the server in a WebView.
 */
public class NewsActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView pageTitle = findViewById(R.id.custom_title);
        pageTitle.setText("News");

        webView = findViewById(R.id.webView);
        // Links on the news page open inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The address is the same base URL the other screens use, plus /news.php.
        webView.loadUrl(Utils.clientURL(this) + "/news.php");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
