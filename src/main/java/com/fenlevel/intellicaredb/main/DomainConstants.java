/*
 * Holds the string constants the Couchbase Lite layer shares: names of its views, two date-format
 * patterns, and the document property keys that the view map functions and domain objects read.
 * IntellicareDb registers three of these views.
 */
package com.fenlevel.intellicaredb.main;

public interface DomainConstants {

    /* note: couch db view */
    public static final String COUCH_VIEW_ALL = "all";
    /**
     * The placemark view is keyed by each placemark's name, so names sort in key order, and
     * getAutoSuggest's start-key search walks that order.
     */
    public static final String COUCH_VIEW_PLACEMARK = "byPlacemark";
    public static final String COUCH_VIEW_WEBURL = "byUrl";
    public static final String COUCH_VIEW_FOLDER = "byFolder";

    /**
     * Date format for ActionLib requests.
     */
    public static final String ACTIONLIB_DATEFORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Date format for ActionLib requests with no timezone info.
     */
    public static final String ACTIONLIB_DATEFORMAT_STRING_NO_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ss";

    /* note: PLACEMARK constant fields */
    public static final String FIELD_ID = "_id", FIELD_TYPE = "type", FIELD_NAME = "name";
    public static final String FIELD_STYLE_URL = "style_url", FIELD_DESCRIPTION = "description";
    public static final String FIELD_COORDINATOR = "coordinator", FIELD_ASSISTANT_COORDINATOR = "assistant_coordinator";
    public static final String FIELD_ADDRESS = "address", FIELD_CONTACT_NUMBER = "contact_number", FIELD_FAX_NUMBER = "fax_number";
    public static final String FIELD_HSCODE = "hscode", FIELD_TITLE = "title";
    public static final String FIELD_LATITUDE = "latitude", FIELD_LONGITUDE = "longitude", FIELD_ALTITUDE = "altitude";

    /**
     * The url key holds the value emitted in each byUrl view row.
     */
    public static final String FIELD_URL = "url", FIELD_FOLDER_NAME = "folder_name";

}
