/*
 * Plain stand-in for Baidu's map SDK (a native map renderer, served by no registry reached here):
 * the map of a MapView. Markers and the info window show as the MapView's child views, and a tap
 * on one calls its listener; animateMapStatus moves the status that MapController holds.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;

public class BaiduMap {

    private final MapView mapView;

    private OnMarkerClickListener markerClickListener;

    private View infoWindowView;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** The stand-in draws no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        final Marker marker = new Marker(markerOptions.position);
        View icon = markerOptions.icon.newView(mapView.getContext());
        icon.setTag(marker);
        icon.setVisibility(markerOptions.visible ? View.VISIBLE : View.GONE);
        icon.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        mapView.addView(icon, wrapContent());
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(final InfoWindow infoWindow) {
        hideInfoWindow();
        infoWindowView = infoWindow.descriptor.newView(mapView.getContext());
        infoWindowView.setOnClickListener(v -> infoWindow.listener.onInfoWindowClick());
        mapView.addView(infoWindowView, wrapContent());
    }

    public void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
    }

    private static FrameLayout.LayoutParams wrapContent() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapController controller = mapView.getController();
        MapStatus status = controller.getMapStatus();
        if (update.center != null) {
            status.centerPtX = update.center.longitude;
            status.centerPtY = update.center.latitude;
            status.xOffset = 0;
            status.yOffset = 0;
        }
        if (update.level != null) {
            status.level = update.level;
        }
        controller.setMapStatus(status);
    }
}
