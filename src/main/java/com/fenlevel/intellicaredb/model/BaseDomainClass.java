package com.fenlevel.intellicaredb.model;

import android.util.Log;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Revision;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.UnsavedRevision;
import com.fenlevel.intellicaredb.main.IntellicareDb;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseDomainClass describes classes that define the core data model objects. These domain
 * classes interact with CouchbaseLite by reading and writing documents.
 *
 * BaseDomainClass 是核心数据模型的基类。使用其子类可以读取和存储 CouchbaseLite 的文档。
 */
public abstract class BaseDomainClass {

    /**
     * Every document written through this class carries its kind under FIELD_TYPE; FIELD_ID is the
     * key that holds the document id inside a property map.
     */
    public static final String TAG = BaseDomainClass.class.getSimpleName();
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ID = "_id";
    public abstract String getType();
    /**
     * Offset pattern "Z" writes the zone as a sign and four digits, for example "+0100". Strings
     * without that suffix fail to parse here.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Without a zone suffix, both formatting and parsing use the device's default time zone, so
     * the same string can mean different instants on different devices.
     */
    private static SimpleDateFormat dateFormatNoTimeZone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Only read in this class; nothing here assigns them.
     */
    protected static String defaultOwner = null;
    protected static String defaultCompany = null;
    /**
     * Set by initialize() and never cleared in this class.
     */
    protected static boolean isInitialized = false;

    // Document vs. Properties:
    //
    // Document contains just a reference to the doc, plus current
    // and last saved revisions.
    // Properties is the data map of this doc plus docID.
    //
    // If the doc is dirty, the properties are the master.
    // If the doc is transient (most likely new), this is the only version available!
    private Document doc;

    // property fields
    private Map<String, Object> properties = null;  // the properties of this object
    /**
     * State rules: when properties is null the object is clean and reads go to doc. Being dirty
     * with properties null is illegal, and getWriteableProperties throws in that state.
     */
    protected boolean isDirty = false;              // whether it's been modified
    /**
     * Stays true until a save writes the document, and becomes true again when undo deletes a
     * document that has no earlier revision.
     */
    protected boolean isTransient = true;           // the object is not stored in the database yet
    // -----------------------------------------------------------------------------
    //region Construction
    // -----------------------------------------------------------------------------
    protected BaseDomainClass() {
        // create a new object, properties is master
        doc = IntellicareDb.getInstance().createDocument();

        properties = new HashMap<>();
        isDirty = false;
        isTransient = true;
    }

    /**
     * Create a new object from an existing document.
     * The object is clean, but allows access to the properties.
     *
     * @param doc
     */
    protected BaseDomainClass(Document doc) throws IllegalArgumentException {
        // The assert only runs with assertions enabled. properties stays null, so reads use the
        // document until the first setter copies it.
        assert (doc != null);
        this.doc = doc;
        this.isDirty = false;
        this.isTransient = false;
    }

    /**
     * Only flips the flag; it touches no database state.
     */
    public static void initialize() {
        isInitialized = true;
    }

    public static String getDefaultOwner() {
        return defaultOwner;
    }

    public static String getDefaultCompany() {
        return defaultCompany;
    }

    public static boolean isIsInitialized() {
        return isInitialized;
    }

    /**
     * Logs the id, then delegates the lookup to IntellicareDb.
     */
    protected <T extends BaseDomainClass> T getObject(Class<T> clazz, String UUID){
        Log.v("COUCH_LOG", "Doc getObject"+ UUID);
        return IntellicareDb.getInstance().getObject(clazz, UUID);
    }

    /**
     * Replaces the properties of this object (only allowed in state clean, transient).
     */
    @Deprecated
    protected void setProperties(Map<String, Object> properties) throws DomainClassStateException {
        // Only allowed while clean and transient; any other state throws
        // DomainClassStateException.
        if (this.isDirty || !this.isTransient) {
            throw new DomainClassStateException("setProperties called in illegal state, I am " + this.getUUID() + " and dirty: " + this.isDirty + " and transient: " + isTransient);
        }
        // The caller's map is kept by reference, not copied. It receives the _id entry here, and
        // later setters change it too.
        this.properties = properties;
        this.properties.put(FIELD_ID, this.doc.getId());
        this.isDirty = true;  // Yes, this is dirty now
        this.isTransient = true;
    }


    /**
     * Used when creating a document from a factory. Really.... dont' use in any
     * other case.
     *
     * @param doc
     * @throws IllegalArgumentException
     */
    public void setDocument(Document doc) throws IllegalArgumentException {
        // Any unsaved changes are dropped. properties is nulled so reads come from the new
        // document.
        assert (doc != null);
        this.properties = null;
        this.isDirty = false;
        this.isTransient = false;
        this.doc = doc;
    }

    protected static String convertDateString(Date inDate) {
        // Null in gives null out, for both formats.
        return inDate == null ? null : dateFormat.format(inDate);
    }

    protected static String convertDateStringNoTimeZone(Date inDate) {
        return inDate == null ? null : dateFormatNoTimeZone.format(inDate);
    }

    protected static Date convertStringDate(String theString) throws ParseException {
        return (theString == null) ? null : dateFormat.parse(theString);
    }

    protected static Date convertStringDateNoTimeZone(String theString) throws ParseException {
        return (theString == null) ? null : dateFormatNoTimeZone.parse(theString);
    }


    /**
     * @return String representation of the domain object (fields etc).
     */
    public String toString() {

        // Uses the readable view, so a clean object prints the stored document and a dirty one
        // prints its pending changes.
        String r = "{";
        Map<String, Object> props = getReadableProperties();
        for (Map.Entry<String, Object> e
                :
                props.entrySet()) {
            r += (" " + e.getKey() + ": " + e.getValue() + ";");
        }
        r += " }";
        return r;
    }

    /**
     * @return true if the object is changed and not yet saved.
     */
    public boolean isDirty() {
        return isDirty;
    }

    /**
     * @return Whether or not the object has been saved to the database.
     */
    public boolean isTransient() {
        return isTransient;
    }

    /**
     * Is the doc in conflict resolution state?
     *
     * @return true if there are multiple revisions for this doc.
     */
    public boolean hasConflict() {
        // Reports a conflict only when more than one conflicting revision exists. A lookup error
        // is printed and counts as no conflict.
        try {
            List<SavedRevision> conflicts = this.doc.getConflictingRevisions();
            if (conflicts.size() > 1) {
                return true;
            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Get a list of all conflicting revisions.
     *
     * @return a List of available revisions or null in case of an error
     */
    public List<SavedRevision> getConflictingRevisions() {
        // Stays null if the lookup throws.
        List<SavedRevision> conflicts = null;
        try {
            conflicts = this.doc.getConflictingRevisions();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return conflicts;
    }


    /**
     * The SavedRevision given is made the current version of the document by adding a new revision, where
     * the doc data will have the same data as the SavedRevision given.
     * The given saveRevision becomes the parent revision of the new revision.
     * All other revisions are deleted from the history to purge conflicts.
     *
     * @return true if operation was successful, false otherwise.
     */
    public boolean setAsCurrenRevision(SavedRevision _current) {
        // Does nothing and returns false unless the document is in conflict. save(true) allows the
        // new child of _current to be added while other branches still exist. Each other revision
        // in the list read before the save is then deleted; _current is kept, as it is the new
        // one's parent and no longer a leaf.
        try {
            List<SavedRevision> conflicts = this.doc.getConflictingRevisions();
            if (conflicts.size() > 1) {
                // replace current revision with the given one
                SavedRevision finalRevision = _current.createRevision().save(true);
                // delete all the other revisions
                for (SavedRevision rev : conflicts) {
                    if (rev != finalRevision && !rev.getId().equals(_current.getId())) {
                        rev.deleteDocument();
                    }
                }
                return true;
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Saves the object to the database.
     *
     * @return true if the object has been stored, false if not.
     */
    public boolean save() throws DomainClassStateException {
        // Writes only when dirty; a clean object returns true without touching the database. The
        // updater replaces all user properties with the local map.
        boolean success;
        if (this.isDirty) {
            try {
                this.doc.update(new com.couchbase.lite.Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        newRevision.setUserProperties(BaseDomainClass.this.properties);
                        return true;
                    }
                });
                // reset(false) reloads only dirty objects, so the flag is left set on purpose.
                // After reset, properties is null and doc is fetched again by id, so the result is
                // reset's outcome.
                isDirty = true;  // keeps the object dirty so that reset() reloads the document
                isTransient = false;

                // make sure the objects are up to date
                success = this.reset();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Saves the object (if dirty), refreshes all fields and returns the object ID
     *
     * @return the object id
     * @throws DomainClassStateException
     */
    public String saveReturnId() throws DomainClassStateException {
        // Same as save(), but returns the document id, also when the object is clean. It returns
        // null when the update throws; reset's result is ignored.
        String myId = null;
        if (this.isDirty) {
            try {
                this.doc.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Log.v("COUCH_LOG", "doc update");
                        newRevision.setUserProperties(BaseDomainClass.this.properties);
                        return true;
                    }
                });
                // Read before reset(), which replaces doc.
                myId = this.getUUID();
                isDirty = true;  // keeps the object dirty so that reset() reloads the document
                isTransient = false;

                // make sure the objects are up to date
                this.reset();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        } else {
            myId = this.getUUID();
        }
        return myId;
    }

    /**
     * Fetches the last saved revision of this doc.
     *
     * @return null if this is a new doc or an error occured.
     */
    private SavedRevision getLastSavedRevision() {
        // Takes the second-to-last entry of the current revision's history, the one before the
        // current revision. A history with a single entry, or none, yields null.
        SavedRevision last = null;
        try {
            List<SavedRevision> history = this.doc.getRevisionHistory();
            if ((history != null) && (history.size() > 1)) {
                last = history.get(history.size() - 2);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return last;
    }

    /**
     * Undo brings back the last saved object state from the doc.
     *
     * @return true if a restore was performed, false if not (transient object, no deleted
     * revision found or exception).
     */
    public boolean undo() {
        // Restores the previous stored state. A deleted document gets its last live parent
        // re-saved, a document with a single revision is deleted, and otherwise the current
        // revision is deleted and the previous one re-saved. Transient objects return false
        // without a reset.
        boolean success;

        // we must ignore transient objects
        if (this.isTransient) {
            success = false;
        } else {
            Log.v(TAG, "undo on non-transient object");
            SavedRevision currentRevision = this.doc.getCurrentRevision();
            SavedRevision savedRevision = getLastSavedRevision();
            try {
                Log.v(TAG, "currentRevision: " + currentRevision);
                Log.v(TAG, "savedRevision  : " + savedRevision);
                Log.v(TAG, "revisionHistory: " + doc.getRevisionHistory());
                Log.v(TAG, "isDeleted      : " + doc.isDeleted());
                Log.v(TAG, "hasConflict    : " + (this.doc.getConflictingRevisions().size() > 1));
                List<SavedRevision> leafs = this.doc.getLeafRevisions();
                Log.v(TAG, "# leafRevisions: " + leafs.size());
                for (SavedRevision r : leafs) {
                    Log.v(TAG, "rev seq   : " + r.getSequence());
                    Log.v(TAG, "rev props : " + r.getProperties().toString());
                    Log.v(TAG, "rev hist  : " + r.getRevisionHistory().toString());
                }
                if (doc.isDeleted()) {
                    SavedRevision myRev = null;
                    // Also taken when there are no leaves at all. In that case no deletion is
                    // found and the result is false.
                    if (leafs.size() != 1) {
                        Log.v(TAG, "isDeleted() and more than one leaf revision");
                        int i = 0;
                        for (SavedRevision r : leafs) {
                            if (r.isDeletion()) {
                                // Since i stays 0, the first deletion leaf in list order is chosen
                                // and the loop stops there.
                                if ((i == 0) || (myRev.getSequence() < r.getSequence())) {
                                    myRev = r;
                                }
                                break;  // @HACK: break out after first deleted revision was found
                            }
                        }

                        if (myRev != null) {
                            Log.v(TAG, "deleted revision found: " + myRev);
                            // save(true) lets the parent's content be added as a new live revision
                            // alongside the deletion.
                            SavedRevision newRev = myRev.getParent().createRevision().save(true);
                            Log.v(TAG, "leaf is        : " + leafs.get(0).getProperties().toString());
                            Log.v(TAG, "parent is      : " + leafs.get(0).getParent().getProperties().toString());
                            Log.v(TAG, "new revision is: " + newRev.getProperties().toString());
                            leafs = this.doc.getLeafRevisions();
                            Log.v(TAG, "rev # now : " + leafs.size());
                            for (SavedRevision r : leafs) {
                                Log.v(TAG, "rev seq   : " + r.getSequence());
                                Log.v(TAG, "rev props : " + r.getProperties().toString());
                                Log.v(TAG, "rev hist  : " + r.getRevisionHistory().toString());
                            }
                            success = true;
                        } else {
                            success = false;
                        }
                    } else {
                        // With one leaf, that leaf is the deletion, and its parent holds the last
                        // live content.
                        Log.d(TAG, "restoring single from parent of single leaf revision");

                        // the parent of the deleted doc is restored
                        SavedRevision newRev = leafs.get(0).getParent().createRevision().save(true);
                        Log.v(TAG, "leaf is        : " + leafs.get(0).getProperties().toString());
                        Log.v(TAG, "parent is      : " + leafs.get(0).getParent().getProperties().toString());
                        Log.v(TAG, "new revision is: " + newRev.getProperties().toString());
                        leafs = this.doc.getLeafRevisions();
                        Log.v(TAG, "rev # now : " + leafs.size());
                        for (SavedRevision r : leafs) {
                            Log.v(TAG, "rev seq   : " + r.getSequence());
                            Log.v(TAG, "rev props : " + r.getProperties().toString());
                            Log.v(TAG, "rev hist  : " + r.getRevisionHistory().toString());
                        }
                        success = true;
                    }
                } else if (savedRevision == null) {
                    //at this point, all we can do is delete
                    currentRevision.deleteDocument();
                    Log.v(TAG, "deleting single revision");
                    // The deleted document has no earlier content to return to, so the object
                    // turns transient. reset(true) then gives it an empty property map.
                    this.isTransient = true;
                    success = true;
                } else {
                    Log.v(TAG, "saved revisions, to be restored is: " + savedRevision.getId());
                    // Deleting first and then saving a child of the older revision with
                    // allowConflict leaves the older content as a new live branch.
                    SavedRevision aRev = currentRevision.deleteDocument();
                    Log.v(TAG, "deletion returned: " + aRev.getProperties().toString());
                    Log.v(TAG, "deletion successful: " + aRev.isDeletion());
                    Log.v(TAG, "revert to saved revision: " + savedRevision.toString());
                    SavedRevision newRev = savedRevision.createRevision().save(true);
                    Log.v(TAG, "new revision: " + newRev.getProperties().toString());
                    Log.v(TAG, "revisionHistory: " + doc.getRevisionHistory());
                    Log.v(TAG, "isDeleted: " + doc.isDeleted());
                    Log.v(TAG, "hasConflict: " + (this.doc.getConflictingRevisions().size() > 1));
                    success = true;
                }
            } catch (CouchbaseLiteException e) {
                Log.e(TAG, "error revert to last revision", e);
                e.printStackTrace();
                success = false;
            }
        }

        // Forced, because undo never sets isDirty and a plain reset would do nothing.
        if (success) {
            this.reset(true);
        }

        return success;
    }

    /**
     * Discards unsaved changes and restores this object from the database content.
     * Does nothing if the object is clean.
     *
     * @return true if the restore was successful.
     */
    public boolean reset() {
        // Public form: only dirty objects are reloaded.
        return reset(false);
    }

    /**
     * Restores this object from the database content.
     *
     * @param forced restore even if the object is clean
     * @return true if the restore was successful.
     */
    private boolean reset(boolean forced) {
        // Transient objects just get a fresh empty map, which also drops the type set by a
        // constructor. Stored objects re-fetch the document by id; the result is false only if
        // that lookup yields null.
        boolean result;
        if (forced || this.isDirty) {
            // Taken before doc is replaced below.
            String _uuid = this.getUUID();
            if (this.isTransient()) {
                this.properties = new HashMap<>();
                this.isDirty = false;
                result = true;
            } else {
                doc = IntellicareDb.getInstance().getDatabase().getDocument(_uuid);
                if (doc != null) {
                    this.properties = null;
                    this.isDirty = false;
                    result = true;
                } else {
                    result = false;
                }
            }
        } else {
            result = true;  // we return true as there is nothing to do!
        }
        return result;
    }

    /**
     * Delete the object by deleting the document in the database and reloading it afterwards.
     *
     * @return true if delete was successful, false otherwise.
     */
    public boolean delete() {
        // After a successful delete, reset(true) re-fetches the document so reads see the
        // deletion. isTransient stays false.
        boolean result = false;
        try {
            Log.d(TAG, "deletion: bye bye ... " + toString());
            if (doc.delete()) {
                reset(true);
                result = true;
            }
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "error deletion ", e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the revision from the current stored one, so unsaved local properties are not
     * included. It either returns true or throws.
     */
    protected boolean addAttachmentToCouch(String _name, String type, InputStream _is) throws CouchbaseLiteException {
        UnsavedRevision newRev = this.doc.createRevision();
        newRev.setAttachment(_name, type, _is);
        newRev.save();
        return true;
    }

    /**
     * Returns null when there is no current revision, no attachment by that name, or the content
     * cannot be read.
     */
    protected InputStream getAttachmentFromCouch(String _name) {
        InputStream is = null;
        Revision rev = this.doc.getCurrentRevision();
        if (rev == null) {
            is = null;
        } else {
            Attachment att = rev.getAttachment(_name);

            if (att != null) {
                try {
                    is = att.getContent();
                } catch (CouchbaseLiteException e) {
                    Log.e(TAG, "Error : " + e.getMessage());
                }
            }
        }

        return is;
    }

    public String getUUID() {
        // Null only when no document is attached.
        return this.doc != null ? this.doc.getId() : null;
    }

    // ------------------------------------------------------------------------------
    //endregion

    // ------------------------------------------------------------------------------
    //region Property handling

    // ------------------------------------------------------------------------------

    /**
     * The type property of each document defines it's type.
     * This may be changed over time, but normally is set by the constructor and
     * allows to filter documents by type.
     *
     * @param type
     */
    protected void setType(String type) {
        // Goes through setStringValue, so it marks the object dirty. This is what lets a fresh
        // object be written on its first save.
        setStringValue(FIELD_TYPE, type);
    }

    /**
     * Provides access to a Map<String, Object> map suitable for writing
     * to the database.
     *
     * @return
     */
    protected Map<String, Object> getWriteableProperties() {
        // Copy on first write. The document's properties go into a new map, and later changes stay
        // local until save. putAll is shallow, so nested lists and maps are shared with the
        // document.
        if (this.properties == null) {
            if (this.isDirty) {
                throw new DomainClassStateException("getWriteableProperties found an illegal state. ID = " + getUUID() + ", dirty = " + isDirty + ", transient = " + isTransient);
            } else {
                this.properties = new HashMap<>();
                this.properties.putAll(this.doc.getProperties());
            }
        }
        return this.properties;
    }

    /**
     * Provides access to a Map<String, Object> of the fields of this document.
     * This may be the writeable clone of all properties or the properties object from the
     * document.
     *
     * @return
     */
    protected Map<String, Object> getReadableProperties() {
        // Reads go straight to the document until a setter creates the local copy.
        return this.properties == null ? doc.getProperties() : this.properties;
    }

    // ------------------------------------------------------------------------------
    // Property access methods

    // ------------------------------------------------------------------------------

    protected void setStringValue(String key, String value) {
        // All setters below follow one rule: null removes the key instead of storing null, and
        // every call marks the object dirty even when the value is unchanged.
        if (value == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, value);
        }
        this.isDirty = true;
    }

    protected void setIntValue(String key, Integer value) {
        if (value == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, value);
        }
        this.isDirty = true;
    }

    protected void setLongValue(String key, Long value) {
        if (value == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, value);
        }
        this.isDirty = true;
    }

    protected void setDateValue(String key, Date dateValue) {
        if (dateValue == null) {
            getWriteableProperties().remove(key);
        } else {
            // Dates are stored as strings in the zoned format and read back with getDateValue.
            getWriteableProperties().put(key, convertDateString(dateValue));
        }
        this.isDirty = true;
    }

    protected void setDateValueNoTimeZone(String key, Date dateValue) {
        if (dateValue == null) {
            getWriteableProperties().remove(key);
        } else {
            // Stored without a zone; read back only with getDateNoTimeZoneValue.
            getWriteableProperties().put(key, convertDateStringNoTimeZone(dateValue));
        }
        this.isDirty = true;
    }

    protected void setByteArrayValue(String key, byte[] value) {
        if (value == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, value);
        }
        this.isDirty = true;
    }

    protected void setStringListValue(String key, List<String> values) {
        if (values == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, values);
        }
        this.isDirty = true;
    }

    protected void setBooleanValue(String key, Boolean value) {
        if (value == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, value);
        }
        this.isDirty = true;
    }

    protected void setObjectValue(String key, Object value) {
        if (value == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, value);
        }
        this.isDirty = true;
    }

    protected void setObjectListValue(String key, List<LinkedHashMap> values) {
        if (values == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, values);
        }
        this.isDirty = true;
    }

    protected String getStringValue(String key) {
        return (String) getReadableProperties().get(key);
    }



    protected int getIntValue(String key) {
        // A missing key yields 0. A stored value of another numeric type throws
        // ClassCastException.
        return getReadableProperties().get(key) == null ? 0 : (Integer) getReadableProperties().get(key);
    }

    protected Long getLongValue(String key) {
        Long value;
        // A missing key yields 0. An Integer is widened, and a Double is truncated, so 3.9 gives
        // 3. Anything else is cast to Long.
        if (getReadableProperties().get(key) == null) {
            value = 0L;
        } else {
            if (getReadableProperties().get(key) instanceof Integer) {
                Integer temp = (Integer) getReadableProperties().get(key);
                value = (long) temp;
            } else if (getReadableProperties().get(key) instanceof Double) {
                Double temp = (Double) getReadableProperties().get(key);
                value = temp.longValue();
            } else {
                value = (Long) getReadableProperties().get(key);
            }
        }
        return value;
    }

    protected Date getDateValue(String key) {
        Date value = null;
        try {
            // A missing key yields null. An unparseable string is logged and yields null. A
            // non-string value throws ClassCastException, which is not caught.
            value = convertStringDate((String) getReadableProperties().get(key));
        } catch (ParseException e) {
            Log.e(TAG, "cannot convert string to date: " + getReadableProperties().get(key), e);
        }
        return value;
    }

    protected Date getDateNoTimeZoneValue(String key) {
        Date value = null;
        try {
            value = convertStringDateNoTimeZone((String) getReadableProperties().get(key));
        } catch (ParseException e) {
            Log.e(TAG, "cannot convert string to date: " + getReadableProperties().get(key), e);
        }
        return value;
    }

    protected byte[] getByteArrayValue(String key) {
        return (byte[]) getReadableProperties().get(key);
    }

    protected List<String> getStringListValue(String key) {
        return (List<String>) getReadableProperties().get(key);
    }

    protected boolean getBooleanValue(String key) {
        Object value = getReadableProperties().get(key);
        // A missing key yields false.
        return value == null ? false : ((Boolean) value).booleanValue();
    }

    protected List<LinkedHashMap> getLinkedHashMapList(String key) {
        return (List<LinkedHashMap>) getReadableProperties().get(key);
    }

    protected void setLinkedHashMapListValue(String key, List<LinkedHashMap> values) {
        if (values == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, values);
        }
        this.isDirty = true;
    }

    protected List<LinkedHashMap<String, String>> getStringLinkedHashMapList(String key) {
        return (List<LinkedHashMap<String, String>>) getReadableProperties().get(key);
    }

    protected void setStringLinkedHashMapListValue(String key, List<LinkedHashMap<String, String>> values) {
        if (values == null) {
            getWriteableProperties().remove(key);
        } else {
            getWriteableProperties().put(key, values);
        }
        this.isDirty = true;
    }


    protected List<LinkedHashMap<?, ?>> getObjectListValue(String key) {
        return (List<LinkedHashMap<?, ?>>) getReadableProperties().get(key);
    }
    // ------------------------------------------------------------------------------
    //endregion

    // ------------------------------------------------------------------------------
    //region Comparators
    // ------------------------------------------------------------------------------


    // Equal objects share their document id, and hashCode below is taken from it.
    public boolean equals(Object obj) {
        boolean result;
        // Objects of different runtime classes are never equal, even for the same document id.
        if ((obj != null) && getClass().equals(obj.getClass())) {
            result = ((BaseDomainClass) obj).getUUID().equals(this.getUUID());
        } else {
            result = false;
        }

        return result;
    }

    public int hashCode() {
        return getUUID() != null ? getUUID().hashCode() : 0;
    }

}
//endregion
