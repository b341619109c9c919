/*
 * Reads two string extras from the launching intent. It uses one as both the window title and the
 * heading text, and loads the other as a URL in an embedded web view. The back arrow only finishes
 * the activity.
 */
package welvovia.in;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Shows a legal page of the clinic (extra kurl) under its name (extra kname).
 */
public class AgreementsPage extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreements_page);
        String name = getIntent().getStringExtra("kname");
        setTitle(name);
        ((TextView) findViewById(R.id.txtTitleAg)).setText(name);
        ImageButton left = (ImageButton) findViewById(R.id.imgLeftAg);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webViewAg);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing each
        // URL to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("kurl"));
    }
}
