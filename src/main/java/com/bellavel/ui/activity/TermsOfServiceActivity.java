/*
 * Shows a web page inside this activity, under a header bar whose left and right icons depend on a
 * header mode. onCreate takes the page address from the "extra_url" intent extra, or a fixed terms
 * page when the extra is missing. When the address matches one of several known legal pages,
 * onCreate calls setHeader with a back-only mode and a matching title. setHeader records the mode
 * in mHeaderMode, and onClick reads that field to decide what each icon does, so the header mode
 * must be set before clicks have any effect.
 */
package com.bellavel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.ui.BaseActivity;
import com.bellavel.R;
import com.bellavel.ui.fragment.MusicFragment;

public class TermsOfServiceActivity extends BaseActivity {
	private ImageView imgLeft;
	private WebView webview;
	private ImageView imgRight;
	/**
	 * Starts as MENU_WITH_SEARCH, so if the address matches none of the known pages setHeader is
	 * never called and a left-icon click does nothing.
	 */
	private BaseActivity.HEADER_MODE mHeaderMode = BaseActivity.HEADER_MODE.MENU_WITH_SEARCH;
	private TextView txtRight, txvHeader;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_of_service);
		if (getIntent() != null)
			url = getIntent().getStringExtra("extra_url") != null ? getIntent().getStringExtra("extra_url") : "http://www.app-terms.example/terms_and_conditions.html";
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		txtRight = (TextView) findViewById(R.id.txtRight);
		txvHeader = (TextView) findViewById(R.id.txvHeader);

		// Both icons route to this activity's onClick, which dispatches on the view id.
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		// Matching ignores case but needs the whole address to be equal, so an address with extra
		// query text falls through and keeps the default header mode.
		if (url.equalsIgnoreCase("http://venueguide.example/legal/AGB_B2C.html"))
			setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, getString(R.string.terms_and_condition));

		else if (url.equalsIgnoreCase("http://venueguide.example/legal/licence.html"))
			setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, getString(R.string.cap_licenses));
		
		else if (url.equalsIgnoreCase("http://venueguide.example/legal/AGB_B2C.html"))
			setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, getString(R.string.terms_and_condition));

		else if (url.equalsIgnoreCase("http://venueguide.example/legal/datenschutzerklaerung.html"))
			setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, getString(R.string.privacy_policy));
		
		// Loaded after the header is set up; the page opens inside this WebView.
		webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(url);
	}

	/**
	 * This method is used to update header according to data... It is a generic
	 * method which updates header.
	 * 
	 * <item>BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH will display only
	 * backIcon.</item><br>
	 * <item>BaseActivity.HEADER_MODE.BACK_WITH_SEARCH will display backIcon and
	 * searchIcon.</item><br>
	 * <item>BaseActivity.HEADER_MODE.MENU_ONLY will display only menuIcon.</item>
	 * <br>
	 * <item>BaseActivity.HEADER_MODE.MENU_WITH_SEARCH will display menuIcon and
	 * searchIcon.</item><br>
	 * <item>BaseActivity.HEADER_MODE.BACK_WITH_FORWARD will display backIcon and
	 * forwardIcon.</item><br>
	 * <item>BaseActivity.HEADER_MODE.ONLY_FORWARD will display only
	 * forwardIcon.</item>
	 * <br>
	 * 
	 * @param headerMode
	 *            header mode
	 * @param headerText
	 *            header text
	 */
	public void setHeader(final BaseActivity.HEADER_MODE headerMode, final String headerText) {

		/**
		 * Setting the header text.
		 */
		if (txvHeader != null)
			if (headerText == null) {
				// A null title hides the header text entirely rather than showing an empty view.
				txvHeader.setVisibility(View.GONE);
			} else {
				txvHeader.setVisibility(View.VISIBLE);
				txvHeader.setText(headerText);
			}

		// Each mode sets the visibility and images of both icons; the default branch leaves the
		// icons as they were.
		switch (headerMode) {
		case MENU_ONLY:
			imgLeft.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.GONE);
			imgLeft.setImageResource(R.drawable.ic_menu);
			break;
		case MENU_WITH_SEARCH:
			imgLeft.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.VISIBLE);
			imgLeft.setImageResource(R.drawable.ic_menu);
			imgRight.setImageResource(R.drawable.search);
			break;
		case BACK_WITH_SEARCH:
			imgLeft.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.VISIBLE);
			imgLeft.setImageResource(R.drawable.back_btn);
			imgRight.setImageResource(R.drawable.search);
			break;
		case BACK_WITHOUT_SEARCH:
			imgLeft.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.GONE);
			imgLeft.setImageResource(R.drawable.back_btn);
			break;
		case BACK_WITH_FORWARD:
			imgLeft.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.VISIBLE);
			imgLeft.setImageResource(R.drawable.back_btn);
			imgRight.setImageResource(R.drawable.fwd_btn);
			break;
		case ONLY_FORWARD:
			imgLeft.setVisibility(View.GONE);
			imgRight.setVisibility(View.VISIBLE);
			imgLeft.setImageResource(R.drawable.back_btn);
			imgRight.setImageResource(R.drawable.fwd_btn);
			break;
		default:
			break;
		}
		// Stored after the icons change, so onClick always acts on the mode last shown.
		mHeaderMode = headerMode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			// Back-style modes close the activity; the menu modes fall into an empty branch, so
			// the left icon then has no effect here.
			if (mHeaderMode == HEADER_MODE.BACK_WITH_SEARCH || mHeaderMode == HEADER_MODE.BACK_WITH_FORWARD || mHeaderMode == HEADER_MODE.BACK_WITHOUT_SEARCH) {
				finish();
			} else if (mHeaderMode == HEADER_MODE.MENU_WITH_SEARCH || mHeaderMode == HEADER_MODE.MENU_ONLY) {
			}

			break;
		case R.id.imgRight:
			// Only in BACK_WITH_FORWARD mode does the right icon act: the name of the newest
			// back-stack entry is used as a fragment tag, and if the fragment under that tag is a
			// MusicFragment its addFavMusic is called.
			if (mHeaderMode == BaseActivity.HEADER_MODE.BACK_WITH_FORWARD) {

				/**
				 * Checking if the top fragment is a MusicFragment
				 */
				FragmentManager fragmentManager = getSupportFragmentManager();
				String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
				Log.d("top fragemnt", tag);
				if (getSupportFragmentManager().findFragmentByTag(tag) instanceof MusicFragment)
					((MusicFragment) getSupportFragmentManager().findFragmentByTag(tag)).addFavMusic();

			}
			break;
		default:
			// Any other view id goes to BaseActivity's click handler.
			super.onClick(v);

		}

	}

}
