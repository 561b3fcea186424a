/*
 * A minimal concrete domain object whose title and description are string properties of its
 * document; each setter marks the object dirty, and changes reach the database only on save().
 */
package com.fenlevel.intellicaredb.model;

import com.couchbase.lite.Document;

public class BaseIDTitleObject extends BaseDomainClass {
    public static final String TYPE = BaseIDTitleObject.class.getSimpleName();
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DESCRIPTION = "description";

    public String getType() {
        return this.TYPE;
    }

    /**
     * super() creates a new transient document; setType then stores "BaseIDTitleObject", which
     * subclass constructors overwrite with their own type.
     */
    public BaseIDTitleObject() {
        super();
        this.setType(this.TYPE);
    }

    public BaseIDTitleObject(Document doc) {
        super(doc);
    }

    public String getTitle() {
        return this.getStringValue(FIELD_TITLE);
    }

    public void setTitle(String title) {
        setStringValue(FIELD_TITLE, title);
    }

    public String getDescription() {
        return this.getStringValue(FIELD_DESCRIPTION);
    }

    public void setDescription(String description) {
        setStringValue(FIELD_DESCRIPTION, description);
    }
}
