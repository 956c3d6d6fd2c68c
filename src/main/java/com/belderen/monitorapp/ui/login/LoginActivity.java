/*
 * Shows the sign-in form and, on a button tap, passes the typed name and password to the
 * LoginRepository singleton. A Success opens the map screen with the name as the "username" extra
 * and closes this screen; an Error shows its exception's message as a toast.
 */
package com.belderen.monitorapp.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belderen.monitorapp.R;
import com.belderen.monitorapp.data.LoginDataSource;
import com.belderen.monitorapp.data.LoginRepository;
import com.belderen.monitorapp.data.Result;
import com.belderen.monitorapp.data.model.LoggedInUser;
import com.belderen.monitorapp.map.MapActivity;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll lifts StrictMode's checks on the main thread, including its check on network
        // access; the click handler below runs on that thread and blocks until login returns its
        // Result.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.activity_login);

        final EditText usernameEditText = findViewById(R.id.username);
        final EditText passwordEditText = findViewById(R.id.password);
        Button loginButton = findViewById(R.id.login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEditText.getText().toString();
                Result<LoggedInUser> result = LoginRepository.getInstance(new LoginDataSource())
                        .login(username, passwordEditText.getText().toString());
                // Result's constructor is private, so only its nested classes can extend it; any
                // result that is not a Success is therefore cast to Error here.
                if (result instanceof Result.Success) {
                    Intent intent = new Intent(LoginActivity.this, MapActivity.class);
                    intent.putExtra("username", username);
                    startActivity(intent);
                    // finish takes the login screen off the back stack, so pressing back on the
                    // map does not return here; the tests check isFinishing after a sign-in.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, ((Result.Error) result).getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
