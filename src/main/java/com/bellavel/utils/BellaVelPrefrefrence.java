package com.bellavel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link BellaVelPrefrefrence} class handle the preferences value.
 */
public class BellaVelPrefrefrence {


    /**
     * Instance, preferences, editor and context are all static, so every caller shares one
     * preferences file, "night_advisor_prefs".
     */
    private static BellaVelPrefrefrence mInstance;
    private static SharedPreferences mPreferences;
    private static SharedPreferences.Editor mEditor;
    private static Context mContext;
    private static String USER_INFO = "user_info", USER_ID = "user_id", EMAI_ID = "emai_id", SESSION_TOKEN = "session_token", USER_NAME = "user_name", DEVICE_TOKEN = "device_token",
            SERVER_URL = "server_url", LOGIN_KEY = "loginKey", USER_NOTIFICATION_SETTINGS = "user_notification_settings", NOTIFICATION_COUNT = "notification_count",
            INSTAGRAM_ACCESS_TOKEN = "instagram_access_token", INSTAGRAM_OAUTH_CODE = "instagram_oauth_token", LATITUDE = "latitude", LONGITUDE = "longitude",
            PROFILE_PIC = "profile_pic", CHAT_USERNAME = "chat_username", CHAT_PASSWORD = "chat_password", CHECK_IN_CLUB_NAME = "check_in_club_name", CHECK_IN_CLUB_ID = "check_in_club_id",
            GENDER = "gender", DOB = "dob", STATUS_NOTE = "status_note", APP_VERSION = "app_version", EXTRA_BROADCAST_CONNECTIVITY_STATUS = "extra_broadcast_connectivity_status";
    private static final String SEARCH_TERM = "SearchTerm", SEARCH_RESULT = "SearchResult";
    private static final String NEXT_PAGE = "next_page";
    private static String GET_ADS = "get_ads";
    private static String SHOW_BOARDING = "show_boarding";
    private static final String USER_TYPE = "UserType";


    /**
     * Constructor. It is made private so no one can initialize this class.
     */
    private BellaVelPrefrefrence() {
    }

    private static final String PREFS_KEYBOARD_HEIGHT = "prefs_keyboard_height";


    /**
     * This method will first initiated the shared preference.
     *
     * @param context : get the context to initiate the preferences
     * @return instance.
     */
    public static BellaVelPrefrefrence getInstance(Context context) {
        // Only the first call initializes the fields. Later calls return the same instance and
        // ignore their context, so the context kept is always the first caller's.
        if (mInstance == null) {
            mInstance = new BellaVelPrefrefrence();
            mContext = context;
            mPreferences = context.getSharedPreferences("night_advisor_prefs", Context.MODE_PRIVATE);
            // One editor is reused for every write. Each setter applies its own change, and
            // apply() writes to disk asynchronously.
            mEditor = mPreferences.edit();
        }

        return mInstance;
    }

    /**
     * Method called to clear prefrence
     */
    public void clearPrefrence() {
        // Removes every key in the file. commit() writes synchronously, unlike the apply() calls
        // used by the setters.
        mEditor.clear().commit();
    }

    /**
     * Method called to save user id in sharedprefrence
     */
    public String getUserId() {
        // Returns null when no user id was stored, as do most string getters here. Gender, device
        // token, status note, dob, search and user type fall back to "".
        return mPreferences.getString(USER_ID, null);
    }

    public void setUserId(String userId) {
        mEditor.putString(USER_ID, userId).apply();
    }

    /**
     * Method called to save show ads in sharedprefrence
     */
    public String getAds() {
        return mPreferences.getString(GET_ADS, null);
    }

    public void setAds(String ads) {
        mEditor.putString(GET_ADS, ads).apply();
    }

    /**
     * Method called to save user gender in sharedprefrence
     */
    public String getGender() {
        return mPreferences.getString(GENDER, "");
    }

    public void setGender(String gender) {
        mEditor.putString(GENDER, gender).apply();
    }

    /**
     * Method called to save user Email id in sharedprefrence
     */
    public void setEmailId(String emailId) {
        mEditor.putString(EMAI_ID, emailId).apply();
    }

    public String getEmailId() {
        return mPreferences.getString(EMAI_ID, null);
    }

    /**
     * Method called to save user Login Key in sharedprefrence
     */
    public void setLoginKey(String loginKey) {
        mEditor.putString(LOGIN_KEY, loginKey).apply();
    }

    public String getLoginKey() {
        return mPreferences.getString(LOGIN_KEY, null);
    }

    /**
     * Method called to save Sesssion Token in sharedprefrence
     */
    public void setSessionToken(String sessionToken) {
        mEditor.putString(SESSION_TOKEN, sessionToken).apply();
    }

    public String getSessionToken() {
        return mPreferences.getString(SESSION_TOKEN, null);
    }

    /**
     * Method called to save user Name in sharedprefrence
     */
    public void setUserName(String userName) {
        mEditor.putString(USER_NAME, userName).apply();
    }

    public String getUserName() {
        return mPreferences.getString(USER_NAME, null);
    }

    /**
     * Method called to save Device Token in sharedprefrence
     */
    public void setDeviceToken(String deviceToken) {
        mEditor.putString(DEVICE_TOKEN, deviceToken).apply();
    }

    public String getDeviceToken() {
        return mPreferences.getString(DEVICE_TOKEN, "");
    }

    /**
     * Method called to save App Version in sharedprefrence
     */
    public void setAppVersion(int appVersion) {
        mEditor.putInt(APP_VERSION, appVersion).apply();
    }

    public int getAppVersion() {
        // Defaults to 1 when no version has been stored.
        return mPreferences.getInt(APP_VERSION, 1);
    }

    /**
     * Method called to save Serve Url in sharedprefrence
     */
    public void setServerUrl(String serverUrl) {
        mEditor.putString(SERVER_URL, serverUrl).apply();
    }

    public String getServerUrl() {
        return mPreferences.getString(SERVER_URL, null);
    }

    /**
     * Method called to save CheckIn Club Name in sharedprefrence
     */
    public void setCheckInClubName(String checkInClubName) {
        mEditor.putString(CHECK_IN_CLUB_NAME, checkInClubName).apply();
    }

    public String getCheckInClubName() {
        return mPreferences.getString(CHECK_IN_CLUB_NAME, null);
    }

    /**
     * Method called to save CheckIn Club Id in sharedprefrence
     */
    public void setCheckInClubId(String checkInClubId) {
        mEditor.putString(CHECK_IN_CLUB_ID, checkInClubId).apply();
    }

    public String getCheckInClubId() {
        return mPreferences.getString(CHECK_IN_CLUB_ID, null);
    }

    /**
     * Method called to save Notifications in sharedprefrence
     */
    public void setNotificationSetting(String notificationSetting) {
        mEditor.putString(USER_NOTIFICATION_SETTINGS, notificationSetting).apply();
    }

    public String getNotificationSetting() {
        return mPreferences.getString(USER_NOTIFICATION_SETTINGS, null);
    }

    /**
     * Method called to save Notifications Count in sharedprefrence
     */
    public void setNotificationsCount(String notificationsCount) {
        mEditor.putString(NOTIFICATION_COUNT, notificationsCount).apply();
    }

    public String getNotificationsCount() {
        return mPreferences.getString(NOTIFICATION_COUNT, null);
    }

    /**
     * Method called to save Instagram Access Token in sharedprefrence
     */
    public String getInstagramAccessToken() {
        return mPreferences.getString(INSTAGRAM_ACCESS_TOKEN, null);
    }

    public void setInstagramAccessToken(String accessToken) {
        mEditor.putString(INSTAGRAM_ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * Method called to save Instagram Outh Code in sharedprefrence
     */
    public String getInstagramOuthCode() {
        return mPreferences.getString(INSTAGRAM_OAUTH_CODE, null);
    }

    public void setInstagramOuthCode(String oAuthCode) {
        mEditor.putString(INSTAGRAM_OAUTH_CODE, oAuthCode).apply();
    }

    /**
     * Method called to save Latitude in sharedprefrence
     */
    public String getLatitude() {
        return mPreferences.getString(LATITUDE, null);
    }

    public void setLatitude(String latitude) {
        mEditor.putString(LATITUDE, latitude).apply();
    }

    /**
     * Method called to save Longitude in sharedprefrence
     */
    public String getLongitude() {
        return mPreferences.getString(LONGITUDE, null);
    }

    public void setLongitude(String longitude) {
        mEditor.putString(LONGITUDE, longitude).apply();
    }

    /**
     * Method called to save profile pic in sharedprefrence
     */
    public void setProfilePic(String profilePic) {
        // keep only the part before the first "##"
        String[] parts = profilePic.split("##");
        // split drops trailing empty strings, so an input of only "##" gives an empty array. That
        // input is then stored unchanged.
        if (parts.length > 0) {
            mEditor.putString(PROFILE_PIC, parts[0]).apply();
        } else {
            mEditor.putString(PROFILE_PIC, profilePic).apply();
        }
    }

    public String getProfilePic() {
        return mPreferences.getString(PROFILE_PIC, null);
    }

    /**
     * Method called to save chat username in sharedprefrence
     */
    public void setChatUserName(String chatUserName) {
        mEditor.putString(CHAT_USERNAME, chatUserName).apply();
    }

    public String getChatUserName() {
        return mPreferences.getString(CHAT_USERNAME, null);
    }

    /**
     * Method called to save password in sharedprefrence
     */
    public void setChatPassword(String chatPassword) {
        mEditor.putString(CHAT_PASSWORD, chatPassword).apply();
    }

    public String getChatPassword() {
        return mPreferences.getString(CHAT_PASSWORD, null);
    }

    /**
     * Method called to save user info in sharedprefrence
     */
    public void setUserInfo(String userInfo) {
        mEditor.putString(USER_INFO, userInfo).apply();
    }

    public String getUserInfo() {
        return mPreferences.getString(USER_INFO, null);
    }

    /**
     * Method called to save Status Note in sharedprefrence
     */
    public void setStatusNote(String statusNote) {
        mEditor.putString(STATUS_NOTE, statusNote).apply();
    }

    public String getStatusNote() {
        return mPreferences.getString(STATUS_NOTE, "");
    }

    /**
     * Method called to save dob in sharedprefrence
     */
    public void setDob(String dob) {
        mEditor.putString(DOB, dob).apply();
    }

    public String getDOB() {
        return mPreferences.getString(DOB, "");
    }

    /**
     * Method called to save internet connection status in sharedprefrence
     */
    public void setConnectivityStatus(int status) {
        mEditor.putInt(EXTRA_BROADCAST_CONNECTIVITY_STATUS, status).apply();
    }

    public int getConnectivityStatus() {
        // Returns 0 when no connectivity status has been stored.
        return mPreferences.getInt(EXTRA_BROADCAST_CONNECTIVITY_STATUS, 0);
    }

    /**
     * Method called to save boolean value for showing boarding screen in sharedprefrence
     */
    public void setShowBoarding(boolean showBoarding) {
        mEditor.putBoolean(SHOW_BOARDING, showBoarding).apply();
    }

    public boolean getShowBoarding() {
        // The boarding flag is false until it is set explicitly.
        return mPreferences.getBoolean(SHOW_BOARDING, false);
    }

    /**
     * Method called to save keyboard height in sharedprefrence
     */
    public void setKeyboardHeight(int height) {
        mEditor.putInt(PREFS_KEYBOARD_HEIGHT, height).apply();
    }

    public int getKeyboardHeight() {
        // Returns 0 until a keyboard height has been saved.
        return mPreferences.getInt(PREFS_KEYBOARD_HEIGHT, 0);
    }

    /**
     * Method called to save search term in sharedprefrence
     */
    public String getSearchTerm() {
        return mPreferences.getString(SEARCH_TERM, "");
    }

    public String getSearchResult() {
        return mPreferences.getString(SEARCH_RESULT, "");
    }

    public void setSearchTerm(String searchTerm) {
        mEditor.putString(SEARCH_TERM, searchTerm).apply();
    }

    public void setSearchResult(String searchResult) {
        mEditor.putString(SEARCH_RESULT, searchResult).apply();
    }

    /**
     * Method called to save user type in sharedprefrence
     */
    public void setUserType(String userType) {
        mEditor.putString(USER_TYPE, userType).apply();
    }

    public String getUserType() {
        return mPreferences.getString(USER_TYPE, "");
    }


    /**
     * Method called to save next page in sharedprefrence
     */
    public void setNextPage(int nextPage) {
        mEditor.putInt(NEXT_PAGE, nextPage).apply();
    }

    public int getNextPage() {
        // Paging starts at 1 when no page has been saved.
        return mPreferences.getInt(NEXT_PAGE, 1);
    }
}
