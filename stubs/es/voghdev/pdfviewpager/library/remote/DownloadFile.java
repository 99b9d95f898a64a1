// Stand-in for the PDF viewer's file download; Listener is told how it went.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {
    interface Listener {
        /** The download failed. */
        void onFailure(Exception e);

        /** Progress: bytes so far, total bytes (-1 when unknown). */
        void onProgressUpdate(int progress, int total);

        /** The file at url is saved at destinationPath. */
        void onSuccess(String url, String destinationPath);
    }
}
