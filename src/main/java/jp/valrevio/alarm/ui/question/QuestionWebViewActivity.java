package jp.valrevio.alarm.ui.question;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;

/**
 * The survey page, opened from the slide menu's survey row.
 */
public class QuestionWebViewActivity extends GenericActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        WebView webView = (WebView) findViewById(R.id.question_webview);
        // The survey's pages stay in this screen instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        // Script is on for the page loaded from the question_url string resource.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.question_url));
    }
}
