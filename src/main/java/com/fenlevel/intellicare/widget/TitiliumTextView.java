/*
 * A TextView that applies the shared Titillium typeface in each of its three constructors,
 * covering creation from code and XML inflation with or without a default style. The font file is
 * read through Fonts on the first construction.
 */
package com.fenlevel.intellicare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitiliumTextView extends TextView {

    public TitiliumTextView(Context context) {
        super(context);
        setTypeface(Fonts.getFontTitilium(context));
    }

    public TitiliumTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        setTypeface(Fonts.getFontTitilium(context));
    }

    public TitiliumTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setTypeface(Fonts.getFontTitilium(context));
    }
}
