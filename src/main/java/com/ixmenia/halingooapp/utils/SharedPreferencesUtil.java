/*
 * Stores small app settings and session values in Android SharedPreferences, with one static
 * setter and getter per value. Every accessor except getPreference() uses HLApplication.instance
 * when given a null Context, opens a private preferences file named by one of the constants, and
 * reads or writes fixed keys in it. saveWeb/getWeb are the exception: the caller picks the key.
 * Setters write with commit(), so a getter called afterwards reads the new value. Most files hold
 * one value; the SAVE_MAINREMIND file and the email/account file hold two, so their setters remove
 * one key instead of clearing the file.
 */
package com.ixmenia.halingooapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.zalbetix.hl.HLApplication;

/**
 * All members are static, so the class is used without an instance, and every method opens its
 * file again on each call instead of holding it open.
 */
public class SharedPreferencesUtil {

    /**
     * Each constant is the name of a separate preferences file passed to getSharedPreferences(),
     * not a key inside a file. The keys are string literals in the methods, so renaming a constant
     * moves the data to a new, empty file.
     */
    private static final String SAVE_CODE = "saveCode";
    private static final String SAVE_VERCODE = "saveVerCode";
    private static final String SVAE_USERNAME = "saveUserName";
    private static final String SVAE_USERSIGN ="saveUserSign";
    private static final String SAVE_TOKEN = "saveToken";
    private static final String SAVE_LOGININFO = "saveLoginInfo";
    private static final String SAVE_SHOP_ACT = "saveShopAct";
    private static final String SAVE_SHOP = "saveShop";
    private static final String SAVE_BINDLABEL = "saveBindLabel";
    private static final String SAVE_NET = "saveNet";
    private static final String SAVE_EMAIL = "saveEmail";
    private static final String SAVE_INDENTIFY = "saveIndentify";
    private static final String SAVE_WEB = "saveWeb";
    private static final String SAVE_COLLES = "saveColles";
    private static final String SAVE_LACTION = "saveLocation";
    private static final String SAVE_ID = "saveId";
    private static final String SAVE_TRANSLATE = "saveTranslate";
    private static final String SAVE_BODY_TRANSLATE = "saveBodyTranslate";
    private static final String SAVE_MAINREMIND = "saveMainRemind";
    private static final String SAVE_ALL_TRANSLATE = "saveAllTranslate";
    private static final String SAVE_MAINREMINE = "saveMainMine";
    private static final String SAVE_TIM_NAME = "saveTimName";
    private static final String SAVE_SHAKE_STATE = "saveShakeState";
    private static final String SAVE_ISTRANSLATE ="saveIsTranslate";
    private static final String SAVE_VIDEOTIME = "videoTime";
    /**
     * Same file name as SAVE_EMAIL. Email and account therefore live in one file, and each setter
     * replaces only its own key.
     */
    private static final String SAVE_ACCOUNT = "saveEmail";
    private static final String SVAE_GUIDE="saveGuide";
    private static final String SAVE_ISHALINGMODIFY = "isIxmeniaModify";
    /**
     * Shared scratch slot that every accessor reassigns before using it. No method relies on a
     * value left here by an earlier call.
     */
    private static SharedPreferences sharedPrefs;
    /**
     * Holds the default preferences once getPreference() has loaded them. It is public and is not
     * reset anywhere in this class.
     */
    public static SharedPreferences mPreference;
    private static final String SAVE_LAN = "saveLang";
    private static final String SAVE_NORMAL = "saveNormal";
    private static final String SAVE_API_HOST="saveApiHost";
    private static final String SAVE_RES_HOST="saveResHost";
    private static final String SAVE_WEB_HOST="saveWebHost";
    private static final String SAVE_HOST_VERSION="saveHostVersion";
    private static final String SAVE_USER_PRIVATE="userPrivate";
    private static final String SAVE_TEM_COUPON="saveTempCoupon";
    private static final String SAVE_TEMP_DATA="tempdata";
    private static final String JUMP_HOMEORDY="jumpHomeOrDy";

    /**
     * Stores the "code" value in its own file, replacing whatever that file held before.
     */
    public static void setSaveCode(Context context, String code) {
        // A null context falls back to the application instance, so callers with no Activity or
        // Service at hand can pass null. Each accessor below repeats the same fallback.
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_CODE, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        // clear() marks the whole file for emptying, and Android applies the clear before the puts
        // on commit. The file therefore ends up holding only the new "code" entry. A null code
        // stores nothing, and getCode() returns its null default.
        editor.clear();
        editor.putString("code",code);
        // commit() writes to disk before returning. Its boolean success result is not checked
        // here.
        editor.commit();
    }

    /**
     * Returns null, not an empty string, when no code has been saved, so callers must check for
     * null before using the result.
     */
    public static String getCode(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_CODE, Context.MODE_PRIVATE);
        return sharedPrefs.getString("code",null);
    }

    /**
     * Replaces the single boolean in the SAVE_TEM_COUPON file, using the same clear-then-put order
     * as setSaveCode().
     */
    public static void setTemCoupon(Context context, boolean tempCoupon) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_TEM_COUPON, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putBoolean("templateCoupon",tempCoupon);
        editor.commit();
    }

    /**
     * Reads false until setTemCoupon() has stored a value.
     */
    public static boolean getTemCoupon(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_TEM_COUPON, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("templateCoupon",false);
    }

    /**
     * Stores the "dy" flag in the JUMP_HOMEORDY file after clearing it. isJumpDy() reads the same
     * file and key.
     */
    public static void jumpDy(Context context, boolean dy) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                JUMP_HOMEORDY, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putBoolean("dy",dy);
        editor.commit();
    }

    /**
     * Returns false when jumpDy() has never been called.
     */
    public static boolean isJumpDy(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                JUMP_HOMEORDY, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("dy",false);
    }

    /**
     * Uses the same key "code" as setSaveCode(), but in the SAVE_VERCODE file, so the two values
     * never overwrite each other.
     */
    public static void setSaveVerCode(Context context, String verCode) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_VERCODE, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putString("code",verCode);
        editor.commit();
    }

    /**
     * Returns null when nothing has been stored, as getCode() does.
     */
    public static String getVerCode(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_VERCODE, Context.MODE_PRIVATE);
        return sharedPrefs.getString("code",null);
    }


    /**
     * Replaces the boolean in the userPrivate file. The file name and the key inside it are the
     * same string.
     */
    public static void setUserPrivate(Context context, boolean userPrivate) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_USER_PRIVATE, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putBoolean("userPrivate",userPrivate);
        editor.commit();
    }

    /**
     * Defaults to false, so an install that never called setUserPrivate() reads false.
     */
    public static boolean getUserPrivate(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_USER_PRIVATE, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("userPrivate",false);
    }

    /**
     * Stores an int flag rather than a boolean. getIsTranslate() treats an unset value as 1, not
     * 0.
     */
    public static void setIsTranslate(Context context, int isTranslate) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_ISTRANSLATE, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putInt("isTranslate", isTranslate);
        editor.commit();
    }

    public static int getIsTranslate(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_ISTRANSLATE, Context.MODE_PRIVATE);
        // Default 1: before any call to setIsTranslate(), callers read 1. Storing 0 is the only
        // way to read 0.
        return sharedPrefs.getInt("isTranslate",1);
    }

    /**
     * Replaces the "lan" string in the SAVE_TRANSLATE file. A null lang stores nothing, so
     * getTranslateLang() then returns null.
     */
    public static void setSaveTranslatelLang(Context context, String lang) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_TRANSLATE, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putString("lan", lang);
        editor.commit();
    }

    /**
     * Returns null when no language has been stored.
     */
    public static String getTranslateLang(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_TRANSLATE, Context.MODE_PRIVATE);
        return sharedPrefs.getString("lan", null);
    }


    /**
     * Keeps the time as a string exactly as given. Nothing here parses or checks its format.
     */
    public static void setSaveVideoTime(Context context, String time) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_VIDEOTIME, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putString("time", time);
        editor.commit();
    }

    public static String getVideoTime(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_VIDEOTIME, Context.MODE_PRIVATE);
        // Unset reads as the empty string, not null, unlike getCode() and getTranslateLang().
        return sharedPrefs.getString("time", "");
    }

    /**
     * Clears the SAVE_ISHALINGMODIFY file, then stores the flag under the key "ishalingooModify".
     */
    public static void setIsHalingModify(Context context, boolean isModify) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_ISHALINGMODIFY, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putBoolean("ishalingooModify",isModify);
        editor.commit();
    }

    /**
     * Returns a boxed Boolean made from getBoolean()'s primitive result, so it is never null. An
     * unset value reads as false.
     */
    public static Boolean getIsHalingModify(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_ISHALINGMODIFY, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("ishalingooModify",false);
    }

    /**
     * Replaces the shake flag after clearing its file. getShakeState() reads it with a true
     * default.
     */
    public static void setShakeState(Context context, boolean state) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_SHAKE_STATE, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putBoolean("shakeState", state);
        editor.commit();
    }

    public static Boolean getShakeState(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_SHAKE_STATE, Context.MODE_PRIVATE);
        // Default true: until setShakeState(false) is called, callers read true.
        return sharedPrefs.getBoolean("shakeState", true);
    }

    /**
     * Stores the main remind count in the SAVE_MAINREMIND file, which also holds the "chatReminds"
     * flag written by setSaveChatRemind().
     */
    public static void setSaveMainRemind(Context context, int reminds) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_MAINREMIND, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        // SAVE_MAINREMIND is also the chat-remind file, so only "reminds" is replaced and
        // "chatReminds" stays.
        editor.remove("reminds");
        editor.putInt("reminds", reminds);
        editor.commit();
    }

    /**
     * An unset count reads as 0.
     */
    public static int getMainRemind(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_MAINREMIND, Context.MODE_PRIVATE);
        return sharedPrefs.getInt("reminds", 0);
    }

    /**
     * Writes the chat remind flag into the same SAVE_MAINREMIND file that setSaveMainRemind()
     * uses.
     */
    public static void setSaveChatRemind(Context context, boolean chatReminds) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_MAINREMIND, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        // Only "chatReminds" is replaced in the shared SAVE_MAINREMIND file, so "reminds" stays.
        editor.remove("chatReminds");
        editor.putBoolean("chatReminds", chatReminds);
        editor.commit();
    }

    /**
     * Reads false until setSaveChatRemind() has stored a value. Saving a remind count does not
     * affect this flag.
     */
    public static boolean getChatRemind(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_MAINREMIND, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("chatReminds", false);
    }


    /**
     * Clears the SAVE_MAINREMINE file, so it holds only "mineReminds" after commit.
     */
    public static void setSaveMinePoint(Context context, int mineReminds) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_MAINREMINE, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putInt("mineReminds", mineReminds);
        editor.commit();
    }

    /**
     * Returns 0 when no value has been stored.
     */
    public static int getMinePoint(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_MAINREMINE, Context.MODE_PRIVATE);
        return sharedPrefs.getInt("mineReminds", 0);
    }

    /**
     * Replaces the "timName" string in its own file after clearing it.
     */
    public static void setTimName(Context context, String timName) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_TIM_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putString("timName", timName);
        editor.commit();
    }

    public static String getTimName(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_TIM_NAME,
                Context.MODE_PRIVATE);
        // Falls back to "appIM" when no name has been saved, so the result is non-null unless a
        // null was explicitly stored… Storing null removes the key, so the getter still returns
        // "appIM".
        return sharedPrefs.getString("timName", "appIM");
    }



    /**
     * Clears the SAVE_NET file and writes both ints in one commit, so a reader never sees a new
     * sdkAppId paired with an old accountType.
     */
    public static void setIxmeniaIm(Context context, int sdkAppId, int accountType) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_NET,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putInt("sdkAppId", sdkAppId);
        editor.putInt("accountType", accountType);
        editor.commit();
    }

    /**
     * Returns a two-element array: index 0 is "sdkAppId", index 1 is "accountType". Both come from
     * primitive getInt() calls and are boxed, so neither element is null.
     */
    public static Integer[] getIxmeniaIm(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_NET,
                Context.MODE_PRIVATE);
        // Defaults are placeholders for the IM service's app id and account type
        return new Integer[]{sharedPrefs.getInt("sdkAppId", 0), sharedPrefs.getInt("accountType", 0)};
    }

    /**
     * Writes "email" into the file that saveAccount() also uses.
     */
    public static void saveEmail(Context context, String email) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_EMAIL,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        // SAVE_ACCOUNT names this same file, so only "email" is replaced and "account" stays.
        editor.remove("email");
        editor.putString("email", email);
        editor.commit();
    }

    /**
     * Returns "" when no email has been saved.
     */
    public static String getEmail(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_EMAIL,
                Context.MODE_PRIVATE);
        return sharedPrefs.getString("email", "");
    }

    /**
     * Writes "account" into the file that saveEmail() also uses.
     */
    public static void saveAccount(Context context, String account) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_ACCOUNT,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        // Only "account" is replaced in this file, shared with saveEmail(), so "email" stays.
        editor.remove("account");
        editor.putString("account", account);
        editor.commit();
    }

    /**
     * Returns "" when no account has been saved, independent of whether an email is present.
     */
    public static String getAccount(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_ACCOUNT,
                Context.MODE_PRIVATE);
        return sharedPrefs.getString("account", "");
    }

    /**
     * Replaces the single int "identify" after clearing the SAVE_INDENTIFY file.
     */
    public static void saveIndentify(Context context, int identify) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_INDENTIFY,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putInt("identify", identify);
        editor.commit();
    }

    /**
     * Unset reads as 0, which callers cannot tell apart from an explicit saveIndentify(…, 0).
     */
    public static int getIndentify(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_INDENTIFY,
                Context.MODE_PRIVATE);
        return sharedPrefs.getInt("identify", 0);
    }

    /**
     * Unlike most setters, the key comes from the caller, so the SAVE_WEB file can hold any number
     * of entries side by side, one per distinct key.
     */
    public static void saveWeb(Context context, String key, String web) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_WEB,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        // Only the given key is replaced, so each key keeps its own value.
        editor.remove(key);
        editor.putString(key, web);
        editor.commit();
    }

    /**
     * Looks up the caller's key in the SAVE_WEB file. It must be the same string that was passed
     * to saveWeb().
     */
    public static String getWeb(Context context, String key) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_WEB,
                Context.MODE_PRIVATE);
        // Any key never written by saveWeb() reads as "".
        return sharedPrefs.getString(key, "");
    }

    /**
     * Clears the SAVE_COLLES file, then stores the int, so only "colles" remains.
     */
    public static void saveColles(Context context, int colles) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_COLLES,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putInt("colles", colles);
        editor.commit();
    }

    /**
     * Returns 0 when saveColles() has not been called.
     */
    public static int getColles(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_COLLES,
                Context.MODE_PRIVATE);
        return sharedPrefs.getInt("colles", 0);
    }

    /**
     * Both coordinates are stored as strings in one cleared file and one commit, so lng and lat
     * are always from the same call.
     */
    public static void saveLocation(Context context, String lng, String lat) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_LACTION,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putString("lng", lng);
        editor.putString("lat", lat);
        editor.commit();
    }

    /**
     * Returns {lng, lat} in that order. Each element defaults to the string "0", so with nothing
     * saved the result is {"0", "0"}, not nulls.
     */
    public static String[] getLocation(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_LACTION,
                Context.MODE_PRIVATE);
        return new String[]{sharedPrefs.getString("lng", "0"), sharedPrefs.getString("lat", "0")};
    }

    /**
     * Replaces the "id" string after clearing the SAVE_ID file.
     */
    public static void saveId(Context context, String id) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_ID,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putString("id", id);
        editor.commit();
    }

    /**
     * Returns "" when no id has been saved.
     */
    public static String getId(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_ID,
                Context.MODE_PRIVATE);
        return sharedPrefs.getString("id", "");
    }

    /**
     * Loads the default preferences lazily on the first call and caches them in mPreference. Later
     * calls ignore their context argument and return the cached object. Unlike the other
     * accessors, this one does not substitute HLApplication.instance for a null context.
     */
    public static SharedPreferences getPreference(Context context) {
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mPreference;
    }

    /**
     * Returns "" until setGuide() has stored a value.
     */
    public static String getGuide(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SVAE_GUIDE,
                Context.MODE_PRIVATE);
        return sharedPrefs.getString("guide","");
    }

    /**
     * Replaces only the "guide" key, without clearing the file first, because the file holds
     * nothing else here.
     */
    public static void setGuide(Context context,String guide) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SVAE_GUIDE,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString("guide",guide);
        editor.commit();
    }

    /**
     * Returns "" when no user name has been saved.
     */
    public static String getUserName(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SVAE_USERNAME,
                Context.MODE_PRIVATE);
        return sharedPrefs.getString("name","");
    }

    /**
     * Overwrites just the "name" key. Since nothing else is written to this file, the result
     * matches a clear-then-put.
     */
    public static void setUserName(Context context, String name) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SVAE_USERNAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString("name", name);
        editor.commit();
    }

    /**
     * Returns "" rather than null when no token has been stored, so an empty check covers the
     * unset case.
     */
    public static String getToken(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_TOKEN,
                Context.MODE_PRIVATE);
        return sharedPrefs.getString("token","");
    }

    /**
     * Overwrites the "token" key and commits synchronously, so a getToken() call right after this
     * returns the new token.
     */
    public static void setToken(Context context, String token) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_TOKEN,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Boxes the primitive result, so the Boolean is never null. It defaults to false.
     */
    public static Boolean getBindLabel(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_BINDLABEL,
                Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("bind",false);
    }

    /**
     * Replaces only the "bind" key in the SAVE_BINDLABEL file.
     */
    public static void setBindLabel(Context context, boolean bind) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_BINDLABEL,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putBoolean("bind",bind);
        editor.commit();
    }

    /**
     * Returns "" until setUserSign() has stored a value.
     */
    public static String getUserSign(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SVAE_USERSIGN,
                Context.MODE_PRIVATE);
        return sharedPrefs.getString("userSign","");
    }

    /**
     * Overwrites the "userSign" key without clearing the file.
     */
    public static void setUserSign(Context context, String userSign) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SVAE_USERSIGN,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString("userSign", userSign);
        editor.commit();
    }

    /**
     * Clears the SAVE_LOGININFO file and stores the login info string under "info".
     */
    public static void putLoginInfo(Context context, String loginInfo) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_LOGININFO, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putString("info", loginInfo);
        editor.commit();
    }

    /**
     * Returns null when no login info has been saved, so callers must check for null before using
     * the result.
     */
    public static String getLoginInfo(Context context){
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(
                SAVE_LOGININFO, Context.MODE_PRIVATE);
        return sharedPrefs.getString("info",null);
    }

    /**
     * Replaces the "act" string after clearing the SAVE_SHOP_ACT file.
     */
    public static void putShopAct(Context context, String act) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_SHOP_ACT, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putString("act", act);
        editor.commit();
    }

    /**
     * Returns null when nothing has been stored.
     */
    public static String getShopAct(Context context){
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_SHOP_ACT, Context.MODE_PRIVATE);
        return sharedPrefs.getString("act",null);
    }

    /**
     * Stores the relativePoi string as the only entry in the SAVE_SHOP file.
     */
    public static void putShop(Context context, String relativePoi) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_SHOP,Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.putString("relativePoi", relativePoi);
        editor.commit();
    }

    /**
     * Returns null when putShop() has not been called.
     */
    public static String getShop(Context context){
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_SHOP,Context.MODE_PRIVATE);
        return sharedPrefs.getString("relativePoi",null);
    }

    /**
     * Returns {bodyTranslate as text, userId}. The int is turned into a string by concatenating it
     * with "", so a stored 1 comes back as "1" and an unset value as "0". The userId defaults to
     * "".
     */
    public static String[] isBodyTranslate(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_BODY_TRANSLATE, Context.MODE_PRIVATE);
        return new String[]{sharedPrefs.getInt("bodyTranslate", 0)+"",sharedPrefs.getString("userId","")};
    }

    /**
     * Writes both keys in one commit without clearing first. The pair isBodyTranslate() reads back
     * therefore always comes from the same call.
     */
    public static void setBodyTranslate(Context context, int bodyTranslate,String userId) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_BODY_TRANSLATE, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putInt("bodyTranslate", bodyTranslate);
        editor.putString("userId",userId);
        editor.commit();
    }

    /**
     * Overwrites the "allTranslate" key in its own file.
     */
    public static void setAllTranslate(Context context, boolean allTranslate) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_ALL_TRANSLATE, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putBoolean("allTranslate", allTranslate);
        editor.commit();
    }

    /**
     * Default true: callers read true until setAllTranslate(false) is stored.
     */
    public static boolean isAllTranslate(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_ALL_TRANSLATE, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("allTranslate",true);
    }

    /**
     * Returns the stored API host or, if setApiHost() has never been called, a built-in default
     * host string.
     */
    public static String getAPiHost(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_API_HOST, Context.MODE_PRIVATE);
        return sharedPrefs.getString("apiHost","https://api.app.example/V2/");
    }

    /**
     * Overwrites the "apiHost" key. getAPiHost() returns this value in place of its built-in
     * default from then on.
     */
    public static void setApiHost(Context context, String apiHost) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_API_HOST, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString("apiHost", apiHost);
        editor.commit();
    }

    /**
     * Returns the stored resource host, or a built-in default string when none is set.
     */
    public static String getResHost(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_RES_HOST, Context.MODE_PRIVATE);
        return sharedPrefs.getString("resHost","https://api.app.example/");
    }

    /**
     * Overwrites "resHost". getResHost() returns it from then on instead of the default.
     */
    public static void setResHost(Context context, String resHost) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_RES_HOST, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString("resHost", resHost);
        editor.commit();
    }

    /**
     * Returns the stored web host, or a built-in default string when none is set.
     */
    public static String getWebHost(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_WEB_HOST, Context.MODE_PRIVATE);
        return sharedPrefs.getString("webHost","https://sq.app.example");
    }

    /**
     * Overwrites "webHost" without clearing the file.
     */
    public static void setWebHost(Context context, String webHost) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_WEB_HOST, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString("webHost", webHost);
        editor.commit();
    }

    /**
     * Returns null until setOldVersion() has stored a host version, so a null result means no
     * version has been recorded yet.
     */
    public static String getOldVersion(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_HOST_VERSION, Context.MODE_PRIVATE);
        return sharedPrefs.getString("hostVersion",null);
    }

    /**
     * Overwrites the "hostVersion" key in the SAVE_HOST_VERSION file.
     */
    public static void setOldVersion(Context context, String hostVersion) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_HOST_VERSION, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString("hostVersion", hostVersion);
        editor.commit();
    }

    /**
     * Reads the "height" int from the SAVE_NORMAL file. It returns 0 when setBarHeight() has not
     * been called.
     */
    public static int getBarHeight(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_NORMAL, Context.MODE_PRIVATE);
        return sharedPrefs.getInt("height",0);
    }

    /**
     * Overwrites only the "height" key in the SAVE_NORMAL file and commits before returning.
     */
    public static void setBarHeight(Context context, int height) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_NORMAL, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putInt("height", height);
        editor.commit();
    }

    /**
     * Overwrites the "tempdata" key in the file of the same name. A null tempData stores nothing,
     * so getTempData() then returns null.
     */
    public static void setTempData(Context context, String tempData) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_TEMP_DATA, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString("tempdata", tempData);
        editor.commit();
    }

    /**
     * Returns null when no temp data has been stored.
     */
    public static String getTempData(Context context) {
        Context mContext = (context == null) ?
                HLApplication.instance : context;
        sharedPrefs = mContext.getSharedPreferences(SAVE_TEMP_DATA, Context.MODE_PRIVATE);
        return sharedPrefs.getString("tempdata",null);
    }

}
