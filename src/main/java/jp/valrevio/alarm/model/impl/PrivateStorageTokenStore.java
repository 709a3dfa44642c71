/*
 * Hands out a Content for each of two unlockable products, the graph and the alarm image setting,
 * carrying the unlock state from AppSettings and a title from string resources. Each getter caches
 * its Content and keeps returning the same instance until AppSettings reports a different unlock
 * state, then builds a replacement. Both getters lock on this, so the state check and the rebuild
 * happen as one step.
 */
package jp.valrevio.alarm.model.impl;

import android.content.Context;

import com.google.inject.Inject;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.TokenStore;

public class PrivateStorageTokenStore implements TokenStore {
    private static final String GRAPH_PRODUCT_KEY = "graph";
    private static final String ALARM_IMAGE_PRODUCT_KEY = "alarm_image";

    @Inject
    private AppSettings mAppSettings;
    
    @Inject
    private Context mContext;
    
    private Content mGraphContent;
    private Content mAlarmImageSettingContent;
    
    @Override
    public Content getAlarmImageSettingContent() {
        synchronized(this) {
            boolean currentUnlocked = mAppSettings.isUnlocked(ALARM_IMAGE_PRODUCT_KEY);
            if(mAlarmImageSettingContent != null) {
                // Example: cached while locked, then the product is unlocked so isUnlocked returns
                // true; the states differ and a new unlocked Content replaces the cached one.
                if(mAlarmImageSettingContent.isUnlocked() == currentUnlocked) {
                    return mAlarmImageSettingContent;
                }
            }
    
            mAlarmImageSettingContent = new Content(
                    ALARM_IMAGE_PRODUCT_KEY,
                    mContext.getString(R.string.alarmimagesetting_content_title),
                    currentUnlocked);
            
            return mAlarmImageSettingContent;
        }
    }
    
    @Override
    public Content getGraphContent() {
        synchronized(this) {
            boolean currentUnlocked = mAppSettings.isUnlocked(GRAPH_PRODUCT_KEY);
            if(mGraphContent !=  null) {
                if(mGraphContent.isUnlocked() == currentUnlocked) {
                    return mGraphContent;
                }
            }
    
            mGraphContent = new Content(
                    GRAPH_PRODUCT_KEY,
                    mContext.getString(R.string.graph_content_title),
                    currentUnlocked);
            
            return mGraphContent;
        }
    }
}
