/*
 * Stores a place as a domain document whose name, contacts, address, style reference, folder and
 * coordinates are all string properties. Each getter reads through the inherited property map and
 * returns null when the key is absent. Each setter writes to the writable copy and marks the
 * object dirty, and a null argument removes the key instead of storing null. Nothing reaches the
 * database until save() is called on the object.
 */
package com.fenlevel.intellicaredb.model;

import com.couchbase.lite.Document;

/**
 * Placemark - This class defines strucuture of a document to store geolocation placemarker information
 * Placemark - 此类定义存储地理位置占位信息的文档的结构
 */
public class Placemark extends BaseIDTitleObject {

    public static final String TAG = Placemark.class.getSimpleName();
    public static final String TYPE = Placemark.class.getSimpleName();
    public static final String FIELD_NAME = "name";
    /**
     * Same key as the inherited FIELD_DESCRIPTION, so the getDescription here and the one in
     * BaseIDTitleObject read and write one property.
     */
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_COORDINATOR = "coordinator";
    public static final String FIELD_ASSISTANT_COORDINATOR = "assistant_coordinator";
    public static final String FIELD_CONTACT_NUMBER = "contact_number";
    public static final String FIELD_HSCODE = "hscode";
    public static final String FIELD_ADDRESS = "address";
    public static final String FIELD_STYLE_URL = "style_url";
    public static final String FIELD_ALTITUDE = "altitude";
    /**
     * Coordinates and altitude are kept as strings; callers parse them, and a value stored in the
     * document as a number would make getStringValue's String cast throw ClassCastException.
     */
    public static final String FIELD_LATITUDE = "latitude";
    public static final String FIELD_LONGITUDE = "longitude";
    public static final String FIELD_FOLDER_NAME = "folder_name";
    public static final String FIELD_FAX_NUMBER = "fax_number";


    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * super() first sets the type to "BaseIDTitleObject"; this call replaces it, so new placemarks
     * are saved with type "Placemark".
     */
    public Placemark() {
        super();
        this.setType(TYPE);
    }

    /**
     * Wraps an existing document without touching its stored type; values are read from the
     * document until the first setter copies its properties into a writable map.
     */
    public Placemark(Document doc) {
        super(doc);
    }

    public String getAddress() {
        return this.getStringValue(FIELD_ADDRESS);
    }
    /**
     * Like every setter here, null removes the key and the object still becomes dirty.
     */
    public void setAddress(String _data) {
        this.setStringValue(FIELD_ADDRESS, _data);
    }

    public String getAltitude() {
        return this.getStringValue(FIELD_ALTITUDE);
    }
    public void setAltitude(String _data) {
        this.setStringValue(FIELD_ALTITUDE, _data);
    }

    public String getAssistantCoordinator() {
        return this.getStringValue(FIELD_ASSISTANT_COORDINATOR);
    }
    public void setAssistantCoordinator(String _data) {
        this.setStringValue(FIELD_ASSISTANT_COORDINATOR, _data);
    }

    public String getContactNumber() {
        return this.getStringValue(FIELD_CONTACT_NUMBER);
    }
    public void setContactNumber(String _data) {
        this.setStringValue(FIELD_CONTACT_NUMBER, _data);
    }

    public String getCoordinator() {
        return this.getStringValue(FIELD_COORDINATOR);
    }
    public void setCoordinator(String _data) {
        this.setStringValue(FIELD_COORDINATOR, _data);
    }

    public String getDescription() {
        return this.getStringValue(FIELD_DESCRIPTION);
    }
    public void setDescription(String _data){
        this.setStringValue(FIELD_DESCRIPTION, _data);
    }

    public String getFaxNumber() {
        return this.getStringValue(FIELD_FAX_NUMBER);
    }
    public void setFaxNumber(String _data) {
        this.setStringValue(FIELD_FAX_NUMBER, _data);
    }

    public String getFolderName() {
        return this.getStringValue(FIELD_FOLDER_NAME);
    }
    public void setFolderName(String _data) {
        this.setStringValue(FIELD_FOLDER_NAME, _data);
    }

    public String getLatitude() {
        return this.getStringValue(FIELD_LATITUDE);
    }
    public void setLatitude(String _data) {
        this.setStringValue(FIELD_LATITUDE, _data);
    }

    public String getLongitude() {
        return this.getStringValue(FIELD_LONGITUDE);
    }
    public void setLongitude(String _data) {
        this.setStringValue(FIELD_LONGITUDE, _data);
    }

    public String getName() {
        return this.getStringValue(FIELD_NAME);
    }
    public void setName(String _data) {
        this.setStringValue(FIELD_NAME, _data);
    }

    public String getStyleUrl() {
        return this.getStringValue(FIELD_STYLE_URL);
    }
    public void setStyleUrl(String _data) {
        this.setStringValue(FIELD_STYLE_URL, _data);
    }

    /**
     * Reads the "hscode" key, or null when it is unset.
     */
    public String getFieldHscode() {
        return this.getStringValue(FIELD_HSCODE);
    }
    public void setFieldHscode(String _data) {
        this.setStringValue(FIELD_HSCODE, _data);
    }
}
