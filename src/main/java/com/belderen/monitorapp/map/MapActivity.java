/*
 * Shows a Baidu map of a company's project sites and makes sure the background monitor service is
 * running. onCreate relaxes StrictMode, starts the map SDK and asks for any missing location,
 * phone-state and storage permissions. Location updates start at once if nothing is missing, or
 * from onRequestPermissionsResult once every permission is granted. It then reads the user's
 * company from LitePal, fetches that company's projects synchronously from the server, caches them
 * locally, centers the map on the first project and places a marker for each one. Tapping a marker
 * looks the project up again in the local cache by its coordinates and shows its name in an info
 * window, while the lifecycle callbacks forward to the MapView and stop the location client.
 */
package com.belderen.monitorapp.map;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.belderen.monitorapp.R;
import com.belderen.monitorapp.data.model.Location;
import com.belderen.monitorapp.data.model.LoggedInUser;
import com.belderen.monitorapp.service.monitorService;
import com.belderen.monitorapp.utils.RequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MapActivity extends AppCompatActivity {

    private final String TAG = "MapActivity";

    private MapView mapView;

    private BaiduMap baiduMap;

    /**
     * Created in onCreate before any path can call requestLocation, so requestLocation and
     * onDestroy can both rely on it being set.
     */
    public LocationClient mLocationClient;

    private TextView positionText;

    /**
     * navigateTo clears this after its first call, so the camera moves and zooms only once per
     * activity instance and later calls do nothing.
     */
    private boolean isFirstLocate = true;

    /**
     * Holds the overlay added last in the marker loop. The click listener works from its own
     * Marker argument and does not read this field.
     */
    private Marker marker = null;

    private ProgressDialog progressDialog;

    /**
     * Filled in onCreate from the logged-in user's record and passed to monitorService, so the
     * service queries the same company.
     */
    private String company = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll lets the synchronous server request further down in onCreate run on the main
        // thread, which StrictMode would otherwise reject on newer API levels.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mLocationClient = new LocationClient(getApplicationContext());

        /**
         * Initialize the SDK.
         */
        SDKInitializer.initialize(getApplicationContext());

        // Inflation comes after SDKInitializer.initialize because the layout holds the MapView,
        // which needs the SDK ready.
        setContentView(R.layout.activity_map);

        mapView = findViewById(R.id.bmapView);
        ProgressBar progressBar = findViewById(R.id.maploading);

        baiduMap = mapView.getMap();

        // Turns on the my-location layer; onDestroy turns it off again.
        baiduMap.setMyLocationEnabled(true);

        positionText = findViewById(R.id.position_text_view);

        // Collects only the permissions not yet granted. With an empty list, location starts right
        // away. Otherwise it starts from onRequestPermissionsResult under request code 1, and only
        // if every permission is granted.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()){
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(MapActivity.this, permissions, 1);
        }else {
            requestLocation();
        }

        //传值公司,进行全局查询，将搜索到的值都添加到地图上进行显示
        //选择具体项目时，找到具体的纬度、经度及当前信息显示出来
        Intent intent = getIntent();
        String applicationUsername = intent.getStringExtra("username");
        // The username extra selects the LoggedInUser row. get(0) requires at least one match, and
        // when several rows match, the first one's company is used.
        List<LoggedInUser> loggedInUsers = DataSupport
                .where("username = ?", applicationUsername)
                .find(LoggedInUser.class);
        company = loggedInUsers.get(0).getCompany();
        System.out.println("company:" + company);

        String requestURL = RequestUtils.serverAddress() + "/kgcompany/project/queryProjectInfoByCompany";

        //Get data from remoted server by company.
        Map<String, Object> requestData = new HashMap<>();
        // The request body is a JSON object with a single key, built by Gson, e.g. {"company":"X"}
        // for company X.
        requestData.put("company", company);
        Gson gson = new Gson();
        String jsonRequestData = gson.toJson(requestData);
        // Blocks the main thread until the server answers. On an IO or JSON error the list comes
        // back empty, and the map then gets no markers and no camera move.
        List<Location> locationList = queryLocationFromServerSync(requestURL, jsonRequestData);

        if (locationList.size() > 0){
            Location location = locationList.get(0);
            // The first project returned decides where the camera starts. getDimension holds the
            // latitude, because queryLocationFromServerSync stores the server's latitude field
            // there.
            double firstLatitude = Double.parseDouble(location.getDimension());
            double firstLongitude = Double.parseDouble(location.getLongitude());
            navigateTo(new LatLng(firstLatitude, firstLongitude));

            //生成标记
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location);
            // One icon descriptor, created once above, is shared by every marker.
            for (Location item : locationList){
                double latitude = Double.parseDouble(item.getDimension());
                double longitude = Double.parseDouble(item.getLongitude());
                LatLng markerPosition = new LatLng(latitude, longitude);

                OverlayOptions overlayOptions = new MarkerOptions()
                        .position(markerPosition)
                        .icon(bitmapDescriptor)
                        .visible(true);

                if (overlayOptions != null){
                    marker = (Marker) baiduMap.addOverlay(overlayOptions);
                    // The same listener is set again on each pass, so a single listener serves all
                    // markers; it identifies the project from the tapped Marker passed in.
                    baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            Button button = new Button(getApplicationContext());
                            button.setBackgroundResource(R.mipmap.popup);

                            // The info window below is anchored at this point and drawn with a
                            // -100 vertical offset, so it appears above the marker icon.
                            LatLng p = marker.getPosition();
                            // Casting the stored text columns to real lets the coordinates match
                            // as numbers. For example, a stored "116.40" equals the tapped point's
                            // 116.4 even though the two strings differ.
                            List<Location> currentLocation = DataSupport
                                    .where("cast(longitude as real) = ? and cast(dimension as real) = ?", String.valueOf(p.longitude), String.valueOf(p.latitude))
                                    .find(Location.class);

                            // get(0) needs the tapped point to be in the cache;
                            // queryLocationFromServerSync saved every project that got a marker.
                            button.setText(currentLocation.get(0).getDescription());//该Bitmap的具体显示内容
                            System.out.println("locationDescription:" + currentLocation.get(0).getDescription());
                            //得到需要显示的图片，并在地图上进行显示
                            InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), p, -100, new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                    baiduMap.hideInfoWindow();//影藏InfoWindow
                                }
                            });

                            baiduMap.showInfoWindow(infoWindow);//显示InfoWindow
                            return false;
                        }
                    });
                }
            }
        }

        // Matching is by fully qualified class name, so this string must stay equal to
        // monitorService's real name. If the service is not running, it is started with the
        // company extra that its onStartCommand reads.
        boolean isRunning = isServiceRunning("com.belderen.monitorapp.service.monitorService");
        Log.i(TAG, "isRunning:" + isRunning);
        if (isRunning){
            Log.i(TAG, "Monitor Service is Running!");
        }else {
            Log.i(TAG, "Monitor Service Is Startting!");
            Intent startMonitorService = new Intent(this, monitorService.class);
            startMonitorService.putExtra("company", company);
            startService(startMonitorService);
        }
    }

    /**
     * Synchronously queries the project locations of a company and stores them locally.
     */
    private List<Location> queryLocationFromServerSync(String URLAddress, String requestParams){
        // Stays empty if any IO or JSON error occurs, so the caller gets an empty list rather than
        // an exception. Entries parsed before a JSON error are saved locally but not returned.
        List<Location> locationList = new ArrayList<>();

        try {
            String jsonResponse = RequestUtils.sendOKHttpRequestSync(URLAddress,requestParams);
            // Stripping the brackets and whitespace treats both an empty body and "[]" as no data,
            // so JSON parsing is skipped.
            if (!TextUtils.isEmpty(jsonResponse.replace("[", "").replace("]","").trim())){
                JSONArray jsonArray = new JSONArray(jsonResponse);

                for (int i = 0; i < jsonArray.length(); i++) {
                    Location location = new Location();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The server's latitude goes into dimension and project_name into description;
                    // the marker click handler depends on both mappings.
                    location.setLongitude(jsonObject.getString("longitude"));
                    location.setDimension(jsonObject.getString("latitude"));
                    location.setCompany(jsonObject.getString("company"));
                    location.setDescription(jsonObject.getString("project_name"));
                    // Upserts by exact coordinate strings: rows with the same longitude and
                    // latitude text are updated, otherwise a new row is saved. A later entry with
                    // the same coordinates overwrites the earlier row, yet both are still added to
                    // the returned list.
                    if (!DataSupport.where("longitude = ? and dimension = ?", jsonObject.getString("longitude"), jsonObject.getString("latitude")).find(Location.class).isEmpty()){
                        location.updateAll("longitude = ? and dimension = ?", jsonObject.getString("longitude"), jsonObject.getString("latitude"));
                    }else {
                        location.save();
                    }
                    locationList.add(location);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return locationList;
    }

    /**
     * Options are applied before start() so the client uses them from its first request.
     */
    private void requestLocation(){
        initLocation();
        mLocationClient.start();
    }

    /**
     * To check whether the service is pulled up.
     *
     * @param serviceName class name of the service
     *
     */

    private boolean isServiceRunning(String serviceName){
        // From Android 8 onward getRunningServices lists only the caller's own services, which
        // still covers monitorService since it belongs to this app.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        // A null or empty list counts as not running.
        if ((runningServices == null) || (runningServices.size() == 0)){
            return false;
        }
        for (ActivityManager.RunningServiceInfo asi : runningServices){
            Log.i(TAG,"RunningServiceName:" + asi.service.getClassName());
            if (serviceName.equals(asi.service.getClassName())){
                return true;
            }
        }
        return false;
    }

    /**
     * Centers on the point, then zooms to level 16, both animated. The isFirstLocate guard means
     * only the first call moves the camera.
     */
    private void navigateTo(LatLng latLng){
        if (isFirstLocate){
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(update);
            update = MapStatusUpdateFactory.zoomTo(16f);
            baiduMap.animateMapStatus(update);
            isFirstLocate = false;
        }
    }

    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        // Requests a new location fix every 5000 ms, with address details included in each result.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to follow the activity lifecycle, so its onResume and onPause are forwarded
        // from the activity's own callbacks.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic location requests that requestLocation started.
        mLocationClient.stop();
        mapView.onDestroy();
        baiduMap.setMyLocationEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in onCreate. Any denied permission shows a toast and
        // finishes the activity. An empty result array, as when the request is interrupted, is
        // treated as an unknown error and also finishes it. Location starts only when every result
        // is granted.
        switch (requestCode){
            case 1:
                if (grantResults.length > 0){
                    for (int result : grantResults){
                        if (result != PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(this, "必须同意所有权限才能使用本程序", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                    }
                    requestLocation();
                }else {
                    Toast.makeText(this, "发生未知错误", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
        }
    }
}
