package com.belderen.monitorapp;

import com.belderen.monitorapp.data.LoginDataSource;
import com.belderen.monitorapp.data.LoginRepository;

import org.junit.After;
import org.junit.BeforeClass;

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
}
