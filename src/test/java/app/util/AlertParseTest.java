/*
 * The tests pass AppHelpers.parseAlert a map shaped like one database entry and check the Alert it
 * builds, or the error it reports, in a ParseResult. A new AppModel is installed before each test
 * so each test starts from an empty model.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.alerts.Alert;
import app.alerts.AlertFactory;
import app.core.AppModel;

/** AppHelpers.parseAlert: one alert from one database entry. */
@RunWith(RobolectricTestRunner.class)
public class AlertParseTest {

    @Before
    public void model() {
        AppModel.instance = new AppModel();
    }

    /**
     * This is a valid entry. unix_timestamp is an Integer and end_timestamp a Long, so parsing
     * accepts both number types. It holds an English title under title with url_en and a French
     * title under titre_fr, and neither has a body, so the English body comes out empty.
     */
    private static Map<String, Object> entry() {
        Map<String, Object> map = new HashMap<>();
        map.put("alert_state", "medalert");
        map.put("unix_timestamp", 100);
        map.put("end_timestamp", 200L);
        map.put("category", "roads");
        map.put("title", "Road closed");
        map.put("url_en", "https://example.org/r");
        map.put("titre_fr", "Route fermée");
        return map;
    }

    @Test
    public void parsesFieldsAndEachLanguage() {
        // This entry is parsed with true and comes out PRIMARY. The one below is parsed with false
        // and comes out SECONDARY.
        Alert alert = AppHelpers.parseAlert("k1", entry(), true).alert;
        assertEquals("k1", alert.tag);
        assertEquals(AlertFactory.AlertType.ALERT_MED, alert.type);
        assertEquals(100, alert.startTime);
        assertEquals(200, alert.endTime);
        assertEquals("roads", alert.category);
        assertEquals(AlertFactory.AlertPriority.PRIMARY, alert.priority);
        assertEquals("en", alert.infos[0].id);
        assertEquals("", alert.infos[0].body);
        assertNotNull(alert.infos[0].uri);
        assertEquals("Route fermée", alert.infos[1].title);

        // Without the English title only the French info is left, so infos has length 1 and its id
        // is fr.
        Map<String, Object> french = entry();
        french.remove("title");
        alert = AppHelpers.parseAlert("k2", french, false).alert;
        assertEquals(1, alert.infos.length);
        assertEquals("fr", alert.infos[0].id);
        assertEquals(AlertFactory.AlertPriority.SECONDARY, alert.priority);
    }

    @Test
    public void rejectsEntriesMissingRequiredValues() {
        // Each pair puts one bad value in place: a null title, an unknown alert state, a start
        // time given as a String, a null end time and a non-string category.
        Object[][] bad = {{"title", null}, {"alert_state", "HighAlert"}, {"unix_timestamp", "100"},
                {"end_timestamp", null}, {"category", 5}};
        for (Object[] change : bad) {
            Map<String, Object> map = entry();
            // titre_fr is also removed so that no title is left in any language. Otherwise the
            // French title alone would still give a valid alert, as the previous test shows.
            if (change[0].equals("title")) map.remove("titre_fr");
            map.put((String) change[0], change[1]);
            app.alerts.ParseResult result = AppHelpers.parseAlert("k", map, true);
            // The key name is the assertion message, so a failure names the case that was
            // accepted.
            assertNull(change[0].toString(), result.alert);
            assertNotNull(change[0].toString(), result.error);
        }
    }
}
