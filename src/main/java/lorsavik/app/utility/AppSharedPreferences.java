/*
 * Keeps the app's session, profile, distributor, filter and notification values in a single
 * private SharedPreferences file and exposes them as typed getter and setter pairs. Callers obtain
 * the shared object through getInstance, and every accessor then reads or writes through the same
 * preferences handle and editor. Each setter commits its change right away, so a value written by
 * one screen can be read by another immediately. Unset string keys read back as "", unset boolean
 * keys as false, and the cart distributor set as null. A few helpers also build URLs by appending
 * the stored retailer ID to a path.
 */
package lorsavik.app.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Set;

import org.json.JSONArray;

public class AppSharedPreferences {
    /**
     * This is the process-wide instance, created on the first getInstance call and kept for the
     * life of the process.
     */
    private static AppSharedPreferences instance = null;
    /**
     * This holds the context passed to the first getInstance call; later calls do not replace it.
     */
    public static Context context;
    private SharedPreferences mPrefs;
    /**
     * One editor is created in the constructor and reused by every setter. Each setter stages a
     * put and commits it, so no edits stay pending between calls.
     */
    private SharedPreferences.Editor mPrefsEditor;

    /**
     * The string values below are the stored key names. Renaming one leaves any value saved under
     * the old name unreadable, and the getter then returns its default.
     */
    private final String mUserId = "mUserId";
    private final String mVersionCode = "mVersionCode";
    private final String mUserName = "userName";
    private final String mPassword = "password";
    private final String mLoggedIn = "mLoggedIn";
    private final String cache = "cache";
    private final String mLoginType = "loginType";
    private final String adminLoginType = "adminLoginType";
    private final String adminUserID = "adminUserID";
    private final String mPermissions = "permissions";
    private final String mApiKey = "apiKey";
    private final String mProfile = "profile";
    private final String mPageLimit = "pageLimit";
    private final String mProfileImage = "profileImage";
    private final String mDistributorData = "distributor";
    private final String mName = "name";
    private final String mOwnerName = "ownerName";
    private final String mEmployeeName = "employee name";
    private final String mEmployeeId = "employee id";
    private final String mRoleId = "roleId";
    private final String mRoleName = "roleName";
    private final String mLocation = "location";
    private final String mLorsavikID = "lorsavikId";
    private final String mEmail = "email";
    /**
     * The key "status" is read and written by both getStatus/setStatus and getmStatus/setmStatus,
     * so the two pairs always see the same value.
     */
    private final String mStatus = "status";
    private final String mDistributorName = "DistributorName";
    private final String mDistributorID = "distributorID";
    private final String selectedDistributorID = "selectedDistributorID";
    private final String salesrepId = "salesrepId";
    private final String mRetailerId = "mRetailerId";
    private final String mBitmap = "bitmap";
    private final String mSaleRepMobile = "saleRepMobile";
    private final String mSalesRepName = "saleRepName";
    private final String mSaleRepCounterSale = "counterSale";
    private final String mInStockChecked = "instock";
    private final String mAllStock = "mAllStock";
    private final String mSearchAllDist = "mSearchAllDist";
    private final String mSearchAllScheme=  "mSearchAllScheme";
    private final String mByDisAllStock = "mByDistAllStock";
    private final String mByDisSearchAllScheme=  "mByDistSearchAllScheme";
    private final String mNoStockChecked = "nostock";
    private final String notificationClearDate = "notificationClearDate";
    private final String notificationCount = "notificationCount";
    private final String fcmRegId = "fcmID";
    private final String notificationsHintsDisplay = "notificationsHintsDisplay";
    private final String mmobile = "mobile";
    private final String mlicenceNo = "licenceNo";
    private final String mexpiryDate = "expiryDate";
    private final String mlicenceId = "licenceId";
    private final String mImage = "image";
    private final String mStatusName = "StatusName";
    private final String sliders = "sliders";
    private final String mProductsInStock = "mProductsInStock";
    private final String mRetailer = "mRetailer";
    private final String forgotStatus="forgotStatus";
    private final String shortageBookProductsSyncDate="shortageBookProductsSyncDate";
    private final String drugsFiltersData="drugsFiltersData";
    private final String retailerVerifiedStatus = "verifiedStatus";
    private final String chainHubName = "chainHubName";
    private final String chainHubId = "chainHubId";
    /**
     * This is the only key stored as a string set; every other key holds a single string or
     * boolean.
     */
    private final String cartSelectedDist = "selectedDistList";


    /**
     * TAG is also used as the preferences file name, so renaming the class switches to a new,
     * empty file.
     */
    private String TAG;

    public AppSharedPreferences(Context context) {
        TAG = getClass().getSimpleName();
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        mPrefs = context.getSharedPreferences(TAG, 0);
        mPrefsEditor = mPrefs.edit();

    }

    /**
     * The first caller's context decides which preferences file handle is opened. Later calls
     * return the same object whatever context they pass.
     */
    public static AppSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppSharedPreferences(context);
            AppSharedPreferences.context = context;
        }
        return instance;
    }

    public boolean getmLoggedIn() {
        // This returns false when nothing has been stored yet, for example right after install or
        // after the app's data is cleared.
        return mPrefs.getBoolean(mLoggedIn, false);
    }

    public void setmLoggedIn(boolean value) {
        mPrefsEditor.putBoolean(mLoggedIn, value);
        // commit writes to disk synchronously on the calling thread. Its boolean success result is
        // ignored here and in every other setter.
        mPrefsEditor.commit();
    }

    public String getProfileImage() {
        // An empty string means no image path or data has been stored yet.
        return mPrefs.getString(mProfileImage, "");
    }

    public void setProfileImage(String value) {
        mPrefsEditor.putString(mProfileImage, value);
        mPrefsEditor.commit();
    }

    public boolean getNotesCache() {
        return mPrefs.getBoolean(cache, false);
    }

    public void setNotesCache(boolean value) {
        mPrefsEditor.putBoolean(cache, value);
        mPrefsEditor.commit();
    }

    public String getUserID() {
        // This returns "" before a user ID is stored; appendAllDataFieldsToURL passes this object
        // to a helper that adds the user ID.
        return mPrefs.getString(mUserId, "");
    }

    public void setUserID(String value) {
        mPrefsEditor.putString(mUserId, value);
        mPrefsEditor.commit();
    }

    public String getRetailerID() {
        // This returns "" before any retailer ID is set, and addToURL and getToken rely on that
        // default.
        return mPrefs.getString(mRetailerId, "");
    }

    public void setRetailerID(String value) {
        mPrefsEditor.putString(mRetailerId, value);
        mPrefsEditor.commit();
    }

    public String getSalesRepUserID() {
        return mPrefs.getString(salesrepId, "");
    }

    public void setSalesRepUserID(String value) {
        mPrefsEditor.putString(salesrepId, value);
        mPrefsEditor.commit();
    }

    public String getAdminLoginType() {
        return mPrefs.getString(adminLoginType, "");
    }

    public void setAdminLoginType(String value) {
        mPrefsEditor.putString(adminLoginType, value);
        mPrefsEditor.commit();
    }

    public String getAdminUserID() {
        return mPrefs.getString(adminUserID, "");
    }

    public void setAdminUserID(String value) {
        mPrefsEditor.putString(adminUserID, value);
        mPrefsEditor.commit();
    }

    public boolean getVersionCode() {
        // The key is named after a version code but holds a boolean that defaults to false.
        return mPrefs.getBoolean(mVersionCode, false);
    }

    public void setVersionCode(boolean value) {
        mPrefsEditor.putBoolean(mVersionCode, value);
        mPrefsEditor.commit();
    }

    public String getUserName() {
        return mPrefs.getString(mUserName, "");
    }

    public void setUserName(String value) {
        mPrefsEditor.putString(mUserName, value);
        mPrefsEditor.commit();
    }

    public String getPassWord() {
        return mPrefs.getString(mPassword, "");
    }

    public void setPassWord(String value) {
        mPrefsEditor.putString(mPassword, value);
        mPrefsEditor.commit();
    }

    public String getmRoleId() {
        // Callers get the raw JSON text and must parse it themselves; the "" default is not valid
        // JSON and org.json rejects it.
        return mPrefs.getString(mRoleId, "");
    }

    /**
     * The JSONArray is stored in its text form, for example ["1","3"]. A null argument throws
     * before anything is written.
     */
    public void setmRoleId(JSONArray value) {
        mPrefsEditor.putString(mRoleId, value.toString());
        mPrefsEditor.commit();
    }

    public String getmLoginType() {
        return mPrefs.getString(mLoginType, "");
    }

    public void setLogintype(String value) {
        mPrefsEditor.putString(mLoginType, value);
        mPrefsEditor.commit();
    }

    public String getmRoleName() {
        return mPrefs.getString(mRoleName, "");
    }

    /**
     * This is stored the same way as setmRoleId, as the JSON text of the array.
     */
    public void setmRoleName(JSONArray value) {
        mPrefsEditor.putString(mRoleName, value.toString());
        mPrefsEditor.commit();
    }

    public String getlicenceId() {
        return mPrefs.getString(mlicenceId, "");
    }

    public void setlicenceId(String value) {
        mPrefsEditor.putString(mlicenceId, value);
        mPrefsEditor.commit();
    }

    public String getExpiryDate() {
        return mPrefs.getString(mexpiryDate, "");
    }

    public void setExpiryDate(String value) {
        mPrefsEditor.putString(mexpiryDate, value);
        mPrefsEditor.commit();
    }

    public String getLicenceNo() {
        return mPrefs.getString(mlicenceNo, "");
    }

    public void setLicenceNo(String value) {
        mPrefsEditor.putString(mlicenceNo, value);
        mPrefsEditor.commit();
    }

    public String getmobile() {
        return mPrefs.getString(mmobile, "");
    }

    public void setmobile(String value) {
        mPrefsEditor.putString(mmobile, value);
        mPrefsEditor.commit();
    }

    public String getNotificationCount() {
        // The count is kept as a string, so callers must parse it and must handle the "" default
        // as the case where no count is stored.
        return mPrefs.getString(notificationCount, "");
    }

    public void setNotificationCount(String value) {
        mPrefsEditor.putString(notificationCount, value);
        mPrefsEditor.commit();
    }

    public String getBusinessName() {
        // The business name is stored under the key "name".
        return mPrefs.getString(mName, "");
    }

    public String getEmployeeName() {
        return mPrefs.getString(mEmployeeName, "");
    }

    public void setOwnerName(String value) {
        mPrefsEditor.putString(mOwnerName, value);
        mPrefsEditor.commit();
    }

    public String getOwnerName() {
        return mPrefs.getString(mOwnerName, "");
    }

    public void setEmployeeName(String value) {
        mPrefsEditor.putString(mEmployeeName, value);
        mPrefsEditor.commit();
    }

    public void setBusinessName(String value) {
        mPrefsEditor.putString(mName, value);
        mPrefsEditor.commit();
    }

    public String getDistributorData() {
        // This returns the stored distributor string unchanged; the format is set by whoever calls
        // setDistributorData.
        return mPrefs.getString(mDistributorData, "");
    }

    public void setDistributorData(String value) {
        mPrefsEditor.putString(mDistributorData, value);
        mPrefsEditor.commit();
    }

    public void setEmployeeId(String value) {
        mPrefsEditor.putString(mEmployeeId, value);
        mPrefsEditor.commit();
    }

    public String getPageLimit() {
        // The page limit is a string; callers that need a number must convert it and deal with ""
        // before any value is stored.
        return mPrefs.getString(mPageLimit, "");
    }

    public void setPageLimit(String value) {
        mPrefsEditor.putString(mPageLimit, value);
        mPrefsEditor.commit();
    }

    public String getEmployeeId() {
        return mPrefs.getString(mEmployeeId, "");
    }

    public String getAPIKey() {
        return mPrefs.getString(mApiKey, "");
    }

    public void setAPIKey(String value) {
        mPrefsEditor.putString(mApiKey, value);
        mPrefsEditor.commit();
    }

    public String getPofileData() {
        return mPrefs.getString(mProfile, "");
    }

    public void setPofileData(String value) {
        mPrefsEditor.putString(mProfile, value);
        mPrefsEditor.commit();
    }

    public String getStatus() {
        return mPrefs.getString(mStatus, "");
    }

    public void setStatus(String value) {
        mPrefsEditor.putString(mStatus, value);
        mPrefsEditor.commit();
    }

    public String getEmail() {
        return mPrefs.getString(mEmail, "");
    }

    public void setEmail(String value) {
        mPrefsEditor.putString(mEmail, value);
        mPrefsEditor.commit();
    }

    public String getLorsavikID() {
        return mPrefs.getString(mLorsavikID, "");
    }

    public void setLorsavikID(String value) {
        mPrefsEditor.putString(mLorsavikID, value);
        mPrefsEditor.commit();
    }

    public String getLocation() {
        return mPrefs.getString(mLocation, "");
    }

    public void setLocation(String value) {
        mPrefsEditor.putString(mLocation, value);
        mPrefsEditor.commit();
    }

    public void setDistributorID(String value) {
        mPrefsEditor.putString(mDistributorID, value);
        mPrefsEditor.commit();
    }

    public String getDistributorID() {
        return mPrefs.getString(mDistributorID, "");
    }

    public String getDistributorName() {
        return mPrefs.getString(mDistributorName, "");
    }

    public void setDistributorName(String value) {
        mPrefsEditor.putString(mDistributorName, value);
        mPrefsEditor.commit();
    }

    public void setSelectedDistributorID(String value) {
        mPrefsEditor.putString(selectedDistributorID, value);
        mPrefsEditor.commit();
    }

    /**
     * This is kept under a separate key from getDistributorID, so changing the selected
     * distributor does not affect the stored distributor ID.
     */
    public String getSelectedDistributorID() {
        return mPrefs.getString(selectedDistributorID, "");
    }


    public String getPermissions() {
        return mPrefs.getString(mPermissions, "");
    }

    public void setPermissions(String value) {
        mPrefsEditor.putString(mPermissions, value);
        mPrefsEditor.commit();
    }


    public String getRetailer() {
        return mPrefs.getString(mRetailer, "");
    }

    public void setRetailer(String value) {
        mPrefsEditor.putString(mRetailer, value);
        mPrefsEditor.commit();
    }

    public String getBitMapImage() {
        return mPrefs.getString(mBitmap, "");
    }

    public void setBitMapImage(String value) {
        mPrefsEditor.putString(mBitmap, value);
        mPrefsEditor.commit();
    }

    public String getSalesPersonName() {
        return mPrefs.getString(mSalesRepName, "");
    }

    public void setSalesPersonName(String value) {
        mPrefsEditor.putString(mSalesRepName, value);
        mPrefsEditor.commit();
    }

    public String getSalesPersonMobile() {
        return mPrefs.getString(mSaleRepMobile, "");
    }

    public void setSalesPersonMobile(String value) {
        mPrefsEditor.putString(mSaleRepMobile, value);
        mPrefsEditor.commit();
    }

    public String getSalesPersonCounterSale() {
        return mPrefs.getString(mSaleRepCounterSale, "");
    }

    public void setSalesPersonCounterSale(String value) {
        mPrefsEditor.putString(mSaleRepCounterSale, value);
        mPrefsEditor.commit();
    }


    /**
     * This shares the "status" key with getStatus, so either getter returns what either setter
     * last wrote.
     */
    public String getmStatus() {
        return mPrefs.getString(mStatus, "");
    }

    public void setmStatus(String value) {
        mPrefsEditor.putString(mStatus, value);
        mPrefsEditor.commit();
    }

    public String getSliders() {
        return mPrefs.getString(sliders, "");
    }

    public void setSliders(String value) {
        mPrefsEditor.putString(sliders, value);
        mPrefsEditor.commit();
    }

    /**
     * The stock filter flags (in stock, all stock, no stock and the by-distributor variants) are
     * independent booleans. Setting one does not clear the others.
     */
    public void setInStock(boolean value) {
        mPrefsEditor.putBoolean(mInStockChecked, value);
        mPrefsEditor.commit();
    }

    public void setSearchAllDist(boolean value) {
        mPrefsEditor.putBoolean(mSearchAllDist, value);
        mPrefsEditor.commit();
    }

    public void setSearchAllScheme(boolean value) {
        mPrefsEditor.putBoolean(mSearchAllScheme, value);
        mPrefsEditor.commit();
    }

    /**
     * This returns false until setSearchAllDist(true) has been called.
     */
    public boolean getSearchAllDist(){
        return mPrefs.getBoolean(mSearchAllDist,false);
    }

    public boolean getSearchAllScheme(){
        return mPrefs.getBoolean(mSearchAllScheme,false);
    }

    public void setByDistAllStock(boolean value) {
        mPrefsEditor.putBoolean(mByDisAllStock, value);
        mPrefsEditor.commit();
    }

    public void setByDistSearchAllScheme(boolean value) {
        mPrefsEditor.putBoolean(mByDisSearchAllScheme, value);
        mPrefsEditor.commit();
    }

    public boolean getByDistAllStock(){
        return mPrefs.getBoolean(mByDisAllStock,false);
    }

    public boolean getByDistSearchAllScheme(){
        return mPrefs.getBoolean(mByDisSearchAllScheme,false);
    }

    public boolean getInStock() {
        return mPrefs.getBoolean(mInStockChecked, false);
    }

    public void setAllStock(boolean value) {
        mPrefsEditor.putBoolean(mAllStock, value);
        mPrefsEditor.commit();
    }

    public boolean getAllStock() {
        return mPrefs.getBoolean(mAllStock, false);
    }

    public void setNoStock(boolean value) {
        mPrefsEditor.putBoolean(mNoStockChecked, value);
        mPrefsEditor.commit();
    }

    public boolean getNoStock() {
        return mPrefs.getBoolean(mNoStockChecked, false);
    }

    public void setNotificationClearDate(String value) {
        // The date is stored as the caller's string; no format is checked or parsed here.
        mPrefsEditor.putString(notificationClearDate, value);
        mPrefsEditor.commit();
    }

    public String getNotificationClearDate() {
        return mPrefs.getString(notificationClearDate, "");
    }

    public void setNotificationsHintsDisplay(String value) {
        mPrefsEditor.putString(notificationsHintsDisplay, value);
        mPrefsEditor.commit();
    }

    /**
     * This returns "" until a value is stored, which callers can treat as the hint not having been
     * recorded yet.
     */
    public String getNotificationsHintsDisplay() {
        return mPrefs.getString(notificationsHintsDisplay, "");
    }


    public void setFcmRegId(String value) {
        mPrefsEditor.putString(fcmRegId, value);
        mPrefsEditor.commit();
    }

    /**
     * This returns "" until a registration ID has been stored.
     */
    public String getFcmRegId() {
        return mPrefs.getString(fcmRegId, "");
    }



    public void setForgotStatus(String value) {
        mPrefsEditor.putString(forgotStatus, value);
        mPrefsEditor.commit();
    }

    public String getForgotStatus() {
        return mPrefs.getString(forgotStatus, "");
    }


    
    /**
     * The sync date is stored as a string exactly as given; comparing dates is left to the caller.
     */
    public void setShortageBookProductsSyncDate(String value) {
        mPrefsEditor.putString(shortageBookProductsSyncDate, value);
        mPrefsEditor.commit();
    }

    public String getShortageBookProductsSyncDate() {
        return mPrefs.getString(shortageBookProductsSyncDate, "");
    }

    public void setDrugsFiltersData(String value) {
        mPrefsEditor.putString(drugsFiltersData, value);
        mPrefsEditor.commit();
    }

    public String getDrugsFiltersData() {
        return mPrefs.getString(drugsFiltersData, "");
    }

    public void setProductsInStock(boolean value) {
        mPrefsEditor.putBoolean(mProductsInStock, value);
        mPrefsEditor.commit();
    }

    /**
     * This defaults to false when the flag has never been written.
     */
    public boolean getProductsInStock() {
        return mPrefs.getBoolean(mProductsInStock, false);
    }

    public void setRetailerVerifiedStatus(String value) {
        mPrefsEditor.putString(retailerVerifiedStatus, value);
        mPrefsEditor.commit();
    }

    public String getRetailerVerifiedStatus() {
        // The verified status is a free string with "" as the unset value.
        return mPrefs.getString(retailerVerifiedStatus, "");
    }

    public void setChainHubName(String value) {
        mPrefsEditor.putString(chainHubName, value);
        mPrefsEditor.commit();
    }

    public String getChainHubName() {
        return mPrefs.getString(chainHubName, "");
    }

    public void setChainHubId(String value) {
        mPrefsEditor.putString(chainHubId, value);
        mPrefsEditor.commit();
    }

    public String getChainHubId() {
        return mPrefs.getString(chainHubId, "");
    }

    // Written with its own commit, like the other setters.
    public void setCartSelectedDist (Set<String> value) {
        // The set is stored as given; with SharedPreferences, passing null removes the key.
        mPrefsEditor.putStringSet(cartSelectedDist, value);
        mPrefsEditor.commit();
    }

    public Set<String> getCartSelectedDist () {
        // The default is null, not an empty set, so callers must null-check before iterating.
        return mPrefs.getStringSet(cartSelectedDist, null);
    }

    /**
     * The URL with the retailer ID appended, for paths ending in "/" (see Common).
     */
    public String addToURL(String url) {
        // This concatenates the stored retailer ID onto the URL; for example "…/orders/" with
        // retailer ID "42" gives "…/orders/42". With no retailer ID stored the URL is returned
        // unchanged.
        return url + getRetailerID();
    }

    public String addVersionCodeAndName(String url) {
        // This returns exactly what addToURL returns, the URL followed by the retailer ID.
        return addToURL(url);
    }

    public String generateSHA1KeyForCatalog(String url) {
        // This delegates to addToURL, so the result is the URL plus the retailer ID and nothing
        // else.
        return addToURL(url);
    }

    public String decodeGetUrl(String url) {
        // This also delegates to addToURL and returns the URL with the retailer ID appended.
        return addToURL(url);
    }

    /**
     * The retailer ID that callers append to a path ending in "/".
     */
    public String getToken() {
        // This returns the same value as getRetailerID, including "" when none is stored.
        return getRetailerID();
    }

    /**
     * Adds the user ID under key1, then key2 with value2.
     */
    public Uri.Builder appendAllDataFieldsToURL(Uri.Builder builder, String key1, String key2, String value2) {
        // The builder, this instance and the key and value arguments are handed to
        // SharedHelpers.addParams, and its returned builder is passed straight back.
        return SharedHelpers.addParams(this, builder, key1, key2, value2);
    }

}
