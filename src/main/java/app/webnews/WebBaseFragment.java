/*
 * Base for panels that display a LocalizedText either as a web page in a WebView or as a
 * downloaded PDF in a pager, kept as two children of one ViewFlipper. While creating their view,
 * subclasses call bindViews, then setupWebView, then resetState, and later pass entries to
 * showItem. showItem picks the format and flips to the matching child. While a page or PDF loads,
 * the top layout is dimmed and a progress bar raised, and the page client and PDF listener call
 * showContent to undo this. The shown index is saved to and restored from the instance state
 * bundle.
 */
package app.webnews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.alerts.ui.ScreenFragment;
import app.core.AppModel;
import app.core.MainApplication;
import app.info.LocalizedText;
import ca.mattawa.info.R;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

abstract public class WebBaseFragment extends ScreenFragment {
    public WebView webView;

    public FrameLayout mainFrame;
    public LinearLayout topLayout;
    public ProgressBar progressBar;
    public ViewFlipper viewFlipper;

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String address, Bitmap icon) {

            super.onPageStarted(view, address, icon);
            // Dimming topLayout to 0.7 and raising the bar marks the load in progress;
            // onPageFinished undoes it through showContent.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            topLayout.setAlpha(0.7f);
        }

        @Override
        public void onPageFinished(WebView view, String address) {
            super.onPageFinished(view, address);
            showContent(WebBaseFragment.this);
        }

        // For API < 24
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the address itself instead of handing it to
            // another app.
            return false;
        }

        // For API >= 24
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Loading the request in this same view and returning true keeps each navigation
            // inside the panel on these systems.
            view.loadUrl(request.getUrl().toString());
            // whatever happens, do NOT switch to external browser
            return true;
        }
    };

    /**
     * currentUrl holds the address of the PDF now in pdfView; showItem compares against it to skip
     * a repeat download, and the web branch never sets it.
     */
    public RemotePDFViewPager pdfView = null;
    public String currentUrl = null;
    public PDFPagerAdapter pdfAdapter = null;
    /**
     * viewedIndex is the entry now shown; previousIndex is the value it had before a restore,
     * which the tabbed subclasses compare in onResume.
     */
    public int viewedIndex = 0;
    public int previousIndex = 0;
    public DownloadFile.Listener pdfListener = new DownloadFile.Listener() {
        @Override
        public void onFailure(Exception e) {
            // getContext is null once the fragment is detached, so the toast appears only while
            // attached, but the overlay is cleared either way.
            Context ctx = getContext();

            showContent(WebBaseFragment.this);

            if (ctx != null) {
                Toast.makeText(getContext(),
                        "Failed to fetch the PDF file: " + e.getLocalizedMessage(),
                        Toast.LENGTH_LONG).
                        show();
            }
        }

        // Progress is not reported; the overlay stays up until onSuccess or onFailure runs.
        @Override
        public void onProgressUpdate(int progress, int total) {
        }

        @Override
        public void onSuccess(String url, String destinationPath) {
            // The adapter is built from destinationPath only while a context and the PDF view
            // still exist. A view dropped by onDestroyView or clearWebView in the meantime is left
            // alone.
            if (getContext() != null && pdfView != null) {
                pdfAdapter = new PDFPagerAdapter(getContext(), destinationPath);
                pdfView.setAdapter(pdfAdapter);
            }

            showContent(WebBaseFragment.this);
        }
    };

    // **************************************************************************************
    // *****                 Fragment State Management
    // **************************************************************************************
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mCalled = true;
        // Example: a tabbed subclass's onCreateView leaves viewedIndex at 0. If the bundle holds
        // 2, previousIndex becomes 0 and viewedIndex 2, and that subclass's onResume then shows
        // entry 2.
        if (savedInstanceState != null) {
            // old index becomes previous index
            previousIndex = viewedIndex;
            viewedIndex = savedInstanceState.getInt("ViewedDocumentIndexKey", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This is the same key that onActivityCreated reads back.
        outState.putInt("ViewedDocumentIndexKey", viewedIndex);
    }

    @Override
    public void onDestroyView() {
        // Destroy PDF view
        if (pdfView != null) {
            pdfView.setAdapter(null);
            // The pager is taken out of mainFrame because the frame is kept after the view is
            // destroyed.
            mainFrame.removeAllViews();

            pdfView = null;
            pdfAdapter = null;
        }

        // Both views are only detached, not discarded; the fields keep them, and the next
        // setupWebView reattaches the same WebView and frame.
        viewFlipper.removeView(mainFrame);
        viewFlipper.removeView(webView);

        mCalled = true;
    }

    // **************************************************************************************
    // *****                 Helper Methods
    // **************************************************************************************
    public static void showContent(WebBaseFragment self) {
        // Static so the anonymous client and listener can pass the outer fragment; it returns the
        // overlay to full opacity and hides the bar.
        self.topLayout.setAlpha(1.0f);
        self.topLayout.bringToFront();
        self.progressBar.setVisibility(View.INVISIBLE);
    }

    public void resetState() {
        // Drops PDF state and returns to index 0 without touching the WebView; it needs bindViews
        // to have run because it uses topLayout and progressBar.
        currentUrl = null;
        pdfView = null;
        currentUrl = null;
        pdfAdapter = null;
        viewedIndex = 0;

        topLayout.setAlpha(1.0f);
        topLayout.bringToFront();
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void bindViews(View root) {
        // required for page-load animation
        topLayout = root.findViewById(R.id.WEBNEWS_TOP);
        // These fields must be set before setupWebView, resetState or showItem, since all of them
        // use them.
        viewFlipper = root.findViewById(R.id.WEBNEWS_FLIPPER);
        progressBar = root.findViewById(R.id.WEBNEWS_WAIT);
    }

    public void clearWebView() {
        // Loading about:blank and clearing cache and history wipes the previous page. The
        // currentUrl reset below makes the next showItem fetch a PDF even at the same address.
        webView.loadUrl("about:blank");
        webView.clearCache(true);
        webView.clearHistory();

        if (pdfView != null) {
            pdfView.setAdapter(null);
            mainFrame.removeAllViews();

            pdfView = null;
            pdfAdapter = null;
        }

        currentUrl = null;
        viewedIndex = 0;
        // Both indexes become 0, so a following onResume in a tabbed subclass sees no pending
        // restore.
        previousIndex = 0;
    }

    public void setupWebView() {
        // The WebView is created only once per fragment instance and kept across view rebuilds;
        // later layouts get the same object.
        if (webView == null) {
            // load a WebView Object and setup it's configuration
            Context ctx = getContext();
            ctx = ctx.createConfigurationContext(new Configuration());

            webView = new WebView(ctx);

            WebSettings settings = webView.getSettings();
            // DOM storage, JavaScript, images and an app cache in the application's cache
            // directory are turned on for loaded pages.
            settings.setDomStorageEnabled(true);
            settings.setAppCachePath(MainApplication.getAppContext().getCacheDir().getAbsolutePath());
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
            settings.setBlockNetworkImage(false);
            settings.setLoadsImagesAutomatically(true);

            settings.setJavaScriptEnabled(true);
        } else {
            // A view may have only one parent, so the kept WebView is removed from its old one
            // before addView, which would otherwise throw.
            Log.i("WebBaseFragment", "Reattaching browser!");

            // detach the webview from current parent (if any)
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }

        // The WebView goes in first and mainFrame second, giving child indexes 0 and 1, which
        // showItem relies on.
        viewFlipper.addView(webView);
        webView.setWebViewClient(webViewClient);

        if (mainFrame == null) {
            mainFrame = new FrameLayout(getContext());
        } else {
            // detach the frame from current parent (if any)
            if (mainFrame.getParent() != null) {
                ((ViewGroup) mainFrame.getParent()).removeView(mainFrame);
            }
        }

        // This view is to play PDF
        viewFlipper.addView(mainFrame);
    }

    public boolean showItem(LocalizedText item) {
        boolean isPDF = false;

        // The content type is checked only when titles.size() is non-zero and on API 21 and up.
        // Otherwise the item always goes to the WebView.
        if (item.titles.size() != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // find preferred format or English if not available
            LocalizedText.ContentFormat format = null;
            // The format follows the app language, then English, then the first stored entry.
            // Example: language "fr" with only "en" mapped to PDF gives null, then PDF, so the
            // item goes to the pager.
            final String pref = AppModel.instance.utilities.getLanguageCode();

            if (pref != null) {
                format = item.contentTypes.getOrDefault(pref, null);
            }

            // fallback to English
            if (format == null) {
                format = item.contentTypes.getOrDefault("en", null);
            }

            // fall back to the first available format
            if (format == null) {
                format = item.contentTypes.valueAt(0);
            }

            // for now, we support HTML (WebView) and PDF
            isPDF = (format == LocalizedText.ContentFormat.PDF);
        }

        // The same preferred text is the address in both branches: a PDF to download or a page to
        // load.
        String url = item.getPreferredText();

        if (isPDF) {
            // Example: PDF A, then an HTML item, then A again. currentUrl still holds A and the
            // pager still exists, so the third step only flips back to child 1 without fetching A
            // twice.
            if (!url.equals(currentUrl)) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.bringToFront();
                topLayout.setAlpha(0.7f);

                if (pdfView != null) {
                    pdfView.setAdapter(null);
                    mainFrame.removeAllViews();

                    pdfView = null;
                    pdfAdapter = null;
                }

                // The new pager reports its download through pdfListener, which installs the
                // adapter or shows the failure toast.
                pdfView = new RemotePDFViewPager(getContext(), url, pdfListener);
                currentUrl = url;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                pdfView.setLayoutParams(params);
                mainFrame.addView(pdfView);
            }

            if (viewFlipper.getDisplayedChild() != 1) {
                viewFlipper.setDisplayedChild(1);
            }
        } else {
            // This branch leaves currentUrl and the pager alone; the waiting overlay here is
            // driven by webViewClient.
            webView.loadUrl(url);

            if (viewFlipper.getDisplayedChild() != 0) {
                viewFlipper.setDisplayedChild(0);
            }
        }

        return true; // nothing to say as of now
    }
}
