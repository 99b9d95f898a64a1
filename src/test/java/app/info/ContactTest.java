/*
 * Tests parsing of contact lines of six semicolon-separated fields. Fields are trimmed, and empty
 * fields become null. The fifth field is the phone and the sixth the email. A line needs a title
 * in the first or second field and a phone or email, otherwise the constructor throws
 * IllegalArgumentException. parseAll keeps the lines that parse, in order.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void contactLinesNeedSixFieldsATitleAndAPhoneOrEmail() {
        // Spaces around the title and phone are trimmed.
        Contact full = new Contact(" Town Hall ;Hôtel de ville;Open;Ouvert; 705-555-0100 ;info@example.org");
        assertEquals("Town Hall", full.line1);
        assertEquals("Ouvert", full.line4);
        assertEquals("705-555-0100", full.phone);
        assertEquals("info@example.org", full.email);
        assertFalse(full.isSpecial);

        // The first field may be empty when the second holds the title, and empty fields are null,
        // not "".
        Contact french = new Contact(";Bibliothèque;;;;biblio@example.org");
        assertNull(french.line1);
        assertEquals("Bibliothèque", french.line2);
        assertNull(french.line3);
        assertNull(french.phone);

        // "0800 123" is accepted and marks the contact special, while "7055550100" and
        // "705-555-010x" are rejected below.
        Contact special = new Contact("Helpline;;;;0800 123;");
        assertTrue(special.isSpecial);
        assertNull(special.email);

        // Each string fails: null, empty, five fields, seven fields, blank titles, badly formed
        // phones, and a phone and email that are only spaces.
        for (String bad : new String[] {null, "", "A;;;;705-555-0100", "A;;;;705-555-0100;;", " ; ;;;705-555-0100;",
                "A;;;;7055550100;", "A;;;;705-555-010x;", "A;;;; ; "}) {
            assertThrows(bad, IllegalArgumentException.class, () -> new Contact(bad));
        }

        // "bad" is skipped and the other two keep their order.
        Contact[] parsed = Contact.parseAll(new String[] {"bad", "A;;;;705-555-0100;", "C;;;;;c@x.org"});
        assertEquals(2, parsed.length);
        assertEquals("A", parsed[0].line1);
        assertEquals("C", parsed[1].line1);
        // When every line is bad, the result is an empty array, not null.
        assertEquals(0, Contact.parseAll(new String[] {"bad", "worse"}).length);
    }
}
