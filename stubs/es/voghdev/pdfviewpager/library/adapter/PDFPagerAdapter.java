// Stand-in for the PDF viewer's PDFPagerAdapter: keeps the downloaded file's path (pages are not drawn).
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;

public class PDFPagerAdapter {
    public final String path;

    public PDFPagerAdapter(Context context, String path) {
        this.path = path;
    }
}
