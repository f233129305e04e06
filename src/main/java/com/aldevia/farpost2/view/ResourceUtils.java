/*
 * Maps the sport names read from the R.array.sports string resource to their icon drawables, for
 * use when rendering lists.
 */
package com.aldevia.farpost2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.aldevia.farpost2.R;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtils {
    
    private ResourceUtils() {
    }

    public static Map<String, Drawable> buildSportDrawableMap(Context context) {
        Map<String, Drawable> drawablesBySport = new HashMap<String, Drawable>();
        
        // Positions 0, 1 and 2 of the array are paired with the basketball, ice hockey and soccer
        // icons, so the array order must match that pairing and hold at least three entries. Any
        // further entries get no drawable.
        String[] sports = context.getResources().getStringArray(R.array.sports);
        drawablesBySport.put(sports[0], context.getResources().getDrawable(R.drawable.sport_basketball));
        drawablesBySport.put(sports[1], context.getResources().getDrawable(R.drawable.sport_icehockey));
        drawablesBySport.put(sports[2], context.getResources().getDrawable(R.drawable.sport_soccer));

        return drawablesBySport;
    }
}
