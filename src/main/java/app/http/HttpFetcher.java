/*
 * Performs a blocking GET on the caller's thread with a new client each call, using 10-second
 * connect and 12-second read timeouts. On Android a call from the main thread throws inside the
 * try and so also returns the fallback string. Callers tell success from failure only by comparing
 * the result with that string.
 */
package app.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GET 请求，成功时返回响应体文本，否则返回 "8585"
 */
public class HttpFetcher {


    public static String fetchBody(String stringValue){
        try {
            String reString = "8585";
            OkHttpClient client=new OkHttpClient.Builder()
                    .connectTimeout(10,TimeUnit.SECONDS)
                    .readTimeout(12,TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(stringValue)
                    .method("GET",null)
                    .build();
            Call call = client.newCall(request);
                Response response = call.execute();
                // Only exactly 200 counts; other success codes such as 204 still return the
                // fallback string.
                if (response.code() == 200)// 请求成功
                {
                    ResponseBody body = response.body();
                    reString = body.string();
                }
                // The response is closed on every status, but an exception thrown before this line
                // skips it.
                response.close();
            return reString;

        }catch (Exception e){
                System.out.println(e);
                System.out.println("网络请求：请求失败");
                e.printStackTrace();
                // Invalid URLs, timeouts and I/O errors all end here with the same fallback as a
                // non-200 status.
                return "8585";
        }
    }

}
