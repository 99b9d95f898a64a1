// Stand-in for the PDF viewer's file download; `a_3` is its listener.
package e.a.a.a.d;

public class a_2 {
    public interface a_3 {
        /** The download failed. */
        void a(Exception e);

        /** Progress: bytes so far, total bytes (-1 when unknown). */
        void b(int done, int total);

        /** The file at url is saved at path. */
        void c(String url, String path);
    }
}
