/*
 * Shows the authorization page named in the intent inside a WebView. The screen ends as soon as
 * the page moves to the callback address, and it hands back the verifier from that address.
 */
package com.fenlaro.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Twitter's authorization page from the "twitter_authorization_url" extra. When the page
 * goes on to TwitterHandler.TWITTER_CALLBACK, the screen returns RESULT_OK with the
 * "oauth_verifier" it carries.
 */
public class TwitterWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is a prefix match, so the callback address with any query string counts.
				// Returning true keeps the WebView from loading it. For TWITTER_CALLBACK +
				// "?oauth_verifier=b" the result extra holds "b", and it holds null when the
				// parameter is missing.
				if (url.startsWith(TwitterHandler.TWITTER_CALLBACK)) {
					Intent data = new Intent();
					data.putExtra("oauth_verifier", Uri.parse(url).getQueryParameter("oauth_verifier"));
					setResult(RESULT_OK, data);
					finish();
					return true;
				}
				// Returning false lets the WebView load every other address itself.
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("twitter_authorization_url"));
	}
}
