/*
 * Blocking HTTP GET helpers built on the Apache client, plus a tips fetch that parses the reply as
 * JSON. httpGet joins all lines of the body without separators and returns an empty string when
 * the request fails with an IOException. fetchTips builds its URL from a system property with a
 * default value and returns the JSON only when errorCode is 0.
 */
package com.zenlavex.homemate.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    public static String baseUrl = "https://auth-openapi.example/";
    public static String httpGet(String url) {
        String resText = "";
        HttpGet getRequest = new HttpGet(url);
        HttpClient httpclient = new DefaultHttpClient();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;

        try {
            HttpResponse response = httpclient.execute(getRequest);
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String inputLine = "";
            // Line separators are dropped, so a body of "a\nb" becomes "ab".
            while ((inputLine = bufferedReader.readLine()) != null) {
                resText += inputLine;
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return resText;
    }
    public static JSONObject fetchTips(String lang,int version){
        JSONObject jsonObject = null;
        // The tips host can be overridden through the oeshop.homemate.tips system property, and
        // lang and version are appended without URL encoding.
        String url = System.getProperty("oeshop.homemate.tips", "http://tips.example") + "/getTips?language=" + lang + "&tipsVersion=" + version;
        final String result = HttpUtils.httpGet(url);
        try {
            // An empty reply from a failed GET throws JSONException here, which is caught below,
            // so the method returns null.
            jsonObject = new JSONObject(result);

            // getInt throws when errorCode is missing, which also ends in null, and any nonzero
            // code returns null as well.
            final int code = jsonObject.getInt("errorCode");
            if (code == 0) {
                return jsonObject;
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return null;
    }
}
