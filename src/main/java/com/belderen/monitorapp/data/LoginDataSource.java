/*
 * Logs a user in by sending the username and password as JSON to the server and reading back a
 * JSON array of users. The fields of each element are copied into a LoggedInUser, which is then
 * updated or inserted in the local LitePal store by userName. Success is returned if any element
 * was stored; otherwise the Error result carries a message for parse, empty-reply or request
 * failure. The two result objects are fields reused across calls.
 */
package com.belderen.monitorapp.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belderen.monitorapp.data.model.LoggedInUser;
import com.belderen.monitorapp.utils.RequestUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Class that handles authentication w/ login credentials and retrieves user information.
 */
public class LoginDataSource {
    private String UrlAddress = RequestUtils.serverAddress() + "/appserver/user/queryUserByUserName";

    LoggedInUser loggedInUser = new LoggedInUser();
    /**
     * Both results live across calls. Only the success data is cleared per call, so the error left
     * by an earlier call remains until overwritten.
     */
    Result.Success resultSucess = new Result.Success(null);
    Result.Error resultFailed = new Result.Error(null);


    String gsonString = "";



    public Result<LoggedInUser> login(String username, String password) {
        loggedInUser = new LoggedInUser();
        resultSucess.setData(null);

        HashMap paramsMap = new HashMap();
        paramsMap.put("user_name",username);
        paramsMap.put("password",password);


        Gson gson =new Gson();
        gsonString = gson.toJson(paramsMap);
        // Prints the error left over from the previous call, because resultFailed is not reset.
        System.out.println("Start LoginDataSource resultFailed:"+resultFailed.getError());
        try {
            String responseText = RequestUtils.sendOKHttpRequestSync(UrlAddress,gsonString);
            System.out.println("responseText length:"+responseText.length());
            // Strips brackets and whitespace, so a reply of "[]" counts as no user and sets the
            // not-found error.
            if (!TextUtils.isEmpty(responseText.replace("[","").replace("]","").trim())) {
                try {

                    JSONArray jsonArray = new JSONArray(responseText);
                    // Every element overwrites the same loggedInUser, so the last one becomes the
                    // result data. Each element is written to the local store.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        loggedInUser.setUserId(jsonObject.getString("userId"));
                        loggedInUser.setUserName(jsonObject.getString("userName"));
                        loggedInUser.setPassWd(jsonObject.getString("password"));
                        loggedInUser.setCompany(jsonObject.getString("company"));
                        loggedInUser.setAddress(jsonObject.getString("home_address"));

                        // LitePal updateAll copies this object's fields into all existing rows
                        // with the same userName; otherwise the object is saved as a new row.
                        if (!DataSupport.where("userName = ?", jsonObject.getString("userName")).find(LoggedInUser.class).isEmpty()) {
                            loggedInUser.updateAll("userName = ?", jsonObject.getString("userName"));
                        } else {
                            loggedInUser.save();
                        }

                        resultSucess.setData(loggedInUser);
                        System.out.println("内层resultSucess:"+resultSucess.getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // getString throws here for a missing key. Data set by earlier elements stays,
                    // so success can still be returned.
                    resultFailed.setError(new IOException("用户数据解析失败!"));
                }
            }
            else {
                resultFailed.setError(new IOException("登录失败，没有此用户"+username));
            }

        } catch (IOException e) {
            e.printStackTrace();
            resultFailed.setError(new IOException("请求失败!"));
        }

        System.out.println("LoginDataSource resultSucess:"+resultSucess.getData());
        System.out.println("LoginDataSource resultFailed:"+resultFailed.getError());

        // Success takes precedence whenever data was set; otherwise the shared Error object is
        // returned with whatever error it holds.
        if (resultSucess.getData()!= null) {
            return resultSucess;
        }
        else{
            return resultFailed;
        }
    }

    public void logout() {

    }
}
