/*
 * Parses one semicolon-separated contact entry of exactly six fields into up to four display
 * lines, a phone and an email, rejecting bad entries with IllegalArgumentException. parseAll runs
 * the constructor over a batch, logs and drops the entries that fail, and returns the parsed ones
 * in input order.
 */
package app.info;

import android.util.Log;

public class Contact {
    // Shared
    public final String line1;
    public final String line2;
    public final String line3;
    public final String line4;
    
    // Email
    public final String email;
    
    // Specific
    public final String phone;
    /**
     * True when the phone field starts with 0, which also skips the format check.
     */
    public final boolean isSpecial;
    
    
    public Contact(String line) {
        if (line == null || line.isEmpty()) {
            throw new IllegalArgumentException("Call input list is empty");
        }
        
        String[] fields = line.split(";", -1); //Do not remove empty strings
        
        if (fields.length != 6) {
            throw new IllegalArgumentException("Invalid number of call sub-strings!");
        }
        
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i].trim();
        }
        
        
        // Line 1
        if (fields[0].isEmpty() && fields[1].isEmpty()) {
            throw new IllegalArgumentException("Line1 is empty");
        }
        
        // Empty fields become null rather than empty strings.
        line1 = fields[0].isEmpty()? null: fields[0];
        line2 = fields[1].isEmpty()? null: fields[1];
        
        line3 = fields[2].isEmpty()? null: fields[2];
        line4 = fields[3].isEmpty()? null: fields[3];
        
        if (!fields[4].isEmpty()) {
            boolean special = false;
            
            if (fields[4].startsWith("0")) {
                special = true;
            } else {
                // Any other number must look like 123-456-7890, three digits, three digits and
                // four digits; anything else rejects the whole entry.
                if (!fields[4].matches("\\d{3}-\\d{3}-\\d{4}")) {
                    throw new IllegalArgumentException("Number is not valid");
                }
            }
            
            isSpecial = special;
            phone = fields[4];
        } else {
            phone = null;
            isSpecial = false;
        }
        
        if (!fields[5].isEmpty()) {
            email = fields[5];
        } else {
            email = null;
        }
        
        // An entry must carry at least a phone or an email.
        if (phone == null && email == null) {
            throw new IllegalArgumentException("Both the number and the email are empty!");
        }
    }
    
    public static Contact[] parseAll(String[] contacts) {
        Contact[] parsed = new Contact[contacts.length];
        
        // An empty input returns the empty array at once.
        if (contacts.length == 0) {
            return parsed;
        }
        
        int failCount = 0;
        
        for (int i = 0; i < contacts.length; i++) {
            try {
                // Subtracting failCount packs the successes at the front.
                parsed[i - failCount] = new Contact(contacts[i]);
            } catch (IllegalArgumentException e) {
                ++failCount;
                
                Log.i("stringsToContacts", "Contact Failed Conversion: "+e.getLocalizedMessage());
            }
        }
        
        // Example: for inputs good, bad, good, the successes land in slots 0 and 1, failCount is
        // 1, and the result is trimmed to length 2.
        if (failCount == 0) {
            return parsed;
        } else {
            // Clip it down to size
            if (failCount == contacts.length) {
                return new Contact[0];
            } else {
                Contact[] trimmed = new Contact[contacts.length - failCount];
                
                if (trimmed.length == 0) return trimmed;
                
                System.arraycopy(parsed, 0, trimmed, 0, trimmed.length);
                
                return trimmed;
            }
        }
    }
}
