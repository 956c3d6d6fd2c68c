/*
 * Shows the warning details passed in the detail_notification extra, which monitorService fills
 * when a user taps its warning notification; a missing extra leaves the text empty.
 */
package com.belderen.monitorapp.service;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belderen.monitorapp.R;

public class DangerDataActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.danger_data_activity);

        Intent intent = getIntent();
        String detailNotification = intent.getStringExtra("detail_notification");

        TextView dangerNoticeInformation = findViewById(R.id.danger_dataContent);

        dangerNoticeInformation.setText(detailNotification);
    }
}
