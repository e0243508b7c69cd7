/*
 * Sends a report request to the server and passes the server's status and message back through a
 * SongCallback. No list is collected.
 */
package app.network.task;

import async.AsyncLoadTask;

import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.OkHttpUtils;

import listener.SongCallback;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class ReportLoadTask extends AsyncLoadTask {

    private final SongCallback callback;
    private final RequestBody request;
    /**
     * Keeps "0" if the reply array is empty.
     */
    private String status = "0"; //default value
    private String message = "";

    public ReportLoadTask(SongCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object param) {
        return parseReport((String) param);
    }

    @Override
    protected void onError(Exception exception) {

    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }

    /**
     * Every element is read as a status object, and each one overwrites status and message. For
     * [{success:"1",msg:"a"},{success:"0",msg:"b"}], the final values are "0" and "b". An element
     * missing either key throws, and the method returns "0".
     */
    protected String parseReport(String param) {
        try {
            String json = OkHttpUtils.postString(AppConfig.baseUrl, request);

            JSONObject jsonObject = new JSONObject(json);
            JSONArray entries = jsonObject.getJSONArray("ONLINE_MP3");

            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);

                status = entry.getString("success");
                message = entry.getString("msg");
            }

            return "1";
        } catch (Exception e) {
            Logger.tag("LoadReport").log("%s", e.getMessage());
            return "0";
        }
    }

    /**
     * onEnd gets the outcome, the status and the message. The base onPostExecute runs after it.
     */
    protected void deliverResult(String result) {
        callback.onEnd(result, status, message);
        super.onPostExecute(result);
    }
}
