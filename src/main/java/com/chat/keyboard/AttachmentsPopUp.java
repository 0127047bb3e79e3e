/*
 * A popup panel that sits in the keyboard area and holds camera, map and sticker buttons plus a
 * sticker grid. The constructor inflates the layout and creates the sticker adapter. It sizes the
 * popup to full width and the keyboard_height dimension. setSizeForSoftKeyboard watches the root
 * view's layout to spot the soft keyboard, resizes the popup to the keyboard's height and tells
 * the open/close listener. A tap on the stickers button reveals the grid, and other button ids go
 * to OnButtonClicked. dismiss hides the grid again.
 */
package com.chat.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.chat.listener.OnStickerSelectedListener;
import com.garterex.listener.OnButtonClicked;
import com.bellavel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentsPopUp extends PopupWindow {
	Context mContext;
	View rootView;
	OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;
	/**
	 * Height in pixels from the last layout pass that detected the keyboard. It stays 0 until
	 * then.
	 */
	private int keyBoardHeight = 0;
	/**
	 * Written only by the layout listener, so it stays false until setSizeForSoftKeyboard has run
	 * and a layout pass has happened.
	 */
	private Boolean isOpened = false;
	public ViewPager emojisPager;
	private GridView grdStickers;
	private OnButtonClicked onButtonClicked;
	private HashMap<String, Integer> stickerMap;
	private ArrayList<String> mStickerList;
	private OnStickerSelectedListener onStickerSelectedListener;
	private StickersAdapter adapter;

	public AttachmentsPopUp(View view, Context mContext, HashMap<String, Integer> stickerMap, ArrayList<String> mStickerList) {
		super(mContext);
		this.mContext = mContext;
		this.rootView = view;
		this.stickerMap = stickerMap;
		this.mStickerList = mStickerList;
		// The view is built first because it creates the adapter that setonStickerSelectedListener
		// writes to.
		View customView = createCustomView();
		setContentView(customView);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setSize(LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.keyboard_height));
	}

	public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
		this.onSoftKeyboardOpenCloseListener = listener;
	}

	public void setOnButtonClickListsner(OnButtonClicked onButtonClicked) {
		this.onButtonClicked = onButtonClicked;
	}
	
	public void setonStickerSelectedListener(OnStickerSelectedListener onStickerSelectedListener) {
		this.onStickerSelectedListener = onStickerSelectedListener;
		// The adapter exists once the constructor has run. Calling createCustomView again replaces
		// it with a new adapter that has no listener.
		adapter.setOnStickerSelectedListener(onStickerSelectedListener);
	}
	public void showAtBottom() {
		showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	public Boolean isKeyBoardOpen() {
		return isOpened;
	}

	/**
	 * Each call registers one more global layout listener on the root view. Every layout pass then
	 * recomputes the keyboard state.
	 */
	public void setSizeForSoftKeyboard() {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int screenHeight = rootView.getRootView().getHeight();
				// Example: a 1920-pixel root view with a visible frame from 72 to 1080 gives 1920
				// - 1008 = 912. Subtracting a 72-pixel status bar leaves 840, which is over 100,
				// so the keyboard counts as open with height 840.
				int heightDifference = screenHeight - (r.bottom - r.top);
				// An id of 0 means the platform dimension was not found, and then no status bar
				// height is subtracted.
				int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					heightDifference -= mContext.getResources().getDimensionPixelSize(resourceId);
				}
				// a large difference means the soft keyboard is covering the screen
				if (heightDifference > 100) {
					keyBoardHeight = heightDifference;
					setSize(LayoutParams.MATCH_PARENT, keyBoardHeight);
					// The popup is resized on every such pass, but onKeyboardOpen fires only on
					// the change from closed to open.
					if (!isOpened) {
						if (onSoftKeyboardOpenCloseListener != null) {
							onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
						}

					}
					isOpened = true;
				} else {
					// onKeyboardClose fires on every layout pass with a small difference, not only
					// when the keyboard changes from open to closed.
					isOpened = false;
					if (onSoftKeyboardOpenCloseListener != null) {
						onSoftKeyboardOpenCloseListener.onKeyboardClose();
					}

				}

			}
		});
	}

	public void setSize(int width, int height) {
		this.setWidth(width);
		this.setHeight(height);
	}

	public View createCustomView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.keyboard_chat, null, false);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stickers button is handled here and never reaches onButtonClicked. The
				// camera and map ids are forwarded only if a listener is set.
				if (v.getId() == R.id.imgStickers) {
					grdStickers.setVisibility(View.VISIBLE);
				} else {
					if (onButtonClicked != null) {
						onButtonClicked.onButtonCLick(v.getId());
					}

				}

			}
		};
		customView.findViewById(R.id.imgCam).setOnClickListener(clickListener);
		customView.findViewById(R.id.imgMap).setOnClickListener(clickListener);
		customView.findViewById(R.id.imgStickers).setOnClickListener(clickListener);
		grdStickers = (GridView) customView.findViewById(R.id.grdStickers);
		adapter = new StickersAdapter(mContext, stickerMap, mStickerList);
		grdStickers.setAdapter(adapter);

		return customView;

	}

	public interface OnSoftKeyboardOpenCloseListener {
		void onKeyboardOpen(int keyBoardHeight);

		void onKeyboardClose();
	}

	@Override
	public void dismiss() {
		if (grdStickers != null) {
			if (grdStickers.getVisibility() == View.VISIBLE) {
				grdStickers.setVisibility(View.GONE);
			}
		}	
		super.dismiss();
	}
}
