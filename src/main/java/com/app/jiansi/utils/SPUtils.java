/*
 * Static helpers over several SharedPreferences files, each opened in private mode on every call.
 * Strings go to the setting, consignment, isContent or appBean file, booleans go to iofnweb or
 * pricedifference, and a Gson-encoded list goes to the search file. Reads return an empty string
 * or false when a key is absent. Writes use asynchronous apply, while the clear methods use
 * synchronous commit. A value is found only by the getter paired with its putter, since each pair
 * targets its own file.
 */
package com.app.jiansi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SPUtils {
    /**
     * Name of the default preference file, used by getString, putString and clearCache.
     */
    private static final String SPName ="setting";

    public static final String consignment = "consignment";
    public static final String pricedifference = "pricedifference";
    public static final String MESSAGE = "message";

    public static final String iofnweb = "iofnweb";
    public static final String isContacts = "isContacts";
    public static final String cbContacts = "cbContacts";
    public static final String isContent = "isContent";
    public static final String appBean = "appBean";

    public static final String cbContent = "cbContent";
    public static final String search = "search";
    public static final String Brightness = "Brightness";
    public static final String TURN_OFF_SCREEN = "turnOffScreen";

    public static String getConsignment(Context context, final String key) {
        return context.getSharedPreferences(consignment,Context.MODE_PRIVATE).getString(key,"");
    }
    public static void putConsignment(Context context, final String key, final String value) {
        context.getSharedPreferences(consignment,Context.MODE_PRIVATE).edit().putString(key,value).apply();
    }
    public static String getString(Context context, final String key) {
        return context.getSharedPreferences(SPName,Context.MODE_PRIVATE).getString(key,"");
    }
    public static void putString(Context context, final String key, final String value) {
        context.getSharedPreferences(SPName,Context.MODE_PRIVATE).edit().putString(key,value).apply();
    }

    public static String getStringweb(Context context, final String key) {
        return context.getSharedPreferences(isContent,Context.MODE_PRIVATE).getString(key,"");
    }
    public static void putStringweb(Context context, final String key, final String value) {
        context.getSharedPreferences(isContent,Context.MODE_PRIVATE).edit().putString(key,value).apply();
    }

    /**
     * Reads the iofnweb file, not pricedifference. getBooleanweb and putBooleanweb form their own
     * pair on the pricedifference file, so mixing the two families yields false.
     */
    public static boolean getBoolean(Context context,final String key){
        return context.getSharedPreferences(iofnweb,Context.MODE_PRIVATE).getBoolean(key, false);
    }
    public static boolean getBooleanweb(Context context,final String key){
        return context.getSharedPreferences(pricedifference,Context.MODE_PRIVATE).getBoolean(key, false);
    }
    public static void putBooleanweb(Context context, final String key, boolean value) {
        context.getSharedPreferences(pricedifference,Context.MODE_PRIVATE).edit().putBoolean(key,value).apply();
    }

    public static void putBoolean(Context context, final String key, boolean value) {
        context.getSharedPreferences(iofnweb,Context.MODE_PRIVATE).edit().putBoolean(key,value).apply();
    }
    public static void clearCacheweb(Context context) {
        // commit blocks until the file is written, so the clear is finished when this returns.
        // Only the booleans stored by putBoolean are erased.
        context.getSharedPreferences(iofnweb,Context.MODE_PRIVATE).edit().clear().commit();
    }
    public static void clearCache(Context context) {
        context.getSharedPreferences(SPName,Context.MODE_PRIVATE).edit().clear().commit();
    }
    /**
     * Erases everything stored through putStrings.
     */
    public static void clearCaches(Context context) {
        context.getSharedPreferences(appBean,Context.MODE_PRIVATE).edit().clear().commit();
    }
    public static void putStrings(Context context, final String key, final String value) {
        context.getSharedPreferences(appBean,Context.MODE_PRIVATE).edit().putString(key,value).apply();
    }
    public static String getStrings(Context context, final String key) {
        return context.getSharedPreferences(appBean, Context.MODE_PRIVATE).getString(key,"");
    }

    public static <T> void putList(Context context, String key, List<T> objList){
        // A null list leaves stored data untouched. An empty list is saved as [] and still clears
        // the file.
        if (objList == null ){
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(search,Context.MODE_PRIVATE);
        String s = new Gson().toJson(objList);
        // clear() wipes every key in the search file before the new one is written, so the file
        // holds at most one list: saving under key b removes what was saved under key a.
        SharedPreferences.Editor editor = sharedPreferences.edit().clear();
        editor.putString(key , s);
        editor.apply();
    }

    /**
     * Returns a fresh empty list when the key was never stored. Otherwise Gson parses with a List
     * of clazz type, so the elements are clazz instances rather than generic maps.
     */
    public static <T> List<T> getDataList(Context context, String key, Class<T> clazz){
        SharedPreferences sp = context.getSharedPreferences(search,Context.MODE_PRIVATE);
        List<T> datalist=new ArrayList<>();
        String strJson=sp.getString(key, null);
        if (strJson == null){
            return datalist;
        }
        Gson gson=new Gson();
        datalist= gson.fromJson(strJson, TypeToken.getParameterized(List.class, clazz).getType());
        return datalist;
    }
}
