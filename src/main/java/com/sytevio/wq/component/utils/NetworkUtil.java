/*
 * Checks connectivity in two ways. detect asks Android's ConnectivityManager whether an active
 * network is available, and isConnServer sends an HTTP request to the service host and treats
 * status 200 as reachable.
 */
package com.sytevio.wq.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.global.SytevioApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络工具类,检测网络状态
 */
public class NetworkUtil {

    /**
     * 判断当前网络是否存在
     */
    public static boolean detect() {
        // Uses the application-wide context held by SytevioApplication.
        return detect(SytevioApplication.ctx);
    }


    /**
     * 判断当前网络是否存在
     *
     * @param ctx 上下文
     * @return
     */

    public static boolean detect(Context ctx) {
        boolean result = false;
        // Goes through the application context, and a null manager leaves the result false.
        ConnectivityManager manager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断是否连接上服务器
     *
     * @return
     */
    public static boolean isConnServer() {
        boolean isConn = false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://" + UserService.SERV_IP);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            // getResponseCode sends the request and blocks, so this must run off Android's main
            // thread. Any status other than 200, or any exception, leaves isConn false.
            if (conn.getResponseCode() == 200) {
                isConn = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on success and failure alike.
            if(conn != null){
                conn.disconnect();
            }
        }
        return isConn;
    }

}
