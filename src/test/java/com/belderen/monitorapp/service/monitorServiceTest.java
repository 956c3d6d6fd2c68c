/*
 * Runs monitorService under Robolectric against BackendTest's backend; start builds the service
 * with a company extra, creates it and delivers one start command. One test checks the foreground
 * notice, the warning that lists the company's projects, the alarm that starts the service again
 * with the same company, and the details screen that a tap on the warning opens. The other checks
 * that a company with no projects gets no warning and that the service asks for its start intent
 * to be redelivered.
 */
package com.belderen.monitorapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.belderen.monitorapp.BackendTest;
import com.belderen.monitorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class monitorServiceTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private monitorService start(String company) {
        Intent intent = new Intent(app, monitorService.class).putExtra("company", company);
        // startCommand(0, 1) passes flags 0 and start id 1, calling onStartCommand after onCreate
        // as the system would.
        return Robolectric.buildService(monitorService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void warnsOfTheCompanysProjectsAndTheTapOpensTheirDetails() throws Exception {
        monitorService service = start("North Survey");
        // The foreground notice uses NOTICE_ID, and its channel must be registered, because
        // Android 8 and later do not show notifications posted to a channel that does not exist.
        assertEquals(monitorService.NOTICE_ID, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(manager.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));

        Notification warning = awaitWarning();
        assertNotNull(manager.getNotificationChannel(warning.getChannelId()));
        assertEquals("收到预警消息", warning.extras.getString(Notification.EXTRA_TITLE));
        // Both North Survey projects from the sample data, Bridge A and Tunnel B, are named in the
        // warning text, separated by a space.
        assertEquals("下列项目有预警信息：Bridge A Tunnel B", warning.extras.getString(Notification.EXTRA_TEXT));

        // The next scheduled alarm's PendingIntent is unwrapped to the intent it will send, which
        // must name monitorService and carry the company again.
        Intent again = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(monitorService.class.getName(), again.getComponent().getClassName());
        assertEquals("North Survey", again.getStringExtra("company"));

        // Sending the warning's content intent records an activity start on the application;
        // DangerDataActivity is built from that recorded intent.
        warning.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        DangerDataActivity details = Robolectric.buildActivity(DangerDataActivity.class, tapped).setup().get();
        String shown = ((TextView) details.findViewById(R.id.danger_dataContent)).getText().toString();
        // The details text opens with Bridge A's fields, Pier 1, 116.404 and 39.915, each value
        // followed by a space and a newline, and also holds an entry for Tunnel B.
        assertTrue(shown, shown.startsWith("监测项目名称：Bridge A \n所属子项目：Pier 1 \n经度：116.404 \n纬度：39.915 \n"));
        assertTrue(shown, shown.contains("监测项目名称：Tunnel B \n"));
    }

    @Test
    public void aCompanyWithoutProjectsGetsNoWarning() throws Exception {
        monitorService service = start("Nobody");
        // A restart after the process is killed brings the company again, never a null intent.
        Intent again = new Intent(app, monitorService.class).putExtra("company", "Nobody");
        // Start id 2 is delivered by a direct call so that its return value can be read.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(again, 0, 2));
        Thread.sleep(1000);
        // The service gets one second to query and answer; id 10 is the warning's notification id,
        // the same one awaitWarning polls, and it must stay unposted.
        assertNull(shadowOf(manager).getNotification(10));
    }
}
