package com.bellavel.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.crashlytics.android.Crashlytics;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.picasso.BitmapBorderTransformation;
import com.garterex.picasso.RoundedTransformation;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.BitmapUtils;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.listener.OnCountUpdateListener;
import com.bellavel.location.LocationBroadcastReceiver;
import com.bellavel.location.LocationListener;
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.model.IsCheckInResponse;
import com.bellavel.system.db.tables.MessageTable;
import com.bellavel.ui.dialog.ClubCheckInDialog;
import com.bellavel.ui.dialog.MessageDialog;
import com.bellavel.ui.fragment.AdviceMeFragement;
import com.bellavel.ui.fragment.EditInfoFragment;
import com.bellavel.ui.fragment.FriendListFragment;
import com.bellavel.ui.fragment.InTheClubFragement;
import com.bellavel.ui.fragment.LiveRadarFragment;
import com.bellavel.ui.fragment.MyProfileEditFragment;
import com.bellavel.ui.fragment.MyProfileFragment;
import com.bellavel.ui.fragment.SearchFragment;
import com.bellavel.ui.fragment.SettingFragment;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.HashMap;

/**
 * Hosts the side drawer, the shared header and the content fragments. It also handles image
 * capture and cropping, and the location and check-in requests.
 */
public class DashboardActivity extends BaseActivity implements LocationListener {

    private DrawerLayout mDrawerLayout;
    private RelativeLayout rltRoot;
    private ImageView imgLeft, imgRight, imgProfilePic;
    private TextView txtRight, txtLeft, txvUnreadCount, txvHeader;
    public EditText edtSearch;
    /**
     * Starts as MENU_WITH_SEARCH and stays so until the first setHeader runnable has run.
     */
    private BaseActivity.HEADER_MODE mHeaderMode = BaseActivity.HEADER_MODE.MENU_WITH_SEARCH;
    private ActionBarDrawerToggle mDrawerToggle;
    private float lastTranslate = 0.0f;
    private float density;
    private LinearLayout lnrSearchView;
    private ProgressBar progressSearch;
    private View imgClear;

    private MessageTable messageTable;
    private OnCountUpdateListener onCountUpdateListener;
    public File photo;
    private Bitmap mImageBitmap;
    private Uri destination;
    private int imgSize = 0;
    private FragmentName preFragment, screen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        hitApiRequest(9);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rltRoot = (RelativeLayout) findViewById(R.id.rltRoot);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgRight = (ImageView) findViewById(R.id.imgRight);
        txtRight = (TextView) findViewById(R.id.txtRight);
        txtLeft = (TextView) findViewById(R.id.txtLeft);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        txvHeader = (TextView) findViewById(R.id.txvHeader);
        density = getResources().getDisplayMetrics().density;
        // A fixed cache file, so each crop overwrites the previous result.
        destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        imgClear = findViewById(R.id.imgClear);
        imgClear.setOnClickListener(this);
        progressSearch = (ProgressBar) findViewById(R.id.progressSearch);
        lnrSearchView = (LinearLayout) findViewById(R.id.lnrSearchView);

        hitApiRequest(47);
        final ScrollView left_drawer = (ScrollView) findViewById(R.id.left_drawer);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_menu, R.string.acc_drawer_open, R.string.acc_drawer_open) {

            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The content slides by the drawer's current visible width. For example, a 300 px
                // drawer at slideOffset 0.5 moves rltRoot by 150 px.
                float moveFactor = (left_drawer.getWidth() * slideOffset);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    rltRoot.setTranslationX(moveFactor);
                else {
                    // Below Honeycomb a zero-length animation from the previous offset, with
                    // fillAfter, holds the view at the new offset. lastTranslate keeps that offset
                    // as the start point for the next slide event.
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    rltRoot.startAnimation(anim);
                    lastTranslate = moveFactor;
                }
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Transparent scrim, so the content that slides beside the drawer is not dimmed.
        mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        findViewById(R.id.txvUserName).setOnClickListener(this);
        findViewById(R.id.imgProfilePic).setOnClickListener(this);
        findViewById(R.id.imgLeft).setOnClickListener(this);
        findViewById(R.id.txtLeft).setOnClickListener(this);
        findViewById(R.id.edtSearch).setOnClickListener(this);
        findViewById(R.id.txtRight).setOnClickListener(this);
        findViewById(R.id.imgRight).setOnClickListener(this);
        findViewById(R.id.txvRadar).setOnClickListener(this);
        findViewById(R.id.txvAdvise).setOnClickListener(this);
        findViewById(R.id.rltInclub).setOnClickListener(this);
        findViewById(R.id.lnrChat).setOnClickListener(this);
        findViewById(R.id.txvSettings).setOnClickListener(this);
        findViewById(R.id.txvHeader).setOnClickListener(this);
        imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
        if (!StringUtils.isNullOrEmpty(BellaVelPrefrefrence.getInstance(this).getProfilePic())) {
            Picasso.with(this).load(BellaVelPrefrefrence.getInstance(this).getServerUrl() + BellaVelPrefrefrence.getInstance(this).getProfilePic()).transform(new RoundedTransformation()).placeholder(R.drawable.placeholder_men).into(imgProfilePic);
        } else {
            String gender = BellaVelPrefrefrence.getInstance(this).getGender();
            if (!StringUtils.isNullOrEmpty(gender) && gender.equalsIgnoreCase(getString(R.string.male))) {
                Picasso.with(this).load(R.drawable.placeholder_men).transform(new RoundedTransformation()).into(imgProfilePic);
            } else {
                Picasso.with(this).load(R.drawable.placeholder_women).transform(new RoundedTransformation()).into(imgProfilePic);
            }
        }
        txvUnreadCount = (TextView) findViewById(R.id.txvUnreadCount);
        hitApiRequest(47);

        // The radar fragment is the first content shown.
        replaceFragment(null, new LiveRadarFragment(), null, false);
        updateTotalUnreadMessageCount();

        ((ToggleButton) mDrawerLayout.findViewById(R.id.toggleSpecials)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateClubNameInDrawer();
                } else {
                    if (BellaVelPrefrefrence.getInstance(DashboardActivity.this).getCheckInClubId() != null) {
                        hitApiRequest(53);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getUserType must be non-null here. A type that is neither "guest" nor "user" leaves the
        // name and picture as they are.
        if (BellaVelPrefrefrence.getInstance(this).getUserType().equalsIgnoreCase("guest")) {
            findViewById(R.id.imgProfilePic).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txvUserName)).setText(getString(R.string.signin_menu));
        } else if (BellaVelPrefrefrence.getInstance(this).getUserType().equalsIgnoreCase("user")) {
            findViewById(R.id.imgProfilePic).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txvUserName)).setText(BellaVelPrefrefrence.getInstance(this).getUserName());
        }

        // Receivers are registered only between onResume and onPause. Broadcasts sent while the
        // activity is paused are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatUpdateUnreadCount, new IntentFilter("local_broadcast_update_count"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mCheckInReceiver, new IntentFilter("local_broadcast_check_in"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMakeProfileReceiver, new IntentFilter("local_broadcast_make_as_profile_pic"));
    }

    /**
     * Check-in state is decided by the stored club name alone. The specials toggle is visible and
     * checked only while a name is stored.
     */
    private void updateClubNameInDrawer() {
        if (!StringUtils.isNullOrEmpty(BellaVelPrefrefrence.getInstance(this).getCheckInClubName())) {
            ((TextView) mDrawerLayout.findViewById(R.id.txvInClub)).setText(BellaVelPrefrefrence.getInstance(this).getCheckInClubName());
            ((TextView) mDrawerLayout.findViewById(R.id.txvCheckIn)).setText(R.string.check_in_active);
            mDrawerLayout.findViewById(R.id.toggleSpecials).setVisibility(View.VISIBLE);
            ((ToggleButton) mDrawerLayout.findViewById(R.id.toggleSpecials)).setChecked(true);
        } else {
            ((TextView) mDrawerLayout.findViewById(R.id.txvInClub)).setText(R.string.in_the_club);
            ((TextView) mDrawerLayout.findViewById(R.id.txvCheckIn)).setVisibility(View.VISIBLE);
            ((TextView) mDrawerLayout.findViewById(R.id.txvCheckIn)).setText(R.string.please_check_in_first);
            mDrawerLayout.findViewById(R.id.toggleSpecials).setVisibility(View.GONE);
            ((ToggleButton) mDrawerLayout.findViewById(R.id.toggleSpecials)).setChecked(false);
        }
    }

    /**
     * Reloads the profile picture at 60 dp square. For example, density 2.0 gives 120 x 120 px.
     */
    private BroadcastReceiver mMakeProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = BellaVelPrefrefrence.getInstance(
                    DashboardActivity.this).getServerUrl()
                    + BellaVelPrefrefrence.getInstance(
                    DashboardActivity.this).getProfilePic();

            Picasso.with(DashboardActivity.this).load(url).placeholder(R.drawable.white_filled_bg).transform(new RoundedTransformation())
                    .resize((int) (60 * density), (int) (60 * density))
                    .centerCrop().error(R.drawable.placeholder_men).into(imgProfilePic);
        }
    };


    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatUpdateUnreadCount);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCheckInReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMakeProfileReceiver);
    }

    /**
     * Keeps a single step of history. preFragment is overwritten only when a current screen
     * exists, so the first call leaves it null.
     */
    public void setScreen(FragmentName name) {
        if (screen != null) {
            preFragment = screen;
        }
        screen = name;
    }

    /**
     * Restores screen from preFragment but leaves preFragment unchanged. Two back presses in a row
     * both land on the same recorded screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (preFragment != null) {
            screen = preFragment;
        }

    }

    /**
     * The MessageTable is created lazily on first use and reused after that. The listener gets the
     * raw count even when the badge caps it.
     */
    public void updateTotalUnreadMessageCount() {
        if (messageTable == null) {
            messageTable = new MessageTable(this);
        }
        int unreadCount = messageTable.getUnreadMessagesCount(getChatUserName());
        if (onCountUpdateListener != null) {
            onCountUpdateListener.onCountUpdate(unreadCount);
        }
        if (unreadCount > 0) {
            txvUnreadCount.setVisibility(View.VISIBLE);
            // Counts above 99 show "99+", so 100 shows "99+" and 99 shows "99". INVISIBLE keeps
            // the badge's layout space when there are no unread messages.
            if (unreadCount > 99) {
                txvUnreadCount.setText("99+");
            } else {
                txvUnreadCount.setText(unreadCount + "");
            }
        } else {
            txvUnreadCount.setVisibility(View.INVISIBLE);
        }
    }

    private BroadcastReceiver mCheckInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClubNameInDrawer();
        }
    };

    private BroadcastReceiver mChatUpdateUnreadCount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTotalUnreadMessageCount();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result for 10005 reads the image from the photo field, which must point at the written
        // file before this result arrives.
        if (requestCode == 10005) {
            if (resultCode == RESULT_OK) {
                try {
                    ExifInterface exif;
                    // The bitmap is scaled down before the rotation is applied. createBitmap then
                    // works on the smaller copy.
                    int maxSize = BitmapUtils.getMaxSize(this);
                    Bitmap bitmap = BitmapUtils.getScaledBitmap(photo, maxSize);
                    exif = new ExifInterface(photo.getPath());
                    // A missing orientation tag reads as NORMAL and gives an identity matrix.
                    // Mirrored or transposed orientations also fall through to default and are not
                    // rotated.
                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    Log.e("Capture image", "oreination" + orientation);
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
                        default:
                            break;
                    }
                    mImageBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // Both capture paths write to the same cache file "temp" as JPEG at quality
                    // 85. The cropper then writes its square result to destination.
                    File file = new File(getCacheDir(), "temp");
                    FileOutputStream fOut = new FileOutputStream(file);
                    mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                    Uri source = Uri.fromFile(file);
                    Crop.of(source, destination).asSquare().start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image not supported", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 10006) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();
                    Log.e("File", "filePath: " + filePath);

                    // Only spaces are percent-encoded before building the URI. A path containing
                    // other characters that URI syntax rejects throws and ends in the toast below.
                    File file = new File(new URI("file://" + filePath.replace(" ", "%20")));
                    ExifInterface exif;
                    int maxSize = BitmapUtils.getMaxSize(this);
                    Bitmap bitmap = BitmapUtils.getScaledBitmap(file, maxSize);
                    exif = new ExifInterface(file.getPath());
                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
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
                        default:
                            break;
                    }
                    mImageBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    File fileTemp = new File(getCacheDir(), "temp");
                    FileOutputStream fOut = new FileOutputStream(fileTemp);
                    mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                    Uri source = Uri.fromFile(fileTemp);
                    Crop.of(source, destination).asSquare().start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image not supported", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                int maxSize = BitmapUtils.getMaxSize(this);
                Uri imageUri = Crop.getOutput(data);
                try {
                    // The cropped image is first read through the content resolver. If that
                    // throws, it is decoded from the file path with the same size limit as the
                    // capture paths.
                    mImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    mImageBitmap = BitmapUtils.getScaledBitmap(new File(imageUri.getPath()), maxSize);
                }
                // The cropped bitmap is handed over only when MyProfileEditFragment is in
                // content_frame. Otherwise it stays only in mImageBitmap.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof MyProfileEditFragment) {
                    MyProfileEditFragment myProfileEditFragment = (MyProfileEditFragment) fragment;
                    myProfileEditFragment.setImage(mImageBitmap);
                }
            }
        }
    }

    public void onClick(View view) {
        FragmentManager fm = getSupportFragmentManager();
        switch (view.getId()) {

            // Back modes pop one entry and swap the screen fields. Menu modes toggle the drawer.
            // Other modes do nothing here.
            case R.id.imgLeft:
                if (mHeaderMode == HEADER_MODE.BACK_WITH_SEARCH || mHeaderMode == HEADER_MODE.BACK_WITHOUT_SEARCH || mHeaderMode == HEADER_MODE.SEARCH) {
                    // Logged before the pop so the event is attributed to the screen being left.
                    logAnalytics(screen, "Back");
                    fm.popBackStack();
                    // Passing preFragment swaps the two fields. For example, screen PROFILE and
                    // preFragment RADAR become screen RADAR and preFragment PROFILE.
                    setScreen(preFragment);
                } else if (mHeaderMode == HEADER_MODE.MENU_WITH_SEARCH || mHeaderMode == HEADER_MODE.MENU_ONLY || mHeaderMode == HEADER_MODE.MENU_WITH_SETTING) {
                    logAnalytics(screen, "Menu");
                    togglDrawer();
                }
                break;

            case R.id.txvHeader:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof InTheClubFragement) {
                    ((InTheClubFragement) fragment).openReportDialogFragment();
                }
                break;
            case R.id.txvUserName:
            case R.id.imgProfilePic:
                BaseApplication.trackEvent("LeftMenu", "ProfileImageName");
                togglDrawer();
                // Guests are sent to MainActivity instead of the profile, after the drawer has
                // been toggled.
                if (BellaVelPrefrefrence.getInstance(this).getUserType().equalsIgnoreCase("user")) {
                    replaceFragment(LiveRadarFragment.class.getSimpleName(), new MyProfileFragment(), null, true);
                } else if (BellaVelPrefrefrence.getInstance(this).getUserType().equalsIgnoreCase("guest")) {
                    Intent gotoSignin = new Intent(this, MainActivity.class);
                    startActivity(gotoSignin);
                }
                break;
            case R.id.imgRight:
                // MENU_WITH_SETTING opens the profile editor, and the search modes push a
                // SearchFragment. Any other mode ignores the tap.
                if (mHeaderMode == HEADER_MODE.MENU_WITH_SETTING) {
                    logAnalytics(screen, "Settings");
                    if (screen == FragmentName.PROFILE) {
                        logAnalytics(screen, "Edit");
                    }

                    replaceFragment(MyProfileFragment.class.getSimpleName(), new MyProfileEditFragment(), null,
                            true);
                } else if (mHeaderMode == HEADER_MODE.MENU_WITH_SEARCH || mHeaderMode == HEADER_MODE.BACK_WITH_SEARCH) {
                    logAnalytics(screen, "Search");
                    Fragment fragmentCurrent = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    // The new SearchFragment is added under the current fragment's simple class
                    // name. A fragment must therefore be present in content_frame.
                    replaceFragment(fragmentCurrent.getClass().getSimpleName(), new SearchFragment(), null, true);
                }
                break;
            case R.id.txvRadar:
                BaseApplication.trackEvent("LeftMenu", "Radar");
                togglDrawer();
                replaceFragment(null, new LiveRadarFragment(), null, true);
                break;
            case R.id.txvAdvise:
                BaseApplication.trackEvent("LeftMenu", "Discover");
                togglDrawer();
                replaceFragment(LiveRadarFragment.class.getSimpleName(), new AdviceMeFragement(), null, true);
                break;

            case R.id.rltInclub:
                BaseApplication.trackEvent("LeftMenu", "InTheClub");
                // Check-in is detected from the stored club name. Without it the check-in dialog
                // opens and the drawer stays as it is.
                if (!StringUtils.isNullOrEmpty(BellaVelPrefrefrence.getInstance(this)
                        .getCheckInClubName())) {
                    togglDrawer();
                    replaceFragment(null, new InTheClubFragement(), null, true);
                } else {
                    ClubCheckInDialog clubCheckInDialog = new ClubCheckInDialog();
                    clubCheckInDialog.show(getSupportFragmentManager(), "clubDialog");
                }

                break;
            case R.id.lnrChat:
                BaseApplication.trackEvent("LeftMenu", "Chats");
                togglDrawer();
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_flow_from_inbox", false);
                replaceFragment(null, new FriendListFragment(), bundle, false);
                break;
            case R.id.txvSettings:
                BaseApplication.trackEvent("LeftMenu", "Settings");
                togglDrawer();
                replaceFragment(LiveRadarFragment.class.getSimpleName(), new SettingFragment(), null, true);
                break;
            case R.id.txtLeft:
                fm.popBackStack();
                break;
            case R.id.txtRight:
                // Reads the name of the top back stack entry, so the back stack must be non-empty
                // here. The save only runs when a fragment tagged with that name is an
                // EditInfoFragment.
                String tag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
                Log.d("top fragemnt", tag);
                if (getSupportFragmentManager().findFragmentByTag(tag) instanceof EditInfoFragment) {
                    ((EditInfoFragment) getSupportFragmentManager().findFragmentByTag(tag)).updateUserProfile();
                }
                break;
            case R.id.imgClear:
                edtSearch.setText("");
                break;
            default:
                super.onClick(view);
        }
    }


    public void showHideSearchProgress(boolean isShow) {
        if (isShow) {
            progressSearch.setVisibility(View.VISIBLE);
        } else {
            progressSearch.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the search bar's layout from shifting when the clear button
     * hides.
     */
    public void showHideSearchClear(boolean isShow) {
        if (isShow) {
            imgClear.setVisibility(View.VISIBLE);
        } else {
            imgClear.setVisibility(View.INVISIBLE);
        }
    }

    public void togglDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }


    /**
     * When the device is offline only a toast is shown and no request is queued. 9 sends the
     * stored location, 47 asks for check-in status, and 53 checks out of the stored club.
     */
    private void hitApiRequest(int reqType) {
        if (!ConnectivityUtils.isNetworkEnabled(this)) {
            ToastUtils.showToast(this, getString(R.string.device_is_out_of_network_coverage));
        } else {
            String requestUrl = "";
            Class<?> reponseClassName = null;
            switch (reqType) {
                case 9:
                    requestUrl = ApiConstants.URL_USERS;
                    reponseClassName = CommonJsonResponse.class;
                    break;
                case 47:
                    requestUrl = ApiConstants.URL_CLUB;
                    reponseClassName = IsCheckInResponse.class;
                    break;

                case 53:
                    requestUrl = ApiConstants.URL_CLUB;
                    reponseClassName = CommonJsonResponse.class;
                    break;
            }

            VolleyStringRequest request = VolleyStringRequest.doPost(
                    requestUrl, new UpdateListener(this, DashboardActivity.this, reqType,
                    reponseClassName) {
                    }, getParams(reqType));
            ((BaseApplication) getApplicationContext()).getVolleyManagerInstance()
                    .addToRequestQueue(request, requestUrl);
        }
    }

    /**
     * Every request carries deviceId, sessionToken and userId. The option key selects the server
     * action for each request type.
     */
    private HashMap<String, String> getParams(int reqType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", getDeviceId_2());
        params.put("sessionToken", BellaVelPrefrefrence
                .getInstance(this).getSessionToken());
        params.put("userId", BellaVelPrefrefrence
                .getInstance(this).getUserId());
        if (reqType == 9) {
            params.put("option", "updateLocation");
            params.put("latitude", BellaVelPrefrefrence.getInstance(this).getLatitude());
            params.put("logitude", BellaVelPrefrefrence.getInstance(this).getLongitude());
        } else if (reqType == 47) {
            params.put("option", "isCheckIn");
        } else if (reqType == 53) {
            params.put("option", "checkOut");
            params.put("clubId", BellaVelPrefrefrence.getInstance(this).getCheckInClubId());
        }
        return params;
    }

    @Override
    public void updateView(Object responseModel, boolean isSuccess, int reqType) {
        if (isSuccess) {
            switch (reqType) {
                case 9:
                    try {
                        CommonJsonResponse response = (CommonJsonResponse) responseModel;
                        response.getStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    break;
                case 47:
                    try {
                        IsCheckInResponse isCheckInResponse = (IsCheckInResponse) responseModel;
                        // The club name and id are stored only when both status and checkInStatus
                        // are 1. Any other answer clears them, and the drawer then shows the
                        // check-in prompt.
                        if (isCheckInResponse.getStatus() == 1 && isCheckInResponse.getCheckInStatus() == 1) {
                            BellaVelPrefrefrence.getInstance(DashboardActivity.this).setCheckInClubName(isCheckInResponse.getClubName());
                            BellaVelPrefrefrence.getInstance(DashboardActivity.this).setCheckInClubId(isCheckInResponse.getClubId());
                        } else {
                            BellaVelPrefrefrence.getInstance(DashboardActivity.this).setCheckInClubName(null);
                            BellaVelPrefrefrence.getInstance(DashboardActivity.this).setCheckInClubId(null);
                        }


                        updateClubNameInDrawer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    break;
                case 53:
                    try {
                        CommonJsonResponse checkoutResponse = (CommonJsonResponse) responseModel;
                        // On a successful checkout the stored club is cleared and the drawer is
                        // reset before the dialog is shown.
                        if (checkoutResponse.getStatus() == 1) {
                            BellaVelPrefrefrence.getInstance(DashboardActivity.this).setCheckInClubName(null);
                            BellaVelPrefrefrence.getInstance(DashboardActivity.this).setCheckInClubId(null);
                            updateClubNameInDrawer();
                            MessageDialog messageDialog = new MessageDialog();
                            messageDialog.setMessage(getString(R.string.you_are_not_check_in_any_club_));
                            messageDialog.show(getSupportFragmentManager(), "message_dialog");
                            // One back stack entry is popped when a fragment tagged
                            // InTheClubFragement is found.
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(InTheClubFragement.class.getSimpleName());
                            if (fragment != null) {
                                getSupportFragmentManager().popBackStack();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    break;

                default:
                    super.updateView(responseModel, isSuccess, reqType);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationBroadcastReceiver locationReceiver = new LocationBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCheckInReceiver);
    }

    /**
     * An empty name loads place_holder itself. A place_holder of -1 loads the image with no
     * placeholder and no resizing. Any other value center-crops and fits the image, using
     * place_holder while loading and on error.
     */
    public void loadImage(String fileName, ImageView imageView, int place_holder) {
        if (StringUtils.isNullOrEmpty(fileName)) {
            Picasso.with(this).load(place_holder)
                    .into(imageView);
        } else if (place_holder == -1) {
            Picasso.with(this).load(fileName)
                    .into(imageView);
        } else {
            Picasso.with(this).load(fileName).placeholder(place_holder).centerCrop().error(place_holder).fit()
                    .into(imageView);
        }
    }

    /**
     * Same rules as loadImage, with a bordered transformation added to both image branches.
     */
    public void loadRoundedCornerImage(String fileName, ImageView imageView, int place_holder) {
        if (StringUtils.isNullOrEmpty(fileName)) {
            Picasso.with(this).load(place_holder)
                    .into(imageView);
        } else if (place_holder == -1) {
            Picasso.with(this).load(fileName).transform(new BitmapBorderTransformation(0, 15, -1)).centerCrop()
                    .into(imageView);
        } else {
            Picasso.with(this).load(fileName).placeholder(place_holder).transform(new BitmapBorderTransformation(0, 15, -1))
                    .centerCrop().error(place_holder).fit()
                    .into(imageView);
        }
    }

    public void loadRoundedImage(ImageView imgView, String fileName, int defaultImage) {
        // imgSize of 0 means not yet computed. It is set once to 50 dp, for example 150 px at
        // density 3.0, and reused for every later call.
        if (imgSize == 0) {
            float density = getResources().getDisplayMetrics().density;
            imgSize = (int) (50 * density);
        }
        Picasso.with(this)
                .load(BellaVelPrefrefrence.getInstance(this)
                        .getServerUrl() + fileName).placeholder(defaultImage).resize(imgSize, imgSize).transform(new RoundedTransformation())
                .into(imgView);
    }


    public void setHeader(final HEADER_MODE headerMode, final String headerText) {
        // Header changes are applied 100 ms after the call, on the main thread. mHeaderMode is
        // only updated at the end of this runnable, so a header tap within those 100 ms is handled
        // under the previous mode.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Unlocking first means only BOTH_SIDE_TEXT leaves the drawer locked closed. Any
                // later header mode opens it again.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                if (txvHeader != null) {
                    if (headerText == null)
                        txvHeader.setVisibility(View.GONE);
                    else {
                        txvHeader.setVisibility(View.VISIBLE);
                        txvHeader.setText(headerText);
                    }
                }
                // Reset the text buttons and the search bar to GONE before the switch. Each case
                // then turns on only the views it needs.
                txtRight.setVisibility(View.GONE);
                txtLeft.setVisibility(View.GONE);
                lnrSearchView.setVisibility(View.GONE);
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
                    case MENU_WITH_SETTING:
                        imgLeft.setVisibility(View.VISIBLE);
                        imgRight.setVisibility(View.VISIBLE);
                        imgRight.setImageResource(R.drawable.setting_icon);
                        imgLeft.setImageResource(R.drawable.ic_menu);
                        break;

                    case BOTH_SIDE_TEXT:
                        imgLeft.setVisibility(View.GONE);
                        imgRight.setVisibility(View.GONE);
                        txtRight.setVisibility(View.VISIBLE);
                        txtLeft.setVisibility(View.VISIBLE);
                        txtLeft.setText(getResources().getString(R.string.cancel));
                        txtRight.setText(getResources().getString(R.string.save));
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        break;
                    case SEARCH:
                        imgLeft.setVisibility(View.VISIBLE);
                        imgRight.setVisibility(View.GONE);
                        lnrSearchView.setVisibility(View.VISIBLE);
                        imgLeft.setImageResource(R.drawable.back_btn);
                        break;

                }
                // Assigned only after the views are switched. The imgLeft and imgRight branches in
                // onClick rely on this value to decide between back, menu, settings and search.
                mHeaderMode = headerMode;
            }
        }, 100);

    }

    /**
     * Matches back stack entry names ignoring case and returns the first match, or -1 when none
     * matches. Every entry must have a non-null name.
     */
    public int getIndex(String tagname) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(tagname)) {
                return i;
            }
        }
        return -1;
    }

    public void setUpdateCountListener(OnCountUpdateListener onCountUpdateListener) {
        this.onCountUpdateListener = onCountUpdateListener;
    }

    /**
     * A null screen, or one not listed below, sends no event.
     */
    private void logAnalytics(FragmentName screen, String event) {
        if (screen == null) {
            return;
        } else if (screen.equals(FragmentName.RADAR)) {
            BaseApplication.trackEvent("RadarTappedClubDot", event);
        } else if (screen.equals(FragmentName.INBOX)) {
            BaseApplication.trackEvent("Inbox", event);
        } else if (screen.equals(FragmentName.SEARCH)) {
            BaseApplication.trackEvent("Search", event);
        } else if (screen.equals(FragmentName.PROFILE)) {
            BaseApplication.trackEvent("Profile", event);
        } else if (screen.equals(FragmentName.PROFILE_EDIT)) {
            BaseApplication.trackEvent("ProfileEdit", event);
        } else if (screen.equals(FragmentName.DISCOVER)) {
            BaseApplication.trackEvent("Discover", event);
        } else if (screen.equals(FragmentName.CLUB_DETAIL)) {

            BaseApplication.trackEvent("DetailClub", event);
        } else if (screen.equals(FragmentName.CLUB_GALLERY)) {
            BaseApplication.trackEvent("ClubGallery", event);
        } else if (screen.equals(FragmentName.CLUB_GALLERY_VIEW_IMAGE)) {
            BaseApplication.trackEvent("ClubGalleryViewImage", event);
        } else if (screen.equals(FragmentName.EVENT_DETAIL)) {
            BaseApplication.trackEvent("DetailEvent", event);
        } else if (screen.equals(FragmentName.INSIDE_CLUB)) {
            BaseApplication.trackEvent("InsideClub", event);
        } else if (screen.equals(FragmentName.INSIDE_CLUB_TABBED_WINDOW_SHOPPING_USER)) {
            BaseApplication.trackEvent("InsideClubTabbedWindowShoppingUser", event);
        } else if (screen.equals(FragmentName.MATCH)) {
            BaseApplication.trackEvent("MatchScreen", event);
        } else if (screen.equals(FragmentName.CHAT)) {
            BaseApplication.trackEvent("Chat", event);
        } else if (screen.equals(FragmentName.SETTINGS)) {
            BaseApplication.trackEvent("Settings", event);
        } else if (screen.equals(FragmentName.ROUTE)) {
            BaseApplication.trackEvent("Route", event);
        }

    }
}
