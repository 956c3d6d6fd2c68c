package com.belderen.monitorapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belderen.monitorapp.map.MapActivity;
import com.belderen.monitorapp.service.monitorService;
import com.belderen.monitorapp.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host here, Robolectric, with the backend replacement, and signs in as a user
 * would: mvn test -Dtest=Start -Dusername=alice -Dpassword=alice123 (not part of the default run).
 * Prints what the screens then show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends BackendTest {

    @Test
    public void start() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(System.getProperty("username", ""));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.login).performClick();

        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            System.out.println("== Login screen: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        MapView mapView = map.findViewById(R.id.bmapView);
        for (int i = 0; i < mapView.getChildCount(); i++) {
            Marker marker = (Marker) mapView.getChildAt(i).getTag();
            System.out.println("== Map screen: marker at latitude " + marker.getPosition().latitude
                    + ", longitude " + marker.getPosition().longitude);
        }

        // The host starts the service that the map screen asks for.
        Robolectric.buildService(monitorService.class, shadowOf(map).getNextStartedService()).create().startCommand(0, 1);
        Notification warning = awaitWarning();
        System.out.println(warning == null ? "== No warning" : "== Warning notification: "
                + warning.extras.getString(Notification.EXTRA_TITLE) + " / " + warning.extras.getString(Notification.EXTRA_TEXT));
    }
}
