/*
 * Loads the Titillium typeface from the app's assets on the first call and caches it in a static
 * field. Later calls reuse it whatever context they pass.
 */
package com.fenlevel.intellicare.widget;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

    private static Typeface titilium = null;

    public static Typeface getFontTitilium(Context context) {

        if(titilium==null) {
            titilium = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumText22L003-webfont.ttf");
        }
        return titilium;
    }
}
