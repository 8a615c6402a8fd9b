/*
 * Singleton over a PreferencesUtil store named after the app folder, giving typed access to a
 * first-use flag, launch times, a download id and two JSON-stored entities. The patch entity is
 * kept in memory after its first read or write, while the resource cache is parsed afresh from
 * JSON on each read. getInstance must first be called with a non-null context.
 */
package com.selverio.covers.common.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.base.util.PreferencesUtil;
import com.selverio.covers.common.StoragePaths;
import com.selverio.covers.module.common.Entity.Patch_Attribute_Entity;
import com.selverio.covers.module.tabmodule.editcover.entity.CacheImgEntity;

public class AppPreferences {

    // is_first_used
    public static final String KEY_IS_FIRST_USED = "is_first_used";

    public  static final String KEY_DOWN_ID = "key_down_id";

    // Singleton
    private static AppPreferences instance = null;
    /**
     * Set once, in the constructor, and shared by all calls.
     */
    private static PreferencesUtil preferences = null;

    /**
     * In-memory copy filled by getPatchAttribute and setPatchAttribute so repeated reads skip JSON
     * parsing.
     */
    private Patch_Attribute_Entity cachedPatchEntity;

    // Singleton
    private AppPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferencesUtil.getInstance(context,
                    StoragePaths.APP_DIR_NAME);
        }
    }

    /**
     * 获取单例引用
     */
    public static AppPreferences getInstance(Context _context) {
        // Not synchronized; a null context before the first creation returns null, and once
        // created the context is ignored.
        if (instance == null && _context != null) {
            instance = new AppPreferences(_context);
        }
        return instance;
    }

    /**
     * 是否是第一次被使用
     */
    public boolean isFirstUsed() {
        // Defaults to true when the key is missing, so a fresh install reports first use until
        // setFirstUsed(false).
        return preferences.getBoolean(KEY_IS_FIRST_USED, true);
    }

    /**
     * 更新 is_first_used 状态
     *
     * @param _value true 或者 false
     */
    public void setFirstUsed(boolean _value) {
        preferences.putBoolean(KEY_IS_FIRST_USED, _value);
    }

    /**
     * 设置上次启动时间
     *
     * @param launchTime
     */
    public void setPreLaunchTime(long launchTime) {
        preferences.putLong("PreLaunchTime", launchTime);
    }

    /**
     * 设置本次启动时间
     *
     * @param launchTime
     */
    public void setCurrentLaunchTime(long launchTime) {
        preferences.putLong("CurrentLaunchTime", launchTime);
    }

    /**
     * 获取上次启动时间
     */
    public long getPreLaunchTime() {
        return preferences.getLong("PreLaunchTime");
    }

    /**
     * 获取本次启动时间
     */
    public long getCurrentLaunchTime() {
        return preferences.getLong("CurrentLaunchTime");
    }

    /**
     * 保存 key_down_id
     */
    public void setKeyDownId(long downdId) {
        preferences.putLong(KEY_DOWN_ID,downdId);
    }

    /**
     * 获取 key_down_id
     */
    public long getKeyDownId() {
        return preferences.getLong(KEY_DOWN_ID);
    }

    //获取补丁信息
    public Patch_Attribute_Entity getPatchAttribute(){
        if(cachedPatchEntity!=null){
            return  cachedPatchEntity;
        }
        String res = preferences.getString("SYS_PATCH_MD5");
        // When parsing fails the cache stays empty, so the next call reads and parses the stored
        // string again before returning null.
        if(res!=null){
            try{
                cachedPatchEntity = JSON.parseObject(res, Patch_Attribute_Entity.class);
                return  cachedPatchEntity;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  null;
    }

    public void setPatchAttribute(Patch_Attribute_Entity entity) {
        // Memory is updated before the store, so getPatchAttribute returns this entity without
        // reparsing.
        cachedPatchEntity = entity;
        String jsonStr = JSON.toJSONString(entity);
        preferences.putString("SYS_PATCH_MD5", jsonStr);
    }

    /**
     * 持久化资源缓存
     */
    public void setResourceCache(CacheImgEntity entity) {
        String jsonStr = JSON.toJSONString(entity);
        preferences.putString("RESOURCE_CACHE", jsonStr);
    }

    /**
     * 获取资源缓存数据
     */
    public CacheImgEntity getResourceCache() {
        String res = preferences.getString("RESOURCE_CACHE");
        if (res != null) {
            try {
                // No memory cache here: each call parses the stored JSON, returning a new object
                // every time.
                return JSON.parseObject(res, CacheImgEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
