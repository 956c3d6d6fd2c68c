/*
 * Turns two-finger gesture input into map status changes: zoom, recentring, rotation, and a
 * momentum step when the gesture ends. The start handler records the anchor GeoPoint, zoom and
 * rotation. Each move handler builds vectors f (start to current) and g (previous to current),
 * then applies zoom, centre and rotation from them. It also queues g (up to 10) and stamps the
 * time. The end handler reuses those fields and drains the queue to decide a final animated zoom
 * or rotation. It only does this if the last move came within 100 ms.
 */
package com.baidu.platform.comapi.map.b.b;

import android.util.Pair;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.platform.comapi.map.b.a_2;
import com.baidu.platform.comapi.util.SysOSUtil;

import java.util.LinkedList;
import java.util.Queue;

public class d extends a   {

	    //Internal vector queue
	 private Queue<a_2.c> e = new LinkedList<a_2.c>();
	 
	 /**
	  * Direction of the last momentum zoom: true adds to the level.
	  */
	 private boolean h = false;
	    
	 /**
	  * Map point under the gesture's anchor pixel. The centre update pins the map so this point
	  * stays under the moving touch.
	  */
	 private  GeoPoint b ;
	 /**
	  * Set once rotation mode is entered. From then on rotation follows f.a directly and a() can
	  * return a non-zero momentum step.
	  */
	 private boolean j = false;
	 
	 /**
	  * Base rotation. It starts as the map rotation and is shifted by -f.a when rotation mode
	  * begins, so later moves rotate relative to that moment.
	  */
	 private int c;
	    
	 /**
	  * g.b from the previous accepted move; 0 means none yet. A sign change against it skips the
	  * rotation logic.
	  */
	 private double k = 0;
	    
	 /**
	  * Zoom level at gesture start. Each move sets the level from this plus log2(f.b), not
	  * cumulatively.
	  */
	 private float d;  
	 
	 private a_2.c f,g;
	 
	 private com.baidu.platform.comapi.map.b.a.b i;
	 
	 /**
	  * Set when rotation starts in compass mode. It forces the next centre update to re-anchor
	  * instead of moving the centre.
	  */
	 private boolean l = false;

	 /**
	  * Time of the last move. A gesture ending more than 100 ms later gets no momentum step.
	  */
	 private long m = 0 ;

	 
	 public d(MapController controller) {
	        super(controller);
	    }

	 /**
	  * Momentum rotation: the second-to-last queued vector's a times 8, clamped to ±179. For
	  * example, a=10 gives 80 and a=30 gives 240, which is clamped to 179. It returns 0 outside
	  * rotation mode or with fewer than 2 vectors.
	  */
	 private int a() {
        int tmpRotation = 0;
            if (j) {
                //Work on a copy of the recent vectors.
                LinkedList<a_2.c> localList = new LinkedList<a_2.c>();
                localList.addAll(e);
                //We need at least 2 vectors.
                if (localList.size() <2) {
                    return 0 ;
                }
                a_2.c tmpv = localList.get(localList.size() - 2);
                tmpRotation = (int)(tmpv.a * 8);
                if (tmpRotation >= 180)
                    tmpRotation = 179;
                else if (tmpRotation <= -180)
                    tmpRotation = -179;
            }
        return tmpRotation;
	}

	 private void a(MapStatus mapStatus) {
		// Level is d plus log2(f.b). With d=12, f.b=2 gives 13 and f.b=0.5 gives 11. The result is
		// floored at 4.
		mapStatus.level = (d + (float)(Math.log(f.b) / Math.log(2)));
	        if (mapStatus.level < 4.0f) {
	        	mapStatus.level = 4.0f;
	        }
	 }
	 
	 private void a(MapStatus mapStatus,int tmpRotation) {
       // A zero step leaves rotation alone and skips the animation. Otherwise it wraps modulo 360
       // and animates over 600 ms.
       if (tmpRotation != 0) {
           mapStatus.rotation = (mapStatus.rotation + tmpRotation) % 360;
           a.setMapStatusWithAnimation(mapStatus,600);
       }
	 }

	 private void b(MapStatus mapStatus){
		a_2.b midp1 ;

        // Runs only with an anchor point and a g whose c part has moved in either axis.
        if (b != null && (Math.abs(g.c.a) > 0 || Math.abs(g.c.b) > 0)) {

            midp1 = i.a_3.a();

            a_2.b midp2 = i.c.a();

            // Distance between the midpoint from a_3 and the current midpoint from c. In compass
            // mode, drags shorter than 100 are ignored.
            double distance = Math.sqrt((midp2.a - midp1.a) * (midp2.a - midp1.a) + (midp2.b - midp1.b) * (midp2.b - midp1.b));

            if (MapController.isCompass && distance < 100) {
                return;
            }

            // In compass mode, or right after rotation began, the map is not moved. Instead the
            // anchor is re-read under the current midpoint, so later drags start from there.
            if (MapController.isCompass || l) {
                l = false;
                com.baidu.platform.comapi.util.a_2.a().a(new com.baidu.platform.comapi.map.a.a());
                MapViewInterface mapView = a.getMapView();
                if (mapView == null) {
                    return;
                }

                a_2.b tmpPoint = i.c.a();
                b = mapView.getProjection().fromPixels((int) tmpPoint.a, (int) tmpPoint.b);

            } else {
                mapStatus.centerPtX = b.getLongitude();
                mapStatus.centerPtY = b.getLatitude();
                a_2.b tmpPoint = i.c.a();
                // Keeps the anchor under the finger by offsetting it from the screen centre. With
                // width 1080 and midpoint x 640, xOffset is 100. The y offset is negated.
                mapStatus.xOffset = (float) (tmpPoint.a - a.getScreenWidth() / 2);
                mapStatus.yOffset = (float) (tmpPoint.b - a.getScreenHeight() / 2) * -1;

            }

        }
	 }
	 
	 private void c(MapStatus mapStatus){

        a_2.a first = new a_2.a(i.b.a, i.c.a);
        a_2.c vectorFirst = new a_2.c(first, i.b);
        double angle1 = Math.abs(vectorFirst.a);

        a_2.a second = new a_2.a(i.b.b, i.c.b);
        a_2.c vectorSecond = new a_2.c(second, i.b);
        double angle2 = Math.abs(vectorSecond.a);

        boolean direction_diff_flag = false;
        // A k and g.b of opposite sign skip this update without refreshing k.
        if (k != 0 && (k * g.b) < 0) {
            direction_diff_flag = true;
        }
        if (direction_diff_flag) {

            return;
        }
        if (j) {
            // With c already shifted at entry, c=0 and f.a=12 give c=-12. A next f.a of 15 then
            // yields rotation 3, not a jump to 15.
            mapStatus.rotation = (int) ((c + f.a) % 360);

        } else {
            boolean angle1_flag = false, angle2_flag = false;
            if ((g.b < 1 && angle1 > 60)
                    || (g.b > 1 && Math.abs(angle1 - 180) > 60))
                angle1_flag = true;
            if ((g.b > 1 && angle2 > 60)
                    || (g.b < 1 && Math.abs(angle2 - 180) > 60))
                angle2_flag = true;

            // Rotation mode needs one of the angle tests plus |f.a| above 10, or above 30 in
            // compass mode. Entering it notifies the gesture monitor and shifts c.
            if ((angle1_flag || angle2_flag) && Math.abs(f.a) >
            (MapController.isCompass ? 30 : 10)) {
                j = true;
                a.getGestureMonitor().c();
                c = (int) (c - f.a);
                if (MapController.isCompass) {
                    l = true;
                    com.baidu.platform.comapi.util.a_2.a().a(new com.baidu.platform.comapi.map.a.a());
                }
            }
        }
        // Stored only when the sign check passed, so the next move compares against this g.b.
        k = g.b;
	 }
	 
	 /**
	  * Gesture-end handling. Same-direction or near-identical pointer movements, or a sign flip in
	  * g.b, only get the momentum rotation. Otherwise a fast enough release zooms by a scale
	  * derived from its speed.
	  */
	 public void a(MapStatus mapStatus,com.baidu.platform.comapi.map.b.a.b touchInfo ,Pair<a_2.d, a_2.d> touchPair){
        if (touchPair == null) {
            return;
        }
        int tmpRotation = a();

        // Both a and b components share signs, so the pointers moved together rather than apart.
        if (touchPair.first.a * touchPair.second.a > 0 && touchPair.first.b * touchPair.second.b > 0) {
            a(mapStatus, tmpRotation);
            return;
        }
        boolean is_none_drag = Math.abs(touchPair.first.a - touchPair.second.a) < 1 || Math.abs(touchPair.first.b - touchPair.second.b) < 1;
        if (is_none_drag) {
            a(mapStatus, tmpRotation);
            return;
        }

        a_2.a first = new a_2.a(touchInfo.b.a, touchInfo.c.a);
        a_2.c vectorFirst = new a_2.c(first, touchInfo.b);
        double angle1 = Math.abs(vectorFirst.a);

        a_2.a second = new a_2.a(touchInfo.b.b, touchInfo.c.b);
        a_2.c vectorSecond = new a_2.c(second, touchInfo.b);
        double angle2 = Math.abs(vectorSecond.a);

        boolean direction_diff_flag = false;
        if (k != 0 && (k * g.b) < 0) {
            direction_diff_flag = true;
        }
        if (direction_diff_flag) {
            a(mapStatus, tmpRotation);
            return;
        }


        float diff;
        // diff is twice the Euclidean norm of all four components. For example, all four equal to
        // 50 gives 200. The threshold below is dpi*100/320, e.g. 150 at 480 dpi. Below it, nothing
        // changes, not even rotation.
        diff = (float) Math.sqrt(
                touchPair.first.a * touchPair.first.a +
                        touchPair.second.a * touchPair.second.a +
                        touchPair.first.b * touchPair.first.b +
                        touchPair.second.b * touchPair.second.b) * 2.0f;

        if (diff > SysOSUtil.getInstance().getDensityDPI() * 100 / 320) {

            mapStatus.hasAnimation = 1;
            mapStatus.animationTime = 600;
            a_2.c vector = null;
            a_2.c leastDiff = null;
            int topNum = 0;
            int botNum = 0;
            //get the most one
            for (int index = 0, size = e.size(); index < size; index++) {
                a_2.c tmpV = e.poll();
                if (tmpV != null) {
                    if (e.isEmpty() && Math.abs(tmpV.b - 1) < 0.01) {
                        a(mapStatus, tmpRotation);
                        return;
                    }
                    if (tmpV.b > 1) {
                        topNum++;
                        vector = tmpV;
                    } else {
                        botNum++;
                        leastDiff = tmpV;
                    }
                }
            }

            // The majority kind wins; a tie keeps the vector with b above 1.
            if (topNum < botNum) {
                vector = leastDiff;
            }

            if (vector != null && Math.abs(vector.b - 1) < 0.01) {
                a(mapStatus, tmpRotation);
                return;
            }

            boolean angle_3_flag = false, angle_4_flag = false;
            if ((vector.b < 1 && angle1 > 60)
                    || (vector.b > 1 && Math.abs(angle1 - 180) > 60))
                angle_3_flag = true;
            if ((vector.b > 1 && angle2 > 60)
                    || (vector.b < 1 && Math.abs(angle2 - 180) > 60))
                angle_4_flag = true;

            // Uses 15 rather than 10 outside compass mode, so a release that looks rotational is
            // not also zoomed.
            if ((angle_3_flag || angle_4_flag) && Math.abs(f.a) > (MapController.isCompass ? 30 : 15)) {
                a(mapStatus, tmpRotation);
                return;
            }

            h = (vector.b > 1);
            // 800000/dpi is integer division: at 480 dpi it is 1666, so diff 500 gives about 0.3.
            // The scale is capped at 2 levels.
            float zoomScale = diff / (800000 / SysOSUtil.getInstance().getDensityDPI());
            if (zoomScale > 2.0f) {
                zoomScale = 2.0f;
            }
            mapStatus.level = (
                    (h) ?
                            (mapStatus.level + zoomScale)
                            : (mapStatus.level - zoomScale));
            if (mapStatus.level < 4.0f) {
                mapStatus.level = 4.0f;
            }
            if (tmpRotation != 0)
                mapStatus.rotation = (mapStatus.rotation + tmpRotation) % 360;
            a.setMapStatus(mapStatus);
        }
	 
	 }

	@Override
	public void a(com.baidu.platform.comapi.map.b.a.b touchInfo,Pair<a_2.d, a_2.d> touchPair) {
        MapViewInterface mapView = a.getMapView();
        if (mapView == null) {
            return;
        }

        int x, y;
        x = (int) touchInfo.d.getX();
        y = (int) touchInfo.d.getY();
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        double mx = 0.0D;
        double my = 0.0D;
        GeoPoint mPt = mapView.getProjection().fromPixels(a.getScreenWidth() / 2, a.getScreenHeight() / 2);
        if (mPt != null) {
            mx = mPt.getLongitude();
            my = mPt.getLatitude();
        }

        // The clamped touch point is packed as y in the upper 16 bits and x in the lower, e.g.
        // x=100, y=200 gives 13107300.
        a.MapMsgProc(5, 1, y << 16 | x, 0, 0, mx, my, 0, 0);

        a.getGestureMonitor().a(a.getZoomLevel());


        // Momentum only applies when the last move came within 100 ms of release.
        if ((System.currentTimeMillis() - m) > 100){
            return ;
        }

        if (a.isEnableZoom()) {
            MapStatus mapStatus = a.getMapStatus();
            a(mapStatus, touchInfo, touchPair);
        }
    }

	@Override
	public void a(com.baidu.platform.comapi.map.b.a.b touchInfo) {
		MapViewInterface mapView = a.getMapView();
		if(mapView == null){
			return ;
		}
		//Initial center point
		MapStatus mapStatus = a.getMapStatus();
		// Anchor at the a_3 point, together with the starting zoom and rotation that later moves
		// measure from. Clearing k lets the first move's sign check pass.
		a_2.b pt = touchInfo.a_3.a();
		b = mapView.getProjection().fromPixels(
				(int)pt.a,(int)pt.b);
		d = a.getZoomLevel();
		c = mapStatus.rotation;
		this.k = 0;
	}

	@Override
	public void b(com.baidu.platform.comapi.map.b.a.b touchInfo) {
		this.i = touchInfo;
		// f compares the start pair with the current pair, and g compares the previous pair with
		// the current pair. Both are read by the helpers below, so they must be set first.
		f  = new a_2.c(touchInfo.a_3, touchInfo.c);
		g = new a_2.c(touchInfo.b,touchInfo.c);
		MapStatus mapStatus = a.getMapStatus();
		//Update zoom level
		if ( a.isEnableZoom() ){
			 a(mapStatus);
		}
		if ( a.is3DGestureEnable() && a.getMapControlMode() != MapController.MapControlMode.STREET ){
			//Update center on drag
			if (mapStatus.overlooking == 0 && a.isCanTouchMove()){
				b(mapStatus);
			}

			//Update rotation
			c(mapStatus);
		}
		a.setMapStatus(mapStatus);
		if (a.isNaviMode() && a.getNaviMapViewListener() != null){
            a.getNaviMapViewListener().onAction(520, null);
        }
		a.mapStatusChangeStart();
		// Keeps at most 10 vectors by dropping the oldest before adding g.
		if (e.size() >= 10)
	            e.poll();
	      e.offer(g);
	      com.baidu.platform.comapi.util.a_2.a().a(new com.baidu.platform.comapi.map.a.d());
	      m = System.currentTimeMillis();
	}

}
