/*
 * Runs as a foreground service that polls the server for a company's warnings about once a minute
 * and raises a notification when any come back. onCreate posts an ongoing low-importance notice
 * and calls startForeground. Each onStartCommand sends an asynchronous request with the company
 * from its intent, then sets an alarm that starts the service again with the same company a minute
 * later, so the cycle repeats. A non-empty response goes to CreateNotificationInform, which builds
 * a one-line summary and a detailed text and posts a warning notification that opens
 * DangerDataActivity.
 */
package com.belderen.monitorapp.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.belderen.monitorapp.R;
import com.belderen.monitorapp.utils.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class monitorService extends Service {

    private static final String TAG = "monitorService";

    /**
     * ID of the foreground notice; onDestroy cancels this same ID.
     */
    public static final int NOTICE_ID = 100;

    /**
     * Same endpoint that MapActivity queries; here each array entry is read as a warning record in
     * CreateNotificationInform.
     */
    private String URLAddress = RequestUtils.serverAddress() + "/kgcompany/project/queryProjectInfoByCompany";

    /**
     * Set by the latest onStartCommand and copied into the restart intent, so the next run queries
     * the same company.
     */
    private String company = "";

    public monitorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /*
    * Starts the monitor service in the foreground
    *
    *
    * */

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"monitorService---->onCreate被调用，启动前台service");
        // Below Android 4.3 no foreground notice is posted and the service runs without
        // startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            // API 4.3 以上，开启前台服务
            Notification.Builder builder = new Notification.Builder(monitorService.this);
            // From Android 8 a notification needs a channel; the low-importance "Monitor" channel
            // keeps the ongoing notice quiet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel("Monitor", "后台服务", NotificationManager.IMPORTANCE_LOW));
                builder.setChannelId("Monitor");
            }
            builder.setSmallIcon(R.mipmap.monitor); // 设置图标
            builder.setContentTitle("示例监测"); // 设置标题
            builder.setContentText("示例监测后台服务运用中..."); // 设置内容
            Notification notification = builder.build();
            startForeground(NOTICE_ID, notification);// 开始前台服务
        }
    }

    /*
    *
    * Request remoted server data by company.
    *
    * */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Alarm restarts carry this extra too, and START_REDELIVER_INTENT has the system redeliver
        // the last intent if it kills the service, so restarts keep the company.
        company = intent.getStringExtra("company");
        Log.d(TAG,"company" + company);

        Map<String, Object> requestData = new HashMap<>();
        requestData.put("company", company);
        Gson gson = new Gson();
        String jsonRequestData = gson.toJson(requestData);

        // The reply is handled later in the callback, so the alarm below is scheduled without
        // waiting for it. Failures are only logged, and the next run tries again.
        RequestUtils.sendOKHttpRequestAsync(URLAddress, jsonRequestData, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                // An empty body or "[]" means no warnings, so no notification is posted.
                if (!TextUtils.isEmpty(responseData.replace("[", "").replace("]","").trim())){
                    CreateNotificationInform(responseData);
                }
            }
        });

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int oneMinute = 60 * 1000;
        // Counts from boot time. For example, with elapsedRealtime at 1,000,000 ms the alarm fires
        // at 1,060,000 ms.
        long triggerAtTimes = SystemClock.elapsedRealtime() + oneMinute;

        Intent restartIntent = new Intent(this, monitorService.class);
        restartIntent.putExtra("company", company);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // company extra; cancelling first leaves at most one restart alarm pending.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // ELAPSED_REALTIME_WAKEUP wakes the device when the time comes, and the PendingIntent
        // starts this service, which runs onStartCommand again.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTimes, pendingIntent);

        return START_REDELIVER_INTENT;
    }

    /*
    *
    * Stop notification and foreground
    * */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes only the foreground notice; warning notifications with IDs 10 and 1 stay
            // visible.
            notificationManager.cancel(NOTICE_ID);
        }
    }

    /**
     * Returns true as soon as any running service's class name equals serviceName, and false for a
     * null or empty list.
     */
    private boolean isServiceRunning(String serviceName){
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        if ((runningServices == null) || (runningServices.size() == 0)){
            return false;
        }
        for (ActivityManager.RunningServiceInfo asi : runningServices){
            if (serviceName.equals(asi.service.getClassName())){
                return true;
            }
        }
        return false;
    }


    /**
     *
     * Builds a warning notification from the server's JSON array of warnings.
     * Tapping it opens the detail screen.
     *
     */

    public void CreateNotificationInform(String data) {
        // detail_content gets a block of nine labeled lines for each warning, with blocks
        // separated by a blank line. content becomes the summary, e.g. for projects A and B it is
        // the prefix followed by "A B".
        StringBuilder detail_content = new StringBuilder();
        StringBuilder content = new StringBuilder();
        content.append("下列项目有预警信息：");

        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                detail_content.append("监测项目名称：" + jsonObject.getString("project_name") + " \n");
                content.append(jsonObject.getString("project_name") + " ");
                detail_content.append("所属子项目：" + jsonObject.getString("child_project_name") + " \n");
                detail_content.append("经度：" + jsonObject.getString("longitude") + " \n");
                detail_content.append("纬度：" + jsonObject.getString("latitude") + " \n");
                detail_content.append("项目所属公司：" + jsonObject.getString("company") + " \n");
                detail_content.append("预警详细信息：" + jsonObject.getString("detailed_information") + " \n");
                detail_content.append("预警类型：" + jsonObject.getString("warning_type") + " \n");
                detail_content.append("预警发生时间：" + jsonObject.getString("createtime") + " \n");
                detail_content.append("预警是否处理：" + jsonObject.getString("is_deal_with") + " \n");
                detail_content.append("\n");

                // Drop the trailing space after the last project name
                if (i == (jsonArray.length() - 1)){
                    content.delete((content.length() - 1), content.length());
                }
            }
        } catch (JSONException e) {
            // A JSON error ends parsing early; the text gathered so far is kept, and the
            // notification is still posted.
            e.printStackTrace();
        }

        //Define the sound file path.
        File soundFilePath = new File("/data/data/com.jingtong.mytestapp/files/warning_alert.mp3");

        //定义Notification的引用
        Notification notification;

        // 点击预警通知之后，进入预警的详细数据界面
        Intent danger_data_intent = new Intent(this, DangerDataActivity.class);
        danger_data_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A data URI made from the current time makes each intent unequal under
        // Intent.filterEquals. Each call therefore gets its own PendingIntent, rather than
        // updating the detail extra of an older one.
        danger_data_intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        // 点击预警通知之后，将当前已经获取到的预警详细数据返回到详情界面上显示
        danger_data_intent.putExtra("detail_notification", detail_content.toString());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, danger_data_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.i(TAG,"detail_notification:" + detail_content.toString());

        // 判断，如果API >= 26使用通知渠道，如果API < 26 直接在通知上设置声音、灯光与振动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The channel is registered before building because on Android 8 and later the sound
            // and vibration come from the channel. Posting with ID 10 replaces the previous
            // warning.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            createNotificationChannel(manager, "Early Warning", "预警消息", NotificationManager.IMPORTANCE_HIGH);
            //构建Notification对象
            Notification warningNotification = new NotificationCompat.Builder(this, "Early Warning")
                    .setAutoCancel(false)
                    .setContentTitle("收到预警消息")
                    .setContentText(content.toString())
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.small_danger_notice)
                    .setColor(Color.parseColor("#F00606"))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.danger_notice))
                    .setContentIntent(pendingIntent)
                    .build();
            //显示通知
            manager.notify(10, warningNotification);
        }else {
            // Before Android 8, sound, lights, vibration and priority are set on the notification
            // itself, and NotificationCompat ignores the "chats" channel ID.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The authority is the package name plus ".fileprovider". getUriForFile throws unless
            // a provider with that authority is declared and its paths cover the file.
            Uri file_provider = FileProvider.getUriForFile(this,  getApplicationContext().getPackageName() + ".fileprovider", soundFilePath);
            Log.e(TAG, "FileProvider Path:" + file_provider.getPath());

            notification = new NotificationCompat.Builder(this, "chats")
                    .setContentTitle("收到预警消息")
                    .setContentText(content.toString())
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.small_danger_notice)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.danger_notice))
                    .setContentIntent(pendingIntent)
                    .setSound(file_provider)
                    .setLights(Color.GREEN, 1000, 1000)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVibrate(new long[] { 0, 2000, 1000,2000,1000, 2000, 1000, 2000 })
                    .build();
            // Uses ID 1, unlike the ID 10 of the Android 8 branch, so each new warning replaces
            // the last one here. The vibration pattern waits 0 ms, then alternates 2000 ms on and
            // 1000 ms off.
            manager.notify(1, notification);
        }
    }

// 可以定制不同渠道的模式，其实就是消息通知渠道的使用
    private void createNotificationChannel(NotificationManager manager, String channelId, String channelName, int importance){

        File soundFilePath = new File("/data/data/com.jingtong.mytestapp/files/warning_alert.mp3");

        // Once a channel exists, Android keeps its original sound and vibration, so these settings
        // take effect only when the channel is first created.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        Uri file_provider = FileProvider.getUriForFile(this,  getApplicationContext().getPackageName() + ".fileprovider", soundFilePath);
        channel.setSound(file_provider, audioAttributes);

        channel.enableVibration(true);
        channel.setBypassDnd(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Same pattern as the pre-Android 8 branch: 0 ms delay, then four 2000 ms pulses separated
        // by 1000 ms pauses.
        long[] vibrationPattern = {0,2000,1000,2000,1000,2000,1000,2000};
        channel.setVibrationPattern(vibrationPattern);
        manager.createNotificationChannel(channel);
    }
}
