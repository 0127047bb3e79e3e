/*
 * Shows a series of swipeable introduction pages with arrow buttons, dot indicators and a
 * skip/finish text. onCreate reads whether the screen was opened for info only and attaches the
 * pager adapter. onResume attaches a page listener that shows or hides the arrows and, through
 * setCurrentIndicator, updates the dots and mCurrentPosition. The arrow clicks move one page from
 * mCurrentPosition, and the listener keeps that field in step with the page shown.
 */
package com.bellavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garterex.ui.BaseActivity;
import com.bellavel.R;
import com.bellavel.ui.adapter.ViewPagerAdapter;

/**
 * @category This activity is to give introduction of the project
 * 
 */
public class ViewPagerActivity extends BaseActivity {

	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private int mCurrentPosition;
	private TextView txvSkipFinish;
	/**
	 * False when the intent has no extras or no "extra_is_info" flag.
	 */
	private boolean isInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		if (i.getExtras() != null)
			isInfo = i.getExtras().getBoolean("extra_is_info", false);
		setContentView(R.layout.activity_view_pager);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPagerAdapter = new ViewPagerAdapter(
				getSupportFragmentManager(), this);
		mViewPager.setAdapter(mViewPagerAdapter);

		txvSkipFinish = (TextView) findViewById(R.id.txvSkipFinish);
		txvSkipFinish.setOnClickListener(this);

		findViewById(R.id.imgLeft).setOnClickListener(this);
		findViewById(R.id.imgRight).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {

				// Page 0 hides the back arrow and page 5 hides the forward arrow; every other page
				// shows both.
				if (pos == 0) {
					findViewById(R.id.imgLeft).setVisibility(View.GONE);
					findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
				} else if (pos == 5) {
					findViewById(R.id.imgLeft).setVisibility(View.VISIBLE);
					findViewById(R.id.imgRight).setVisibility(View.GONE);
				} else {
					findViewById(R.id.imgLeft).setVisibility(View.VISIBLE);
					findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
				}

				setCurrentIndicator(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Function to set the indicator of the current position on scrolling or
	 * manual
	 * 
	 * @param pos
	 */
	private void setCurrentIndicator(int pos) {

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.indicator_layout);
		// Every child of the indicator layout is treated as an ImageView, and the child whose
		// index equals the page gets the filled circle; for example, page 2 fills the third dot.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			if (i == pos) {
				((ImageView) linearLayout.getChildAt(i))
						.setImageResource(R.drawable.white_circle_filled_bg);
			} else {
				((ImageView) linearLayout.getChildAt(i))
						.setImageResource(R.drawable.white_trans_filled_bg);
			}
		}
		mCurrentPosition = pos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txvSkipFinish:

			// Outside info mode, the dashboard starts as a new task with the old task cleared; in
			// both cases this screen then finishes.
			if (!isInfo) {
				/**
				 * Go to the dashboard
				 */
				Intent i = new Intent(this, DashboardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}

			finish();
			break;
		case R.id.imgLeft:
			// The arrows step from mCurrentPosition, which onPageSelected keeps equal to the page
			// shown.
			--mCurrentPosition;
			mViewPager.setCurrentItem(mCurrentPosition, true);
			break;
		case R.id.imgRight:
			++mCurrentPosition;
			mViewPager.setCurrentItem(mCurrentPosition, true);
			break;
		}
	}
}
