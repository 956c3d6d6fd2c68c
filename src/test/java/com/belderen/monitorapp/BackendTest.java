package com.belderen.monitorapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.belderen.monitorapp.data.LoginDataSource;
import com.belderen.monitorapp.data.LoginRepository;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;

import backend.BackendServer;

/**
 * Points the app at the backend replacement, started once on the loopback with the sample data,
 * and signs the user out after each test.
 */
public abstract class BackendTest {

    @BeforeClass
    public static void startBackend() throws IOException {
        if (System.getProperty("server.address") == null) {
            int port = BackendServer.start(0, Paths.get("stubs/backend/sample-data.json")).getAddress().getPort();
            System.setProperty("server.address", "http://127.0.0.1:" + port);
        }
    }

    @After
    public void logout() {
        LoginRepository.getInstance(new LoginDataSource()).logout();
    }

    /** The warning that monitorService posts from the server's answer, waited for up to five seconds. */
    protected static Notification awaitWarning() throws InterruptedException {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(10) == null; i++) {
            Thread.sleep(50);
        }
        return shadowOf(manager).getNotification(10);
    }
}
