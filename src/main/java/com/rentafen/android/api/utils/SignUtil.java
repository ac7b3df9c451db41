/*
 * Builds request signatures. The sorted query parameters are joined with '&' and placed after the
 * url; for POST the body follows them. The private key comes last, and the whole string is hashed
 * with MD5Util.Md5.
 */
package com.rentafen.android.api.utils;

import android.util.Log;

import com.rentafen.android.utils.DebugUtil;
import com.rentafen.android.utils.MD5Util;

import java.util.Collections;
import java.util.List;

/**
 * API计算签名类
 */
public class SignUtil {

    public static String getSign(String url, List<String> params, String apiKey, String privateKey) {
        if (apiKey == null) {
            throw new RuntimeException("apiKey is empty.");
        }
        if (privateKey == null) {
            throw new RuntimeException("privateKey is empty.");
        }
        // Sorts the caller's list in place, so the signature does not depend on parameter order;
        // an unmodifiable list would throw here.
        Collections.sort(params);
        StringBuffer paramstr = new StringBuffer();
        for (String str : params) {
            // The first parameter gets no leading '&', so ["b=2","a=1"] becomes "a=1&b=2".
            if (paramstr.toString().length() == 0) {
                paramstr.append(str);
            } else {
                paramstr.append("&" + str);
            }
        }
        String url_key = url + paramstr.toString() + privateKey;

        // the private key is left out of the log
        Log.d("sig", "url_key:" + url + paramstr.toString());
        String sig = MD5Util.Md5(url_key);
        Log.d("sig", "sig:" + sig);
        return sig;
    }

    public static String postSign(String url, List<String> params, String body, String apiKey, String privateKey) {
        if (apiKey == null) {
            throw new RuntimeException("apiKey is empty.");
        }
        if (privateKey == null) {
            throw new RuntimeException("privateKey is empty.");
        }
        Collections.sort(params);
        StringBuffer paramstr = new StringBuffer();
        for (String str : params) {
            if (paramstr.toString().length() == 0) {
                paramstr.append(str);
            } else {
                paramstr.append("&" + str);
            }
        }
        // Same layout as getSign, with the body between the parameters and the key; url "/x",
        // params "a=1" and body "{}" give "/xa=1{}" followed by the key.
        String url_key = url + paramstr.toString() + body + privateKey;

        // the private key is left out of the log
        DebugUtil.d("sig:" + url + paramstr.toString() + body);
        String sig = MD5Util.Md5(url_key);
        DebugUtil.d("sig:" + sig);
        return sig;
    }

}
