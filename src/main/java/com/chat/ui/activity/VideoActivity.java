/*
 * Plays the chat video whose file path came in the intent, with playback controls attached, and
 * starts at once.
 */
package com.chat.ui.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bellavel.R;
import com.garterex.ui.BaseActivity;

/**
 * Plays the local video file given as "extra_chat_file_path", with playback controls.
 */
public class VideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(this);
		// Anchoring places the controller bar over the video view.
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(getIntent().getStringExtra("extra_chat_file_path"));
		videoView.start();
	}
}
