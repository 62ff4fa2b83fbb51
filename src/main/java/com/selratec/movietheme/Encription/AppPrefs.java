/*
 * Keeps the app's small settings as strings in one private SharedPreferences file, with one key
 * per setting. Each getter reads its key and falls back to an empty string when nothing was
 * stored, except the rating-dialog getter, which falls back to "true". Each setter writes through
 * a single editor made in the constructor and commits at once. DownloadService joins the download
 * prefix and file name stored here to form its request, and stores the server's version code back
 * through setCurrentVersion.
 */
package com.selratec.movietheme.Encription;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    /**
     * Name of the preferences file. Every AppPrefs instance opens this same file, so a value set
     * through one instance is read back through any other.
     */
    public static final String USER_PREFS = "USER PREFS";
    public SharedPreferences appSharedPref;
    public SharedPreferences.Editor prefEditor;
    /**
     * The String fields below hold key names, not values. They are public and not final, so
     * assigning one moves its getter and setter to another key. Two fields holding the same text
     * would share one stored value.
     */
    public String LastAMID="AMID";
    public String lastpipId="lastPIPID";
    public String  setLastSCId="setLastCategoryId";
    public String  setLastStickerId="setLastStickerId";
    public String  LastPipCId="setLastPipCId";
    public String  Lastpipratingid="Lastpipratingid";
    public String  Lastsliderid="sliderid";
    public String  last_frameid="last_frameid";
    public String  last_maskid="last_maskid";
    public String  final_encryptograph="final_encryptograph";
    public String final_encryptograph128bit="final_encryptograph128bit";
    public String BCID="BCID";
    public String BGMID="BGMID";
    public String BMID="BMID";
    public String BIT128="BIT128";
    public String PipId="PipId";
    public String Agrement="Agrement";
    public String DownloadURL="DownloadURL";
    public String SelectedPipID="SelectedPipID";
    public String currentNoOfImages="currentNoOfImages";
    public String FileName="FileName";
    public String FrameType="FrameType";
    /**
     * The text "True" is the key name itself. The stored flag is whatever string is later passed
     * to setIsFirstTimeLoading.
     */
    public String isFirstTimeLoading="True";
    public String isMainActivityFlat="isMainActivityFlat";
    /**
     * "true" here is also a key name. It is unrelated to the default value that getisRatingDialog
     * returns.
     */
    public String isRatingDialog="true";

    String AlphaBets="AlphaBets";
    String ThemeType="ThemeType";
    String Fragment="Fragment";
    public String CurrentVersion="CurrentVersion";
    public String baseVersion="baseVersion";

    /**
     * The editor is created once and reused by every setter. Edits made through one instance
     * therefore share that editor until each commit flushes them.
     */
    public AppPrefs(Context context) {
        appSharedPref = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        prefEditor = appSharedPref.edit();
    }



    /**
     * Returns "" until setDownloadURL has run. DownloadService prepends this text directly to
     * getFileName() without adding a separator, so the stored prefix has to end with its own
     * slash.
     */
    public String getDownloadURL() {
        return appSharedPref.getString(DownloadURL, "");
    }

    public void setDownloadURL(String downloadURL) {
        // commit() writes on the calling thread before returning. Its boolean result is not passed
        // back here or in any other setter, so callers cannot tell whether the write reached
        // storage.
        prefEditor.putString(DownloadURL, downloadURL).commit();

    }

    public String getAgrement() { return appSharedPref.getString(Agrement, "");
    }

    public void setAgrement(String agrement) {
        prefEditor.putString(Agrement, agrement).commit();

    }

    public String getcurrentNoOfImages() { return appSharedPref.getString(currentNoOfImages, "");
    }

    public void setcurrentNoOfImages(String noOfImages) {
        prefEditor.putString(currentNoOfImages, noOfImages).commit();

    }

    public String getSelectedPipID() { return appSharedPref.getString(SelectedPipID, "");
    }

    public void setSelectedPipID(String _SelectedPipID) {
        prefEditor.putString(SelectedPipID, _SelectedPipID).commit();

    }

    public String getFileName() { return appSharedPref.getString(FileName, "");
    }

    public void setFileName(String _FileName) {
        prefEditor.putString(FileName, _FileName).commit();

    }

    public String getFrameType() { return appSharedPref.getString(FrameType, "");
    }

    /**
     * The value goes only to the FrameType key, whatever the parameter is called.
     */
    public void setFrameType(String _FileName) {
        prefEditor.putString(FrameType, _FileName).commit();

    }

    public String getLast_frameid() { return appSharedPref.getString(last_frameid, "");
    }

    public void setLast_frameid(String _last_frameid) {
        prefEditor.putString(last_frameid, _last_frameid).commit();

    }

    public String getLast_maskid() { return appSharedPref.getString(last_maskid, "");
    }

    public void setLast_maskid(String _last_maskid) {
        prefEditor.putString(last_maskid, _last_maskid).commit();

    }



    public String getPipId() { return appSharedPref.getString(PipId, "");
    }

    public void setPipId(String _PipId) {
        prefEditor.putString(PipId, _PipId).commit();

    }

    public String getLastAMID() {
        return appSharedPref.getString(LastAMID, "");
    }

    public void setLastAMID(String _LastAMID) {
        prefEditor.putString(LastAMID, _LastAMID).commit();

    }


    public String getLastPipCId() {
        return appSharedPref.getString(LastPipCId, "");
    }

    public void setLastPipCId(String lastPipCId) {
        prefEditor.putString(LastPipCId, lastPipCId).commit();
    }


    public String getLastsliderid() {
        return appSharedPref.getString(Lastsliderid, "");
    }

    public void setLastsliderid(String lastsliderid) {
        prefEditor.putString(Lastsliderid, lastsliderid).commit();
    }

    public String getLastpipratingid() {
        return appSharedPref.getString(Lastpipratingid, "");
    }

    public void setLastpipratingid(String lastpipratingid) {
        prefEditor.putString(Lastpipratingid, lastpipratingid).commit();
    }



    public String getLastpipId() {
        return appSharedPref.getString(lastpipId, "");
    }

    public void setLastpipId(String _lastpipId) {
        prefEditor.putString(lastpipId, _lastpipId).commit();

    }



    public String getSetLastStickerId() {
        return appSharedPref.getString(setLastStickerId, "");
    }

    public void setSetLastStickerId(String _setLastStickerId) {
        prefEditor.putString(setLastStickerId, _setLastStickerId).commit();

    }


    public String getLastSCId() {
        return appSharedPref.getString(setLastSCId, "");
    }

    public void setLastSCId(String _setLastCategoryId) {
        prefEditor.putString(setLastSCId, _setLastCategoryId).commit();

    }


    public String getLastBCID() {
        return appSharedPref.getString(BCID, "");
    }

    public void setLastBCID(String _BCID) {
        prefEditor.putString(BCID, _BCID).commit();

    }

    public String getLastBGMID() {
        return appSharedPref.getString(BGMID, "");
    }

    public void setLastBGMID(String _BGMID) {
        prefEditor.putString(BGMID, _BGMID).commit();

    }

    public String getLastBMID() {
        return appSharedPref.getString(BMID, "");
    }

    public void setLastBMID(String _BMID) {
        prefEditor.putString(BMID, _BMID).commit();

    }



    public String getisMainActivityFlat() {
        return appSharedPref.getString(isMainActivityFlat, "");
    }

    public String getIsFirstTimeLoading() {
        return appSharedPref.getString(isFirstTimeLoading, "");
    }

    public void setIsFirstTimeLoading(String _isFirstTimeLoading) {
        prefEditor.putString(isFirstTimeLoading, _isFirstTimeLoading).commit();
    }

    public void setisMainActivityFlat(String _isMainActivityFlat) {
        prefEditor.putString(isMainActivityFlat, _isMainActivityFlat).commit();

    }


    public String getisRatingDialog() {
        // This is the only getter whose default is not empty: with no stored value it returns
        // "true".
        return appSharedPref.getString(isRatingDialog, "true");
    }

    public void setisRatingDialog(String _isRatingDialog) {
        prefEditor.putString(isRatingDialog, _isRatingDialog).commit();

    }

    public String getBIT128() {
        return appSharedPref.getString(BIT128, "");
    }

    public void setBIT128(String _BIT128) {
        prefEditor.putString(BIT128, _BIT128).commit();

    }

    public String getFragment() {
        return appSharedPref.getString(Fragment, "");
    }

    /**
     * The value is stored under the Fragment key; it has no link to CurrentVersion.
     */
    public void setFragment(String _CurrentVersion) {
        prefEditor.putString(Fragment, _CurrentVersion).commit();
    }

    /**
     * Holds the VersionCode text saved by DownloadService from the last response that contained
     * one, or "" before any such response.
     */
    public String getCurrentVersion() {
        return appSharedPref.getString(CurrentVersion, "");
    }

    public void setCurrentVersion(String _CurrentVersion) {
        prefEditor.putString(CurrentVersion, _CurrentVersion).commit();
    }

    public String getbaseVersion() {
        return appSharedPref.getString(baseVersion, "");
    }

    public void setbaseVersion(String _baseVersion) {
        prefEditor.putString(baseVersion, _baseVersion).commit();
    }
}
