/*
 * Keeps the player's auto-flip and voice settings in one process-wide instance, which loads them
 * from stored config when it is first used. updateSettings reads the stored JSON string and fills
 * a key-to-Boolean map from it. When nothing is stored, it fills the map with true for both keys
 * and writes those defaults back to storage. It then posts the map to a LiveData so observers see
 * each reload. Callers can read the map directly or observe getSettings.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.commend;

import android.arch.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.dorvetra.rxhttp.utils.StorageUtils;
import com.dorvetra.rxhttp.utils.StringUtil;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.moudle.bookplayer.bean.SettingsEvent;

import java.util.HashMap;
import java.util.Map;

public class DorvetraSettingsManger {

    public static final String DORVETRA_PLAER_SETTINGS = "playersettings";

    public static final String DORVETRA_PLAER_AUTOFLIP = "autoFlip";

    public static final String DORVETRA_PLAER_VOICE = "voice";

    /**
     * Same key string as DORVETRA_PLAER_SETTINGS. Storage reads and writes go through this
     * constant.
     */
    public static final String PLAER_SETTINGS = "playersettings";


    Gson mGson = new Gson();

    SettingsEvent mSettingsEvent;

    /**
     * The keys are DORVETRA_PLAER_AUTOFLIP and DORVETRA_PLAER_VOICE. The same map object is
     * returned and posted, so a later updateSettings changes the map that observers already hold.
     */
    Map<String, Boolean> mXingboookPlayerSetting = new HashMap<>();
    private MutableLiveData<Map<String, Boolean>> mSettings = new MutableLiveData<>();

    /**
     * Settings load in the constructor, so the map is filled before any caller receives the
     * instance.
     */
    private DorvetraSettingsManger() {

        updateSettings();
    }


    public Map<String, Boolean> getmDorvetraPlayerSetting() {
        return mXingboookPlayerSetting;
    }

    public MutableLiveData<Map<String, Boolean>> getSettings() {
        return mSettings;
    }

    /**
     * Holder idiom: the JVM runs this class's initializer once, on the first getInstance call, and
     * that creates INSTANCE.
     */
    private static class LazyHolder {
        private static final DorvetraSettingsManger INSTANCE = new DorvetraSettingsManger();
    }


    public static final DorvetraSettingsManger getInstance() {
        return LazyHolder.INSTANCE;
    }


    public void updateSettings() {

        String conformity = StorageUtils.getConfig4String(XTvApplication.getApplication(), PLAER_SETTINGS);

        if (!StringUtil.isNullOrEmpty(conformity)) {
            // The stored JSON is the serialized map. Its keys, autoFlip and voice, match
            // SettingsEvent's field names, so Gson reads it straight back into that class.
            mSettingsEvent = mGson.fromJson(conformity, SettingsEvent.class);

            mXingboookPlayerSetting.put(DorvetraSettingsManger.DORVETRA_PLAER_AUTOFLIP, mSettingsEvent.getAutoFlip());
            mXingboookPlayerSetting.put(DorvetraSettingsManger.DORVETRA_PLAER_VOICE, mSettingsEvent.getVoice());

        } else {

            mXingboookPlayerSetting.put(DorvetraSettingsManger.DORVETRA_PLAER_AUTOFLIP, true);
            mXingboookPlayerSetting.put(DorvetraSettingsManger.DORVETRA_PLAER_VOICE, true);

            // Saving the defaults means the next updateSettings call takes the parse branch
            // instead.
            String objectToString = mGson.toJson(mXingboookPlayerSetting);

            StorageUtils.saveConfig4String(XTvApplication.getApplication(), PLAER_SETTINGS, objectToString);
        }

        // postValue hands the map to the main thread, so this can run on any thread. Several quick
        // calls may reach observers as a single delivery.
        mSettings.postValue(mXingboookPlayerSetting);

    }

}
