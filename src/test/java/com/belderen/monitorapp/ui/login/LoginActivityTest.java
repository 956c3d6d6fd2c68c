/*
 * Drives the login screen and the data layer under Robolectric against BackendTest's backend,
 * which signs the user out after each test. login fills both fields and taps the button. The tests
 * check the intent that opens the map, the stored LoggedInUser rows, the failure messages, and
 * that the password never reaches standard output.
 */
package com.belderen.monitorapp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belderen.monitorapp.BackendTest;
import com.belderen.monitorapp.R;
import com.belderen.monitorapp.data.LoginDataSource;
import com.belderen.monitorapp.data.LoginRepository;
import com.belderen.monitorapp.data.Result;
import com.belderen.monitorapp.data.model.LoggedInUser;
import com.belderen.monitorapp.map.MapActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTest {

    private LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // performClick runs the handler, and with it the blocking login, before it returns, so the
        // outcome can be checked at once.
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void signingInStoresTheUserAndOpensTheMap() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Standard output is captured only during the sign-in and restored in finally, so a
        // failing login cannot leave System.out redirected for later tests.
        System.setOut(new PrintStream(printed));
        LoginActivity activity;
        try {
            activity = login("alice", "alice123");
        } finally {
            System.setOut(out);
        }
        // The captured text is the assertion's message, so a failure shows exactly what was
        // printed.
        assertFalse(printed.toString(), printed.toString().contains("alice123"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", next.getStringExtra("username"));
        assertTrue(activity.isFinishing());
        // SQLite ignores case in column names, so "username" matches the column for the userName
        // field; get(0) takes the first matching row.
        LoggedInUser stored = DataSupport.where("username = ?", "alice").find(LoggedInUser.class).get(0);
        assertEquals("North Survey", stored.getCompany());
    }

    @Test
    public void failedSignInsTellWhy() {
        login("alice", "wrong");
        // A wrong password matches no user row, so the server answers with an empty list and the
        // toast names the user alice.
        assertEquals("登录失败，没有此用户alice", ShadowToast.getTextOfLatestToast());

        String address = System.getProperty("server.address");
        System.setProperty("server.address", "http://127.0.0.1:1");
        LoginDataSource unreachable = new LoginDataSource();
        // The property is restored right after the constructor, so only this data source is built
        // while port 1, where nothing listens, is set, and its login fails with the
        // request-failure message.
        System.setProperty("server.address", address);
        Result<LoggedInUser> result = unreachable.login("alice", "alice123");
        assertEquals("请求失败!", ((Result.Error) result).getError().getMessage());
    }

    @Test
    public void eachSignInIsTheServersAnswerAndStoresItsOwnUser() {
        LoginRepository repository = LoginRepository.getInstance(new LoginDataSource());
        assertTrue(repository.login("alice", "alice123") instanceof Result.Success);
        // Each sign-in gets its own answer from the server: an unknown user fails even after alice
        // succeeded, bob's success stores his own company next to alice's row, and after logout
        // the unknown user still fails.
        assertTrue(repository.login("mallory", "alice123") instanceof Result.Error);
        assertTrue(repository.login("bob", "bob123") instanceof Result.Success);
        assertEquals("South Works", DataSupport.where("username = ?", "bob").find(LoggedInUser.class).get(0).getCompany());
        assertEquals("North Survey", DataSupport.where("username = ?", "alice").find(LoggedInUser.class).get(0).getCompany());
        repository.logout();
        assertTrue(repository.login("mallory", "alice123") instanceof Result.Error);
    }
}
