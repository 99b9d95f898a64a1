// Stand-in for Firebase Storage's internal Util: "gs://bucket" to a Uri.
package com.google.firebase.storage.internal;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Util {
    public static Uri normalize(String url) throws UnsupportedEncodingException {
        return Uri.parse(URLDecoder.decode(url, "UTF-8"));
    }
}
