/*
 * Plain stand-in for Baidu's map SDK MapController (its native engine is served by no registry
 * reached here): it holds the one map status that BaiduMap.animateMapStatus and the gesture
 * classes read and write, and answers their switches: zoom, 3D gestures and moving enabled, not
 * street mode, not navi mode. The engine's message and gesture monitor calls do nothing.
 */
package com.baidu.platform.comapi.map;

public class MapController {

    public static boolean isCompass = false;

    private final MapViewInterface mapView;

    private final GestureMonitor gestureMonitor = new GestureMonitor();

    private MapStatus mapStatus = new MapStatus();

    public enum MapControlMode {
        DEFAULT, STREET
    }

    public interface NaviMapViewListener {
        void onAction(int action, Object data);
    }

    public static class GestureMonitor {
        public void a(float zoomLevel) {
        }

        public void c() {
        }
    }

    public MapController(MapViewInterface mapView) {
        this.mapView = mapView;
    }

    public MapViewInterface getMapView() {
        return mapView;
    }

    public int getScreenWidth() {
        return mapView.getWidth();
    }

    public int getScreenHeight() {
        return mapView.getHeight();
    }

    /** A copy of the current status. */
    public MapStatus getMapStatus() {
        return mapStatus.copy();
    }

    public void setMapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus.copy();
    }

    public void setMapStatusWithAnimation(MapStatus mapStatus, int animationTime) {
        setMapStatus(mapStatus);
    }

    public float getZoomLevel() {
        return mapStatus.level;
    }

    public boolean isEnableZoom() {
        return true;
    }

    public boolean is3DGestureEnable() {
        return true;
    }

    public boolean isCanTouchMove() {
        return true;
    }

    public MapControlMode getMapControlMode() {
        return MapControlMode.DEFAULT;
    }

    public boolean isNaviMode() {
        return false;
    }

    public NaviMapViewListener getNaviMapViewListener() {
        return null;
    }

    public GestureMonitor getGestureMonitor() {
        return gestureMonitor;
    }

    public void MapMsgProc(int message, int arg1, int arg2, int arg3, int arg4, double x, double y, double z, double w) {
    }

    public void mapStatusChangeStart() {
    }
}
