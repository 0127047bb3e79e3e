/*
 * Shows and edits the user's own profile inside DashboardActivity: once the view exists it loads
 * the user details (request type 8) and fills the text fields, three photo slots and a list of
 * past club check-ins. The list profileImageList is the shared state behind the photos, and its
 * index is the slot (0 main, 1 left, 2 right). Tapping a filled slot deletes its photo (type 12)
 * and tapping an empty one opens camera or gallery, setImage uploads a picked image (type 10), and
 * dragging one slot onto another swaps them and sends the new first photo (type 11). Each history
 * row's delete icon sends type 45. Every reply comes back through updateView keyed by the same
 * type, and most replies trigger a fresh type 8 load so the screen redraws from server data.
 */
package com.bellavel.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.ui.dialog.PhotoOptionsDialog;
import com.crashlytics.android.Crashlytics;
import com.garterex.application.BaseApplication;
import com.garterex.listener.OnButtonClicked;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyMultipartRequest;
import com.garterex.network.VolleyStringRequest;
import com.garterex.picasso.BitmapBorderTransformation;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.BitmapUtils;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.DateUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.listener.DeleteButtonListner;
import com.bellavel.model.AddProfilePicRrsponse;
import com.bellavel.model.AllData;
import com.bellavel.model.DeleteClubHistoryResponse;
import com.bellavel.model.DeleteProfilePicResponse;
import com.bellavel.model.FavMusic;
import com.bellavel.model.History;
import com.bellavel.model.UserDetailResponse;
import com.bellavel.model.UserDetails;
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

public class MyProfileEditFragment extends BaseFragment implements View.OnDragListener, View.OnLongClickListener {

    /**
     * Codes passed to the permission requests; onRequestPermissionsResult matches them to resume
     * taking or picking a photo.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_STORAGE = 2;

    /**
     * The three photo slots; onCreateView tags each with its index into profileImageList, and the
     * drag code reads that tag to find the source slot.
     */
    private ImageView imgMainImage, imgProfileLeft, imgProfileRight;
    /**
     * The last scaled image set by setImage; getProfileImage writes it to a cache file for the
     * multipart upload and returns null while it is null.
     */
    private Bitmap mImageBitmap = null;
    private LinearLayout linearLayout;
    /**
     * Server image names for the slots, at most three as built by getProfileList; it starts empty
     * so the size checks in onClick, onLongClick and setImage work before the first load finishes.
     */
    private List<String> profileImageList = new ArrayList<String>();
    /**
     * Read by openEditInfoFragment; set from the first entry of a type 8 reply or rebuilt from the
     * update broadcast, so it holds only the four editable fields after a broadcast.
     */
    private UserDetails mUserDetails;
    /**
     * Kept so addDataToView can read the check-in history after the type 8 reply is stored here.
     */
    private UserDetailResponse userDetailResponse;
    private View mView;
    private LayoutInflater mInflater;
    private int width;
    private Picasso mPicasso;
    /**
     * Slot picked for deletion; getParams(12) sends its name and updateView(12) removes it, so it
     * must be set before request 12 is sent.
     */
    private int mDeletePosition;
    /**
     * Id of the history row being deleted, taken from the row's delete icon tag; read by
     * getParams(45) and put into the broadcast after a successful delete.
     */
    private String mHistoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = mActivity.getResources().getDisplayMetrics().widthPixels;
        mPicasso = Picasso.with(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept for inflating history rows in addActivitiesToView.
        mInflater = LayoutInflater.from(mActivity.getBaseContext());
        mView = inflater.inflate(R.layout.fragment_my_profile_edit, null);

        imgMainImage = (ImageView) mView.findViewById(R.id.imgMainImage);
        imgProfileLeft = (ImageView) mView.findViewById(R.id.imgProfileLeft);
        imgProfileRight = (ImageView) mView.findViewById(R.id.imgProfileRight);
        // Each slot is both a drag source (long click) and a drop target, so any slot can be
        // swapped with any other.
        imgProfileRight.setOnLongClickListener(this);
        imgProfileLeft.setOnLongClickListener(this);
        imgMainImage.setOnLongClickListener(this);
        imgMainImage.setOnDragListener(this);
        imgProfileLeft.setOnDragListener(this);
        imgProfileRight.setOnDragListener(this);


        imgMainImage.setOnClickListener(MyProfileEditFragment.this);
        // The tags equal the list index: onLongClick passes the view itself as drag local state,
        // and onDrag casts its tag to Integer to find the source index.
        imgMainImage.setTag(0);
        imgProfileLeft.setOnClickListener(MyProfileEditFragment.this);
        imgProfileLeft.setTag(1);
        imgProfileRight.setOnClickListener(MyProfileEditFragment.this);
        imgProfileRight.setTag(2);

        // Container that addActivitiesToView refills with one row per check-in.
        linearLayout = (LinearLayout) mView.findViewById(R.id.lnrMyActivities);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the user details with a progress dialog; the reply reaches updateView as type 8
        // and fills every section of the screen.
        hitApiRequest(8, true);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a DashboardActivity; any other activity fails this cast, and many other
        // methods here make the same cast.
        super.onAttach(activity);
        ((DashboardActivity) activity).setScreen(FragmentName.PROFILE_EDIT);
    }

    @Override
    public void onClick(View view) {
        // The four text fields all open the same edit screen and differ only in the tracked event;
        // their click listeners are attached only in addDataToView, so they cannot fire before
        // mUserDetails has been set from a loaded reply.
        switch (view.getId()) {
            case R.id.txtStatus:

                BaseApplication.trackEvent("ProfileEdit", "UpdateStatus");
                openEditInfoFragment();

                break;

            case R.id.txtName:

                BaseApplication.trackEvent("ProfileEdit", "UpdateUsername");
                openEditInfoFragment();
                break;

            case R.id.txtDob:
                BaseApplication.trackEvent("ProfileEdit", "UpdateDoB");
                openEditInfoFragment();
                break;

            case R.id.txtGender:
                BaseApplication.trackEvent("ProfileEdit", "UpdateGender");
                openEditInfoFragment();
                break;

            case R.id.imgMainImage:
                BaseApplication.trackEvent("ProfileEdit", "UpdateImage");
                // A filled slot offers deletion and an empty or missing one offers adding; for
                // example with the list [a.jpg], tapping the left slot finds size 1, not above 1,
                // and opens the photo options.
                if ((profileImageList.size() > 0) && (!StringUtils.isNullOrEmpty(profileImageList.get(0)))) {

                    openDeleteDialog(0);

                } else {
                    openPhotoOptionDialog();
                }
                break;

            case R.id.imgProfileLeft:
                BaseApplication.trackEvent("ProfileEdit", "UpdateImage");
                if ((profileImageList.size() > 1) && (!StringUtils.isNullOrEmpty(profileImageList.get(1)))) {
                    openDeleteDialog(1);

                } else {
                    openPhotoOptionDialog();
                }
                break;

            case R.id.imgProfileRight:
                BaseApplication.trackEvent("ProfileEdit", "UpdateImage");
                if ((profileImageList.size() > 2) && (!StringUtils.isNullOrEmpty(profileImageList.get(2)))) {
                    openDeleteDialog(2);

                } else {
                    openPhotoOptionDialog();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Passes the current values to EditInfoFragment; mUpdateProfile listens for the same four
     * extra keys to show edited values when they come back.
     */
    private void openEditInfoFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_gender", mUserDetails.getGender());
        bundle.putString("extra_name", mUserDetails.getUsername());
        bundle.putString("extra_dob", mUserDetails.getDob());
        bundle.putString("extra_status", mUserDetails.getStatus_note());

        ((DashboardActivity) mActivity).replaceFragment(MyProfileEditFragment.class.getSimpleName(), new EditInfoFragment(), bundle, true);
    }

    /**
     * Confirming the dialog records the slot, shows the gender placeholder at once, then asks the
     * server to delete that image.
     */
    private void openDeleteDialog(final int pImagePosition) {
        DeleteOptionsDialog deleteDialog = new DeleteOptionsDialog();
        deleteDialog.show(mActivity.getSupportFragmentManager(), "Delete Dilaog");

        deleteDialog.setDeleteButtonClickListener(new DeleteButtonListner() {

            @Override
            public void onDeleteButonClick() {
                // Must be stored before request 12, because getParams reads the image name at this
                // index.
                mDeletePosition = pImagePosition;
                int defaultImage;

                // Any stored gender other than the male string, compared ignoring case, gets the
                // women placeholder.
                if (BellaVelPrefrefrence.getInstance(getActivity()).getGender().equalsIgnoreCase(getString(R.string.male))) {
                    defaultImage = R.drawable.placeholder_men;
                } else {
                    defaultImage = R.drawable.placeholder_women;
                }

                if (pImagePosition == 0) {

                    Picasso.with(mActivity).load(defaultImage).transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().fit().into(imgMainImage);
                } else if (pImagePosition == 1) {
                    Picasso.with(mActivity).load(defaultImage).transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().fit().into(imgProfileLeft);

                } else if (pImagePosition == 2) {
                    Picasso.with(mActivity).load(defaultImage).transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().fit().into(imgProfileRight);

                }
                // Sent without a progress dialog; the reply removes the entry locally and then
                // reloads everything with type 8.
                hitApiRequest(12, false);
            }
        });

    }

    /**
     * Offers camera or gallery only; on Android M and later it first checks runtime permissions
     * and asks for any that are missing.
     */
    void openPhotoOptionDialog() {
        PhotoOptionsDialog dialog = new PhotoOptionsDialog();
        dialog.setIsImageOnly(true);
        dialog.setonButtonClickListener(new OnButtonClicked() {
            @Override
            public void onButtonCLick(int id) {
                if (id == R.id.btnCamera) {

                    // Below M, permissions are granted at install time, so the intent can start at
                    // once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        takePhoto();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The camera path needs both CAMERA and READ_EXTERNAL_STORAGE; if either
                        // is missing, both are requested.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            takePhoto();
                        } else {

                            // Each permission goes in its own request with its own code, so
                            // onRequestPermissionsResult only has to look at the first result of
                            // each.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                        }
                    }
                } else if (id == R.id.btnGallery) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        pickPhoto();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The gallery path only needs read access to storage.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);

                        } else {

                            pickPhoto();
                        }
                    }
                }
            }
        });
        dialog.show(mActivity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Resumes the blocked action once the matching permission is granted; a denial or an empty
     * result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // As permission has been asked one by one all the time as we are accessing only one permission at a time
        // It has been implemented this way.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickPhoto();
        }
    }

    /**
     * The output file is kept on the activity's photo field because the capture result is
     * delivered to the activity, not to this fragment; the millisecond timestamp keeps names apart
     * between captures.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ((DashboardActivity) mActivity).photo = new File(Environment.getExternalStorageDirectory(), "image" + System.currentTimeMillis() + ".png");
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(((DashboardActivity) mActivity).photo));
        // Started on the activity, so the result arrives in the activity's onActivityResult under
        // this code.
        mActivity.startActivityForResult(takePictureIntent, 10005);
    }

    private void pickPhoto() {
        // Picks any image type; setAction only repeats the action already given to the
        // constructor.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Also started on the activity, so the picked image comes back to it under this request
        // code.
        mActivity.startActivityForResult(photoPickerIntent, 10006);
    }

    /**
     * Builds and queues the request for a type: 8 loads details, 10 uploads an image, 11 sends the
     * reordered first photo, 12 deletes a photo and 45 deletes a history row. The UpdateListener
     * gets this fragment, the type and the reply class, and updateView switches on the same type.
     * Offline, only a toast is shown and nothing is sent.
     */
    private void hitApiRequest(int pReqType, boolean showProgress) {
        if (!ConnectivityUtils.isNetworkEnabled(mActivity)) {
            ToastUtils.showToast(mActivity, getString(R.string.device_is_out_of_network_coverage));
        } else {
            String url = "";
            VolleyStringRequest request = null;
            UpdateListener<?> updateListener = null;
            VolleyMultipartRequest multipartRequest = null;
            Class<?> className = null;
            // Type 10 queues its own multipart request inside its case; the other known types
            // share the POST step below, and an unknown type sends nothing.
            switch (pReqType) {
                case 8:
                    url = ApiConstants.URL_USERS;
                    className = UserDetailResponse.class;
                    // A progress dialog opens only for type 8 when asked and always for type 45;
                    // updateView removes it on every reply.
                    if (showProgress) {
                        ((DashboardActivity) mActivity).showProgressDialog();
                    }
                    break;
                case 11:
                    url = ApiConstants.URL_USERS;
                    className = ViewUserResponse.class;
                    break;
                case 10:
                    url = ApiConstants.URL_USERS;
                    className = AddProfilePicRrsponse.class;
                    UpdateListener<?> pUpdateListener = new UpdateListener(mActivity, MyProfileEditFragment.this, pReqType, className);

                    // The file is null when no bitmap is set; the params carry the addProfilePic
                    // option.
                    multipartRequest = new VolleyMultipartRequest(url, pUpdateListener, getProfileImage(), getParams(pReqType));
                    ((BaseApplication) mActivity.getApplicationContext()).getVolleyManagerInstance().addToRequestQueue
                            (multipartRequest, url);
                    break;

                case 12:
                    url = ApiConstants.URL_USERS;
                    className = DeleteProfilePicResponse.class;
                    break;

                case 45:
                    url = ApiConstants.URL_CLUB;
                    className = DeleteClubHistoryResponse.class;
                    ((DashboardActivity) mActivity).showProgressDialog();
                    break;

                default:
                    break;
            }
            // Type 10 is left out here because its multipart request has already been queued.
            if (pReqType == 11 || pReqType == 12 || pReqType == 8 || pReqType == 45) {
                updateListener = new UpdateListener(mActivity, MyProfileEditFragment.this, pReqType, className) {
                };
                request = VolleyStringRequest.doPost(url, updateListener, getParams(pReqType));
                ((BaseApplication) mActivity.getApplicationContext()).getVolleyManagerInstance().addToRequestQueue
                        (request, url);
            }
        }
    }

    /**
     * Removes the progress dialog before anything else so that every reply, failed or not, closes
     * it; a failure shows a generic toast, and any exception is logged to Crashlytics instead of
     * crashing the screen.
     */
    @Override
    public void updateView(Object pObject, boolean isSuccess, int pReqType) {
        try {
            ((DashboardActivity) mActivity).removeProgressDialog();
            if (!isSuccess) {
                ToastUtils.showToast(mActivity, getString(R.string.some_error_occured));
            } else {
                switch (pReqType) {
                    case 8:
                        userDetailResponse = (UserDetailResponse) pObject;
                        // A status of 1 marks success; only the first entry of the user list is
                        // used.
                        if (userDetailResponse.getStatus() == 1) {
                            if (userDetailResponse.getUserDetails() != null)
                                mUserDetails = userDetailResponse.getUserDetails().get(0);
                            addDataToView(userDetailResponse);
                        }

                        break;
                    case 10:

                        AddProfilePicRrsponse addProfilePicRrsponse = (AddProfilePicRrsponse) pObject;
                        if (addProfilePicRrsponse.getStatus() == 1) {
                            // The final string is the "##"-joined list of images; for example
                            // "a.jpg##b.jpg" gives [a.jpg, b.jpg].
                            if (!StringUtils.isNullOrEmpty(addProfilePicRrsponse.getFinalImageString())) {
                                profileImageList = getProfileList(addProfilePicRrsponse.getFinalImageString());
                            }
                            // The new image equals the whole final string only when it is the sole
                            // image, so it then becomes the stored profile picture and the change
                            // is broadcast.
                            if (addProfilePicRrsponse.getNewImage().equals(addProfilePicRrsponse.getFinalImageString())) {

                                BellaVelPrefrefrence.getInstance(getActivity()).setProfilePic(addProfilePicRrsponse.getNewImage());
                                Intent intent = new Intent("local_broadcast_make_as_profile_pic");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                        }
                        // Reloads whatever the status, so the slots match what the server holds.
                        hitApiRequest(8, false);
                        break;

                    case 11:

                        ViewUserResponse viewUserResponse = (ViewUserResponse) pObject;
                        if (viewUserResponse.getStatus() == 1) {
                            // After a swap, slot 0 is the profile picture, so it is stored and
                            // announced to other receivers.
                            if (profileImageList != null && profileImageList.size() > 0) {
                                BellaVelPrefrefrence.getInstance(getActivity()).setProfilePic(profileImageList.get(0));
                            }
                            Intent intent = new Intent("local_broadcast_make_as_profile_pic");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);


                        }

                        break;

                    case 12:

                        DeleteProfilePicResponse deleteProfilePicResponse = (DeleteProfilePicResponse) pObject;
                        if (deleteProfilePicResponse.getStatus() == 1) {
                            // Removing by index shifts later entries left; the type 8 reload that
                            // follows redraws all slots from server data anyway.
                            profileImageList.remove(mDeletePosition);
                        }
                        hitApiRequest(8, false);

                        break;

                    case 45:

                        DeleteClubHistoryResponse deleteClubHistoryResponse = (DeleteClubHistoryResponse) pObject;
                        // The row was already removed when its icon was tapped; on success the
                        // deleted id is broadcast under extra_history_id.
                        if(deleteClubHistoryResponse.getStatus() == 1){
                            Intent intent = new Intent("local_broadcast_delete_history");
                            intent.putExtra("extra_history_id", mHistoryId);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                        break;
                    default:
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so edits are received only while
        // this fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateProfile, new IntentFilter("local_update_user_profile"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateProfile);
    }

    /**
     * Builds a new UserDetails from the four extras only, so after a broadcast mUserDetails lacks
     * photos, music and history until the next type 8 load.
     */
    private BroadcastReceiver mUpdateProfile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserDetails userDetails = new UserDetails();
            userDetails.setStatus_note(intent.getStringExtra("extra_status"));
            userDetails.setUsername(intent.getStringExtra("extra_name"));
            userDetails.setGender(intent.getStringExtra("extra_gender"));
            userDetails.setDob(intent.getStringExtra("extra_dob"));
            addDataToView(userDetails);

            mUserDetails = userDetails;
        }
    };

    /**
     * Refreshes only the four editable text fields, converting the date of birth the same way as
     * the full load.
     */
    private void addDataToView(UserDetails pUserDetails) {
        ((TextView) mView.findViewById(R.id.txtName)).setText(pUserDetails.getUsername());

        String dob = pUserDetails.getDob();
        // An empty or all-zero date only makes the field visible and leaves its current text in
        // place.
        if (StringUtils.isNullOrEmpty(dob) || (!StringUtils.isNullOrEmpty(dob) && dob.equals("0000-00-00 00:00:00"))) {

            mView.findViewById(R.id.txtDob).setVisibility(View.VISIBLE);

        } else {
            try {

                // Turns the "yyyy-MM-dd hh:mm:ss" form into "dd.MM.yyyy"; a value with fewer than
                // three date parts throws, and the empty catch keeps the old text.
                String[] dateAndTime = dob.split(" ");
                String[] dateSplit = dateAndTime[0].split("-");
                String finalDate = dateSplit[2] + "." + dateSplit[1] + "." + dateSplit[0];
                ((TextView) mView.findViewById(R.id.txtDob)).setText(finalDate);
            } catch (Exception e) {


            }
        }
        ((TextView) mView.findViewById(R.id.txtGender)).setText(pUserDetails.getGender());
        ((TextView) mView.findViewById(R.id.txtStatus)).setText(pUserDetails.getStatus_note());
    }

    /**
     * Fills the whole screen from the first user entry of a type 8 reply; the text-field click
     * listeners are attached here, so those fields only react after a successful load.
     */
    private void addDataToView(UserDetailResponse pResponse) {
        try {
            ((TextView) mView.findViewById(R.id.txtName)).setOnClickListener(MyProfileEditFragment.this);
            ((TextView) mView.findViewById(R.id.txtDob)).setOnClickListener(MyProfileEditFragment.this);
            ((TextView) mView.findViewById(R.id.txtGender)).setOnClickListener(MyProfileEditFragment.this);
            ((TextView) mView.findViewById(R.id.txtStatus)).setOnClickListener(MyProfileEditFragment.this);
            ((TextView) mView.findViewById(R.id.txtName)).setText(pResponse.getUserDetails().get(0).getUsername());

            String dob = pResponse.getUserDetails().get(0).getDob();
            if (StringUtils.isNullOrEmpty(dob) || (!StringUtils.isNullOrEmpty(dob) && dob.equals("0000-00-00 00:00:00"))) {
                mView.findViewById(R.id.txtDob).setVisibility(View.VISIBLE);
            } else {
                try {
                    String[] dateAndTime = dob.split(" ");
                    String[] dateSplit = dateAndTime[0].split("-");
                    String finalDate = dateSplit[2] + "." + dateSplit[1] + "." + dateSplit[0];
                    ((TextView) mView.findViewById(R.id.txtDob)).setText(finalDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Blank gender, music or status values keep whatever text the field already had.
            if (!StringUtils.isNullOrEmpty(pResponse.getUserDetails().get(0).getGender())) {
                ((TextView) mView.findViewById(R.id.txtGender)).setText(pResponse.getUserDetails().get(0).getGender());
            }

            // Joins music types with commas; see getFavMusicList.
            String favMusic = getFavMusicList(pResponse.getUserDetails().get(0).getFav_music()).toString();
            if (!StringUtils.isNullOrEmpty(favMusic)) {
                ((TextView) mView.findViewById(R.id.txtFavMusicList)).setText(favMusic);
            }

            if (!StringUtils.isNullOrEmpty(pResponse.getUserDetails().get(0).getStatus_note())) {
                ((TextView) mView.findViewById(R.id.txtStatus)).setText(pResponse.getUserDetails().get(0).getStatus_note());
            }

            if (!StringUtils.isNullOrEmpty(pResponse.getUserDetails().get(0).getProfilePic())) {
                // An empty picture string keeps the current list instead of clearing it.
                profileImageList = getProfileList(pResponse.getUserDetails().get(0).getProfilePic());
            }

            int defaultImage;

            if (BellaVelPrefrefrence.getInstance(getActivity()).getGender().equalsIgnoreCase(getString(R.string.male))) {
                defaultImage = R.drawable.placeholder_men;
            } else {
                defaultImage = R.drawable.placeholder_women;
            }

            // Runs on every load, so slot 0 is stored as the profile picture and the broadcast is
            // sent even when the list is empty.
            if ((profileImageList != null) && (profileImageList.size() > 0)) {
                BellaVelPrefrefrence.getInstance(getActivity()).setProfilePic(profileImageList.get(0));
            }
            Intent intent = new Intent("local_broadcast_make_as_profile_pic");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            // Each slot shows the server base URL plus the image name and a cross icon when
            // filled, or the gender placeholder and a plus icon when empty; the loading
            // placeholder is always the men's one.
            if (profileImageList.size() > 0) {

                Picasso.with(mActivity).load(BellaVelPrefrefrence.getInstance(mActivity).getServerUrl() + profileImageList.get(0)).placeholder(R.drawable.placeholder_men).transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().fit().into(imgMainImage);
                ((ImageView) mView.findViewById(R.id.imgMainClose)).setImageResource(R.drawable.cross);

            } else {
                Picasso.with(mActivity).load(defaultImage).transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().fit().into(imgMainImage);
                ((ImageView) mView.findViewById(R.id.imgMainClose)).setImageResource(R.drawable.plus);
            }


            if (profileImageList.size() > 1) {

                Picasso.with(mActivity).load(BellaVelPrefrefrence.getInstance(mActivity).getServerUrl() + profileImageList.get(1)).placeholder(R.drawable.placeholder_men).transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().fit().into(imgProfileLeft);
                ((ImageView) mView.findViewById(R.id.imgLeftClose)).setImageResource(R.drawable.cross);
            } else {
                Picasso.with(mActivity).load(defaultImage).transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().fit().into(imgProfileLeft);
                ((ImageView) mView.findViewById(R.id.imgLeftClose)).setImageResource(R.drawable.plus);
            }

            if (profileImageList.size() > 2) {

                Picasso.with(mActivity).load(BellaVelPrefrefrence.getInstance(mActivity).getServerUrl() + profileImageList.get(2)).placeholder(R.drawable.placeholder_men).transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().fit().into(imgProfileRight);
                ((ImageView) mView.findViewById(R.id.imgRightClose)).setImageResource(R.drawable.cross);
            } else {
                Picasso.with(mActivity).load(defaultImage).transform(new BitmapBorderTransformation(0, 10, Color.WHITE)).centerCrop().fit().into(imgProfileRight);
                ((ImageView) mView.findViewById(R.id.imgRightClose)).setImageResource(R.drawable.plus);
            }

            // Reads history from the stored userDetailResponse field rather than pResponse; on the
            // type 8 path both refer to the same reply.
            addActivitiesToView(userDetailResponse.getHistory());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void addActivitiesToView(History pHistory) {

        // Each call redraws the list, one row per history entry, as every reload through request 8
        // calls it again.
        linearLayout.removeAllViews();
        for (int i = 0; i <= pHistory.getAllData().size() - 1; i++) {
            final View rowView = mInflater.inflate(R.layout.list_item_myactivities, null);
            ((TextView) rowView.findViewById(R.id.txtActivities)).setText(pHistory.getAllData().get(i).getClub_name());
            // Check-in times are in seconds and are multiplied by 1000 for the millisecond
            // formatter; for example 1,000 s becomes 1,000,000 ms.
            long time = pHistory.getAllData().get(i).getCheck_in_time();
            ((TextView) rowView.findViewById(R.id.txtDate)).setText(DateUtils.getFormattedDateFromMillis("dd.MM.yyyy", time * 1000l) + "");

            ImageView imgDelete = (ImageView) rowView.findViewById(R.id.imgDelete);
            imgDelete.setVisibility(View.VISIBLE);
            // The tag carries the history id so the click handler knows which entry to delete.
            imgDelete.setTag(pHistory.getAllData().get(i).getHistoryId());
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.trackEvent("ProfileEdit", "UpdateActivities");
                    mHistoryId = v.getTag().toString();
                    // The row disappears at once, before the server answers request 45, whatever
                    // that answer turns out to be.
                    linearLayout.removeView(rowView);
                    hitApiRequest(45, true);
                }
            });

            linearLayout.addView(rowView);
        }
    }

    /**
     * Splits the "##"-joined image string and keeps at most three names; "a##b##c##d" gives [a, b,
     * c]. String.split drops trailing empty parts but keeps leading ones, so "##b" gives ["",
     * "b"], and an empty slot 0 then counts as empty in onClick and onLongClick.
     */
    private List getProfileList(String pProfileList) {
        List<String> list = new ArrayList<String>(3);
        String[] splitArray = pProfileList.split("##");

        if (splitArray.length > 0) {
            list.add(splitArray[0]);
        }

        if (splitArray.length > 1) {
            list.add(splitArray[1]);
        }

        if (splitArray.length > 2) {
            list.add(splitArray[2]);
        }
        return list;
    }

    /**
     * Joins the music types with ", " and cuts the last two characters; [Jazz, Rock] becomes
     * "Jazz, Rock, " and then "Jazz, Rock". A null or empty list gives "".
     */
    private CharSequence getFavMusicList(List<FavMusic> pFavMusicList) {
        String str = "";

        if (pFavMusicList != null && pFavMusicList.size() > 0) {
            for (FavMusic music : pFavMusicList) {
                str = str + music.getMusic_type() + ", ";
            }
            return str.subSequence(0, str.length() - 2);
        } else {
            return str;
        }
    }

    /**
     * Every request carries deviceId, sessionToken and userId, plus an option naming the server
     * action and its arguments for the given type.
     */
    private HashMap<String, String> getParams(int pReqType) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("deviceId", ((DashboardActivity) mActivity).getDeviceId_2());
        hashMap.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
        hashMap.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());

        if (pReqType == 12) {
            hashMap.put("option", "deleteProfilePic");
            // Read before the entry is removed, since updateView removes it only after a
            // successful reply.
            hashMap.put("deletePic", profileImageList.get(mDeletePosition));

        } else if (pReqType == 11) {
            hashMap.put("option", "makeAsProfilePic");
            // A reorder sends only the image now in slot 0.
            hashMap.put("selectedPic", profileImageList.get(0));
        } else if (pReqType == 10) {
            hashMap.put("option", "addProfilePic");
            hashMap.put("profileImage", "addProfilePic");
        } else if (pReqType == 8) {
            hashMap.put("option", "getUserDetails");
            hashMap.put("personId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
        } else if (pReqType == 45) {
            hashMap.put("option", "deleteClubHistory");
            hashMap.put("historyId", mHistoryId);
        }
        return hashMap;


    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to one fixed cache file that each upload
     * overwrites; after a logged write failure the File is still returned.
     */
    private File getProfileImage() {
        File imageFile = null;
        FileOutputStream fout;

        if (mImageBitmap == null) {
            return null;
        }
        imageFile = new File(mActivity.getCacheDir().getAbsolutePath(), "profileImage.jpeg");
        try {
            fout = new FileOutputStream(imageFile);
            mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return imageFile;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Scales the image to a square of 120 times the whole-number density, previews it in the slot
     * matching the current list size (the main slot when all three are full), keeps it for upload
     * and sends request 10.
     */
    public void setImage(Bitmap bitmapImage) {
        int cornerRadius = 10;
        // The cast drops the fraction, so a density of 2.625 gives 2 and a 240-pixel square.
        int density = (int) getResources().getDisplayMetrics().density;
        Bitmap image = BitmapUtils.getScaledCroppedBitmap(bitmapImage, 120 * density, 120 * density);
        if (profileImageList.size() == 0) {
            imgMainImage.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(image, cornerRadius, cornerRadius));
        } else if (profileImageList.size() == 1) {
            imgProfileLeft.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(image, cornerRadius, cornerRadius));
        } else if (profileImageList.size() == 2) {
            imgProfileRight.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(image, cornerRadius, cornerRadius));
        } else {
            imgMainImage.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(image, cornerRadius, cornerRadius));
        }
        mImageBitmap = image;
        hitApiRequest(10, true);
    }

    //Called when the user long-clicks on someView
    @Override
    public boolean onLongClick(View view) {
        // Only a filled slot starts a drag; returning false leaves the long click unconsumed.
        if (profileImageList == null) return false;

        if (view.getId() == R.id.imgMainImage && (profileImageList.size() <= 0 || StringUtils.isNullOrEmpty(profileImageList.get(0))))
            return false;
        else if (view.getId() == R.id.imgProfileLeft && (profileImageList.size() <= 1 || StringUtils.isNullOrEmpty(profileImageList.get(1))))
            return false;
        else if (view.getId() == R.id.imgProfileRight && (profileImageList.size() <= 2 || StringUtils.isNullOrEmpty(profileImageList.get(2))))
            return false;


        // the dragged view itself is passed as local state; its tag holds the image position
        ClipData clipData = ClipData.newPlainText("", "");
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
        // Passing the view as local state lets the drop handler read its tag and load an image
        // into it.
        view.startDrag(clipData, dragShadowBuilder, view, 0);
        view.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Only ACTION_DROP changes anything; the other actions just log. Returning true from
     * ACTION_DRAG_STARTED keeps each slot receiving the later events of that drag.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        final int action = dragEvent.getAction();

        try {
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    //when drag started
                    Log.d("drag", "Drag event started");
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    //Called when the drag point enters the bounding box of the View. may perform Appearance effects
                    Log.d("drag", "Drag event entered into " + view.toString());
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    //Called when the drag point leaves the bounding box of the View
                    Log.d("drag", "Drag event exited from " + view.toString());
                    break;

                case DragEvent.ACTION_DROP:
                    //swap the dragged image with the one it was dropped on
                    Log.d("drag", "Dropped");
                    //get the view that sent the drag
                    View dragView = (View) dragEvent.getLocalState();
                    //the ImageView that was dropped on
                    ImageView targetView = (ImageView) view;
                    // The target index comes from the view id and the source index from the
                    // dragged view's tag; for example, dragging left (tag 1) onto main with [a, b]
                    // shows b in main and a in left, makes the list [b, a], and request 11 sends
                    // b.
                    int pos = 0;
                    if (view.getId() == R.id.imgMainImage) {
                        pos = 0;
                    } else if (view.getId() == R.id.imgProfileLeft) {
                        pos = 1;
                    } else if (view.getId() == R.id.imgProfileRight) {
                        pos = 2;
                    }
                    // Dropping onto a slot that has no entry returns false and changes nothing.
                    if ((profileImageList != null) && (profileImageList == null || profileImageList.size() > pos)) {
                        ((DashboardActivity) mActivity).loadRoundedCornerImage(BellaVelPrefrefrence.getInstance(mActivity).getServerUrl() + profileImageList.get((Integer) dragView.getTag()), targetView, R.drawable.white_filled_bg);
                        ((DashboardActivity) mActivity).loadRoundedCornerImage(BellaVelPrefrefrence.getInstance(mActivity).getServerUrl() + profileImageList.get(pos), (ImageView) dragView, R.drawable.white_filled_bg);
                        dragView.setVisibility(View.VISIBLE);


                        // Swaps the two names in the list so that it matches what the slots now
                        // show.
                        String temp = profileImageList.get(pos);

                        profileImageList.set(pos, profileImageList.get((Integer) dragView.getTag()));
                        profileImageList.set((Integer) dragView.getTag(), temp);


                        Log.d("drag", "profileImageList Dropped sixe " + profileImageList.size());
                        hitApiRequest(11, true);
                    } else {
                        return false;
                    }

                    break;
                case DragEvent.ACTION_DRAG_ENDED:

                    Log.d("drag", "Drag ended");
                    break;
            }
        } catch (Exception e) {
            // Exceptions are logged and the method still returns true.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Shows a back header without search, titled with the profile settings string.
     */
    @Override
    public void setHeader() {
        ((DashboardActivity) mActivity).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, mActivity.getString(R.string.profile_settings));
    }
}
