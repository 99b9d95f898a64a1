package app.info;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.core.AppModel;
import app.core.MainApplication;
import app.alerts.TopicTracker;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;
import com.google.firebase.database.snapshot.NamedNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Watches the contacts version under the main topic. When it differs from storedVersion, it loads
 * the list once, saves it and returns to watching the version.
 */
public class ContactsSync {
    public final AppModel app;           //This is the app model instance

    public final TopicTracker topics;
    
    /**
     * Empty means nothing is stored, so any non-empty fetched version triggers a load.
     */
    public String storedVersion = "";    //Initially, no stored version
    /**
     * This only becomes storedVersion once the list yields at least one valid contact.
     */
    public String pendingVersion = "";

    public ValueEventListener versionListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError de) {
            // Ignored
        }
        
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            Log.i("FirebaseContacts", "Contacts trig");

            String version = CustomClassMapper.convertToCustomClass(snapshot.node.getNode().getValue(), String.class);

            // Null or empty versions are ignored.
            if (version != null && !version.isEmpty()) {
                Log.i("FirebaseContacts", "Fetched Contacts version: " + version);
            } else {
                // No usable version
                return;
            }

            //If the update is different than what is stored...
            if (!storedVersion.equals(version)) {
                // Stop listening for version changes
                stopVersionListen();

                // Remember what version string is known to exist, but we'll only set this properly
                // after we get confirmation from the contacts list
                pendingVersion = version;

                // Launch a second listener and wait until the list finishes loading
                if (contactsRef == null) {
                    // The list reference is created once and then reused.
                    contactsRef = getContactsRef().child("list");
                }

                contactsRef.addListenerForSingleValueEvent(contactsListener);
            }
        }
    };

    public DatabaseReference versionRef = null;
    
    
    public ValueEventListener contactsListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError de) {
            Log.i("FirebaseContacts", "Contacts Fetch Failed: "+de.getMessage());
            pendingVersion = storedVersion;
            listenVersion(); // Version watching resumes after a failed load too
        }
        
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            boolean loadSuccess = false;

            ArrayList<String> combinedList = new ArrayList<String>(10);

            // Walk through the children of the list
            Iterator<NamedNode> iterator = snapshot.node.iterator();
            DataSnapshot.Children children = new DataSnapshot.Children(snapshot, iterator);
            DataSnapshot.Children.ChildIterator childIterator = new DataSnapshot.Children.ChildIterator(children);

            while (childIterator.hasNext()) {
                DataSnapshot dss = childIterator.next();
                String line = CustomClassMapper.convertToCustomClass(dss.node.getNode().getValue(), String.class);

                // Null lines are skipped.
                if (line != null) {
                    combinedList.add(line);
                }
            }

            // An empty list or a failed parse rolls pendingVersion back to storedVersion.
            if (combinedList.isEmpty()) {
                pendingVersion = storedVersion;
            } else {
                String[] combinedSrc = combinedList.toArray(new String[combinedList.size()]);

                loadSuccess = updateValidContacts(combinedSrc);
            }

            if (!loadSuccess) {
                pendingVersion = storedVersion;
            }

            // Version watching resumes after both success and failure.
            listenVersion(); //Come back on the lower version listener
        }
    };
    
    public DatabaseReference contactsRef = null;
    
    
    /**
     * Returns false and stores nothing when no entry parses. Otherwise every raw entry is saved,
     * while the model's contacts hold only the parsed ones.
     */
    private boolean updateValidContacts(String[] contacts) {
        if (contacts == null || contacts.length == 0) return false;
        
        Contact[] parsed = Contact.parseAll(contacts);
        
        if (parsed.length == 0) return false;
        
        // For example, ["a","b"] is saved as "a~~delimiter!~~b".
        String newFullList = TextUtils.join("~~delimiter!~~", contacts);

        final SharedPreferences.Editor edit = MainApplication.getPreferences().edit();
        edit.putString("StoredContactsVersionKey", pendingVersion); // The Contacts Version
        edit.putString("StoredContactsKey", newFullList); // The Contacts List
        // Memory and storage both move to the new version.
        storedVersion = pendingVersion;
        edit.apply();
        
        // Push the new list into the app model and announce it
        app.contacts = parsed;
        MainApplication.instance.localBroadcastManager.sendBroadcast(new Intent("NewCallItemsSet"));
        
        return true;
    }

    public ContactsSync(AppModel app, TopicTracker topics) {
    	this.app = app;
        this.topics = topics;
    }
    
    
    /**
     * Throws IllegalStateException when no main topic is set.
     */
    public final DatabaseReference getContactsRef() {
        if (topics.isMainTopicSet()) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            return database.getReference().child(topics.getMainTopic() + "/extra/contacts");
        }
        
        throw new IllegalStateException("Main Topic is empty!");
    }
    
    
    public void listenVersion() {
        // Only one version listener stays attached. getContactsRef can still throw after this
        // point.
        stopVersionListen(); // Stop any previous listener first

        Log.i("FirebaseContacts", "startVersionListen A, contacts v: "+storedVersion);
        versionRef = getContactsRef().child("ver");
        Log.i("FirebaseContacts", "startVersionListen B");
        versionRef.addValueEventListener(versionListener);
    }


    /** @return true if a version listener was removed */
    public boolean stopVersionListen() {
        // Returns false when nothing is attached.
        if (versionRef == null) return false;

        versionRef.removeEventListener(versionListener);
        versionRef = null;

        return true;
    }
    
    
    
}
