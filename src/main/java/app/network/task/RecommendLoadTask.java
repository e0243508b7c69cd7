/*
 * Loads recommended items and hands them to a RecommendListener. onStart is called first.
 * parseRecommends then posts the request and builds an Album for each recommendation element,
 * recording any status element in successCode and message. deliverResult passes the outcome,
 * status, message and list to onEnd. The list and both status fields are instance state written
 * during parsing and read during delivery.
 */
package app.network.task;

import async.AsyncLoadTask;

import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.OkHttpUtils;

import java.util.ArrayList;

import listener.RecommendListener;

import model.Album;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class RecommendLoadTask extends AsyncLoadTask {

    private final RecommendListener callback;
    private final ArrayList recommendations = new ArrayList();
    private final RequestBody request;
    /**
     * Remains "0" when the reply carries no status object.
     */
    private String successCode = "0"; //default value
    private String message = "";

    public RecommendLoadTask(RecommendListener callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object param) {
        return parseRecommends((String) param);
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
     * Posts to AppConfig.baseUrl and expects a top-level ONLINE_MP3 array; without it,
     * getJSONArray throws and the method returns "0". Each element's rid, recommend_name, both
     * image URLs and disp_no become an Album. For example, disp_no "7" becomes the int 7, while
     * "x" would abort the loop and return "0".
     */
    protected String parseRecommends(String param) {
        try {
            String json = OkHttpUtils.postString(AppConfig.baseUrl, request);

            JSONObject jsonObject = new JSONObject(json);
            JSONArray entries = jsonObject.getJSONArray("ONLINE_MP3");

            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (!entry.has("success")) {
                    String rid = entry.getString("rid");
                    String recommend_name = entry.getString("recommend_name");
                    String recommend_image = entry.getString("recommend_image");
                    String recommend_image_thumb = entry.getString("recommend_image_thumb");
                    int disp_no = Integer.parseInt(entry.getString("disp_no"));

                    Album album = new Album(rid, recommend_name, recommend_image, recommend_image_thumb, disp_no);
                    recommendations.add(album);
                } else {
                    successCode = entry.getString("success");
                    message = entry.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            Logger.tag("LoadRecommends").log("%s", e.getMessage());
            return "0";
        }
    }

    /**
     * Delivers whatever was collected, even after a failure partway through.
     */
    protected void deliverResult(String result) {
        callback.onEnd(result, successCode, message, recommendations);
        super.onPostExecute(result);
    }
}
