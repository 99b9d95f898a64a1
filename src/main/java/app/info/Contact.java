package app.info;

import android.util.Log;

/**
 * One contact parsed from a line of six ";"-separated fields: four text lines, phone, email.
 */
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
    public final boolean isSpecial;
    
    
    /**
     * For example, "Town Hall;;;;705-555-0100;" gives line1 "Town Hall", a phone and a null email.
     */
    public Contact(String numsep) {
        if (numsep == null || numsep.isEmpty()) {
            throw new IllegalArgumentException("Call input list is empty");
        }
        
        String csrc[] = numsep.split(";", -1); //Do not remove empty strings
        
        // The line must contain exactly five ";" separators.
        if (csrc.length != 6) {
            throw new IllegalArgumentException("Invalid number of call sub-strings!");
        }
        
        for (int i = 0; i < csrc.length; i++) {
            csrc[i] = csrc[i].trim();
        }
        
        
        // Line 1
        if (csrc[0].isEmpty() && csrc[1].isEmpty()) {
            // At least one of the first two fields must be non-empty.
            throw new IllegalArgumentException("Line1 is empty");
        }
        
        line1 = csrc[0].isEmpty()? null: csrc[0];
        line2 = csrc[1].isEmpty()? null: csrc[1];
        
        line3 = csrc[2].isEmpty()? null: csrc[2];
        line4 = csrc[3].isEmpty()? null: csrc[3];
        
        if (!csrc[4].isEmpty()) {
            boolean isSpec = false;
            
            // A number starting with "0" skips the ddd-ddd-dddd check and is flagged isSpecial.
            if (csrc[4].startsWith("0")) {
                isSpec = true;
            } else {
                if (!csrc[4].matches("\\d{3}-\\d{3}-\\d{4}")) {
                    throw new IllegalArgumentException("Number is not valid");
                }
            }
            
            isSpecial = isSpec;
            phone = csrc[4];
        } else {
            phone = null;
            isSpecial = false;
        }
        
        if (!csrc[5].isEmpty()) {
            email = csrc[5];
        } else {
            email = null;
        }
        
        // A contact needs a phone, an email or both.
        if (phone == null && email == null) {
            throw new IllegalArgumentException("Both the number and the email are empty!");
        }
    }
    
    /**
     * Invalid entries are logged and dropped, and valid ones keep their order. 5 inputs with 2
     * failures give 3 contacts.
     */
    public static Contact[] parseAll(String[] contacts) {
        Contact[] clist = new Contact[contacts.length];
        
        if (contacts.length == 0) {
            return clist;
        }
        
        int failcount = 0;
        
        for (int i = 0; i < contacts.length; i++) {
            try {
                // Subtracting failcount packs the successes at the front.
                clist[i - failcount] = new Contact(contacts[i]);
            } catch (IllegalArgumentException e) {
                ++failcount;
                
                Log.i("stringsToContacts", "Contact Failed Conversion: "+e.getLocalizedMessage());
            }
        }
        
        if (failcount == 0) {
            return clist;
        } else {
            // Clip it down to size
            if (failcount == contacts.length) {
                return new Contact[0];
            } else {
                Contact[] nclist = new Contact[contacts.length - failcount];
                
                if (nclist.length == 0) return nclist;
                
                System.arraycopy(clist, 0, nclist, 0, nclist.length);
                
                return nclist;
            }
        }
    }
}
