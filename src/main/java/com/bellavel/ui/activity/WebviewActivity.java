/*
 * Opens the address given in the "extra_web_url" intent extra in a WebView and closes when the
 * back image is tapped; other clicks are ignored.
 */
package com.bellavel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garterex.ui.BaseActivity;
import com.bellavel.R;

public class WebviewActivity extends BaseActivity{

	private TextView txvHeader;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		findViewById(R.id.imgBack).setOnClickListener(this);
		txvHeader = (TextView) findViewById(R.id.txvHeader);
		
		webView = (WebView) findViewById(R.id.webView);
		// The address is loaded as given; no default address is supplied here.
		webView.loadUrl(getIntent().getStringExtra("extra_web_url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgBack:
			finish();
			break;

		default:
			break;
		}
	}

}
