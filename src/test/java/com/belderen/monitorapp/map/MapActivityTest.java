/*
 * Drives the map screen under Robolectric against the backend started by BackendTest. Each test
 * signs alice in, opens MapActivity with her name, then reads the result from the MapView's child
 * views and the map status its controller holds. The tests cover the project markers and info
 * window, the start of monitorService, the answer to the location permission request, and zooming
 * from synthetic one- and two-finger touch sequences built by touch.
 */
package com.belderen.monitorapp.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MapView;
import com.belderen.monitorapp.BackendTest;
import com.belderen.monitorapp.R;
import com.belderen.monitorapp.data.LoginDataSource;
import com.belderen.monitorapp.service.monitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends BackendTest {

    /**
     * Permission names passed with the simulated grant and refusal below, together with request
     * code 1, the code the screen asks with.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    /** The map screen of alice, signed in. */
    private MapActivity open() {
        // Signs in through the data source first, as a tap on the login screen would, then sends
        // the same "username" extra that LoginActivity puts on its intent.
        new LoginDataSource().login("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("username", "alice");
        return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
    }

    /**
     * BaiduMap.animateMapStatus writes its zoom into the controller's status, so the tests read
     * every level change from there.
     */
    private static float level(MapView mapView) {
        return mapView.getController().getMapStatus().level;
    }

    /** Hands the map a touch of one or two pointers at the given x, y pairs. */
    private static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, so four floats give two pointers with ids 0 and 1; the integer
        // division drops an odd trailing value.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the arguments after coords are meta state, button
        // state, an x and y precision of 1, device id, edge flags, the touchscreen source and
        // flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void showsTheCompanysProjectsAndStartsTheMonitor() {
        MapActivity activity = open();
        MapView mapView = activity.findViewById(R.id.bmapView);

        // Markers appear as the MapView's children, one per project of alice's company; the centre
        // is the first project's position, 116.404, 39.915, at zoom level 16.
        assertEquals(2, mapView.getChildCount());
        assertEquals(116.404, mapView.getController().getMapStatus().centerPtX, 1e-9);
        assertEquals(39.915, mapView.getController().getMapStatus().centerPtY, 1e-9);
        assertEquals(16f, level(mapView), 0);
        // The map screen starts monitorService and passes the user's company, North Survey, in the
        // "company" extra.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(monitorService.class.getName(), service.getComponent().getClassName());
        assertEquals("North Survey", service.getStringExtra("company"));

        // Tunnel B's latitude is stored as the server writes it, 39.920.
        mapView.getChildAt(1).performClick();
        // Tapping the second marker adds the info window as a third child, at index 2, labelled
        // with the project's name; tapping the window removes it, which leaves the two markers.
        Button infoWindow = (Button) mapView.getChildAt(2);
        assertEquals("Tunnel B", infoWindow.getText().toString());
        infoWindow.performClick();
        assertEquals(2, mapView.getChildCount());
    }

    @Test
    public void locatesOnceThePermissionsAreGrantedAndClosesWhenRefused() {
        MapActivity activity = open();
        // open() ran onCreate, which asked for permission with request code 1; the location client
        // has not started because no answer has arrived.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.mLocationClient.isStarted());

        // The answer is delivered by calling the callback directly, with code 1 and one result per
        // permission name.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.mLocationClient.isStarted());

        // A refusal shows the toast checked below and finishes the activity, even though the
        // client had already started after the earlier grant.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("必须同意所有权限才能使用本程序", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTwoFingerSpreadZoomsInByTheLogOfItsRatio() {
        MapView mapView = open().findViewById(R.id.bmapView);
        touch(mapView, MotionEvent.ACTION_DOWN, 150, 200);
        // ACTION_POINTER_DOWN with 1 shifted into the action's pointer-index bits marks the finger
        // at pointer index 1 as going down.
        touch(mapView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        touch(mapView, MotionEvent.ACTION_MOVE, 100, 200, 300, 200);
        touch(mapView, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200);
        touch(mapView, MotionEvent.ACTION_UP, 100, 200);
        // The fingers start 100 px apart (x 150 to 250) and spread to 200 px (x 100 to 300), a
        // ratio of 2; log2(2) = 1 raises level 16 to 17.
        assertEquals(17f, level(mapView), 1e-4);
    }

    @Test
    public void aFlingZoomsTheWayMostOfItsMovesWent() {
        MapView mapView = open().findViewById(R.id.bmapView);
        touch(mapView, MotionEvent.ACTION_DOWN, 200, 200);
        touch(mapView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 200, 300, 300);
        // Two pinches, then three spreads, each 16 ms apart, the fingers on one diagonal.
        for (float half : new float[]{45, 40, 50, 62, 80}) {
            // touch stamps its events with SystemClock.uptimeMillis, so moving the shadow clock
            // forward places each move 16 ms after the previous one.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // With half-spans of 45, 40, 50, 62 and 80, the fingers are 90, 80, 100, 124 and 160
            // px apart on each axis: two shrinking moves, then three growing ones.
            touch(mapView, MotionEvent.ACTION_MOVE, 250 - half, 250 - half, 250 + half, 250 + half);
        }
        touch(mapView, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 170, 170, 330, 330);
        // The level must end above 16 + log2(80 / 50), about 16.678; the failure message prints
        // the level actually reached.
        assertTrue(String.valueOf(level(mapView)), level(mapView) > 16 + Math.log(80 / 50.0) / Math.log(2));
    }

    @Test
    public void aQuickTwoFingerTapZoomsOutOneLevel() {
        MapView mapView = open().findViewById(R.id.bmapView);
        touch(mapView, MotionEvent.ACTION_DOWN, 150, 200);
        touch(mapView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        // The second finger lifts with no move in between, so the spread ratio never changes.
        touch(mapView, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        touch(mapView, MotionEvent.ACTION_UP, 150, 200);
        // A two-finger tap with no movement lowers the level by exactly one, from 16 to 15.
        assertEquals(15f, level(mapView), 0);
    }
}
