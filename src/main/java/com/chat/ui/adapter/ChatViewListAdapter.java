/*
 * Renders a chat conversation in a list, where each row is a date label (display type 1), a
 * load-more button (type 2) or a message bubble whose content depends on the message type: text or
 * sticker, image, video, audio or location. getView reuses row views through a ViewHolder, picks
 * the bubble side from the incoming flag, and lets the file state (2 not on device, 0 downloading,
 * 1 on device, as the download click sets them) decide which buttons and spinners show. Taps start
 * the download service, the media viewer, a map intent or the adapter's single shared MediaPlayer,
 * and downloaded state is written back through the hosting ChatWindowActivity, so the Context
 * passed in must be that activity for load-more and file-state updates to work. Thumbnails are
 * decoded once per message id and cached, and a position-keyed map drives row highlighting for
 * selection.
 */
package com.chat.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.file.ProgressManager;
import com.chat.file.service.DownloadService;
import com.chat.listener.OnProgressReceiveListener;
import com.chat.model.ChatModel;
import com.chat.ui.activity.ChatAllMediaActivity;
import com.chat.ui.activity.ChatWindowActivity;
import com.garterex.picasso.RoundedTransformation;
import com.garterex.utils.DateUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.TimeUtils;
import com.bellavel.R;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ChatViewListAdapter extends BaseAdapter {

    private LayoutInflater mInflator;
    private ArrayList<ChatModel> mChats;
    private Context mContext;
    /**
     * Loaded once in the constructor and shared by every row, except the two bubble drawables,
     * which getView fetches again for each message row.
     */
    private Drawable drawBubbleRight, drawBubbleLeft, drawDelivered, drawDisplayed, drawUnsent, drawLoadMore, drawDate,
            drawTrans, drawLocation, drawPlay, drawDownload, drawImagePlaceHolder, drawAudioWhite, drawAudioPlayBlue,
            drawAudioPauseWhite, drawAudioPauseBlue, drawUser, drawTimeGrayBg, drawTimeWhiteBg;
    /**
     * Scratch reference that every getView call overwrites, so click listeners must capture their
     * own copy of it.
     */
    private ViewHolder holder;
    /**
     * Maps a text body to a drawable resource id; a text message whose body is a key of length 7
     * to 11 is drawn as that image instead of text.
     */
    private HashMap<String, Integer> mStickerMap;
    /**
     * Built once and shared by every date row and load-more row, since all of them use the same
     * centered, 10 dp side-margin layout.
     */
    private RelativeLayout.LayoutParams paramsRltDate, paramsRltLoadMore;
    /**
     * Pixels per dp; for example, 10 dp on a screen with density 2.0 becomes 20 px after the int
     * casts used below.
     */
    private float density;
    /**
     * Thumbnail bitmaps keyed by message id, filled lazily by generateThumbnailForVideoImage so a
     * Base64 thumbnail is not decoded again on each bind.
     */
    private HashMap<String, Bitmap> mThumbBitmapMap;
    private int colorWhite, colorBlack, colorBlue;
    /**
     * Picture paths that are appended to the server URL when avatars load; the user's own path is
     * read once in the constructor.
     */
    private String mFriendChatUserName, profilePic, mFriendChatProfilePic;
    /**
     * One player shared by every audio row; startAudioPlayer creates it lazily and
     * releaseMediaPlayer sets it back to null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Bound to the thread that builds the adapter and used for the once-per-second playback ticks.
     */
    private Handler mAudioHandler = new Handler();
    /**
     * audioPlayPosition is the list position whose clip the player holds, or -1 when none; imgSize
     * is the avatar edge in pixels.
     */
    private int audioPlayPosition = -1, imgSize;
    /**
     * Keyed by list position; getView highlights a row whenever its key is present, whatever
     * Boolean is stored for it.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();

    public ChatViewListAdapter(Context c, HashMap<String, Integer> pStickerMap, String pFriendChatUserName,
            String pFriendChatProfilePic) {

        // Besides the inflater, the constructor resolves all colors, drawables and layout params
        // once, so getView only has to assign them.
        mInflator = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
        mStickerMap = pStickerMap;
        mFriendChatUserName = pFriendChatUserName;

        // delivery status 1 means delivered, 2 means displayed, anything else means unsent
        drawUnsent = mContext.getResources().getDrawable(R.drawable.chat_circle_red);
        drawDelivered = mContext.getResources().getDrawable(R.drawable.chat_circle_yellow);
        drawDisplayed = mContext.getResources().getDrawable(R.drawable.chat_circle_green);
        colorWhite = c.getResources().getColor(R.color.white);
        colorBlack = c.getResources().getColor(R.color.black);
        colorBlue = c.getResources().getColor(R.color.blue_dark_txt);
        drawLoadMore = mContext.getResources().getDrawable(R.drawable.bg_load_more);
        drawDate = mContext.getResources().getDrawable(R.drawable.bg_date);
        drawTrans = mContext.getResources().getDrawable(R.drawable.bg_trans);
        drawLocation = mContext.getResources().getDrawable(R.drawable.map);
        drawPlay = mContext.getResources().getDrawable(R.drawable.play_video);
        drawDownload = mContext.getResources().getDrawable(R.drawable.download);
        drawImagePlaceHolder = mContext.getResources().getDrawable(R.drawable.ic_launcher);
        drawAudioWhite = mContext.getResources().getDrawable(R.drawable.audioplay_icon);
        drawAudioPlayBlue = mContext.getResources().getDrawable(R.drawable.play_icon_blue);
        drawAudioPauseWhite = mContext.getResources().getDrawable(R.drawable.pause_icon_white);
        drawAudioPauseBlue = mContext.getResources().getDrawable(R.drawable.pause_icon_blue);
        drawUser = mContext.getResources().getDrawable(R.drawable.user_pic_default);
        // Read only here, so a later change to the stored picture shows only in a newly built
        // adapter.
        profilePic = BellaVelPrefrefrence.getInstance(mContext).getProfilePic();
        drawTimeGrayBg = mContext.getResources().getDrawable(R.drawable.bg_chat_time_gray);
        drawTimeWhiteBg = mContext.getResources().getDrawable(R.drawable.bg_chat_time_white);

        density = mContext.getResources().getDisplayMetrics().density;
        mThumbBitmapMap = new HashMap<String, Bitmap>();
        mFriendChatProfilePic = pFriendChatProfilePic;

        // 40 dp in pixels, for example 120 px at density 3.0; Picasso resizes audio-row avatars to
        // this square size.
        imgSize = (int) (40 * c.getResources().getDisplayMetrics().density);

        // Load-more rows span the full width with 10 dp side margins, while date rows below wrap
        // their text and stay centered.
        paramsRltLoadMore = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRltLoadMore.setMargins((int) (density * 10), 0, (int) (density * 10), 0);
        paramsRltLoadMore.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        paramsRltDate = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRltDate.setMargins((int) (density * 10), 0, (int) (density * 10), 0);
        paramsRltDate.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
    }

    /**
     * Keeps the caller's list by reference and sends no change notice, so the caller must trigger
     * the redraw and later edits to that list show on the next redraw.
     */
    public void setData(ArrayList<ChatModel> chats) {
        mChats = chats;
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty, so nothing is drawn before setData.
        return mChats == null ? 0 : mChats.size();
    }

    @Override
    public Object getItem(int pos) {
        // There is no bounds check here, so the position must be below getCount().
        return mChats.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Positions double as ids, so a row's id changes when items are inserted above it.
        return pos;
    }

    /**
     * Binds one row: it reuses or inflates the view, applies the selection highlight, then fills
     * either the date or load-more label or the message bubble, setting the bubble background
     * last.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup container) {

        if (convertView == null) {
            // Views are looked up once per inflated row and stored in the tag, so recycled rows
            // skip findViewById.
            convertView = mInflator.inflate(R.layout.list_item_chat_view, null);
            holder = new ViewHolder();
            holder.rltChatView = (RelativeLayout) convertView.findViewById(R.id.rltChatView);
            holder.txvBody = (TextView) convertView.findViewById(R.id.txvBody);
            holder.rltAudioView = (RelativeLayout) convertView.findViewById(R.id.rltAudioView);
            holder.rltImageVideoLocation = (RelativeLayout) convertView.findViewById(R.id.rltImageVideoLocation);
            holder.imgFile = (ImageView) convertView.findViewById(R.id.imgFile);
            holder.imgPlayDownload = (ImageView) convertView.findViewById(R.id.imgPlayDownload);
            holder.txvTime = (TextView) convertView.findViewById(R.id.txvTime);
            holder.imgDeliveryStatus = (ImageView) convertView.findViewById(R.id.imgDeliveryStatus);
            holder.txvLoadMore = (TextView) convertView.findViewById(R.id.txvLoadMore);
            holder.progressBarLoading = (ProgressBar) convertView.findViewById(R.id.progressBarLoading);
            holder.lnrTimeView = (LinearLayout) convertView.findViewById(R.id.lnrTimeView);
            holder.imgUserAudio = (ImageView) convertView.findViewById(R.id.imgUserAudio);
            holder.imgPlayAudio = (ImageView) convertView.findViewById(R.id.imgPlayAudio);
            holder.progressAudio = (ProgressBar) convertView.findViewById(R.id.progressAudio);
            holder.txvAudioTime = (TextView) convertView.findViewById(R.id.txvAudioTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Present keys highlight the row; removeSelection or clearSelection must run to return it
        // to transparent.
        if (mSelection.get(position) != null) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.primary_trans));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }
        // Date rows reuse the load-more TextView as a date pill and clear its listener, because a
        // recycled load-more row would otherwise still trigger loading.
        if (mChats.get(position).getMessageDisplayType() == 1) {
            holder.rltChatView.setVisibility(View.GONE);
            holder.txvLoadMore.setVisibility(View.VISIBLE);
            setBackground(holder.txvLoadMore, drawDate);
            holder.txvLoadMore.setTextColor(colorWhite);
            holder.txvLoadMore.setText(mChats.get(position).getFormattedDate());
            holder.txvLoadMore.setOnClickListener(null);
            holder.txvLoadMore.setLayoutParams(paramsRltDate);
            holder.txvLoadMore.setPadding((int) (10 * density), (int) (5 * density), (int) (10 * density),
                    (int) (5 * density));
        } else if (mChats.get(position).getMessageDisplayType() == 2) {
            holder.rltChatView.setVisibility(View.GONE);
            holder.txvLoadMore.setVisibility(View.VISIBLE);
            setBackground(holder.txvLoadMore, drawLoadMore);
            holder.txvLoadMore.setTextColor(colorBlack);
            holder.txvLoadMore.setText("Load more items");
            holder.txvLoadMore.setLayoutParams(paramsRltLoadMore);
            holder.txvLoadMore.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density),
                    (int) (10 * density));
            // The host activity cast throws ClassCastException if the adapter was built with any
            // other Context.
            holder.txvLoadMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    ((ChatWindowActivity) mContext).loadMoreItems();
                }
            });
        } else {

            // Fetched again on every message row; one of the two becomes this row's background at
            // the end of getView unless a sticker swaps in the transparent drawable.
            drawBubbleLeft = mContext.getResources().getDrawable(R.drawable.chat_bubble);
            drawBubbleRight = mContext.getResources().getDrawable(R.drawable.chat_bubble_right);

            Drawable drawable = null;
            String time = DateUtils.getTimeFromMillis(mChats.get(position).getMessageTimeStamp());
            holder.txvLoadMore.setVisibility(View.GONE);
            holder.rltChatView.setVisibility(View.VISIBLE);
            // These are the row's own params, changed in place; each branch sets one alignment
            // rule and clears the opposite one so a recycled row can switch sides.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rltChatView.getLayoutParams();
            // Incoming 0 means the user's own message: right-aligned with a 40 dp left margin,
            // white text and a visible delivery dot; any other value goes to the left side in
            // black.
            if (mChats.get(position).getIncoming() == 0) {
                params.setMargins((int) (40 * density), 0, 0, 0);
                drawable = drawBubbleRight;

                holder.imgDeliveryStatus.setVisibility(View.VISIBLE);
                holder.txvBody.setTextColor(colorWhite);
                holder.txvTime.setTextColor(colorWhite);
                setBackground(holder.lnrTimeView, drawTimeGrayBg);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            } else {
                params.setMargins(0, 0, (int) (40 * density), 0);
                drawable = drawBubbleLeft;

                holder.imgDeliveryStatus.setVisibility(View.GONE);
                holder.txvBody.setTextColor(colorBlack);
                setBackground(holder.lnrTimeView, drawTimeWhiteBg);
                holder.txvTime.setTextColor(colorBlack);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            // The message type must be non-null here and in every later equals check on it.
            if (mChats.get(position).getMessageType().equals("text")) {

                holder.imgPlayDownload.setVisibility(View.GONE);
                holder.rltAudioView.setVisibility(View.GONE);
                String message = mChats.get(position).getMessagebody();

                // Sticker test: for example, a 9-character body that is a key in the sticker map
                // is drawn as its image on a transparent bubble, while a 12-character body is
                // always shown as text.
                if (message.length() > 6 && message.length() < 12 && mStickerMap.get(message) != null) {
                    drawable = drawTrans;

                    holder.txvBody.setVisibility(View.GONE);
                    holder.imgFile.setVisibility(View.VISIBLE);
                    holder.imgFile.setImageResource(mStickerMap.get(message));
                } else {
                    holder.txvBody.setText(mChats.get(position).getMessagebody() + "");
                    holder.txvBody.setVisibility(View.VISIBLE);
                    holder.imgFile.setVisibility(View.GONE);
                    // Plain text drops the colored background behind the time view that the side
                    // branch above set.
                    setBackground(holder.lnrTimeView, drawTrans);
                }
                holder.progressBarLoading.setVisibility(View.GONE);

            } else {
                // Media rows first make sure a cached thumbnail exists, then set the download,
                // play and spinner visibility from the file state.
                generateThumbnailForVideoImage(position);
                enableDisablePlayDownloadButton(position, holder);

                // Final copy of this row's bar, so the download callback updates the bar that was
                // on screen when the tap happened.
                final ProgressBar progrss = holder.progressBarLoading;
                holder.imgPlayDownload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // A video already on the device (state 1) opens in the media viewer; every
                        // other tap on this button starts a download of the attachment.
                        if (mChats.get(position).getMessageType().equals("video") &&
                                mChats.get(position).getFileState() == 1) {

                            startChatMedia(position, true);
                        } else {

                            Intent intent = new Intent(mContext, DownloadService.class);
                            intent.putExtra("extra_chat_message_type", mChats.get(position).getMessageType());
                            intent.putExtra("extra_chat_file_name", mChats.get(position).getFileName());
                            intent.putExtra("extra_chat_message_id", mChats.get(position).getMessageId());
                            intent.putExtra("extra_chat_attachment_url", mChats.get(position).getAttachment());
                            mContext.startService(intent);
                            // The listener is registered with ProgressManager after the service
                            // starts, and every progress value it receives is applied to this row.
                            ProgressManager.getInstance().addProgressListener(new OnProgressReceiveListener() {

                                @Override
                                public void onProgressChange(final int progress) {

                                    // The progress callback is posted to the main looper so the
                                    // bar and the file state change on the UI thread whatever
                                    // thread reports progress.
                                    Handler mHandler = new Handler(mContext.getMainLooper());
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {

                                            progrss.setProgress(progress);
                                            // When progress reaches 100 or more, the row's state
                                            // becomes 1 (on device), which hides the spinner and
                                            // enables play or open.
                                            if (progress >= 100) {
                                                updateFileState(position, 1);
                                            }
                                        }
                                    });
                                }
                            });
                            // Marks the row as downloading (state 0) right after the service
                            // starts, which shows the spinner and hides the button until progress
                            // reaches 100.
                            updateFileState(position, 0);
                        }
                    }
                });

                holder.txvBody.setVisibility(View.GONE);
                if (mChats.get(position).getMessageType().equals("image")) {
                    holder.rltAudioView.setVisibility(View.GONE);
                    // The cached thumbnail is shown when there is one; otherwise, with no Base64
                    // thumbnail or a failed decode, the launcher icon stands in.
                    Bitmap bitmap = mThumbBitmapMap.get(mChats.get(position).getMessageId());
                    holder.imgFile.setVisibility(View.VISIBLE);
                    if (bitmap != null) {
                        holder.imgFile.setImageBitmap(bitmap);
                    } else {
                        holder.imgFile.setImageDrawable(drawImagePlaceHolder);
                    }
                } else if (mChats.get(position).getMessageType().equals("video")) {
                    holder.rltAudioView.setVisibility(View.GONE);
                    holder.imgFile.setVisibility(View.VISIBLE);
                    Bitmap bitmap = mThumbBitmapMap.get(mChats.get(position).getMessageId());
                    if (bitmap != null) {
                        holder.imgFile.setImageBitmap(bitmap);
                    } else {
                        holder.imgFile.setImageDrawable(drawImagePlaceHolder);
                    }
                } else if (mChats.get(position).getMessageType().equals("audio")) {

                    // Audio rows hide the image and use a transparent time background, with their
                    // controls shown or hidden earlier by enableDisablePlayDownloadButton.
                    setBackground(holder.lnrTimeView, drawTrans);
                    holder.rltAudioView.setVisibility(View.VISIBLE);
                    holder.imgFile.setVisibility(View.GONE);

                    Drawable drawableAudio;
                    int color;
                    // Incoming clips (value 1) use blue icons and text; every other value uses
                    // white.
                    if (mChats.get(position).getIncoming() == 1) {
                        drawableAudio = drawAudioPlayBlue;
                        color = colorBlue;
                    } else {
                        drawableAudio = drawAudioWhite;
                        color = colorWhite;
                    }
                    // Only the row whose clip the player is playing gets a pause icon, and its
                    // time text is left to the playback tick; every other audio row reads the clip
                    // length from disk on each bind.
                    if (audioPlayPosition != -1 && position == audioPlayPosition && mMediaPlayer.isPlaying()) {

                        if (mChats.get(position).getIncoming() == 1) {
                            drawableAudio = drawAudioPauseBlue;
                        } else {
                            drawableAudio = drawAudioPauseWhite;
                        }
                    } else {
                        holder.txvAudioTime.setText(getAudioFileDuration(position));
                    }

                    holder.txvAudioTime.setTextColor(color);
                    holder.imgPlayAudio.setImageDrawable(drawableAudio);

                    // Incoming rows show the friend's picture and value 0 shows the user's own,
                    // each loaded from the server URL plus the stored path; any other case, or an
                    // empty path, shows the default picture.
                    if (mChats.get(position).getIncoming() == 1 && !StringUtils.isNullOrEmpty(mFriendChatProfilePic)) {
                        Picasso.with(mContext)
                                .load(BellaVelPrefrefrence.getInstance(mContext).getServerUrl() + mFriendChatProfilePic)
                                .placeholder(R.drawable.user_pic_default).resize(imgSize, imgSize).transform(new RoundedTransformation())
                                .into(holder.imgUserAudio);
                    } else if (mChats.get(position).getIncoming() == 0 && !StringUtils.isNullOrEmpty(profilePic)) {

                        Picasso.with(mContext).load(BellaVelPrefrefrence.getInstance(mContext).getServerUrl() + profilePic)
                                .placeholder(R.drawable.user_pic_default).resize(imgSize, imgSize)
                                .transform(new RoundedTransformation()).into(holder.imgUserAudio);
                    } else {
                        holder.imgUserAudio.setImageDrawable(drawUser);
                    }

                } else if (mChats.get(position).getMessageType().equals("location")) {
                    holder.rltAudioView.setVisibility(View.GONE);
                    holder.imgFile.setVisibility(View.VISIBLE);
                    holder.imgFile.setImageDrawable(drawLocation);
                }
            }
            // Tapping the image opens an image or video in the media viewer only when it is on the
            // device (state 1), opens a location in a map app, and does nothing for stickers or
            // files still downloading.
            holder.imgFile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String messageType = mChats.get(position).getMessageType();
                    if (messageType.equals("image")) {

                        if (mChats.get(position).getFileState() == 1) {
                            startChatMedia(position, false);
                        }

                    } else if (messageType.equals("location")) {
                        startLocationInMap(mChats.get(position).getAttachment());
                    }

                    if (messageType.equals("video") && mChats.get(position).getFileState() == 1) {
                        startChatMedia(position, true);
                    }
                }
            });

            // This row's holder, not the shared field, which points at the last row drawn.
            final ViewHolder audioHolder = holder;
            // Attached to every message row, though only audio rows show this control.
            holder.imgPlayAudio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    startAudioPlayer(position, audioHolder);
                }
            });
            holder.txvTime.setText(time);
            Drawable statusDrawable;
            if (mChats.get(position).getChatDeilveryStatus() == 1) {
                statusDrawable = drawDelivered;
            } else if (mChats.get(position).getChatDeilveryStatus() == 2) {
                statusDrawable = drawDisplayed;
            } else {
                statusDrawable = drawUnsent;
            }
            holder.imgDeliveryStatus.setImageDrawable(statusDrawable);

            // The bubble background is set last because the text branch may have replaced it with
            // the transparent drawable for stickers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                holder.rltChatView.setBackground(drawable);
            else
                holder.rltChatView.setBackgroundDrawable(drawable);

        }
        return convertView;
    }

    /**
     * Returns the clip length as text, or "" when the file is not yet on disk or not readable.
     * Incoming and sent clips live in different folders, and these paths must match the ones
     * startAudioPlayer uses.
     */
    private String getAudioFileDuration(int position) {

        boolean isIncoming = mChats.get(position).getIncoming() == 1 ? true : false;
        String root = Environment.getExternalStorageDirectory().toString();

        File file;
        String s = "";
        if (isIncoming) {
            file = new File(root + "/BellaVelMedia/voice",
                    mChats.get(position).getFileName());
        } else {

            file = new File(root + "/BellaVelMedia/sent/Voice",
                    mChats.get(position).getFileName());
        }
        MediaPlayer mp;
        // A temporary player is created only to read the duration and is released at once; it is
        // null for a partial or unreadable file. The length is truncated to whole seconds, e.g.
        // 65400 ms gives 65 s.
        if (!file.exists() || (mp = MediaPlayer.create(mContext, Uri.fromFile(file))) == null) {
            s = "";
        } else {
            int duration = mp.getDuration();
            mp.stop();
            mp.release();
            s = getFormattedDuration(duration / 1000);
        }
        return s;
    }

    /**
     * Joins the three parts from TimeUtils with colons; for example, when the first part is "0" or
     * "00" only the last two parts appear, and otherwise all three do.
     */
    public String getFormattedDuration(int durationInSec) {

        String durationFormatted = "";
        String[] timeForatted = TimeUtils.getTimeFormatted(durationInSec);
        // hours are shown only when non-zero
        if (!timeForatted[0].equals("0") && !timeForatted[0].equals("00")) {
            durationFormatted += timeForatted[0] + ":";
        }
        durationFormatted += timeForatted[1] + ":";
        durationFormatted += timeForatted[2];
        return durationFormatted;
    }

    /**
     * A tap on the row already loaded toggles pause and resume; a tap on any other row reloads the
     * shared player with that row's file and starts it from the beginning. It then shows the
     * duration, restarts the one-second tick and redraws the list.
     */
    protected void startAudioPlayer(final int position, final ViewHolder holder) {

        boolean isIncoming = mChats.get(position).getIncoming() == 1 ? true : false;
        String root = Environment.getExternalStorageDirectory().toString();

        File file;
        // Same incoming and sent folders as getAudioFileDuration, so the length shown and the file
        // played are the same clip.
        if (isIncoming) {
            file = new File(root + "/BellaVelMedia/voice",
                    mChats.get(position).getFileName());
        } else {

            file = new File(root + "/BellaVelMedia/sent/Voice", mChats.get(position).getFileName());
        }

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            if (position == audioPlayPosition) {

                Drawable drawable;
                // The icon chosen here is replaced when notifyDataSetChanged below redraws the
                // row, because getView picks the pause icon only while the player is playing.
                if (mMediaPlayer.isPlaying()) {
                    if (isIncoming) {
                        drawable = drawAudioPauseBlue;
                    } else {
                        drawable = drawAudioPauseWhite;
                    }
                    mMediaPlayer.pause();

                } else {
                    if (isIncoming) {
                        drawable = drawAudioPlayBlue;
                    } else {
                        drawable = drawAudioWhite;
                    }
                    mMediaPlayer.start();
                }
                holder.imgPlayAudio.setImageDrawable(drawable);
            } else {
                // reset returns the player to its idle state, which setDataSource requires after a
                // clip has been loaded; prepare then blocks until the file can play.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(file.getAbsolutePath());
                mMediaPlayer.prepare();
                mMediaPlayer.setVolume(1, 1);
                mMediaPlayer.setLooping(false);
                mMediaPlayer.start();

                // When a clip ends, no row is current anymore, and the redraw puts the play icon
                // and the on-disk length back on that row.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {

                        audioPlayPosition = -1;
                        notifyDataSetChanged();
                    }
                });
            }

            // Both values are whole seconds, so the progress bar advances one step per tick; for
            // example, a 65400 ms clip gives a maximum of 65.
            holder.txvAudioTime.setText(getFormattedDuration(mMediaPlayer.getDuration() / 1000));
            holder.progressAudio.setMax(mMediaPlayer.getDuration() / 1000);

            // A tick runs every second while the clip plays; a new start replaces the old ticks.
            mAudioHandler.removeCallbacksAndMessages(null);
            mAudioHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // The null check lets a tick that is already queued exit after
                    // releaseMediaPlayer, and the tick posts itself again only while playing, so
                    // pausing ends the loop until the next start.
                    if (mMediaPlayer != null) {
                        int mCurrentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                        holder.progressAudio.setProgress(mCurrentPosition);
                        holder.txvAudioTime.setText(getFormattedDuration(mCurrentPosition));
                        // Each tick redraws the list so getView keeps the current row's pause icon
                        // in step with the player.
                        notifyDataSetChanged();
                        if (mMediaPlayer.isPlaying()) {
                            mAudioHandler.postDelayed(this, 1000);
                        }
                    }
                }
            }, 1000);
        } catch (Exception e) {
            // Errors such as a missing or unreadable file are only printed, and the position below
            // is still recorded as the current one.
            e.printStackTrace();
        }
        audioPlayPosition = position;
        notifyDataSetChanged();
    }

    /** Releases the shared player when the chat screen goes away. */
    public void releaseMediaPlayer() {
        // Pending ticks are removed before the release so none of them reads the released player.
        mAudioHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        audioPlayPosition = -1;
    }

    /**
     * Only images and videos have thumbnails; each one is decoded from Base64 once per message id,
     * and a failed decode stores null, so it is tried again on the next bind.
     */
    private void generateThumbnailForVideoImage(int position) {

        if (mChats.get(position).getMessageType().equals("image")
                || mChats.get(position).getMessageType().equals("video")) {
            Bitmap bitmap = mThumbBitmapMap.get(mChats.get(position).getMessageId());
            String image = mChats.get(position).getThumnbNailBase64();
            if (image != null && bitmap == null) {

                byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
                Bitmap bitmapNew = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                mThumbBitmapMap.put(mChats.get(position).getMessageId(), bitmapNew);
            }
        }
    }

    /**
     * File state 2 shows the download icon; state 0 hides the button and shows the spinner; for
     * video and audio, any other state shows the play icon or the audio controls. Image rows have
     * no play icon and open from the thumbnail tap instead.
     */
    private void enableDisablePlayDownloadButton(int position, ViewHolder holder) {

        if (mChats.get(position).getMessageType().equals("image")) {

            if (mChats.get(position).getFileState() != 2) {
                holder.imgPlayDownload.setVisibility(View.GONE);
            } else {
                holder.imgPlayDownload.setVisibility(View.VISIBLE);
                holder.imgPlayDownload.setImageDrawable(drawDownload);
            }
        } else if (mChats.get(position).getMessageType().equals("video")) {

            if (mChats.get(position).getFileState() == 2) {
                holder.imgPlayDownload.setVisibility(View.VISIBLE);
                holder.imgPlayDownload.setImageDrawable(drawDownload);
            } else if (mChats.get(position).getFileState() == 0) {
                holder.imgPlayDownload.setVisibility(View.GONE);
            } else {
                holder.imgPlayDownload.setVisibility(View.VISIBLE);
                holder.imgPlayDownload.setImageDrawable(drawPlay);
            }
        } else if (mChats.get(position).getMessageType().equals("audio")) {

            if (mChats.get(position).getFileState() == 2) {
                holder.imgPlayDownload.setVisibility(View.VISIBLE);
                holder.imgPlayDownload.setImageDrawable(drawDownload);

                // INVISIBLE rather than GONE keeps the audio row's layout the same size while the
                // clip cannot be played.
                holder.progressAudio.setVisibility(View.INVISIBLE);
                holder.imgPlayAudio.setVisibility(View.INVISIBLE);
                holder.txvAudioTime.setVisibility(View.INVISIBLE);
            } else if (mChats.get(position).getFileState() == 0) {
                holder.imgPlayDownload.setVisibility(View.GONE);

                holder.progressAudio.setVisibility(View.INVISIBLE);
                holder.imgPlayAudio.setVisibility(View.INVISIBLE);
                holder.txvAudioTime.setVisibility(View.INVISIBLE);
            } else {
                holder.imgPlayDownload.setVisibility(View.GONE);
                holder.progressAudio.setVisibility(View.VISIBLE);
                holder.imgPlayAudio.setVisibility(View.VISIBLE);
                holder.txvAudioTime.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imgPlayDownload.setVisibility(View.GONE);
        }

        // The spinner depends only on state 0, for every message type including locations.
        if (mChats.get(position).getFileState() == 0) {
            holder.progressBarLoading.setVisibility(View.VISIBLE);
        } else {
            holder.progressBarLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Expects "lat,lng" or "lat,lng,label"; for example, "10.5,20.25,Cafe" opens
     * "geo:10.5,20.25?q=10.5%2C20.25(Cafe)&z=16", at zoom level 16. Text without a comma does
     * nothing, and a label that itself contains commas produces more than three parts and is
     * dropped.
     */
    protected void startLocationInMap(String attachment) {

        if (!StringUtils.isNullOrEmpty(attachment) && attachment.contains(",")) {

            String[] location = attachment.split(",");
            String uriBegin = "geo:" + location[0] + "," + location[1];

            StringBuilder builder = new StringBuilder();
            builder.append(location[0]).append(",").append(location[1]);
            if (location.length == 3) {
                builder.append("(" + location[2] + ")");
            }
            String encodedQuery = Uri.encode(builder.toString());
            String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
            mContext.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString)));
        }
    }

    protected void startChatMedia(int position, boolean isVideo) {

        // The whole message model and the friend's name travel as extras, and the boolean tells
        // the viewer whether to treat the file as a video.
        Intent intent = new Intent(mContext, ChatAllMediaActivity.class);
        intent.putExtra("extra_chat_file_is_video", isVideo);
        intent.putExtra("extra_chat_model", mChats.get(position));
        intent.putExtra("extra_friend_chat_user_name", mFriendChatUserName);
        mContext.startActivity(intent);
    }

    @SuppressLint("NewApi")
    private void setBackground(View view, Drawable draw) {

        // setBackground exists from API 16 (Jelly Bean); older versions use the deprecated
        // setBackgroundDrawable, which does the same thing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(draw);
        } else {
            view.setBackgroundDrawable(draw);
        }
    }

    /**
     * Writes the state to the host's database first, then to the in-memory model, then redraws; if
     * any step throws, for example a failed cast of the Context, the error is only printed and the
     * model keeps its old state.
     */
    private void updateFileState(int position, int fileStateOnDevice) {

        try {
            ((ChatWindowActivity) mContext).updateFileStateInDb(mChats.get(position).getMessageId(), fileStateOnDevice);
            mChats.get(position).setFileState(fileStateOnDevice);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The entry is stored even when checked is false, and getView highlights any stored position.
     */
    public void setNewSelection(int position, boolean checked) {
        mSelection.put(position, checked);
        notifyDataSetChanged();
    }

    /**
     * Positions never stored count as not checked.
     */
    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    /**
     * Returns the live key set of the current map, which includes positions stored with false;
     * after clearSelection it no longer tracks the adapter's selection.
     */
    public Set<Integer> getCurrentCheckedPosition() {
        return mSelection.keySet();
    }

    /**
     * Removing the key is the only way a single row loses its highlight.
     */
    public void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Replaces the map instead of clearing it, so sets returned earlier by
        // getCurrentCheckedPosition keep their old contents.
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }

    /**
     * Holds each inflated row's views so that one layout can serve date, load-more and every
     * message type by toggling visibility.
     */
    class ViewHolder {

        RelativeLayout rltChatView, rltImageVideoLocation, rltAudioView;
        TextView txvTime, txvBody, txvLoadMore, txvAudioTime;
        ImageView imgFile, imgDeliveryStatus, imgPlayDownload, imgUserAudio, imgPlayAudio;
        ProgressBar progressBarLoading, progressAudio;
        LinearLayout lnrTimeView;
    }
}
