/*
 * Runs a one-to-one XMPP chat screen with a single friend, whose user name, first name, picture
 * path and id arrive as intent extras. Messages are read from and written to a MessageTable.
 * chatMessagesOnlyList holds the loaded messages, and chatDisplayList, which the adapter shows, is
 * rebuilt from it with date headers and a load-more row. Text, sticker and location messages are
 * sent straight through Smack. Image, video and audio messages are copied locally, uploaded by a
 * multipart request, and sent only after the response supplies the attachment URL. Local
 * broadcasts, registered in onResume and unregistered in onPause, feed in incoming messages,
 * typing states, delivery receipts, connectivity, presence and last-seen updates.
 */
package com.chat.ui.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.constants.ChatConstants;
import com.chat.engine.ChatManager;
import com.chat.engine.PacketReceiver;
import com.chat.enumeration.CONNECTION_STATES;
import com.chat.file.utils.FileUtils;
import com.chat.listener.OnStickerSelectedListener;
import com.chat.model.ChatModel;
import com.chat.model.response.FileUploadModel;
import com.chat.receipt.Request;
import com.chat.ui.adapter.ChatViewListAdapter;
import com.chat.ui.dialog.PhotoOptionsDialog;
import com.chat.ui.fragment.KeyboardPalleteFragment;
import com.garterex.application.BaseApplication;
import com.garterex.listener.OnButtonClicked;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyMultipartRequest;
import com.garterex.picasso.RoundedTransformation;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.BitmapUtils;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.DateUtils;
import com.garterex.utils.DocumentUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.system.db.tables.MessageTable;
import com.bellavel.system.db.tables.PresenceTable;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.UserProfileActivity;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.LastActivity;

/**
 * The activity is the click listener for the back, picture, options and send views. Any view id it
 * does not handle in onClick goes on to the base class's onClick.
 */
public class ChatWindowActivity extends BaseActivity {
	/**
	 * Maps each sticker code to its drawable resource. The adapter uses it to draw sticker
	 * messages, and the palette fragment receives it together with the list.
	 */
	private static HashMap<String, Integer> mStickerMap = new HashMap<String, Integer>();
	/**
	 * The same codes in the order they were added, which the map alone does not keep.
	 */
	private static ArrayList<String> mStickerList = new ArrayList<String>();
	static {
		mStickerMap.put("{/stcker1}", R.drawable.sticker_one);
		mStickerList.add("{/stcker1}");

		mStickerMap.put("{/stcker2}", R.drawable.sticker_two);
		mStickerList.add("{/stcker2}");

		mStickerMap.put("{/stcker3}", R.drawable.sticker_three);
		mStickerList.add("{/stcker3}");

		mStickerMap.put("{/stcker4}", R.drawable.sticker_four);
		mStickerList.add("{/stcker4}");

		mStickerMap.put("{/stcker5}", R.drawable.sticker_five);
		mStickerList.add("{/stcker5}");
	}
	private static final String TAG = ChatWindowActivity.class.getSimpleName();

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the results apart by these
	 * values, so they must stay distinct.
	 */
	private static final int REQUEST_PICK_IMAGE = 10001;
	private static final int REQUEST_PICK_VIDEO = 10002;
	private static final int REQUEST_CODE_CAMERA = 20002;
	private static final int REQUEST_CAMCORDER = 20001;
	private static final int REQUEST_CODE_LOCATION = 30001;

	private ListView lsvChat;
	private TextView txvChatState;
	private TextView txvAudioTimer;
	private TextView txvSwipeDelete;

	private View viewIndicator;

	/**
	 * Stays null here, and no listener is ever assigned to it.
	 */
	private ConnectionCreationListener listener;
	/**
	 * Smack chat with the friend. It is set to null when the connection comes back so that the
	 * text watcher creates a new one on next use. Sending paths call createChat again before each
	 * send.
	 */
	private Chat mchat;

	/**
	 * Messages only, with no header rows. It stays null until the first
	 * updateChatMessageListFromDb in onResume, so addChat and the message receiver depend on
	 * onResume having run. loadMoreItems prepends older pages to it.
	 */
	private ArrayList<ChatModel> chatMessagesOnlyList;
	/**
	 * What the adapter shows: the messages plus header rows (display type 1) and at most one
	 * load-more row (display type 2). List view positions index into this list, not into
	 * chatMessagesOnlyList.
	 */
	private ArrayList<ChatModel> chatDisplayList;
	/**
	 * Outgoing messages keyed by packet id. addChat adds each message it sends, and every reload
	 * from the table replaces the whole map.
	 */
	private HashMap<String, ChatModel> unSentChatsMap = new HashMap<String, ChatModel>();
	private ChatViewListAdapter adapter;

	private EmojiconEditText edtEmojicon;

	/**
	 * Full address of the friend, built as user name, "@" and the chat domain. Every outgoing
	 * packet is addressed to it.
	 */
	private String mRosterUserName;
	private String mFriendChatUserName;
	private String mFriendChatFirstName;
	private String mFriendChatProfilePic;
	private String mUserFullname;
	private String mFriendId;

	/**
	 * Date pattern matching the start of mDateTimeFormatter. The last-seen code cuts the formatted
	 * date-time at this pattern's length to get the date part, and the time starts one character
	 * later.
	 */
	private String mDateFormatter;
	private String mDateTimeFormatter;

	private MessageTable messageTable;

	private View rootView;

	private RelativeLayout rltKeyboardView;

	/**
	 * Set by the global layout listener when more than 200 px are free below the root view.
	 * toggleSoftKeyboard also flips it.
	 */
	private boolean isKeyboardOpened;
	private ImageView imgSend;

	/**
	 * Container for the sticker, camera and map palette. It is given the saved keyboard height so
	 * that it fills the space the keyboard uses.
	 */
	private View keyboardPalleteFrame;
	private KeyboardPalleteFragment keyboardPalletteFragment;

	/**
	 * Opacity of the swipe-to-cancel label. Each move event changes it by 0.01, and stopping a
	 * recording resets it to 1.
	 */
	private float alpha = 1f;
	private ImageView imgOptions;

	/**
	 * Output file for a camera shot. It is kept across recreation through the saved instance
	 * state.
	 */
	private File photo;

	/**
	 * True only after the recorder has started. stopRecording checks it, so a recorder whose
	 * prepare or start failed is not stopped.
	 */
	private boolean mIsRecordingStarted = false;

	private MediaRecorder mRecorder;

	/**
	 * True while the record view is shown. The send button's touch listener consumes events only
	 * then.
	 */
	protected boolean mIsAudioRecordViewActivated;
	private CountDownTimer countDownTimer;

	/**
	 * Makes the composing state go out once per stretch of non-empty text instead of on every
	 * keystroke. It is cleared when the field empties.
	 */
	protected boolean isComposingSent;

	private File audioFile;

	/**
	 * Thumbnail of the image or video being sent. hitUploadFileApiRequest sets it just before
	 * sendChatMessageAndGetPacketId reads it, so for audio or location it still holds the last
	 * media value.
	 */
	protected String mThumbNailBase64;

	private float density;

	private float startX;
	private float startY;

	/**
	 * Media packets that are built but not yet sent, keyed by packet id. Each waits for its upload
	 * response to add the attachment URL, and is removed if the upload fails.
	 */
	private HashMap<String, Message> mSentFilesOnlyMap = new HashMap<String, Message>();

	private PresenceTable presenceTable;

	/**
	 * Copy of the swipe label's layout params. Its left margin follows the finger while recording.
	 */
	private RelativeLayout.LayoutParams paramsSwipeView;

	private MediaPlayer mMediaPlayer;

	/**
	 * Total number of stored messages with this friend. insertDatesAndLoadMore shows a load-more
	 * row while fewer than this are loaded, and addChat increments it for each new message.
	 */
	private int mMessageCountOfFriend;

	private static final long ONE_SECOND = 1000;
	private static final long ONE_MINUTE = ONE_SECOND * 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below. The listeners are attached before
		// onResume loads messages and registers receivers.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_window);

		// The camera may cause the activity to be recreated, so the pending photo file is restored
		// here for onActivityResult.
		if (savedInstanceState != null) {
			photo = (File) savedInstanceState.getSerializable("photo");
		}

		FileUtils.createMediaDirectoriesIfNotExist();

		messageTable = new MessageTable(this);
		presenceTable = new PresenceTable(this);

		keyboardPalleteFrame = findViewById(R.id.keyboardPallete);

		edtEmojicon = (EmojiconEditText) findViewById(R.id.edtEmojicon);
		// Touching the text field hides the palette and asks for the keyboard. Returning false
		// lets the field still handle the touch for focus and cursor.
		edtEmojicon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardPalleteFrame.setVisibility(View.GONE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				return false;
			}
		});

		rootView = findViewById(R.id.rootView);

		// A height of 0 means none has been measured yet. The layout listener then stores the
		// first keyboard height it sees.
		int savedHt = BellaVelPrefrefrence.getInstance(this).getKeyboardHeight();

		setSizeForSoftKeyboard();

		// When a height is stored, the palette takes exactly the space the keyboard would, so
		// switching between the two keeps the layout steady.
		if (savedHt > 0) {
			keyboardPalleteFrame.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, savedHt));
		}

		imgSend = (ImageView) findViewById(R.id.imgSend);
		imgSend.setOnClickListener(this);

		findViewById(R.id.imgBack).setOnClickListener(this);

		initializeDateTimeLocalization();

		viewIndicator = findViewById(R.id.viewIndicator);

		// The empty-string prefix forces a String, so a null name becomes the text "null" in
		// copied transcripts and outgoing packets.
		mUserFullname = "" + BellaVelPrefrefrence.getInstance(this).getUserName();

		mFriendChatUserName = getIntent().getStringExtra("extra_chat_user_name");
		mFriendChatFirstName = getIntent().getStringExtra("extra_chat_first_name");
		mFriendChatProfilePic = getIntent().getStringExtra("extra_chat_profile_pic");
		mFriendId = getIntent().getStringExtra("extra_friend_id");
		// Friend address used as the "to" of every packet, e.g. user name plus "@" plus
		// ChatConstants.DOMAIN_NAME.
		mRosterUserName = mFriendChatUserName + "@"
				+ ChatConstants.DOMAIN_NAME;

		((TextView) findViewById(R.id.txvUserName)).setText(mFriendChatFirstName);

		ImageView imgUserPic = (ImageView) findViewById(R.id.imgUserPic);
		imgUserPic.setOnClickListener(this);

		// Set image on imageview
		if(!StringUtils.isNullOrEmpty(mFriendChatProfilePic)){
			// 40 dp converted to pixels, e.g. 80 px at density 2. The picture path is appended to
			// the stored server URL.
			int imgSize = (int) (40*(getResources().getDisplayMetrics().density));
			
			Picasso.with(this)
			.load(BellaVelPrefrefrence.getInstance(this).getServerUrl()+mFriendChatProfilePic)
			.placeholder(R.drawable.user_pic_default)
			.resize(imgSize, imgSize)
			.transform(new RoundedTransformation())
			.into(imgUserPic);
		}

		// The adapter gets the sticker map to draw sticker codes, and the friend's name and
		// picture for incoming rows.
		adapter = new ChatViewListAdapter(ChatWindowActivity.this, mStickerMap, mFriendChatUserName, mFriendChatProfilePic);

		lsvChat = (ListView) findViewById(R.id.lsvChat);
		lsvChat.setAdapter(adapter);

		TextView txvEmptyView = (TextView) findViewById(R.id.txvEmptyView);
		lsvChat.setEmptyView(txvEmptyView);

		// Enables long-press multi-selection with delete, copy and forward actions.
		addActionModeToListView();

		edtEmojicon.addTextChangedListener(mTextWatcher);
		edtEmojicon.requestFocus();

		// Created here so that updateChatMessageListFromDb can call size() and clear() on it on
		// the first resume.
		if (chatDisplayList == null) {
			chatDisplayList = new ArrayList<ChatModel>();
		}

		txvChatState = (TextView) findViewById(R.id.txvChatState);
		txvAudioTimer = (TextView) findViewById(R.id.txvAudioTimer);
		txvSwipeDelete = (TextView) findViewById(R.id.txvSwipeDelete);
		imgOptions = (ImageView) findViewById(R.id.imgOptions);
		imgOptions.setOnClickListener(this);

		// A long press with an empty text field starts a voice note: the record view is shown,
		// recording begins and the one-minute timer starts. With text present it returns false, so
		// the normal click sends the text on release.
		imgSend.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				boolean isLongClickHandled = true;

				if (edtEmojicon.getText().toString().trim().equals("")) {

					switchAudioModes(true);

					startRecording();

					startTimer();
					// Set last, so the send button's touch listener begins consuming events only
					// after the recorder and timer are running.
					mIsAudioRecordViewActivated = true;
				} else {
					isLongClickHandled = false;
				}
				return isLongClickHandled;
			}
		});

		density = getResources().getDisplayMetrics().density;

		// A copy of the label's params is kept so margins can be changed and reapplied on each
		// move.
		paramsSwipeView = new RelativeLayout.LayoutParams(txvSwipeDelete.getLayoutParams());

		setOntouch();

		setKeyboardPalletteFragment();
	}

	/**
	 * Chooses the English patterns when the default locale's language name, in that locale's own
	 * language, is "English". Any other locale gets the dotted day.month.year patterns; for
	 * example a German default locale reports "Deutsch".
	 */
	private void initializeDateTimeLocalization() {
		String DATE_TIME_FORMAT_MMM_EN = "dd-MMM-yyyy hh:mm a";
		String DATE_TIME_FORMAT_DE = "dd.MM.yyyy HH:mm";
		
		String DATE_FORMAT_MMM_EN = "dd-MMM-yyyy";
		String DATE_FORMAT_DE = "dd.MM.yyyy";

		if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")){
			mDateTimeFormatter = DATE_TIME_FORMAT_MMM_EN;
			mDateFormatter = DATE_FORMAT_MMM_EN;
		}else{
			mDateTimeFormatter = DATE_TIME_FORMAT_DE;
			mDateFormatter = DATE_FORMAT_DE; 
		}
	}

	/**
	 * Installs the send button's touch handling for recording: release uploads, and a long
	 * horizontal swipe cancels.
	 */
	private void setOntouch() {
		startX = 0;
		startY = 0;

		// Width available to the swipe, the screen width less 80 dp. For example, a 1080 px screen
		// at density 3 gives 1080 − 240 = 840 px.
		final int viewWidth = (int) ((getResources().getDisplayMetrics().widthPixels) - (80 * density));

		imgSend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns true only while the record view is active, so the whole gesture goes to
				// recording. Otherwise false leaves the button's normal click and long-click
				// handling in place.
				boolean isContiniueListening = true;
				if (mIsAudioRecordViewActivated) {
					switch (event.getAction()) {

					// Lifting the finger ends the recording and uploads it.
					case MotionEvent.ACTION_UP:
						stopAudioRecordingAndUploadIfRequired(false);
						break;

					case MotionEvent.ACTION_DOWN:
						// Save Coords of touch on screen
						startX = event.getX();
						startY = event.getY();
						break;

					case MotionEvent.ACTION_MOVE:

						// movedX is the absolute horizontal distance from startX. alpha steps 0.01
						// per move event rather than per pixel, so the fade depends on how many
						// move events arrive.
						float newX = event.getX();
						int movedX;

						if (newX < startX) {
							movedX = (int) (startX - newX);
							alpha -= 0.01f;
						} else {
							movedX = (int) (newX - startX);
							alpha += 0.01f;
						}

						// A negative left margin slides the label by the distance moved.
						paramsSwipeView.setMargins(-movedX, 0, 0, 0);

						txvSwipeDelete.setLayoutParams(paramsSwipeView);

						// Past three quarters of the usable width the recording is cancelled
						// without upload. With 840 px the cut-off is 630 px. The flag is then
						// false, so later events of this gesture are not consumed.
						if (movedX > viewWidth * 3 / 4) {
							stopAudioRecordingAndUploadIfRequired(true);
						}

						txvSwipeDelete.setAlpha(alpha);
						break;
					}
				} else {
					isContiniueListening = false;
				}
				return isContiniueListening;
			};
		});
	}

	/**
	 * The recorder is stopped first, so the file is complete before it is uploaded. The
	 * record-view flag is read by the upload check and cleared only at the end, so a second call
	 * finds nothing to stop or upload.
	 */
	protected void stopAudioRecordingAndUploadIfRequired(boolean isFileDeleteReqd) {
		stopRecording();
		mIsRecordingStarted = false;
		switchAudioModes(false);

		if (isFileDeleteReqd) {
		}else{
			// Uploads only when the recorder produced a non-empty file and the record view was
			// still active. The file goes to the voice folder and then to the upload request.
			if (audioFile != null && audioFile.length() > 0
					&& mIsAudioRecordViewActivated) {
				copyFileToAppMediaAndhitApi(audioFile, "audio");
			}
		}

		// Cancelling the countdown stops onFinish from ending the recording a second time later.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// Puts the swipe label back to full opacity and zero offset for the next recording.
		alpha = 1f;
		txvSwipeDelete.setAlpha(alpha);
		paramsSwipeView.setMargins(0, 0, 0, 0);
		txvSwipeDelete.setLayoutParams(paramsSwipeView);
		mIsAudioRecordViewActivated = false;
	}

	/**
	 * Swaps the text field and options button for the timer and swipe label, or back again. Each
	 * switch vibrates for 200 ms.
	 */
	private void switchAudioModes(boolean isAudioRecordingActivated) {
		if (isAudioRecordingActivated) {
			txvSwipeDelete.setVisibility(View.VISIBLE);
			imgOptions.setVisibility(View.GONE);
			txvAudioTimer.setVisibility(View.VISIBLE);
			edtEmojicon.setVisibility(View.GONE);
			imgSend.setImageDrawable(getResources().getDrawable(R.drawable.audio_btn));
		} else {
			imgSend.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_audio));
			txvSwipeDelete.setVisibility(View.GONE);
			imgOptions.setVisibility(View.VISIBLE);
			txvAudioTimer.setVisibility(View.GONE);
			edtEmojicon.setVisibility(View.VISIBLE);
		}
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
	}

	/**
	 * Counts 60 seconds in one-second ticks and shows elapsed time.
	 */
	protected void startTimer() {
		countDownTimer = new CountDownTimer(ONE_MINUTE, ONE_SECOND) {

			public void onTick(long millisUntilFinished) {
				// Elapsed whole seconds: with 47,300 ms remaining, (60,000 − 47,300) / 1000 = 12,
				// shown as "00:12"; with 55,000 ms remaining it shows "00:05".
				long seconds = (ONE_MINUTE - millisUntilFinished) / ONE_SECOND;
				String timerText = "";
				if (seconds == 60) {
					timerText = "01:00";
				} else if (seconds < 10) {
					timerText = "00:0" + seconds;
				} else {
					timerText = "00:" + seconds;
				}
				txvAudioTimer.setText(timerText);
			}

			// At the one-minute limit the recording is stopped and uploaded just as on release.
			public void onFinish() {
				txvAudioTimer.setText("01:00");

				stopAudioRecordingAndUploadIfRequired(false);
				switchAudioModes(false);
			}
		}.start();
	}

	/**
	 * Long-pressing a row starts a modal action mode with delete, copy and forward. The checked
	 * positions are kept by the adapter, and the title shows selectedCount.
	 */
	private void addActionModeToListView() {
		lsvChat.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		lsvChat.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position,
					long id, boolean checked) {
				final int displayType = chatDisplayList.get(position).getMessageDisplayType();

				// Date headers (1) and the "load more" row (2) cannot be selected
				if(displayType == 1 || displayType == 2){
				}else{
					if (checked) {
						// Only message rows change the count and the adapter's selection; header
						// and load-more rows are skipped.
						selectedCount++;
						adapter.setNewSelection(position, checked);
					} else {
						selectedCount--;

						adapter.removeSelection(position);
					}
					mode.setTitle(selectedCount + " selected");
				}
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				boolean isContinueListening = true;
				switch (item.getItemId()) {
				// Delete and copy read the adapter's selection before finish(), because finishing
				// the mode clears it in onDestroyActionMode.
				case R.id.action_menu_delete:
					deleteSelectedItems();
					mode.finish();
					break;
				case R.id.action_menu_copy:
					copySelectedItems();
					mode.finish();
					break;
				case R.id.action_menu_forward:
					// The selection is forwarded only when the result is neither null nor empty.
					// Null means a selected media message has no attachment URL yet, and in that
					// case a toast is shown and the mode stays open.
					ArrayList<ChatModel> selectedChatInfo = getSelectedChatMessages();

					if(selectedChatInfo != null && (selectedChatInfo == null || selectedChatInfo.size() != 0)){
					}else{
						ToastUtils.showToast(ChatWindowActivity.this, getString(R.string.cannot_forward_chat_message_until_it_reaches_server));
						isContinueListening = false;
						break;
					}

					// The selected models travel as a parcelable list to the forward screen.
					Intent intent = new Intent(ChatWindowActivity.this, ChatForwardShareActivity.class);
					intent.putParcelableArrayListExtra("extra_chat_forward_messages", selectedChatInfo);
					startActivity(intent);
					mode.finish();
					break;
				default:
					isContinueListening = false;
					break;
				}
				return isContinueListening;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				mode.getMenuInflater().inflate(R.menu.menu_chat_options, menu);
				// Resets the count for each new action mode.
				selectedCount = 0;
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Clears the adapter's selection however the mode ends.
				adapter.clearSelection();
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return true;
			}

		});
	}

	/**
	 * Number of selected message rows in the current action mode.
	 */
	protected int selectedCount = 0;

	/**
	 * Returns null if a selected media message has no attachment yet.
	 * 
	 * @return
	 */
	protected ArrayList<ChatModel> getSelectedChatMessages() {

		// Positions come from the adapter and index chatDisplayList. The result is empty when
		// nothing is checked, and null models are skipped.
		ArrayList<ChatModel> chatModels = new ArrayList<ChatModel>();

		Set<Integer> positionsList = adapter.getCurrentCheckedPosition();

		if (positionsList != null && positionsList.size() > 0) {

			for (Integer position : positionsList) {

				ChatModel chatInfo = chatDisplayList.get(position);
				if (chatInfo != null) {
					String messageType = chatInfo.getMessageType();

					if (isMessageMediaType(messageType)) {
						boolean hasBeenDownloaded = !StringUtils.isNullOrEmpty(chatInfo.getAttachment());

						if (hasBeenDownloaded) {
							chatModels.add(chatDisplayList.get(position));
						} else {
							// At least one media item has no attachment yet, so nothing is forwarded
							return null;
						}
					} else {
						chatModels.add(chatDisplayList.get(position));
					}
				}
			}
			return chatModels;
		}else{
			return chatModels;
		}
	}

	/**
	 * Only image, video and audio count as media. Location messages are forwarded without an
	 * attachment check.
	 */
	private boolean isMessageMediaType(String messageType) {
		return !StringUtils.isNullOrEmpty(messageType)
				&& (messageType.equals("image")
				|| messageType.equals("video") 
				|| messageType.equals("audio"));
	}

	/**
	 * A single selection copies just that message's body. Several become one line each, as
	 * "[MM/dd, HH:mm a] <name>: <body>", using the friend's first name for incoming rows and the
	 * user's own name otherwise. The trailing newline is trimmed.
	 */
	protected void copySelectedItems() {
		Set<Integer> positionsList = adapter.getCurrentCheckedPosition();

		if (positionsList != null && positionsList.size() > 0) {

			StringBuilder builder = new StringBuilder();

			if (positionsList.size() == 1) {
				builder.append(chatDisplayList.get(positionsList.iterator().next()).getMessagebody());
			} else {
				for (Integer position : positionsList) {
					builder.append("["); 
					builder.append(DateUtils.getFormattedDateFromMillis("MM/dd, HH:mm a", chatDisplayList.get(position).getMessageTimeStamp()));
					builder.append("]");
					if (chatDisplayList.get(position).getIncoming() == 1) {
						builder.append(" " + mFriendChatFirstName + ": ");
					} else {
						builder.append(" " + mUserFullname + ": ");
					}

					builder.append(chatDisplayList.get(position).getMessagebody()).append("\n");
				}
			}

			// Devices below Honeycomb use the older text ClipboardManager; newer ones store a
			// plain-text clip labelled with the app name. If an exception occurs it is only
			// printed, and no toast is shown.
			try {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(builder.toString().trim());
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(getResources().getString(R.string.app_name), builder.toString().trim());
					clipboard.setPrimaryClip(clip);
				}

				ToastUtils.showToast(this, "Copied to clipboard");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes each selected message by id from the table, then reloads everything, which rebuilds
	 * both lists and the header rows.
	 */
	protected void deleteSelectedItems() {
		Set<Integer> positionsList = adapter.getCurrentCheckedPosition();

		if (positionsList != null && positionsList.size() > 0) {
			for (Integer position : positionsList) {
				messageTable.deleteMessage(chatDisplayList.get(position).getMessageId());
			}
		}
		updateChatMessageListFromDb();
	}

	/**
	 * Builds the display list from messages. A load-more row goes first when fewer messages are
	 * loaded than stored, and a date header goes before each message whose formatted day differs
	 * from the previous one. For example, with messages m1 and m2 on day A and m3 on day B, and 40
	 * stored but 20 loaded, the result is [load-more, A, m1, m2, B, m3].
	 */
	private ArrayList<ChatModel> insertDatesAndLoadMore(ArrayList<ChatModel> chatList) {
		ArrayList<ChatModel> chatListUpdated = new ArrayList<ChatModel>();
		String newDate;
		String lastDate = null;

		if(chatList.size() < mMessageCountOfFriend){
			ChatModel chatModel = new ChatModel();
			chatModel.setMessageDisplayType(2);
			chatListUpdated.add(chatModel);
		}

		for (ChatModel chatItem : chatList) {
			String DATE_FORMAT_MMM_EN = "dd MMM, yyyy";
			String DATE_FORMAT_DE = "dd.MM.yyyy";
			
			String dateFormatter;
			
			// Header dates use their own patterns, "dd MMM, yyyy" or "dd.MM.yyyy", chosen by the
			// same locale rule as initializeDateTimeLocalization.
			if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")){
				dateFormatter = DATE_FORMAT_MMM_EN;
			}else{
				dateFormatter = DATE_FORMAT_DE; 
			}
			
			newDate = DateUtils.getFormattedDateFromMillis(dateFormatter, chatItem.getMessageTimeStamp());

			// True for the first message and whenever the day string changes.
			if (StringUtils.isNullOrEmpty(lastDate)
					|| (!StringUtils.isNullOrEmpty(lastDate) && !newDate.equals(lastDate))) {
				ChatModel chatModel = new ChatModel();
				chatModel.setFormattedDate(newDate);
				chatModel.setMessageDisplayType(1);
				chatListUpdated.add(chatModel);

				lastDate = newDate;
			}

			chatListUpdated.add(chatItem);
		}
		return chatListUpdated;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter's player and the beep player, and detaches the text watcher so it
		// can send no chat state after destruction.
		adapter.releaseMediaPlayer();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		if (mTextWatcher != null) {
			edtEmojicon.removeTextChangedListener(mTextWatcher);
		}
	}

	/**
	 * Copy media file to required directories</br> and start uploading it to
	 * the server</br>
	 * 
	 * @param file
	 * @param fileType
	 */
	private void copyFileToAppMediaAndhitApi(File file, String fileType) {
		// Picks the sent-media folder by type, with Images as the default.
		String savedLocationPath = "/BellaVelMedia/sent/Images";
		if(file != null){
			if(fileType.equalsIgnoreCase("audio")){
				savedLocationPath = "/BellaVelMedia/sent/Voice";
			}else if(fileType.equalsIgnoreCase("video")){
				savedLocationPath = "/BellaVelMedia/sent/Video";
			}else if(fileType.equalsIgnoreCase("image")){
				savedLocationPath = "/BellaVelMedia/sent/Images";
			}
		}
		System.out.println(savedLocationPath);
		// Target folder under external storage root, e.g. the root path plus
		// "/BellaVelMedia/sent/Voice" for audio.
		String copiedFileLocation = Environment.getExternalStorageDirectory()+savedLocationPath;

		// The upload starts only after a successful copy; a failed copy shows a toast and sends
		// nothing.
		boolean isCopied = FileUtils.copyFile(file.getAbsolutePath(), copiedFileLocation);

		if(!isCopied){
			ToastUtils.showToast(this, "File copying error");
		}else{
			hitUploadFileApiRequest(file, fileType);
		}
	}

	/**
	 * With the network on, builds the thumbnail, creates and stores the message locally (held
	 * unsent in mSentFilesOnlyMap), then uploads the file. The response either completes and sends
	 * the packet or removes the message.
	 */
	private void hitUploadFileApiRequest(File file, String fileType) {
		if(!ConnectivityUtils.isNetworkEnabled(this)){
			ToastUtils.showToast(this, getString(R.string.device_is_out_of_network_coverage));
		}else{
			// Thumbnails are built only for images and videos.
			if(fileType=="image" || fileType=="video"){
				mThumbNailBase64 = getBase64FromImage(file, fileType);
			}

			// An empty packet id means there was no connection or building the message failed. No
			// upload is started then.
			final String packetId = sendChatMessageAndGetPacketId("", fileType, file.getName(), file.length()+"");
			if(StringUtils.isNullOrEmpty(packetId)){
				Log.e(TAG, "Packet Id is null or blank ---- "+packetId);
			}else{
				// The request type goes into the request and comes back to updateView, where 1000
				// selects the upload branch.
				int reqType = 1000;
				String url = ApiConstants.URL_USER_LOGIN;

				VolleyMultipartRequest reqObj = new VolleyMultipartRequest(url, new UpdateListener(this, new UpdateListener.onUpdateViewListener() {

					@Override
					public void updateView(Object responseObject, boolean isSuccessResponse, int reqType) {
						if (isSuccessResponse) {
							switch (reqType) {
							case 1000:
								FileUploadModel fileUploadModel = (FileUploadModel) responseObject;

								String attachment = fileUploadModel.getFile();

								StringBuilder builder = new StringBuilder();
								String THUMB_ITEM = "{{thumb}}";

								if(!StringUtils.isNullOrEmpty(attachment)
										&& attachment.contains(THUMB_ITEM)){
									// The server file string may hold a "{{thumb}}" marker. Only
									// the part before it is kept, prefixed with the server URL,
									// and stored as the message's attachment; without a marker
									// the whole string is stored.
									String savedFileUrl = fileUploadModel.getServerUrl()+attachment.substring(0, attachment.indexOf(THUMB_ITEM));
									messageTable.updateMessageAttachmentUrl(packetId, savedFileUrl);

									// The packet's attachment holds the same file URL on both
									// sides of the marker. For a server URL S and a file string
									// "f.jpg{{thumb}}t.jpg", the table gets "Sf.jpg" and the
									// packet gets "Sf.jpg{{thumb}}Sf.jpg"; the part after the
									// marker is not used.
									builder.append(fileUploadModel.getServerUrl()).append(attachment.substring(0, attachment.indexOf(THUMB_ITEM)));
									builder.append(THUMB_ITEM);
									builder.append(fileUploadModel.getServerUrl()).append(attachment.substring(0, attachment.indexOf(THUMB_ITEM)));
								}else{
									messageTable.updateMessageAttachmentUrl(packetId, fileUploadModel.getServerUrl()+attachment);
									builder.append(fileUploadModel.getServerUrl()).append(attachment);
									builder.append(THUMB_ITEM);
									builder.append(fileUploadModel.getServerUrl()).append(attachment);
								}

								// Sends the pending packet now that it carries the attachment.
								sendChatMessageFile(packetId, builder.toString());
								break;

							default:
								break;
							}
						} else {
							// The message never went out: it leaves the list and the table.
							mSentFilesOnlyMap.remove(packetId);
							messageTable.deleteMessage(packetId);
							updateChatMessageListFromDb();
							ToastUtils.showToast(ChatWindowActivity.this, getString(R.string.some_error_occured));
						}
					}
				}, reqType, FileUploadModel.class) {
				},file,getParams(reqType,fileType));

				((BaseApplication) getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(reqObj,url);
			}
		}
	}

	/**
	 * Takes the pending media packet built earlier, adds the attachment property, and sends it
	 * through a freshly created chat. A send failure is only printed.
	 */
	protected void sendChatMessageFile(String packetId, String attachmentUrlWithThumbUrl) {
		Message messagePacket = mSentFilesOnlyMap.get(packetId);

		setMessageProperty(messagePacket, "attachment", attachmentUrlWithThumbUrl);

		try {
			mchat = ChatManager.getInstance(this).getConnection().getChatManager().createChat(mRosterUserName, null);

			mchat.sendMessage(messagePacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a square thumbnail of 80 dp, e.g. 160 px at density 2, and returns it as PNG bytes in
	 * Base64.
	 */
	protected String getBase64FromImage(File file, String fileType) {
		String base64;

		final int THUMBSIZE = (int) (80*density);

		Bitmap thumbBitmap = null;
		if(fileType.equals("image")){
			// Images are decoded in full and then centre-cropped to the square. Videos take a mini
			// frame that is scaled and cropped below.
			thumbBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getAbsolutePath()), THUMBSIZE, THUMBSIZE);
		}else{
			thumbBitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),MediaStore.Video.Thumbnails.MINI_KIND);
		}

		// When no bitmap could be made, the user is warned and an empty string is returned. The
		// message is still sent, just without a thumbnail.
		if(thumbBitmap == null ){
			ToastUtils.showToast(this, "Something went wrong!, please try selecting another file");

			base64 = "";
		}else{
			if (fileType.equals("video")) {
				thumbBitmap = BitmapUtils.getScaledCroppedBitmap(thumbBitmap, THUMBSIZE, THUMBSIZE);
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value has no effect on the output.
			thumbBitmap.compress(Bitmap.CompressFormat.PNG, 30, baos);

			byte[] byteArrayImage = baos.toByteArray();

			System.out.println("Bytes -   -------------- "+ byteArrayImage.length);

			// Base64.DEFAULT inserts line breaks into the encoded text.
			base64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
		}
		return base64;
	}

	/**
	 * For images, rewrites the file in place: scaled to the device's maximum size, rotated to
	 * match its EXIF orientation, and saved as PNG at the same path. Other types are returned
	 * untouched, and any exception is printed while the file is still returned.
	 */
	protected File getCurrentFile(String fileType, String path) {
		File file = new File(path);

		boolean isImage = (fileType.equals("image")); 

		try {
			if (isImage) {
				final int maxSize = BitmapUtils.getMaxSize(this);

				Bitmap bitmap = BitmapUtils.getScaledBitmap(file, maxSize);

				// The orientation is read before the file is overwritten, since the rewritten PNG
				// carries no EXIF data.
				ExifInterface exif = new ExifInterface(file.getPath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				Log.e("","oreination"+orientation);

				Matrix matrix = new Matrix();
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180);
					break;

				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90);
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270);
					break;
				}

				Bitmap myBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				myBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
				byte[] bitmapdata = bos.toByteArray();

				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bitmapdata);
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * Create parameters for the file upload request
	 * 
	 * @return {@link HashMap}
	 */
	private HashMap<String, String> getParams(int method, String fileType) {
		// Builds the upload form fields: the action name, a type code and an empty thumbnail
		// field.
		HashMap<String, String> params = new HashMap<String, String>();

		//1: image | 2: video | 3: audio
		params.put("option", "uploadChatFiles");
		// "1" also covers any type that matches none of the three names below.
		String fileTypeConstant = "1";

		if(fileType == "image"){
			fileTypeConstant = "1";
		}else if(fileType == "video"){
			fileTypeConstant = "2";
		}else if(fileType == "audio"){
			fileTypeConstant = "3";
		}

		params.put("fileType", fileTypeConstant);
		//Type of file which is going to sent(1: image | 2: video | 3: audio)

		params.put("postThumb", "");

		return params;
	}

	/**
	 * Marks this friend's chat as the active one, registers the six local receivers, reloads
	 * messages, cancels the chat notification and refreshes the connection display. The receivers
	 * are unregistered in onPause in the same set.
	 */
	@Override
	protected void onResume() {
		((BaseApplication) getApplication()).activityChatResumed(
				mFriendChatUserName);

		LocalBroadcastManager.getInstance(this).registerReceiver(
				mChatMessageReceiver,
				new IntentFilter("local_broadcast_chat_message"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				mChatStatesReceiver,
				new IntentFilter(
						"local_broadcast_chat_state"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				mChatReceiptsReceiver,
				new IntentFilter(
						"local_broadcast_message_delivary_status"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				mConnectivityChangeReceiver,
				new IntentFilter("local_broadcast_connectivity"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				mLastSeenReceiver,
				new IntentFilter("local_broadcast_last_seen"));

		LocalBroadcastManager.getInstance(this).registerReceiver(mPresenceReceiver,
				new IntentFilter("local_broadcast_presence"));

		// Messages are loaded here instead of in onCreate, so the list is current after a pause
		// and chatMessagesOnlyList exists before any receiver uses it.
		updateChatMessageListFromDb();

		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
		.cancel(PacketReceiver.NOTIFICATION_ID_NIGHT_ADVISOR);

		checkConnectivityState();

		super.onResume();
	}

	/**
	 * Shows the connection state saved in preferences. Sending and the options button start
	 * disabled with a red indicator, and only the connected case enables them, turns the indicator
	 * green and shows presence.
	 */
	private void checkConnectivityState() {
		int connectitivtyStateCode = BellaVelPrefrefrence.getInstance(this).getConnectivityStatus();

		imgSend.setEnabled(false);
		imgOptions.setEnabled(false);
		viewIndicator.setBackgroundColor(getResources().getColor(R.color.red));

		if (connectitivtyStateCode == CONNECTION_STATES.DISCONNECTED.getStateCode()) {
			txvChatState.setText("Waiting for network...");
		} else if (connectitivtyStateCode == CONNECTION_STATES.CONNECTED_TO_NETWORK.getStateCode()) {
			txvChatState.setText("Connecting...");
		} else if (connectitivtyStateCode == CONNECTION_STATES.CONNECTING_XMPP_SERVER.getStateCode()) {
			txvChatState.setText("Connecting...");
		} else if (connectitivtyStateCode == CONNECTION_STATES.LOGGING_IN.getStateCode()) {
			txvChatState.setText("Connecting...");
		} else {
			// Uses the stored presence of this friend for this user when there is one. Otherwise
			// it asks the server for last activity.
			Presence presence = presenceTable.getPresenceByChatUserName(mFriendChatUserName, BellaVelPrefrefrence.getInstance(this).getChatUserName());
			if (presence != null) {
				updatePresence(presence.getStatus(), PresenceTable.getDateInSec(presence));
			} else {
				// If user presence not present request for user presence/Last seen
				queryLastSeen();
			}

			viewIndicator.setBackgroundColor(getResources().getColor(R.color.green));
			mchat = null;
			imgSend.setEnabled(true);
			imgOptions.setEnabled(true);
			// Shows the last known presence text. A last-seen reply that arrives later overwrites
			// it.
			txvChatState.setText(presenceStatus);
		}
	}

	/** Message fields travel as packet properties; Smack refuses a null value, so a null is not sent. */
	private static void setMessageProperty(Message message, String name, String value) {
		if (value != null) {
			message.setProperty(name, value);
		}
	}

	/**
	 * Sends a last-activity request to the friend's full address, and only when connected.
	 * getConnection() must not return null here.
	 */
	private void queryLastSeen() {
		LastActivity lastSeen = new LastActivity();
		lastSeen.setTo(mFriendChatUserName + "@"
				+ ChatConstants.DOMAIN_NAME);

		if (ChatManager.getInstance(this).getConnection().isConnected()) {
			ChatManager.getInstance(this).getConnection().sendPacket(lastSeen);
		}
	}

	/**
	 * Send text/attachment message and return PacketId
	 * 
	 * @param messageOrAttachment
	 * @param messageType
	 * @return PacketId
	 */
	private String sendChatMessageAndGetPacketId(String messageOrAttachment, String messageType, String fileName, String fileSize) {
		// Builds one outgoing packet and returns its packet id, or an empty string when there is
		// no connection or an exception occurs. Text and location are sent at once, while media
		// packets wait in mSentFilesOnlyMap for the upload. In every case a matching outgoing
		// ChatModel is added to the list and the table.
		String packetIdString = "";
		if (ChatManager.getInstance(this).getConnection() == null) {
			packetIdString = "";
		} else {
			System.out
			.println("isConnected ---- "
					+ ChatManager.getInstance(this).getConnection()
					.isConnected());
			System.out
			.println("isAuthenticated ---- "
					+ ChatManager.getInstance(this).getConnection()
					.isAuthenticated());

			Message msgObj = new Message(mRosterUserName, Message.Type.chat);

			setMessageProperty(msgObj, "messageType", messageType);
			// The send time travels in whole seconds as text; for example 12,345 ms becomes "12".
			// The local model keeps milliseconds.
			setMessageProperty(msgObj, "sendTimestampDate", (System.currentTimeMillis()/1000)+"");
			setMessageProperty(msgObj, "fullName", mUserFullname);

			if (messageType == "text") {
				msgObj.setBody(messageOrAttachment);
			} else {
				// Media or location message
				setMessageProperty(msgObj, "attachment", messageOrAttachment);
				// Media messages carry a fixed marker body naming the type, e.g.
				// "<media>image</media><MediaOrientation>0</MediaOrientation>".
				msgObj.setBody("<media>" + messageType
						+ "</media><MediaOrientation>0</MediaOrientation>");
				setMessageProperty(msgObj, "fileSize", fileSize);

				// Images and videos carry the thumbnail; location uses its data as the local path;
				// audio gets an empty thumbnail.
				if (messageType == "image" || messageType == "video") {
					setMessageProperty(msgObj, "thumbBase64String", mThumbNailBase64);
					setMessageProperty(msgObj, "filelocalpath", fileName);
				} else if (messageType == "location"){
					setMessageProperty(msgObj, "filelocalpath", messageOrAttachment);
				} else {
					setMessageProperty(msgObj, "filelocalpath", fileName);
					setMessageProperty(msgObj, "thumbBase64String", "");
				}
				setMessageProperty(msgObj, "fileName", fileName);
			}
			// To get server ack (delivery confirmation)
			msgObj.addExtension(new Request());

			try {
				// Only text and location leave immediately. Other types are held by packet id
				// until sendChatMessageFile adds the uploaded URL.
				if (messageType == "text" || messageType == "location") {
					mchat = ChatManager.getInstance(this).getConnection().getChatManager().createChat(mRosterUserName, null);
					mchat.sendMessage(msgObj);
				} else {
					mSentFilesOnlyMap.put(msgObj.getPacketID(), msgObj);
				}

				// Local record of the sent message: outgoing, unread, with a millisecond
				// timestamp. Media also stores size, name, file state 1 and, except for audio, the
				// thumbnail.
				ChatModel chatInfo = new ChatModel();
				chatInfo.setMessageId(msgObj.getPacketID());
				chatInfo.setMessageType(messageType);
				chatInfo.setMessageTimeStamp(System.currentTimeMillis());
				chatInfo.setIncoming(0);
				chatInfo.setMessageReadStatus(0);

				if (messageType == "text") {
					chatInfo.setMessagebody(messageOrAttachment);
				} else {
					chatInfo.setMessagebody("");
					chatInfo.setAttachment(messageOrAttachment);

					if (messageType != "location") {
						chatInfo.setFileSize(fileSize);
						chatInfo.setFileName(fileName);
						chatInfo.setFileState(1);

						if (messageType != "audio") {
							chatInfo.setThumnbNailBase64(mThumbNailBase64);
						}
					}
				}

				// addChat writes this outgoing message to the table and shows it.
				addChat(chatInfo);

				packetIdString = msgObj.getPacketID();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
			}
		}
		return packetIdString;
	}

	/**
	 * Last presence text shown for the friend. It is shared by the presence and last-seen
	 * receivers and checkConnectivityState.
	 */
	private String presenceStatus = "";
	/**
	 * Shows a broadcast message unless the loaded list already contains it, playing a beep for
	 * each new one. Incoming models are only displayed here, because addChat writes only outgoing
	 * ones to the table.
	 */
	private BroadcastReceiver mChatMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ChatModel chatModel = intent.getParcelableExtra("extra_chat_model");

			if (!chatMessagesOnlyList.contains(chatModel)) {
				playBeep();
				addChat(chatModel);
			}
		}
	};

	/**
	 * The extra gives seconds since the friend's last activity, and 0 means online. Otherwise the
	 * moment is now minus that many seconds, formatted with the date-time pattern.
	 */
	private BroadcastReceiver mLastSeenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			long lastSeen = intent.getLongExtra("extra_last_seen_seconds", 0);

			if(lastSeen == 0){
				presenceStatus = "Online"; 
			}else{
				//Calculate last seen and convert it for display
				final String formattedDate = DateUtils.getFormattedDateFromMillis(mDateTimeFormatter, System.currentTimeMillis() - (ONE_SECOND * lastSeen));

				// The date part is the first pattern-length characters. With the English patterns
				// those are 11 characters, and the time after the following space reads like
				// "09:05 AM". A date equal to today's gives "last seen today <time>"; any other
				// gives "last seen at <date time>".
				final String lastDate = formattedDate.substring(0, mDateFormatter.length());
				if (lastDate.equals(DateUtils.getFormattedDateFromMillis(mDateFormatter, System.currentTimeMillis()))) {
					// Calculate information of Date
					presenceStatus = getString(R.string.last_seen)+" "+getString(R.string.today) + " "
							+ formattedDate.substring(mDateFormatter.length() + 1).trim();
				} else {
					presenceStatus = getString(R.string.last_seen)+" at "
							+ formattedDate;
				}
			}
			txvChatState.setText(presenceStatus);
		};
	};

	/**
	 * Reacts to connection state broadcasts the same way checkConnectivityState reacts to the
	 * saved code. Every non-connected state keeps sending disabled with a red indicator.
	 */
	private BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CONNECTION_STATES connectionStates = (CONNECTION_STATES) intent.getSerializableExtra("extra_is_connected");

			imgSend.setEnabled(false);
			imgOptions.setEnabled(false);
			viewIndicator.setBackgroundColor(getResources().getColor(R.color.red));
			if (connectionStates == CONNECTION_STATES.DISCONNECTED) {
				txvChatState.setText("Waiting for network...");
			} else if (connectionStates == CONNECTION_STATES.CONNECTED_TO_NETWORK) {
				txvChatState.setText("Connecting...");
			} else if (connectionStates == CONNECTION_STATES.CONNECTING_XMPP_SERVER) {
				txvChatState.setText("Connecting...");
			} else if (connectionStates == CONNECTION_STATES.LOGGING_IN) {
				txvChatState.setText("Connecting...");
			} else {

				Presence presence = presenceTable.getPresenceByChatUserName(mFriendChatUserName, BellaVelPrefrefrence.getInstance(ChatWindowActivity.this).getChatUserName());
				if (presence != null) {
					updatePresence(presence.getStatus(), PresenceTable.getDateInSec(presence));
				} else {
					// If user presence not present request for user presence/Last seen
					queryLastSeen();
				}

				viewIndicator.setBackgroundColor(getResources().getColor(R.color.green));
				mchat = null;
				imgSend.setEnabled(true);
				imgOptions.setEnabled(true);
				txvChatState.setText("");
			}
		}
	};

	/**
	 * Handles typing states only from the current friend, whose bare user name is compared.
	 * Composing shows "typing..."; any other state clears it and shows presence again.
	 */
	private BroadcastReceiver mChatStatesReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("extra_message_from");
			if (from.equals(mFriendChatUserName)) {
				ChatState chatState = (ChatState) intent.getSerializableExtra("extra_chat_state");

				if (chatState == ChatState.composing) {
					txvChatState.setText("typing...");
				} else {
					txvChatState.setText("");

					Presence presence = presenceTable.getPresenceByChatUserName(mFriendChatUserName,
							BellaVelPrefrefrence.getInstance(ChatWindowActivity.this).getChatUserName());
					if (presence != null) {
						updatePresence(presence.getStatus(), PresenceTable.getDateInSec(presence));
					} else {
						// If user presence not present request for user presence/Last seen
						queryLastSeen();
					}
				}
			}
		}
	};

	/**
	 * -1 means the broadcast carried no status. The search runs from the end, where the newest
	 * messages sit, and stops at the first id match, updating that row's delivery status in place.
	 */
	private BroadcastReceiver mChatReceiptsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String updatedMessageId = intent
					.getStringExtra("extra_message_id");
			int deliveryStatusCode = intent.getIntExtra(
					"extra_message_delivary_status", -1);

			if (deliveryStatusCode != -1) {

				for (int i = chatDisplayList.size() - 1; i >= 0; i--) {
					if (!StringUtils.isNullOrEmpty(chatDisplayList.get(i).getMessageId())
							&& chatDisplayList.get(i).getMessageId().equals(updatedMessageId)) {

						chatDisplayList.get(i).setChatDeilveryStatus(deliveryStatusCode);

						adapter.setData(chatDisplayList);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	};

	/**
	 * A presence for this friend updates the status line. Presence from anyone else, or from no
	 * sender, triggers a last-seen query for this friend instead.
	 */
	private BroadcastReceiver mPresenceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Get user Presence and check if its for current chat window user
			String userChatName = intent
					.getStringExtra("extra_presence_from");
			String presenceMode = intent
					.getStringExtra("extra_presence_mode");
			double presenceDate = intent.getDoubleExtra(
					"extra_presence_date",
					System.currentTimeMillis());

			if (!StringUtils.isNullOrEmpty(userChatName)
					&& mFriendChatUserName.equals(userChatName)) {
				updatePresence(presenceMode, presenceDate);
			} else {
				queryLastSeen();
			}
		}
	};

	/**
	 * "available" or "online" shows Online and "unavailable" asks for last activity. Any other
	 * mode formats presenceDate as seconds, truncating any fraction; for example 12.9 becomes 12
	 * s, or 12,000 ms, shown with the same today-or-date rule as the last-seen receiver. A null
	 * mode changes nothing.
	 */
	protected void updatePresence(String presenceMode, Double presenceDate) {
		if (presenceMode != null) {

			if (presenceMode.equals("available") || presenceMode.equals("online")) {
				presenceStatus = "Online";

				txvChatState.setText(presenceStatus);
			} else if (presenceMode.equals("unavailable")) {
				// Request for last seen packet from server
				queryLastSeen();
			} else {
				// Display last seen as date and time

				final String formattedDate = DateUtils.getFormattedDateFromMillis(mDateTimeFormatter, new BigDecimal(presenceDate).longValue() * 1000);

				final String lastDate = formattedDate.substring(0, mDateFormatter.length());
				if (lastDate.equals(DateUtils.getFormattedDateFromMillis(mDateFormatter, System.currentTimeMillis()))) {
					// Calculate information of Date
					presenceStatus = getString(R.string.last_seen)+" "+getString(R.string.today) + " "
							+ formattedDate.substring(mDateFormatter.length() + 1).trim();
				} else {
					presenceStatus = getString(R.string.last_seen)+" at "
							+ formattedDate;
				}
				txvChatState.setText(presenceStatus);
			}
		}
	}

	/**
	 * While connected, the first non-empty text switches the button to send and sends composing
	 * once. Text becoming empty switches back to the audio icon and sends active. Without a
	 * connection neither the icon nor the state changes.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (ChatManager.getInstance(ChatWindowActivity.this).getConnection() != null) {
				if (s.length() > 0) {
					if (!isComposingSent) {
						// build composing message packet
						imgSend.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_send));
						if (mchat == null) {

							mchat = ChatManager.getInstance(
									ChatWindowActivity.this).getConnection()
									.getChatManager()
									.createChat(mRosterUserName, null);
						}
						updateChatState(ChatState.composing, mchat);
						isComposingSent = true;
					}
				} else {
					imgSend.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_audio));
					// build active message packet
					if (mchat == null) {
						mchat = ChatManager.getInstance(
								ChatWindowActivity.this).getConnection()
								.getChatManager()
								.createChat(mRosterUserName, null);
					}
					isComposingSent = false;
					updateChatState(ChatState.active, mchat);
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Sends a bare chat message carrying only a chat-state extension to the friend, through mchat.
	 * Failures are only printed.
	 */
	private void updateChatState(ChatState chatState,
			Chat chat) {
		try {

			Message message = new Message();
			message.setType(Message.Type.chat);
			message.setTo(mRosterUserName);

			message.addExtension(new ChatStateExtension(chatState));

			mchat.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a message to both lists and scrolls to it. Outgoing messages are also inserted into
	 * the table and the unsent map. No date header is added here; headers appear when the display
	 * list is next rebuilt.
	 */
	private void addChat(ChatModel chatModel) {

		if(chatDisplayList == null){
			chatDisplayList = new ArrayList<ChatModel>();
		}

		if(chatModel.getIncoming() == 0){
			messageTable.insertData(chatModel,BellaVelPrefrefrence.getInstance(this).getChatUserName(), mFriendChatUserName);
			unSentChatsMap.put(chatModel.getMessageId(), chatModel);
		}

		chatMessagesOnlyList.add(chatModel);
		chatDisplayList.add(chatModel);

		adapter.setData(chatDisplayList);
		adapter.notifyDataSetChanged();
		lsvChat.setSelection(chatDisplayList.size() - 1);

		//Keep a check of how many messages are there once so that "Load More" Button can be shown
		mMessageCountOfFriend++;
	}
	
	/**
	 * Reloads the first page of messages from the table and rebuilds the display list. It then
	 * scrolls to the bottom and refills the unsent map.
	 */
	private void updateChatMessageListFromDb() {
		if(chatMessagesOnlyList != null){
			chatMessagesOnlyList.clear();
		}

		if(chatDisplayList != null){
			chatDisplayList.clear();
		}
		 
		// The total must be read before insertDatesAndLoadMore, which compares it with the loaded
		// count.
		mMessageCountOfFriend = messageTable.getMessageCountOfFriend(BellaVelPrefrefrence.getInstance(this).getChatUserName(), mFriendChatUserName);
		 
		// The display list was just cleared, so the offset passed is 0 and the newest page is
		// loaded.
		chatMessagesOnlyList = messageTable.getAllChatsOfFriend(BellaVelPrefrefrence.getInstance(this).getChatUserName(), mFriendChatUserName, chatDisplayList.size());
		chatDisplayList = insertDatesAndLoadMore(chatMessagesOnlyList);

		adapter.setData(chatDisplayList);
		adapter.notifyDataSetChanged();
		lsvChat.setSelection(chatDisplayList.size() - 1);

		//Clear and refill list which has unsent messages
		unSentChatsMap.clear();
		unSentChatsMap = messageTable.getAllUnsentChatMapOfFriend(BellaVelPrefrefrence.getInstance(this).getChatUserName(), mFriendChatUserName);
	}

	/**
	 * Saves a download state for one message id in the table.
	 */
	public void updateFileStateInDb(String chatId, int fileState){
		messageTable.updateFileDownloadStates(chatId, fileState);
	}

	/**
	 * Fetches height of keyboard and saves the values</br>
	 * */
	public void setSizeForSoftKeyboard() {
		// Infers the keyboard height from the space left below the root view after each layout
		// pass. For example, a window height of 1920, a top of 75 and a view height of 1000 leave
		// 1920 − 1075 = 845 px, which is above 200, so the keyboard counts as open. Only the first
		// measured height is stored and applied to the palette.
		final int MIN_KEYBOARD_HEIGHT_PX = 200;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int savedHt = BellaVelPrefrefrence.getInstance(ChatWindowActivity.this).getKeyboardHeight();

						int rootViewHeight = rootView.getRootView().getHeight();
						int[] location = new int[2];
						rootView.getLocationOnScreen(location);
						int currentTopHt = location[1];
						int myViewHt = rootView.getMeasuredHeight();

						int bottomHt = rootViewHeight - (currentTopHt+myViewHt);

						if (bottomHt > MIN_KEYBOARD_HEIGHT_PX) {
							isKeyboardOpened = true;

							if (savedHt == 0) {
								BellaVelPrefrefrence.getInstance(ChatWindowActivity.this).setKeyboardHeight(bottomHt);

								keyboardPalleteFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,bottomHt));
							}
						} else {
							isKeyboardOpened = false;
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			// When this screen is the task root, the dashboard is opened before finishing, so
			// going back does not close the app.
			if(isTaskRoot()){
				Intent intent = new Intent(this, DashboardActivity.class);
				startActivity(intent);
			}

			finish();

			break;

		case R.id.imgUserPic:
			// The profile opens only when a friend id was passed in.
			if(!StringUtils.isNullOrEmpty(mFriendId)){
				Intent intent = new Intent(this, UserProfileActivity.class);
				intent.putExtra("extra_person_id", mFriendId);
				startActivity(intent);
			}
			break;

		case R.id.imgOptions:
			// A visible palette is hidden and the keyboard toggled back. Otherwise the keyboard is
			// hidden if open and the palette is shown 50 ms later on the main thread, after the
			// hide request.
			if (keyboardPalleteFrame.getVisibility() == View.VISIBLE) {
				keyboardPalleteFrame.setVisibility(View.GONE);
				((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			} else {

				if (isKeyboardOpened) {
					((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						keyboardPalleteFrame.setVisibility(View.VISIBLE);
					}
				}, 50);
			}
			break;

		case R.id.imgSend:
			// Sends the trimmed text. Clearing the field then makes the text watcher send the
			// active state and restore the audio icon.
			if(!edtEmojicon.getText().toString().trim().equals("")){
				sendChatMessageAndGetPacketId(edtEmojicon.getText().toString().trim(),"text",null,null);
				edtEmojicon.setText("");
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Asks the input method to hide or show and then toggles it. isKeyboardOpened is flipped here
	 * without waiting for the layout listener.
	 */
	public void toggleSoftKeyboard(View view) {

		if (isKeyboardOpened) {
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
			.showSoftInputFromInputMethod(view.getWindowToken(), 0);
		}

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

		isKeyboardOpened = !isKeyboardOpened;
	}

	/**
	 * Back closes, in order: the keyboard, the palette's sticker grid, the palette, and finally
	 * the screen, which opens the dashboard first when it is the task root.
	 */
	@Override
	public void onBackPressed() {
		if (isKeyboardOpened) {
			toggleSoftKeyboard(edtEmojicon);
		} else {
			if (keyboardPalleteFrame.getVisibility() == View.VISIBLE) {

				if (keyboardPalletteFragment != null) {

					boolean isGridVisisble = keyboardPalletteFragment.isStickerGridVisible();

					if (isGridVisisble) {
						keyboardPalletteFragment.hideStickersGrid();
					} else {
						keyboardPalleteFrame.setVisibility(View.GONE);
					}
				} else {
					keyboardPalleteFrame.setVisibility(View.GONE);
				}
			} else {
				if(isTaskRoot()){
					Intent intent = new Intent(this, DashboardActivity.class);
					startActivity(intent);
					finish();
				}else{
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * Offers photo, video capture, gallery image and gallery video; each button starts the
	 * matching intent.
	 */
	private void showPhotoOptionsDialog() {
		PhotoOptionsDialog dialog = new PhotoOptionsDialog();

		dialog.setonButtonClickListener(new OnButtonClicked() {

			@Override
			public void onButtonCLick(int buttonId) {
				switch (buttonId) {
				case R.id.btnCamera:
					startCamera(false);
					break;

				case R.id.btnCamcorder:
					startCamera(true);
					break;

				case R.id.btnGallery:
					pickFromGallery(false);
					break;
				case R.id.btnGalleryVideo:
					pickFromGallery(true);
					break;

				default:
					break;
				}
			}
		});
		dialog.show(getSupportFragmentManager(), PhotoOptionsDialog.class.getSimpleName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) {
				if (resultCode == RESULT_OK) {
					try {
						// The photo path is known from the field, since the camera writes to the
						// file passed as output.
						copyFileToAppMediaAndhitApi(photo, "image");
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ChatWindowActivity.this, "Image not supported", Toast.LENGTH_LONG).show();
					}
				}
			} else if (requestCode == REQUEST_PICK_IMAGE) {
				if (resultCode == RESULT_OK) {
					try {
						Uri selectedImage = data.getData();
						String filePath = DocumentUtils.getPath(ChatWindowActivity.this,selectedImage);
						Log.e("File", "filePath: " + filePath);
						// Spaces are encoded as %20 so the path forms a valid file URI; other
						// characters that are not allowed raise URISyntaxException and the rename
						// toast.
						File file = new File(new URI("file://" + filePath.replace(" ", "%20")));
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
						copyFileToAppMediaAndhitApi(file, "image");
					}catch (URISyntaxException e) {
						e.printStackTrace();
						Toast.makeText(ChatWindowActivity.this, "Image name error, either rename or another", Toast.LENGTH_LONG).show();
					} 
					catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ChatWindowActivity.this, "Image not supported", Toast.LENGTH_LONG).show();
					}
				}
			} else if (requestCode == REQUEST_CAMCORDER || requestCode == REQUEST_PICK_VIDEO) {
				try {
					Uri selectedVideo = data.getData();

					// Reads the file path from the DATA column of the returned content URI.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedVideo,filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					File file = new File(new URI("file://" + filePath.replace(" ", "%20")));
					cursor.close();

					// Videos over 10 × 1024 × 1024 = 10,485,760 bytes are refused with a toast.
					if(file != null && file.length() > 10* 1024 * 1024){
						ToastUtils.showToast(this, "File size must be less than 10 Mb");
					}else{
						copyFileToAppMediaAndhitApi(file, "video");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(requestCode == REQUEST_CODE_LOCATION){
				// The location activity returns its data as a string, which is sent as a location
				// message with empty name and size.
				final String attachementData = data.getStringExtra("extra_chat_location");
				sendChatMessageAndGetPacketId(attachementData, "location", "", "");				
			}
		}
	}

	public void startCamera(boolean isVideo) {

		if (isVideo) {
			Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// A quality extra of 0 requests low-quality capture.
			takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(takeVideoIntent, REQUEST_CAMCORDER);
			} else {
				Toast.makeText(ChatWindowActivity.this, "Video recording not supported on your device", Toast.LENGTH_LONG).show();
			}
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The capture target is kept in a field because the camera result carries no path.
			// onActivityResult reads it back; the saved instance state keeps it across a
			// recreation.
			photo = new File(Environment.getExternalStorageDirectory(), "image"+ System.currentTimeMillis() + ".png");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photo));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}

	/**
	 * Opens a picker for images or videos. The request code tells onActivityResult which branch to
	 * take.
	 */
	public void pickFromGallery(boolean isVideo) {
		String type = "";
		int reqCode = REQUEST_PICK_IMAGE;
		if (!isVideo) {
			type = "image/*";
			reqCode = REQUEST_PICK_IMAGE;
		} else {
			type = "video/*";
			reqCode = REQUEST_PICK_VIDEO;
		}

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);

		photoPickerIntent.setType(type);
		startActivityForResult(photoPickerIntent, reqCode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file so a recreated activity can still upload it.
		outState.putSerializable("photo", photo);
	}

	/**
	 * Undoes onResume: clears the active chat and unregisters all six receivers before the base
	 * class pauses.
	 */
	@Override
	protected void onPause() {

		((BaseApplication) getApplication()).activityChatPaused();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mChatStatesReceiver);
		LocalBroadcastManager
		.getInstance(this)
		.unregisterReceiver(mChatMessageReceiver);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mChatReceiptsReceiver);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mConnectivityChangeReceiver);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLastSeenReceiver);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPresenceReceiver);
		super.onPause();
	}

	/**
	 * Puts a new palette fragment into the palette container. Both listeners and the sticker data
	 * are set before commit. Camera opens the photo options, map opens the location picker for a
	 * result, and a chosen sticker is sent as a text message whose body is its code, e.g.
	 * "{/stcker1}".
	 */
	private void setKeyboardPalletteFragment() {
		try {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			keyboardPalletteFragment = new KeyboardPalleteFragment();
			ft.replace(R.id.keyboardPallete, keyboardPalletteFragment,
					keyboardPalletteFragment.getClass().getSimpleName());
			keyboardPalletteFragment.setStickersInfo(mStickerMap, mStickerList);
			keyboardPalletteFragment
			.setOnButtonClickListsner(new OnButtonClicked() {
				@Override
				public void onButtonCLick(int buttonId) {
					if (buttonId == R.id.imgCam) {
						keyboardPalleteFrame.setVisibility(View.GONE);
						showPhotoOptionsDialog();
					} else if(buttonId == R.id.imgMap) {
						keyboardPalleteFrame.setVisibility(View.GONE);
						Intent intent = new Intent(ChatWindowActivity.this, MapSendLocationActivity.class);
						startActivityForResult(intent, REQUEST_CODE_LOCATION);
					}
				}
			});

			keyboardPalletteFragment.setonStickerSelectedListener(new OnStickerSelectedListener() {

				@Override
				public void onStickerSelected(String stcikerCode) {
					keyboardPalleteFrame.setVisibility(View.GONE);
					sendChatMessageAndGetPacketId(stcikerCode, "text", null, null);
				}
			});
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadMoreItems() {
		// The offset is the number of messages loaded, without header and load-more rows. Older
		// rows are prepended to the message list, and the display list is rebuilt from it.
		ArrayList<ChatModel> chatList = messageTable.getAllChatsOfFriend(BellaVelPrefrefrence.getInstance(this).getChatUserName(), mFriendChatUserName, chatMessagesOnlyList.size());
		if(chatList != null && chatList.size() > 0){
			chatMessagesOnlyList.addAll(0,chatList);
			chatDisplayList = insertDatesAndLoadMore(chatMessagesOnlyList);

			adapter.setData(chatDisplayList);
			adapter.notifyDataSetChanged();
			// The display list includes header rows, so this position counts them too.
			lsvChat.setSelection(MessageTable.LIMIT_COUNT);
		}
	}

	/**
	 * Records AAC audio in a 3GPP file named by the current time at the external storage root. On
	 * failure the error is logged and mIsRecordingStarted stays false, so stopRecording does
	 * nothing later.
	 */
	private void startRecording() {

		try {
			String audioFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + System.currentTimeMillis() + ".3gp";

			audioFile = new File(new URI("file://" + audioFilePath.replace(" ", "%20")));

			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setOutputFile(audioFilePath);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			mRecorder.prepare();
			mRecorder.start();
			mIsRecordingStarted = true;
		} catch (Exception e) {
			Log.e(TAG, "prepare() failed" + e.getMessage());
		}

	}

	/**
	 * Stops and frees the recorder only when it actually started. mRecorder is set to null, so a
	 * new one is made for each recording.
	 */
	private void stopRecording() {
		if (mIsRecordingStarted) {
			mRecorder.stop();
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Plays the bundled soft_message.mp3 once. A single player is reused, reset before each new
	 * data source, and released in onDestroy. The asset descriptor is closed once the data source
	 * is set.
	 */
	private void playBeep() {
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			} else {
				mMediaPlayer.reset();
			}
			AssetFileDescriptor descriptor = getAssets().openFd("soft_message.mp3");
			mMediaPlayer.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();

			mMediaPlayer.prepare();
			mMediaPlayer.setVolume(1f, 1f);
			mMediaPlayer.setLooping(false);

			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
