/*
 * Builds one full-page view per ChatMediaModel for a ViewPager. instantiateItem wraps each page in
 * a RelativeLayout. Images are decoded, scaled to BitmapUtils' maximum size, into a zoomable
 * PhotoView. Any other item shows a full-screen video thumbnail with a centred play icon that
 * opens VideoActivity. Pages are added to and removed from the container directly, and the page
 * view is its own key, so isViewFromObject is an identity check. Until setListdata supplies a
 * list, getCount reports zero.
 */
package com.chat.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chat.model.ChatMediaModel;
import com.chat.ui.activity.VideoActivity;
import com.garterex.utils.BitmapUtils;
import com.bellavel.R;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ChatAllMediaPagerAdapter extends PagerAdapter {
	private List<ChatMediaModel> mListdata;
	private Context mContext;
	private Drawable drawPlay;

	public ChatAllMediaPagerAdapter(Context context) {

		mContext = context;
		// The play icon is loaded once here and reused by every video page.
		drawPlay = mContext.getResources()
				.getDrawable(R.drawable.play_video);
	}

	@Override
	public int getCount() {
		return (mListdata == null) ? 0 : mListdata.size();
	}

	@Override
	public View instantiateItem(ViewGroup collection, int position) {
		RelativeLayout page = new RelativeLayout(collection.getContext());
		// This is final so the play-icon click listener can capture the path.
		final String filePath = mListdata.get(position).getFilePath();
		if (!mListdata.get(position).isImage()) {
			ImageView imageviewFile = new ImageView(collection.getContext());
			ImageView imgPlay = new ImageView(collection.getContext());
			imgPlay.setImageDrawable(drawPlay);
			// createVideoThumbnail returns null when the file cannot be decoded. The page then
			// shows only the play icon on an empty image.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
					MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
			imageviewFile.setImageBitmap(bitmap);
			page.addView(imageviewFile, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			RelativeLayout.LayoutParams paramsPlay = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// In a RelativeLayout rule, TRUE turns the rule on, so the play icon sits centred over
			// the thumbnail.
			paramsPlay.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			page.addView(imgPlay, paramsPlay);
			imgPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent iVideo = new Intent(mContext, VideoActivity.class);
					iVideo.putExtra("extra_chat_file_path", filePath);
					mContext.startActivity(iVideo);
				}
			});
		} else {
			File file = new File(filePath);
			PhotoView imageZoomingView = new PhotoView(
					collection.getContext());
			final Bitmap bitmap = BitmapUtils.getScaledBitmap(file,
					BitmapUtils.getMaxSize(mContext));
			imageZoomingView.setImageBitmap(bitmap);
			page.addView(imageZoomingView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		// The adapter adds each page to the container itself; destroyItem removes the same view
		// object.
		collection.addView(page, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The list reference is kept rather than copied, so later changes to the caller's list affect
	 * getCount.
	 */
	public void setListdata(List<ChatMediaModel> allData) {
		mListdata = allData;

	}

}
