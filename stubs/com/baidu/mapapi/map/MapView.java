/*
 * Plain stand-in for Baidu's map SDK MapView (a native map renderer, served by no registry reached
 * here): a FrameLayout that shows the map's markers and info window as child views. As the SDK's
 * host it hands every touch to the two-finger tap detector (which zooms out one level) and the
 * two-pointer touches to the two-finger gesture handler.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.platform.comapi.map.b.a.a;
import com.baidu.platform.comapi.map.b.a.b;
import com.baidu.platform.comapi.map.b.a_2;
import com.baidu.platform.comapi.map.b.b.d;

public class MapView extends FrameLayout implements MapViewInterface {

    private final MapController controller = new MapController(this);

    private final BaiduMap map = new BaiduMap(this);

    private final d twoFingerGesture = new d(controller);

    private final a twoFingerTap = new a(detector -> {
        MapStatus status = controller.getMapStatus();
        status.level -= 1;
        controller.setMapStatus(status);
        return true;
    });

    private b touch;

    private VelocityTracker velocityTracker;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public MapController getController() {
        return controller;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** A linear projection: the status's centre, moved by its offsets, at the middle of the view. */
    @Override
    public Projection getProjection() {
        return (x, y) -> {
            MapStatus status = controller.getMapStatus();
            double degreesPerPixel = 360 / (256 * Math.pow(2, status.level));
            return new GeoPoint(status.centerPtY - (y - getHeight() / 2 + status.yOffset) * degreesPerPixel,
                    status.centerPtX + (x - getWidth() / 2 - status.xOffset) * degreesPerPixel);
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        twoFingerTap.a(event);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        if (event.getPointerCount() == 2) {
            a_2.a segment = a_2.a.a(event);
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                touch = new b();
                touch.a_3 = touch.b = touch.c = segment;
                touch.d = event;
                twoFingerGesture.a(touch);
            } else if (touch != null && action == MotionEvent.ACTION_MOVE) {
                touch.b = touch.c;
                touch.c = segment;
                touch.d = event;
                twoFingerGesture.b(touch);
            } else if (touch != null && action == MotionEvent.ACTION_POINTER_UP) {
                touch.d = event;
                velocityTracker.computeCurrentVelocity(1000);
                twoFingerGesture.a(touch, Pair.create(velocity(event, 0), velocity(event, 1)));
                touch = null;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return true;
    }

    private a_2.d velocity(MotionEvent event, int pointerIndex) {
        int pointerId = event.getPointerId(pointerIndex);
        return new a_2.d(velocityTracker.getXVelocity(pointerId), velocityTracker.getYVelocity(pointerId));
    }
}
