// Stand-in for the PDF viewer's RemotePDFViewPager (a renderer, not rebuilt): a plain FrameLayout that
// downloads the URL to a cache file and tells the listener the path, or the failure, on the main
// thread; pages are not drawn.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class RemotePDFViewPager extends FrameLayout {
    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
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
                main.post(() -> listener.onProgressUpdate(total, total));
                main.post(() -> listener.onSuccess(url, target.getAbsolutePath()));
            } catch (Exception e) {
                target.delete();
                main.post(() -> listener.onFailure(e));
            }
        }, "PdfDownload").start();
    }

    /** Pages are not drawn, so the page adapter is not kept. */
    public void setAdapter(PDFPagerAdapter pageAdapter) {
    }
}
