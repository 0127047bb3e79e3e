/*
 * Hosts the onboarding fragments in one content frame and steps through them with a shared header
 * that has left and right buttons. It starts on OnBoardingFragment. The forward button moves to
 * AboutMeFragment and then MusicFragment, and on FavouriteClubFragment it saves the club choice
 * and closes the activity. Fragments call setHeader with a mode that sets the icons and visibility
 * and records the mode. onClick reads that mode to decide what each button does.
 */
package com.bellavel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.ui.BaseActivity;
import com.bellavel.R;
import com.bellavel.ui.fragment.AboutMeFragment;
import com.bellavel.ui.fragment.FavouriteClubFragment;
import com.bellavel.ui.fragment.MusicFragment;
import com.bellavel.ui.fragment.OnBoardingFragment;
import com.squareup.picasso.Picasso;

public class OnboardingActivity extends BaseActivity {

	private ImageView imgLeft, imgRight;
	private TextView txtRight, txvHeader;
	private Picasso mPicasso;
	/**
	 * Holds the last mode set by setHeader. Until a fragment calls setHeader it stays
	 * MENU_WITH_SEARCH, in which neither button does anything.
	 */
	private HEADER_MODE mHeaderMode = HEADER_MODE.MENU_WITH_SEARCH;

	/*-------------------- FUNCTIONS RELATED TO BASE ACTIVITY CLASS --------------------*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding);
		mPicasso = Picasso.with(this);

		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		txtRight = (TextView) findViewById(R.id.txtRight);
		txvHeader = (TextView) findViewById(R.id.txvHeader);

		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);

		replaceFragment(null, new OnBoardingFragment(), null, false);

	}

	/**
	 * A null text hides the title. headerMode must not be null, because a switch on a null enum
	 * throws.
	 */
	public void setHeader(HEADER_MODE headerMode, String text) {

		if (txvHeader != null) {
			if (text == null) {
				txvHeader.setVisibility(View.GONE);
			} else {
				txvHeader.setVisibility(View.VISIBLE);
				txvHeader.setText(text);
			}
		}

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

		// Recorded after the views change, so onClick acts on the mode that is now shown.
		mHeaderMode = headerMode;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imgLeft:
				// Back pops the stack in the back modes. In the menu modes the left button does nothing.
				if (mHeaderMode == HEADER_MODE.BACK_WITH_SEARCH || mHeaderMode == HEADER_MODE.BACK_WITH_FORWARD || mHeaderMode == HEADER_MODE.BACK_WITHOUT_SEARCH) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager.popBackStack();
				} else if (mHeaderMode == HEADER_MODE.MENU_WITH_SEARCH
						|| mHeaderMode == HEADER_MODE.MENU_ONLY) {
				}
				break;
			case R.id.imgRight:
				if (mHeaderMode == HEADER_MODE.BACK_WITH_FORWARD || mHeaderMode == HEADER_MODE.ONLY_FORWARD) {
					// The fragment now in content_frame decides what forward does.
					Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
					if (mFragment instanceof MusicFragment) {
						((MusicFragment) mFragment).addFavMusic();
					} else if (mFragment instanceof FavouriteClubFragment) {
						((FavouriteClubFragment) mFragment).addFavClub();
						// Finishing right after addFavClub closes onboarding from its last step.
						finish();
					} else if (mFragment instanceof OnBoardingFragment) {
						// Each forward step replaces the current fragment with the next one in the
						// sequence.
						replaceFragment(OnBoardingFragment.class.getSimpleName(), new AboutMeFragment(), null, true);
					} else if (mFragment instanceof AboutMeFragment) {
						replaceFragment(AboutMeFragment.class.getSimpleName(), new MusicFragment(), null, true);
					}
				}
				break;
			default:
				// Clicks on any other view go to the BaseActivity handler.
				super.onClick(v);
				break;
		}
	}

	/**
	 * Shows or hides the line under the header; the view is looked up again on each call.
	 */
	public void setHeaderLineVisibility(boolean showLine) {
		if (showLine) {
			findViewById(R.id.lineHeader).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lineHeader).setVisibility(View.GONE);
		}
	}
}
