/*
 * Stand-in for the game SDK's helpers (the SDK is a billing service that no registry serves): the
 * device id, the keys from the manifest's meta-data, and the signed query of a request.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class SdkUtils {

    /**
     * @return the MD5 of the device's ANDROID_ID
     */
    public static String getM2Id(Context context) {
        return md5(String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "APP_KEY");
    }

    public static String getSignKey(Context context) {
        return getMetaData(context, "SIGN_KEY");
    }

    private static String getMetaData(Context context, String name) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return "k=v&..." URL-encoded in the map's order, a null value as "", and, when signKey is
     * given, "sign=" the MD5 of the values, each followed by "#", then signKey
     */
    public static String buildQuery(Map params, String signKey) {
        StringBuilder query = new StringBuilder();
        StringBuilder signed = new StringBuilder();
        for (Object item : params.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            appendParam(query, entry.getKey().toString(), value);
            signed.append(value).append('#');
        }
        if (signKey != null) {
            appendParam(query, "sign", md5(signed + signKey));
        }
        return query.toString();
    }

    private static void appendParam(StringBuilder query, String key, String value) {
        try {
            query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
