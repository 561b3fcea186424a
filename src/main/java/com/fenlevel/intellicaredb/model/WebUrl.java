/*
 * Wraps a document holding a web link and offers read access to its type, title and url string
 * properties; writes go through inherited setters such as setTitle.
 */
package com.fenlevel.intellicaredb.model;

import com.couchbase.lite.Document;

/**
 * Class  : WebUrl
 * Remark : This class defines strucuture of a document to store web url
 */
public class WebUrl extends  BaseIDTitleObject{
    public static final String TAG = WebUrl.class.getSimpleName();
    public static final String TYPE = WebUrl.class.getSimpleName();
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_TITLE= "title";
    public static final String FIELD_URL = "url";
    public static final String FIELD_NAME = "name";

    @Override
    public String getType() {
        return TYPE;
    }

    public WebUrl() {
        super();
        this.setType(TYPE);
    }

    public WebUrl(Document doc) {
        super(doc);
    }

    /**
     * Reads the same "type" key the no-argument constructor fills, so a newly built WebUrl returns
     * "WebUrl" here.
     */
    public String getFieldType() {
        return this.getStringValue(FIELD_TYPE);
    }

    public String getFieldTitle() {
        return this.getStringValue(FIELD_TITLE);
    }

    public String getFieldUrl() {
        return this.getStringValue(FIELD_URL);
    }
}
