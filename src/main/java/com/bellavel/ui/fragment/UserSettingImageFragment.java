/*
 * Lets the user edit their profile: it shows name, birth date, gender, favourite music, status and
 * up to three pictures in a main, left and right slot. The slots' picture paths live in
 * profileImageList, whose indices match the slot views' tags. Each request type gets its own
 * parameters in getParams and its own handling in updateView: 8 loads details, 10 uploads a
 * picture, 11 makes a picture the main one, and 12 deletes one. Tapping a filled slot offers
 * deletion and an empty slot offers camera or gallery. Long-pressing a slot starts a drag that
 * swaps it into the main picture when dropped there.
 */
package com.bellavel.ui.fragment;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.ui.dialog.PhotoOptionsDialog;
import com.garterex.application.BaseApplication;
import com.garterex.listener.OnButtonClicked;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyMultipartRequest;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.listener.DeleteButtonListner;
import com.bellavel.model.AddProfilePicRrsponse;
import com.bellavel.model.DeleteProfilePicResponse;
import com.bellavel.model.FavMusic;
import com.bellavel.model.UserDetailResponse;
import com.bellavel.model.ViewUserResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.dialog.DeleteOptionsDialog;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserSettingImageFragment extends BaseFragment implements View.OnDragListener, View.OnLongClickListener
{
	private View mView;
	private ImageView imgMainImage, imgProfileRight, imgProfileLeft;
	/**
	 * Screen width in pixels, read once when the fragment is created.
	 */
	private int width;
	private Picasso mPicasso;
	/**
	 * Picture passed to setImage; getProfileImage writes it to a cache file for the upload
	 * request.
	 */
	private Bitmap mImageBitmap = null;
	/**
	 * Up to three picture paths from the server: index 0 is the main slot, 1 the left and 2 the
	 * right. An empty string marks a slot whose picture was deleted.
	 */
	private List<String> profileImageList = new ArrayList<String>();
	/**
	 * Slot picked in the delete dialog. getParams and updateView both read it for request 12, so
	 * it must be set before that request is sent.
	 */
	private int mDeletePosition;
	private String personId;
	/**
	 * Last loaded details, read when a text field is clicked. Those fields only get click
	 * listeners in addDataToView, which runs after this is assigned.
	 */
	private UserDetailResponse userDetailResponse;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		width = getActivity().getResources().getDisplayMetrics().widthPixels;
		mPicasso = Picasso.with(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_user_setting_image, null);
		((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, getActivity().getString(R.string.profile_settings));
		imgMainImage = (ImageView) mView.findViewById(R.id.imgMainImage);
		imgProfileLeft = (ImageView) mView.findViewById(R.id.imgProfileLeft);
		imgProfileRight = (ImageView) mView.findViewById(R.id.imgProfileRight);
		// All three slots can start a drag, but only the main picture listens for drops.
		imgProfileRight.setOnLongClickListener(this);
		imgProfileLeft.setOnLongClickListener(this);
		imgMainImage.setOnLongClickListener(this);
		imgMainImage.setOnDragListener(this);
		
		// The tag holds the image's index in profileImageList
		imgMainImage.setOnClickListener(this);
		imgMainImage.setTag(0);
		imgProfileLeft.setOnClickListener(this);
		imgProfileLeft.setTag(1);
		imgProfileRight.setOnClickListener(this);
		imgProfileRight.setTag(2);
		return mView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		hitApiRequest(8);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.txtName:
			case R.id.txtDob:
			case R.id.txtGender:
			case R.id.txtStatus:
				// The current detail values are passed to EditInfoFragment under the extra_ keys.
				Bundle bundle = new Bundle();
				bundle.putString("extra_gender",userDetailResponse.getUserDetails().get(0).getGender());
				bundle.putString("extra_name",userDetailResponse.getUserDetails().get(0).getUsername());
				bundle.putString("extra_dob",userDetailResponse.getUserDetails().get(0).getDob());
				bundle.putString("extra_status",userDetailResponse.getUserDetails().get(0).getStatus_note());
				
				((DashboardActivity) getActivity()).replaceFragment(UserSettingImageFragment.class.getSimpleName(), new EditInfoFragment(),bundle, true);
			
			default:
				super.onClick(view);
				break;
			// A slot with a non-empty path offers deletion. A missing index, or a path blanked by
			// an earlier delete, offers a new photo instead.
			case R.id.imgMainImage:
				if(profileImageList.size() > 0 && !StringUtils.isNullOrEmpty(profileImageList.get(0)))
					openDeleteDialog(0);
				else
					openPhotoOptionDialog();
				break;
			case R.id.imgProfileLeft:
				if(profileImageList.size() > 1 && !StringUtils.isNullOrEmpty(profileImageList.get(1)))
					openDeleteDialog(1);
				else
					openPhotoOptionDialog();
				break;
			case R.id.imgProfileRight:
				if(profileImageList.size() > 2 && !StringUtils.isNullOrEmpty(profileImageList.get(2)))
					openDeleteDialog(2);
				else
					openPhotoOptionDialog();
				break;
		}
	}
	
	/**
	 * The slot shows its placeholder as soon as deletion is confirmed, before the server replies;
	 * the path in profileImageList is blanked only when request 12 returns status 1.
	 */
	private void openDeleteDialog(final int position)
	{
		DeleteOptionsDialog deleteOptionsDialog = new DeleteOptionsDialog();
		deleteOptionsDialog.show(getActivity().getSupportFragmentManager(),"Delete Dilaog");
		deleteOptionsDialog.setDeleteButtonClickListener(new DeleteButtonListner() {
			@Override
			public void onDeleteButonClick() {
				// This is set before the request because getParams reads the path to delete from
				// this position.
				mDeletePosition = position;
				if(position == 0)
					imgMainImage.setImageResource(R.drawable.white_filled_bg);
				else if(position == 1)
					imgProfileLeft.setImageResource(R.drawable.white_filled_bg);
				else if(position == 2)
					imgProfileRight.setImageResource(R.drawable.white_filled_bg);
				hitApiRequest(12);
			}
		});
	}
	/**
	 * Results go to the activity through its own startActivityForResult, with code 10005 for the
	 * camera and 10006 for the gallery.
	 */
	void openPhotoOptionDialog()
	{
		PhotoOptionsDialog  dialog= new PhotoOptionsDialog();
		dialog.setIsImageOnly(true);
		dialog.setonButtonClickListener(new OnButtonClicked()
		{
			@Override
			public void onButtonCLick(int buttonId)
			{
				if (buttonId == R.id.btnCamera)
				{
					// The camera output is a timestamped PNG in external storage; the file is
					// stored in the activity's photo field and its URI is passed as the capture
					// output.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					((DashboardActivity) getActivity()).photo = new File(Environment.getExternalStorageDirectory(), "image" + System.currentTimeMillis() + ".png");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(((DashboardActivity) getActivity()).photo));
					getActivity().startActivityForResult(intent, 10005);
				}
				else if (buttonId == R.id.btnGallery)
				{
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					getActivity().startActivityForResult(photoPickerIntent, 10006);
				}
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getSimpleName());
	}
	/**
	 * Only type 8 shows the progress dialog, while updateView removes it for every type.
	 */
	private void hitApiRequest(int reqType)
	{
		
		if (!ConnectivityUtils.isNetworkEnabled(getActivity()))
		{
			ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
		}
		else
		{
			String url = "";
			Class className = null;
			switch (reqType)
			{
				case 8:
					url = ApiConstants.URL_USERS;
					className = UserDetailResponse.class;
					((DashboardActivity) getActivity()).showProgressDialog();
					break;
				// The upload is a multipart request carrying the cached JPEG, so it is queued here
				// and returns before the shared string-request path below.
				case 10:
					url = ApiConstants.URL_USERS;
					className = AddProfilePicRrsponse.class;
					VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(url,  new UpdateListener<AddProfilePicRrsponse>(mActivity, this, reqType, className), getProfileImage(), getParams(reqType));
					((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(multipartRequest, url);
					return;
				case 11:
					url = ApiConstants.URL_USERS;
					className = ViewUserResponse.class;
					break;
				case 12:
					url = ApiConstants.URL_USERS;
					className = DeleteProfilePicResponse.class;
					break;
					
			}
			// Types 8, 11 and 12 share one form POST; any other type queues nothing.
			if(reqType == 11 || reqType == 12 || reqType == 8)
			{
				// The listener is built with this fragment and the request type, which updateView
				// later switches on.
				VolleyStringRequest stringRequest = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {
				}, getParams(reqType));
				((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(stringRequest, url);
			}
		}
	}
	
	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType)
	{
		try
		{
			((DashboardActivity) getActivity()).removeProgressDialog();
			// Failure shows the same generic toast for every type; exceptions from casts or empty
			// lists are only printed.
			if (!isSuccess)
				ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
			else
				switch (reqType)
				{
					case 8:
						userDetailResponse = (UserDetailResponse) responseObject;
						if (userDetailResponse.getStatus() == 1)
							addDataToView(userDetailResponse);
						break;
					case 10:
						AddProfilePicRrsponse addProfilePicRrsponse = (AddProfilePicRrsponse) responseObject;
						int status = addProfilePicRrsponse.getStatus();
						// On success the slot list is rebuilt from the server's joined picture
						// string; the slot views are not reloaded here.
						if (status == 1)
							profileImageList = getProfileList(addProfilePicRrsponse.getFinalImageString());
						else
							ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
						break;
						
					case 11:
						ViewUserResponse viewUserResponse = (ViewUserResponse) responseObject;
						viewUserResponse.getStatus();
						break;
					case 12:
						DeleteProfilePicResponse deleteProfilePicResponse = (DeleteProfilePicResponse) responseObject;
						// Blanking the path instead of removing it keeps the other slots at their
						// indices, and a later tap on this slot then offers a new photo.
						if (deleteProfilePicResponse.getStatus() == 1)
							profileImageList.set(mDeletePosition,"");
						
						break;
					
				}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Click listeners for the text fields are added only here, so editing opens only after the
	 * details have loaded.
	 */
	private void addDataToView(UserDetailResponse detailResponse)
	{
		((TextView) mView.findViewById(R.id.txtName)).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.txtDob)).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.txtGender)).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.txtStatus)).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.txtName)).setText(detailResponse.getUserDetails().get(0).getUsername());
		((TextView) mView.findViewById(R.id.txtDob)).setText(detailResponse.getUserDetails().get(0).getDob());
		((TextView) mView.findViewById(R.id.txtGender)).setText(detailResponse.getUserDetails().get(0).getGender());
		((TextView) mView.findViewById(R.id.txtFavMusicList)).setText(getFavMusicList(detailResponse.getUserDetails().get(0).getFav_music()));
		((TextView) mView.findViewById(R.id.txtStatus)).setText(detailResponse.getUserDetails().get(0).getStatus_note());
		// Each slot is loaded only if the list reaches its index; slots past the end keep their
		// current image.
		profileImageList = getProfileList(detailResponse.getUserDetails().get(0).getProfilePic());
		if (profileImageList.size() > 0)
			((DashboardActivity) getActivity()).loadImage(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + profileImageList.get(0), imgMainImage, R.drawable.white_filled_bg);
		if (profileImageList.size() > 1)
			((DashboardActivity) getActivity()).loadImage(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + profileImageList.get(1), imgProfileLeft, R.drawable.white_filled_bg);
		if (profileImageList.size() > 2)
			((DashboardActivity) getActivity()).loadImage(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + profileImageList.get(2), imgProfileRight, R.drawable.white_filled_bg);
		
		
	}

	/**
	 * Splits on "##" and keeps at most the first three paths. For example, "a.jpg##b.jpg" gives
	 * [a.jpg, b.jpg], which leaves the right slot without a path; any path after the third is
	 * dropped.
	 */
	private List getProfileList(String profilePic)
	{
		List<String> list = new ArrayList<>(3);
		String[] splitArray = profilePic.split("##");
		if(splitArray.length > 0)
			list.add(splitArray[0]);
		if(splitArray.length > 1)
			list.add(splitArray[1]);
		if(splitArray.length > 2)
			list.add(splitArray[2]);
		return list;
	}

	/**
	 * Appends each type with a trailing comma and then trims the last one: Rock and Jazz give
	 * "Rock,Jazz". A null or empty list gives an empty string.
	 */
	private CharSequence getFavMusicList(List<FavMusic> fav_music)
	{
		String result = "";
		if (fav_music != null && fav_music.size() > 0)
		{
			for (FavMusic music : fav_music)
			{
				result = result + music.getMusic_type() + ",";
			}
			return result.subSequence(0, result.length() - 1);
		}
		return result;
	}
	
	/**
	 * Every request sends the device id, session token and user id; the option and any extra keys
	 * depend on the type.
	 */
	private HashMap<String, String> getParams(int reqType)
	{
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
		params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
		params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
		if(reqType == 12)
		{
			params.put("option", "deleteProfilePic");
			// Reads the slot set in openDeleteDialog; the path is still present here because it is
			// blanked only after the reply.
			params.put("deletePic", profileImageList.get(mDeletePosition));
		}
		else if(reqType == 11)
		{
			params.put("option", "makeAsProfilePic");
			// Sent after a drop, when index 0 already holds the swapped-in picture.
			params.put("selectedPic", profileImageList.get(0));
		}
		else  if(reqType == 10)
		{
			params.put("option", "addProfilePic");
			// The picture itself travels as the multipart file from getProfileImage.
			params.put("profileImage","addProfilePic");
		}
		else if(reqType == 8)
		{
			params.put("option", "getUserDetails");
			// Details are requested for the signed-in user's own id.
			params.put("personId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
		}
		return params;
	}
	
	/**
	 * Returns null when no bitmap has been set. Each call overwrites the same cache file at JPEG
	 * quality 100; if writing fails, the error is printed and the file is still returned.
	 */
	private File getProfileImage()
	{
		File file = null;
		if (mImageBitmap == null)
			return file;
		file = new File(getActivity().getCacheDir().getAbsolutePath(), "profileImage.jpeg");
		FileOutputStream fout;
		try
		{
			fout = new FileOutputStream(file);
			mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * Restores the header that the settings summary uses: settings mode with the user name.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.MENU_WITH_SETTING, BellaVelPrefrefrence.getInstance(getActivity()).getUserName());
	}
	@Override
	public void setHeader()
	{
		
	}
	
	
	/**
	 * Shows the picked picture in the left slot, keeps it for getProfileImage and uploads it as
	 * request type 10.
	 */
	public void setImage(Bitmap bitmap)
	{
		imgProfileLeft.setImageBitmap(bitmap);
		mImageBitmap = bitmap;
		hitApiRequest(10);
	}
	
	@Override
	public boolean onDrag(View layoutview, DragEvent event)
	{
		int action = event.getAction();
		switch (action)
		{
			case DragEvent.ACTION_DRAG_STARTED:
				Log.d("drag", "Drag event started");
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				Log.d("drag", "Drag event entered into " + layoutview.toString());
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				Log.d("drag", "Drag event exited from " + layoutview.toString());
				break;
			case DragEvent.ACTION_DROP:
				// Swap the dropped picture with the main picture and make it the profile picture
				Log.d("drag", "Dropped");
				// The local state is the slot view passed to startDrag in onLongClick, and its tag
				// gives the slot's index.
				View view = (View) event.getLocalState();
				// An empty slot has nothing to make the main picture, so its drop is refused.
				if ((Integer) view.getTag() >= profileImageList.size() || StringUtils.isNullOrEmpty(profileImageList.get((Integer) view.getTag())))
					return false;
				// The pictures are swapped on screen: the dragged slot's picture goes to the main
				// view and the old main picture goes to the dragged slot. With [a, b, c] and the
				// left slot dropped, main shows b and left shows a.
				ImageView container = (ImageView) layoutview;
				((DashboardActivity) getActivity()).loadImage(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + profileImageList.get( (Integer)view.getTag()), container, R.drawable.white_filled_bg);
				((DashboardActivity) getActivity()).loadImage(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + profileImageList.get(0), (ImageView)view, R.drawable.white_filled_bg);

				view.setVisibility(View.VISIBLE);
				// The list is swapped to match, giving [b, a, c] in that example, and request 11
				// then sends the new index 0 as the profile picture. Dropping the main picture on
				// itself swaps nothing but still sends the request.
				String temp  = profileImageList.get(0);
				profileImageList.set(0,profileImageList.get( (Integer)view.getTag()));
				profileImageList.set((Integer)view.getTag(),temp);
				Log.d("drag", "profileImageList Dropped sixe "+ profileImageList.size());
				hitApiRequest(11);

				break;
			case DragEvent.ACTION_DRAG_ENDED:
				Log.d("drag", "Drag ended");
				break;
		}
		// True is returned for every event except a refused drop; answering true to the start
		// event is what lets the main picture receive the drop.
		return true;
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		// The clip carries no data; the dragged view travels as the local state so onDrag can read
		// its tag.
		ClipData data = ClipData.newPlainText("", "");
		View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
		v.startDrag(data, shadow, v, 0);
		v.setVisibility(View.VISIBLE);
		return true;
	}
}
