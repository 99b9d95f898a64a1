/*
 * The test writes a links document under Clients/mattawa/links with lists for news, calendar,
 * garbage, fundraising and recreation. It then opens each web panel of NotificationScreen and
 * checks the URL its WebView loaded last. The news panel shows one tab per link and loads another
 * URL when a tab is clicked. The garbage panel gets a local PDF file URI and must end with its
 * flipper on child 1 and an adapter whose file holds the same bytes.
 */
package app.webnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.AppTests;
import app.alerts.ui2.PanelType;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class WebNewsFragmentTest {

    /**
     * This builds one link entry with only the English title and link keys, the shape of every
     * list item written below.
     */
    static Map<String, String> link(String title, String url) {
        return Map.of("title_en", title, "link_en", url);
    }

    static String shownUrl(WebBaseFragment panel) {
        return shadowOf(panel.webView).getLastLoadedUrl();
    }

    @Test
    public void linksFromTheDatabaseOpenInTheWebPanels() throws Exception {
        // The temp file gets a .PDF suffix and a PDF header, so the garbage panel receives a file:
        // URI whose bytes can be compared after loading.
        File pdf = File.createTempFile("schedule", ".PDF");
        Files.write(pdf.toPath(), "%PDF-1.4 collection days".getBytes());
        NotificationScreen screen = AppTests.start();
        AppTests.write("Clients/mattawa/links", Map.of(
                "news", List.of(link("Council", "https://example.org/council"), link("Roads", "https://example.org/roads")),
                "cal", List.of(link("Events", "https://example.org/events")),
                "garb", List.of(link("Pickup", pdf.toURI().toString())),
                "fund", List.of(link("Give", "https://example.org/give")),
                "recr", List.of(link("Pool", "https://example.org/pool"))));
        AppTests.settle();

        screen.showPanel(PanelType.WEBNEWS);
        AppTests.settle();
        WebNewsFragment news = (WebNewsFragment) screen.currentFragment;
        // texts ends each text with a newline, so two tabs read Council\nRoads\n, and the first
        // link is loaded before any click.
        assertEquals("Council\nRoads\n", AppTests.texts(news.tabLayout));
        assertEquals("https://example.org/council", shownUrl(news));
        news.tabLayout.getChildAt(1).performClick();
        assertEquals("https://example.org/roads", shownUrl(news));

        PanelType[] panels = {PanelType.CALENDAR, PanelType.FUNDRAISE, PanelType.RECREATION};
        String[] urls = {"https://example.org/events", "https://example.org/give", "https://example.org/pool"};
        for (int i = 0; i < panels.length; i++) {
            screen.showPanel(panels[i]);
            AppTests.settle();
            assertEquals(urls[i], shownUrl((WebBaseFragment) screen.currentFragment));
        }

        screen.showPanel(PanelType.GARBAGE);
        AppTests.settle();
        GarbageFragment garbage = (GarbageFragment) screen.currentFragment;
        // pdfAdapter is set only after further work runs, so the test waits for it before it
        // checks the flipper and the copied bytes.
        AppTests.settleUntil(() -> garbage.pdfAdapter != null);
        assertEquals(1, garbage.viewFlipper.getDisplayedChild());
        assertArrayEquals(Files.readAllBytes(pdf.toPath()),
                Files.readAllBytes(new File(garbage.pdfAdapter.path).toPath()));
    }
}
