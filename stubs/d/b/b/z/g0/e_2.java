// Stand-in for Firebase Storage's Slashes/Uri utility: "gs://bucket" to a Uri.
package d.b.b.z.g0;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class e_2 {
    public static Uri b(String url) throws UnsupportedEncodingException {
        return Uri.parse(URLDecoder.decode(url, "UTF-8"));
    }
}
