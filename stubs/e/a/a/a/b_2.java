// Stand-in for the PDF viewer's remote PDF view (a renderer, not rebuilt): a plain FrameLayout that
// downloads the URL to a cache file and tells the listener the path, or the failure, on the main
// thread; pages are not drawn.
package e.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import e.a.a.a.c.e_2;
import e.a.a.a.d.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class b_2 extends FrameLayout {
    public b_2(Context context, String url, a_2.a_3 listener) {
        super(context);
        File target = new File(context.getCacheDir(), "pdf_" + Integer.toHexString(url.hashCode()) + ".pdf");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                int done = 0;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                }
                int total = done;
                main.post(() -> listener.b(total, total));
                main.post(() -> listener.c(url, target.getAbsolutePath()));
            } catch (Exception e) {
                target.delete();
                main.post(() -> listener.a(e));
            }
        }, "PdfDownload").start();
    }

    /** Pages are not drawn, so the page adapter is not kept. */
    public void setAdapter(e_2 pageAdapter) {
    }
}
