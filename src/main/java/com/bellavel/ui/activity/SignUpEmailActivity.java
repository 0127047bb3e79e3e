/*
 * Runs the email sign-up form, which can be prefilled from a "bundle_facebook_detail" extras
 * bundle, and takes an optional profile photo from the camera, the gallery or a remote picture. On
 * tapping create, validateFields checks the form, then hitApiRequest sends a multipart request
 * with a cached JPEG of the photo and the getParams map. updateView stores the returned session in
 * preferences, starts the chat service and opens ViewPagerActivity. mImageBitmap is shared: the
 * image-load callback and onActivityResult write it, and getProfileImage reads it.
 * setDefaultValueToFields sets mSignUpType and mSocialMediaId, and getParams reads them.
 */
package com.bellavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.chat.ui.dialog.PhotoOptionsDialog;
import com.crashlytics.android.Crashlytics;
import com.garterex.application.BaseApplication;
import com.garterex.listener.OnButtonClicked;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyMultipartRequest;
import com.garterex.picasso.RoundedTransformation;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.BitmapUtils;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.DocumentUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.model.SignUpResponseModel;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class SignUpEmailActivity extends BaseActivity implements TextWatcher{
	/**
	 * Latest profile picture, set by the load callback or onActivityResult; when null,
	 * getProfileImage falls back to the ImageView's drawable.
	 */
	private Bitmap mImageBitmap;
	private ImageView imgProfile;
	/**
	 * Sent as signupFrom: "1" for a plain email sign-up, switched to "2" when the form is
	 * prefilled from the extras bundle.
	 */
	private String mSignUpType = "1";
	/**
	 * Output file chosen before the camera is launched; the camera writes there, and the branch
	 * for request code 10005 reads it back.
	 */
	private File photo;
	private EditText edtEmail, edtPassword, edtConfirmPassword, edtUsername;
	private String mSocialMediaId;
	private CheckBox chkBox;
	/**
	 * Cached pixel size for the rounded image; 0 means it has not been computed yet.
	 */
	private int imgSize=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_email);
		edtUsername = (EditText) findViewById(R.id.edtUsername);
		// All four fields share this activity as watcher, and onTextChanged uses it to track
		// analytics events.
		edtUsername.addTextChangedListener(this);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtEmail.addTextChangedListener(this);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPassword.addTextChangedListener(this);
		edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
		edtConfirmPassword.addTextChangedListener(this);
		imgProfile = (ImageView) findViewById(R.id.imgProfile);
		chkBox = (CheckBox) findViewById(R.id.chkBox);
		
		// Checking records the acceptance event and clears the error; unchecking puts the same
		// message on the box that validateFields uses.
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){//checked
					BaseApplication.trackEvent("Sign-up",
							"AcceptTnC");
					chkBox.setError(null);
				}
				else if (!isChecked){//unchecked
					chkBox.setError(getString(R.string.checkboc_unchecked));
				}
			}
		});
		// Prefill happens only when the extras carry that bundle; otherwise the fields start empty
		// and the type stays "1".
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBundle("bundle_facebook_detail") != null) {
			setDefaultValueToFields();
		}
		((Button) findViewById(R.id.btn_create)).setOnClickListener(this);
		imgProfile.setOnClickListener(this);
		findViewById(R.id.termsAnd).setOnClickListener(this);
		findViewById(R.id.condition).setOnClickListener(this);
		findViewById(R.id.privacyPolicy).setOnClickListener(this);
	}

	private void setDefaultValueToFields() {
		Bundle mBundle = getIntent().getExtras().getBundle(
				"bundle_facebook_detail");
		// Copies the name and email from the bundle into the form so the user can still edit them
		// before sending.
		edtUsername.setText(mBundle.getString("extra_name"));
		edtEmail.setText(mBundle.getString("extra_email"));
		// The id is kept for getParams and also used to build the remote picture address.
		mSocialMediaId = mBundle.getString("extra_facebook_id");
		loadRoundedImage(imgProfile, "https://graph.facebook.com/"
				+ mBundle.getString("extra_facebook_id") + "/picture?width=640&height=640");
		// Type "2" makes getParams send socialMediaId and signupFrom "2".
		mSignUpType = "2";
	}
	public void loadRoundedImage(final ImageView imgView, final String url) {
		// image size of 50dp in pixels, computed once
		if(imgSize==0){
			float densityMultiplier = getResources().getDisplayMetrics().density;
			// For example, a density of 2.0 gives 100 px and 3.0 gives 150 px for both width and
			// height.
			imgSize=(int) (50 * densityMultiplier);
		}
		// Picasso shows the launcher icon while loading, then resizes the image to an imgSize
		// square and rounds it.
		Picasso.with(this).load(url)
		.placeholder(R.drawable.ic_launcher)
		.resize(imgSize, imgSize)
		.transform(new RoundedTransformation())
		.into(imgView, new com.squareup.picasso.Callback() {

			@Override
			public void onSuccess() {
				// Caches the view's rendered drawing as mImageBitmap, so the upload uses the
				// picture as it is shown.
				imgView.buildDrawingCache();
				mImageBitmap = imgView.getDrawingCache();
			}

			@Override
			public void onError() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Built up front but launched only for the legal-page ids.
		Intent mIntent = new Intent(this, TermsOfServiceActivity.class);
		switch (v.getId()) {
		case R.id.imgProfile:
			BaseApplication.trackEvent("Sign-up", "UploadProfilePic");
			showImageOptionsDialog();
			break;
		// termsAnd falls through to condition, so both open the same page.
		case R.id.termsAnd:
			case R.id.condition:
				mIntent.putExtra("extra_url", "http://venueguide.example/legal/AGB_B2C.html");
				startActivity(mIntent);

				break;
		case R.id.privacyPolicy:
			mIntent.putExtra("extra_url", "http://venueguide.example/legal/datenschutzerklaerung.html");
			startActivity(mIntent);
			break;

		case R.id.btn_create:
			// An empty string means every check passed; only then is the request sent, otherwise
			// the first error is toasted.
			String mErrorMessage = validateFields();
			if (mErrorMessage.equals("")) {
				hitApiRequest(1);
			} else {
				ToastUtils.showToast(this, mErrorMessage);
			}
			break;

		}
	}

	/**
	 * this method is responsible to show dialog to select image option
	 */
	private void showImageOptionsDialog() {
		PhotoOptionsDialog mDialog = new PhotoOptionsDialog();
		mDialog.setIsImageOnly(true);
		mDialog.setonButtonClickListener(new OnButtonClicked() {
			@Override
			public void onButtonCLick(int nButtonId) {
				if (nButtonId == R.id.btnCamera) {
					Intent cameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// The file name is timestamped on external storage, because the camera writes
					// into EXTRA_OUTPUT rather than returning the image.
					photo = new File(Environment.getExternalStorageDirectory(),
							"image" + System.currentTimeMillis() + ".png");
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(photo));
					// Request code 10005 marks a camera capture in onActivityResult.
					startActivityForResult(cameraIntent, 10005);
				} else if (nButtonId == R.id.btnGallery) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					// Request code 10006 marks a gallery pick in onActivityResult.
					startActivityForResult(photoPickerIntent, 10006);
				}
			}
		});
		mDialog.show(getSupportFragmentManager(), mDialog.getClass()
				.getSimpleName());
	}

	/**
	 * This method is responsible to validate fields
	 * 
	 * @return an error message
	 */
	private String validateFields() {
		// Checks run in a fixed order and stop at the first failure, so one tap marks at most one
		// field. For example, an empty name plus a bad email shows only the name error, and
		// passwords "abc" and "abd" give the mismatch message rather than the length one.
		String mErrorMessage = "";
		if (edtUsername.getText().toString().equals("")) {
			mErrorMessage = getString(R.string.name_cant_be_blank);
			edtUsername.setError(mErrorMessage);
		} else if (!StringUtils.isValidEmail(edtEmail.getText().toString(),
				false)) {
			mErrorMessage = getString(R.string.email_not_valid);
			edtEmail.setError(mErrorMessage);
		} else if (!edtConfirmPassword.getText().toString()
				.equals(edtPassword.getText().toString())) {
			mErrorMessage = getString(R.string.confirm_password_not_same);
			edtConfirmPassword
					.setError(mErrorMessage);
		} else if (edtPassword.getText().toString().length()< 6) {
			mErrorMessage = getString(R.string.password_must_be_of_6_characters);
			edtPassword
					.setError(mErrorMessage);
		}
		else if (!chkBox.isChecked()) {
			mErrorMessage = getString(R.string.checkboc_unchecked);
			chkBox.setError(mErrorMessage);
		}

		return mErrorMessage;
	}

	/**
	 * this method is responsible to initialize api requests for sign up
	 * 
	 * @param nRequestType
	 *            request type for which request to be hit on api
	 */
	private void hitApiRequest(int nRequestType) {
		// When offline, only a toast is shown: no progress dialog and no request.
		if (!ConnectivityUtils.isNetworkEnabled(this)) {
			ToastUtils.showToast(this,
					getString(R.string.device_is_out_of_network_coverage));
		} else {
			String mRequestQueueTag = "";
			Class<?> mClass = null;
			// Only type 1 is mapped; any other type leaves the tag empty and the class null.
			switch (nRequestType) {
			case 1:
				mRequestQueueTag = ApiConstants.URL_SIGN_UP;
				mClass = SignUpResponseModel.class;
				break;
			}
			// updateView removes this dialog when the response arrives.
			showProgressDialog();
			// The tag is both the request address and the queue tag. The file from getProfileImage
			// may be null.
			VolleyMultipartRequest mRequest = new VolleyMultipartRequest(
					mRequestQueueTag, new UpdateListener(this, this,
							nRequestType, mClass), getProfileImage(),
					getParams(nRequestType));
			((BaseApplication) getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(
					mRequest, mRequestQueueTag);
		}
	}

	/**
	 * This method is responsible to return image file 
	 * @return the profile image written to the cache directory, or null if there is no image
	 */
	private File getProfileImage() {
		// Uses the held bitmap first; otherwise it takes the bitmap from the ImageView's drawable
		// and keeps it in mImageBitmap for later calls.
		if (mImageBitmap == null) {
			mImageBitmap = ((BitmapDrawable) imgProfile.getDrawable())
					.getBitmap();
			if (mImageBitmap == null) {
				return null;
			}
		}
		// The file name is fixed, so each call overwrites the previous upload file in the cache
		// directory.
		File f = new File(getCacheDir().getAbsolutePath(), "profileImage.jpeg");
		try {
			FileOutputStream fout = new FileOutputStream(f);
			mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		} catch (IOException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		return f;
	}

	@Override
	public void updateView(Object mObject, boolean isSuccess, int nSwitchTo) {
		try {
			removeProgressDialog();
			// Any request failure shows the generic message; the response object is not inspected.
			if (!isSuccess) {
				ToastUtils.showToast(this,
						getString(R.string.some_error_occured));
			} else {
				switch (nSwitchTo) {
				case 1:
					SignUpResponseModel mSignUpResponseModel = (SignUpResponseModel) mObject;
					// Status 1 means the account was created. Any other status toasts the server's
					// message and keeps the form open.
					if (mSignUpResponseModel.getStatus() == 1) {
						BellaVelPrefrefrence.getInstance(this).setEmailId(mSignUpResponseModel.getEmail());
						BellaVelPrefrefrence.getInstance(this).setSessionToken(
								mSignUpResponseModel.getSessionToken());
						BellaVelPrefrefrence.getInstance(this).setServerUrl(mSignUpResponseModel.getServerUrl());
						BellaVelPrefrefrence.getInstance(this).setUserId(mSignUpResponseModel.getUserId());
						BellaVelPrefrefrence.getInstance(this).setLoginKey(mSignUpResponseModel.getLoginKey());
						BellaVelPrefrefrence.getInstance(this).setUserName( mSignUpResponseModel.getUsername());
						BellaVelPrefrefrence.getInstance(this).setProfilePic(
									mSignUpResponseModel.getProfileImage());
						BellaVelPrefrefrence.getInstance(this).setChatUserName( mSignUpResponseModel.getChatUserName());
						// The chat password stored here is the login key from the response.
						BellaVelPrefrefrence.getInstance(this).setChatPassword( mSignUpResponseModel.getLoginKey());
						BellaVelPrefrefrence.getInstance(this).setShowBoarding(true);
						// User type "user" marks this account apart from the "guest" type that the
						// splash flow stores.
						BellaVelPrefrefrence.getInstance(this).setUserType("user");
						
						// The chat service is started only after the session values have been
						// saved.
						startChatService();
						Intent mIntent = new Intent(this,
								ViewPagerActivity.class);
						startActivity(mIntent);
						// The caller gets RESULT_OK, and finish removes this form from the back
						// stack.
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.showToast(this,
								mSignUpResponseModel.getMessage());
					}
					break;
				}
			}
		} catch (Exception e) {
			// The progress dialog was already removed at the top, so an exception here only gets
			// logged.
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches scale the image to BitmapUtils.getMaxSize and rotate it by its EXIF
		// orientation. The camera branch reads photo, and the gallery branch resolves the picked
		// Uri to a file.
		if (requestCode == 10005) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					int nMaxImageSizeFullScreen = BitmapUtils
							.getMaxSize(this);
					Bitmap mOriginalBitmap = BitmapUtils.getScaledBitmap(photo,
							nMaxImageSizeFullScreen);

					// EXIF is read from the file, because the decoded Bitmap carries no metadata.
					ExifInterface	exif = new ExifInterface(photo.getPath());
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						Log.e("Capture image", "oreination" + orientation);
						Matrix matrix = new Matrix();
						// Only the three rotation tags change the matrix; normal, flipped or
						// missing orientation copies the image unrotated. For example, ROTATE_90
						// on a 400x300 bitmap yields 300x400.
						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							matrix.postRotate(90);
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							matrix.postRotate(180);
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							matrix.postRotate(270);
							break;
						}
						mImageBitmap = Bitmap.createBitmap(mOriginalBitmap, 0, 0,
								mOriginalBitmap.getWidth(),
								mOriginalBitmap.getHeight(), matrix, true);
					imgProfile.setImageBitmap(mImageBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
					Toast.makeText(this, "Image not supported", Toast.LENGTH_LONG).show();
				}

			}
		} else if (requestCode == 10006) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri imageUri = data.getData();
					File mFile;
					String filePath = DocumentUtils.getPath(this, imageUri);
					Log.e("File", "filePath: " + filePath);
					mFile = new File(new URI("file://" + filePath.replace(" ", "%20")));
					int nMaxImageSizeFullScreen = BitmapUtils
							.getMaxSize(this);
					Bitmap mOriginalBitmap = BitmapUtils.getScaledBitmap(mFile,
							nMaxImageSizeFullScreen);

					
					ExifInterface exif = new ExifInterface(mFile.getPath());
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					Matrix matrix = new Matrix();
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						matrix.postRotate(90);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						matrix.postRotate(180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						matrix.postRotate(270);
						break;
					}
					mImageBitmap = Bitmap.createBitmap(mOriginalBitmap, 0, 0,
							mOriginalBitmap.getWidth(),
							mOriginalBitmap.getHeight(), matrix, true);

					

					// Broadcasts a media-scan request for the picked file before showing the
					// rotated bitmap.
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.parse("file://"
							+ mFile.getAbsolutePath());
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);

					imgProfile.setImageBitmap(mImageBitmap);

				} catch (URISyntaxException e) {
					e.printStackTrace();
					Crashlytics.logException(e);
					Toast.makeText(this,"Image name error, either rename or another",
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
					Toast.makeText(this, "Image not supported",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * This params map will be fed to request
	 * 
	 * @return params to be put on server alognwith request
	 */
	private HashMap<String, String> getParams(int nReqeustType) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		// deviceType "2" and the stored device token are sent with every request type.
		mParams.put("deviceType", "2");
		mParams.put("deviceId",BellaVelPrefrefrence.getInstance(this).getDeviceToken());
		if (mSignUpType == "2") {
			mParams.put("socialMediaId", mSocialMediaId);
		}
		if (nReqeustType == 1) {
			// The password and email are trimmed; the username is sent exactly as typed.
			mParams.put("password", edtPassword.getText()
					.toString().trim());
			mParams.put("email", edtEmail.getText().toString()
					.trim());
			mParams.put("username", edtUsername.getText()
					.toString());

			mParams.put("signupFrom", mSignUpType);
		}
		return mParams;
	}

	private void openWebViewActivity() {
		Intent mIntent= new Intent(this, WebviewActivity.class);
	}

	@Override
	public void onBackPressed() {
		BaseApplication.trackEvent("Sign-up", "Back");
		super.onBackPressed();
	}
	
	/**
	 * Each flag turns true once its event is tracked and is never reset, so each event fires at
	 * most once per screen.
	 */
	private Boolean usernameChanged=false,emailChanged=false,passChanged=false,confPassChanged=false;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!usernameChanged){
			if(!edtUsername.getText().toString().equalsIgnoreCase("")){
				usernameChanged=true;
				BaseApplication.trackEvent("Sign-up", "Name");
			}
		}else if(!emailChanged){
			if(!edtEmail.getText().toString().equalsIgnoreCase("")){
				emailChanged=true;
				BaseApplication.trackEvent("Sign-up", "Email");
			}
		}
		else if(!passChanged){
			if(!edtPassword.getText().toString().equalsIgnoreCase("")){
				passChanged=true;
				BaseApplication.trackEvent("Sign-up", "Password");
			}
		}
		else if(!confPassChanged){
			if(!edtConfirmPassword.getText().toString().equalsIgnoreCase("")){
				confPassChanged=true;
				BaseApplication.trackEvent("Sign-up", "ConfirmPassword");
			}
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
