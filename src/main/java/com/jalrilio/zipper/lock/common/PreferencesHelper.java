/*
 * Process-wide cache of the lock screen's settings, backed by the default SharedPreferences. The
 * single instance loads every value into fields through reloadPref, and the getters return those
 * fields. Each setter updates its field and commits the key synchronously, so memory and storage
 * stay in step. Values written to the same preferences by other code are seen only after
 * reloadPref runs again. The background setters also hand the new id or path to
 * ImageHelper.loadCache.
 */
package com.jalrilio.zipper.lock.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class PreferencesHelper implements PrefConstants {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PreferencesHelper _instance;
    private SharedPreferences mPref;
    /**
     * Each field mirrors one preference key. Its initializer is the default that reloadPref falls
     * back to when the key has never been stored.
     */
    private boolean isLockEnabled = false;
    private boolean isEmergencyEnabled = true;
    private boolean isNotification = true;
    private boolean is24 = true;
    private boolean isSound = true;
    private boolean isVibrate = true;
    private boolean isCustomText = true;
    private boolean isRandomLock = false;
    private int timeTextColor = Color.WHITE;
    private int dateTextColor = Color.WHITE;
    private int lockTextColor = Color.WHITE;
    private int passcodeThemeColor = Color.WHITE;
    private String bg_path = null;
    private int bgId = 0;
    private String pinPassword = "";
    /**
     * True when the app has been updated since its first install. It is used only as the default
     * for home-key locking.
     */
    private boolean isUpgrade = false;
    /**
     * Fingerprint capability, detected once at construction. It serves as the default for
     * useFingerprint.
     */
    private boolean hasFingerPrint = false;
    int lockStyle = -1;

    private int networkColor = Color.WHITE;
    private int batteryColor = Color.WHITE;
    private boolean isShowTime = true;
    private boolean isShowNetwork = true;
    private boolean isNoBack = true;
    private int zipperColor = Color.WHITE;
    private int pendantId = 0;
    private boolean isShowBattery = true;
    private int back_bgId = 0;
    private String back_bg_path = null;
    /**
     * Application context from getInstance, passed to ImageHelper whenever a background changes.
     */
    private Context context;
    private boolean lockHomeKey = false;
    private boolean useFingerprint = false;

    /**
     * Both detected flags must be set before reloadPref runs, because reloadPref uses them as
     * defaults. If the package lookup throws, isUpgrade stays false.
     */
    private PreferencesHelper(Context context) {
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        try {
            PackageManager pkgMgr = context.getPackageManager();
            PackageInfo info = pkgMgr.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Example: an app updated after install has lastUpdateTime greater than
            // firstInstallTime, which gives true. Equal times give false.
            isUpgrade = (info.firstInstallTime < info.lastUpdateTime);

        } catch (Exception e) {
        }
        hasFingerPrint = FingerPrintManager.canUseFingerprint(context);
        reloadPref();

    }

    /**
     * Creates the instance on the first call from the application context, so the long-lived
     * singleton holds no Activity. Later calls return the same instance and ignore their argument.
     */
    public static PreferencesHelper getInstance(Context context) {
        if (_instance == null)
            _instance = new PreferencesHelper(context.getApplicationContext());
        return _instance;
    }

    /**
     * Each read uses the field's current value as its default, so a missing key keeps the value
     * already in memory instead of resetting it. lockStyle is the exception and falls back to -1
     * every time.
     */
    public void reloadPref() {
        // Home-key locking and fingerprint use default to the detected state, and a stored choice
        // overrides it.
        lockHomeKey = isUpgrade;
        lockHomeKey = mPref.getBoolean("pref_lock_homekey", lockHomeKey);
        useFingerprint = hasFingerPrint;
        useFingerprint = mPref.getBoolean("pref_use_fingerprint", useFingerprint);
        isLockEnabled = mPref.getBoolean("zipper_pref_key_lock", isLockEnabled);
        lockStyle = mPref.getInt("zipper_pref_key_sec_lock_style", -1);
        isEmergencyEnabled = mPref.getBoolean("zipper_pref_key_emergency_exit", isEmergencyEnabled);
        isRandomLock = mPref.getBoolean("zipper_pref_key_isRandomLock", isRandomLock);
        is24 = mPref.getBoolean("zipper_pref_key_format", is24);
        bgId = mPref.getInt("zipper_pref_key_bg", bgId);
        passcodeThemeColor = mPref.getInt("zipper_pref_key_passcodeThemeColor", passcodeThemeColor);
        isCustomText = mPref.getBoolean("zipper_pref_key_key_status", isCustomText);
        timeTextColor = mPref.getInt("zipper_pref_key_timeTextColor", timeTextColor);
        dateTextColor = mPref.getInt("zipper_pref_key_dateTextColor", dateTextColor);
        lockTextColor = mPref.getInt("zipper_pref_key_lockTextColor", lockTextColor);
        isNotification = mPref.getBoolean("pref_show_notification", isNotification);
        bg_path = mPref.getString("zipper_pref_key_bg_path", bg_path);
        pinPassword = mPref.getString("zipper_pref_key_passcode", pinPassword);
        isSound = mPref.getBoolean("zipper_pref_key_sound", isSound);
        isVibrate = mPref.getBoolean("zipper_pref_key_vibrate", isVibrate);
        isEmergencyEnabled = mPref.getBoolean("zipper_pref_key_emergency_exit", isEmergencyEnabled);
        isShowTime = mPref.getBoolean("zipper_pref_key_show_time", isShowTime);
        isShowNetwork = mPref.getBoolean("zipper_pref_key_show_network", isShowNetwork);
        isRandomLock = mPref.getBoolean("zipper_pref_key_isRandomLock", isRandomLock);
        is24 = mPref.getBoolean("zipper_pref_key_format", is24);
        bgId = mPref.getInt("zipper_pref_key_bg", bgId);
        back_bgId = mPref.getInt("zipper_pref_key_back_bg", back_bgId);

        // pendantId is stored under the key containing zipper, and zipperColor under the key
        // containing pendant. setPendantId and setZipperColor use the same keys, so any rename
        // must change both the read and the write.
        pendantId = mPref.getInt("zipper_pref_key_zipper", pendantId);
        zipperColor = mPref.getInt("zipper_pref_key_pendant", zipperColor);
        isNoBack = mPref.getBoolean("zipper_pref_key_no_back", isNoBack);
        isShowBattery = mPref.getBoolean("zipper_pref_key_key_battery", isShowBattery);
        batteryColor = mPref.getInt("zipper_pref_key_battery_color", batteryColor);
        networkColor = mPref.getInt("zipper_pref_key_network_color", networkColor);
        bg_path = mPref.getString("zipper_pref_key_bg_path", bg_path);
        back_bg_path = mPref.getString("zipper_pref_key_back_bg_path", back_bg_path);

    }

    /**
     * Setters follow one pattern: update the field, then commit() writes on the calling thread.
     * The boolean result of commit() is not checked.
     */
    public void setNotification(boolean val) {
        isNotification = val;
        mPref.edit().putBoolean("pref_show_notification", isNotification).commit();
    }

    public boolean isNotificationEnabled() {
        return isNotification;
    }

    public boolean isLockEnabled() {
        return isLockEnabled;
    }

    public boolean isSound() {
        return isSound;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public void setVibrate(boolean val) {
        isVibrate = val;
        mPref.edit().putBoolean("zipper_pref_key_vibrate", isVibrate).commit();
    }

    public void setSound(boolean val) {
        isSound = val;
        mPref.edit().putBoolean("zipper_pref_key_sound", val).commit();
    }

    public void setLockEnabled(boolean val) {
        isLockEnabled = val;
        mPref.edit().putBoolean("zipper_pref_key_lock", val).commit();
    }

    public boolean isPatternHidden() {
        return false;
    }

    /**
     * Example: a style of 0 or higher counts as secured, while the default -1 does not.
     */
    public boolean isSecuredLockEnabled() {
        return lockStyle >= 0;
    }

    public int getLockStyle() {
        return lockStyle;
    }

    public void setLockStyle(int val) {
        lockStyle = val;
        mPref.edit().putInt("zipper_pref_key_sec_lock_style", val).commit();
    }

    public boolean isEmergencyEnabled() {
        return isEmergencyEnabled;
    }

    public void setEmergencyEnabled(boolean emergencyEnabled) {
        isEmergencyEnabled = emergencyEnabled;
        mPref.edit().putBoolean("zipper_pref_key_emergency_exit", isEmergencyEnabled).commit();
    }

    public boolean isIs24() {
        return is24;
    }

    public void setIs24(boolean is24) {
        this.is24 = is24;
        mPref.edit().putBoolean("zipper_pref_key_format", is24).commit();
    }

    public int getBgId() {
        return bgId;
    }

    public void setPasscodeThemeColor(int val) {
        passcodeThemeColor = val;
        mPref.edit().putInt("zipper_pref_key_passcodeThemeColor", val).commit();
    }
    public int getPasscodeThemeColor(){
        return passcodeThemeColor;
    }
    /**
     * Choosing a built-in background id clears any custom path in memory and in storage, because
     * putString with null removes the key. getBgIdPath then returns null. Both edits go into one
     * commit.
     */
    public void setBgId(int bgId) {
        this.bgId = bgId;
        bg_path = null;
        mPref.edit().putInt("zipper_pref_key_bg", bgId).putString("zipper_pref_key_bg_path", null)
                .commit();
        ImageHelper.loadCache(context, bgId);
    }

    public String getBgIdPath() {
        return bg_path;
    }

    /**
     * Setting a path leaves bgId as it is, so both values stay stored and callers decide which one
     * applies.
     */
    public void setBgPath(String path) {
        bg_path = path;
        mPref.edit().putString("zipper_pref_key_bg_path", path).commit();
        ImageHelper.loadCache(context, path);
    }

    public boolean isCustomText() {
        return isCustomText;
    }

    public void setCustomTextEnable(boolean enable) {
        isCustomText = enable;
        mPref.edit().putBoolean("zipper_pref_key_key_status", enable).commit();
    }

    public int getTimeTextColor() {
        return timeTextColor;
    }

    public int getDateTextColor() {
        return dateTextColor;
    }


    public void setDateTextColor(int dateTextColor) {
        this.dateTextColor = dateTextColor;
        mPref.edit().putInt("zipper_pref_key_dateTextColor", dateTextColor).commit();
    }

    public void setTimeTextColor(int timeTextColor) {
        this.timeTextColor = timeTextColor;
        mPref.edit().putInt("zipper_pref_key_timeTextColor", timeTextColor).commit();
    }

    public int getLockTextColor() {
        return lockTextColor;
    }

    public void setLockTextColor(int lockTextColor) {
        this.lockTextColor = lockTextColor;
        mPref.edit().putInt("zipper_pref_key_lockTextColor", lockTextColor).commit();
    }

    public boolean isRandomLock() {
        return isRandomLock;
    }

    public void setRandomLock(boolean isRandomLock) {
        this.isRandomLock = isRandomLock;
        mPref.edit().putBoolean("zipper_pref_key_isRandomLock", isRandomLock).commit();
    }

    public String getPinPassword() {
        return pinPassword;
    }

    public void setPinPassword(String pinPassword) {
        this.pinPassword = pinPassword;
        mPref.edit().putString("zipper_pref_key_passcode", pinPassword).commit();
    }

    /**
     * Read from preferences on every call rather than cached in a field like the other values. It
     * returns a new char array, or null when no pattern has been saved.
     */
    public char[] getPattern() {
        String password = mPref.getString("zipper_pref_key_pattern", null);
        return password != null ? password.toCharArray() : null;
    }

    public void setPattern(char[] pattern) {
        // Passing null removes the stored pattern.
        mPref.edit().putString("zipper_pref_key_pattern", pattern != null ? new String(pattern) : null).commit();
    }

    /**
     * Returns -1 whenever the no-background flag is set, whatever id is stored.
     */
    public int getBackBgId() {
        if (isNoBack)
            return -1;
        return back_bgId;
    }

    public String getBackBgPath() {
        return back_bg_path;
    }

    /**
     * Unlike setBackBgId, this leaves the no-background flag as it is, so getBackBgId may still
     * return -1 afterwards.
     */
    public void setBackBgPath(String path) {
        back_bg_path = path;
        mPref.edit().putString("zipper_pref_key_back_bg_path", path).commit();
        ImageHelper.loadCache(context, path);
    }

    /**
     * Picking a back background id clears the back path and turns the no-background flag off, so
     * getBackBgId returns this id. setNoBackground writes the flag in its own separate commit.
     */
    public void setBackBgId(int val) {
        back_bgId = val;
        back_bg_path = null;
        mPref.edit().putInt("zipper_pref_key_back_bg", val).putString("zipper_pref_key_back_bg_path", null).commit();
        setNoBackground(false);
        ImageHelper.loadCache(context, val);
    }

    public boolean isShowNetwork() {
        return isShowNetwork;
    }

    public void setShowNetwork(boolean showNetwork) {
        isShowNetwork = showNetwork;
        mPref.edit().putBoolean("zipper_pref_key_show_network", showNetwork).commit();
    }

    public boolean isNoBackground() {
        return isNoBack;
    }

    public void setNoBackground(boolean val) {
        isNoBack = val;
        mPref.edit().putBoolean("zipper_pref_key_no_back", val).commit();
    }

    public int getPendantId() {
        return pendantId;
    }

    public void setPendantId(int val) {
        pendantId = val;
        mPref.edit().putInt("zipper_pref_key_zipper", val).commit();
    }

    public int getZipperColor() {
        return zipperColor;
    }

    public void setZipperColor(int val) {
        zipperColor = val;
        mPref.edit().putInt("zipper_pref_key_pendant", val).commit();
    }

    public boolean isShowBattery() {
        return isShowBattery;
    }

    public void setShowBattery(boolean val) {
        isShowBattery = val;
        mPref.edit().putBoolean("zipper_pref_key_key_battery", val).commit();
    }

    public int getNetworkColor() {
        return networkColor;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean val) {
        isShowTime = val;
        mPref.edit().putBoolean("zipper_pref_key_show_time", val).commit();
    }

    public void setNetworkColor(int networkColor) {
        this.networkColor = networkColor;
        mPref.edit().putInt("zipper_pref_key_network_color", networkColor).commit();
    }

    public int getBatteryColor() {
        return batteryColor;
    }

    public void setBatteryColor(int batteryColor) {
        this.batteryColor = batteryColor;
        mPref.edit().putInt("zipper_pref_key_battery_color", batteryColor).commit();
    }

    /**
     * Defaults to isUpgrade until a choice is stored under pref_lock_homekey.
     */
    public boolean canLockHomeKey() {
        return lockHomeKey;
    }

    public void setCanLockHomeKey(boolean val) {
        lockHomeKey = val;
        mPref.edit().putBoolean("pref_lock_homekey", val).commit();
    }

    public boolean canUseFingerprint() {
        return useFingerprint;
    }

    public void setCanUseFingerprint(boolean val) {
        useFingerprint = val;
        mPref.edit().putBoolean("pref_use_fingerprint", val).commit();
    }
}
