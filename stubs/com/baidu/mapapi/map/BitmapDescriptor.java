/*
 * Plain stand-in for Baidu's map SDK (served by no registry reached here): an image on the map,
 * shown as a view: the given view, or an image view of the given resource.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public final class BitmapDescriptor {

    private final int resourceId;

    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    View newView(Context context) {
        if (view != null) {
            return view;
        }
        ImageView image = new ImageView(context);
        image.setImageResource(resourceId);
        return image;
    }
}
