/*
 * Loads songs from the server for a SongListCallback. onStart runs first. parseSounds posts the
 * request and builds a Song for every data element, recording any success/msg element as status.
 * deliverResult passes the outcome, status, message and the collected songs to onEnd. The song
 * list and both status strings are fields shared between parsing and delivery.
 */
package app.network.task;

import async.AsyncLoadTask;

import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.OkHttpUtils;

import java.util.ArrayList;

import listener.SongListCallback;

import model.Song;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class SoundLoadTask extends AsyncLoadTask {
    private final SongListCallback callback;
    private final ArrayList sounds = new ArrayList();
    private final RequestBody request;
    /**
     * Stays "0" unless a status element is parsed.
     */
    private String successCode = "0"; //default value
    private String message = "";

    public SoundLoadTask(SongListCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object param) {
        return parseSounds((String) param);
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
     * Unlike the other load tasks, a reply without ONLINE_MP3 is not an error. It returns "1" with
     * no songs and the default status "0".
     */
    protected String parseSounds(String param) {
        try {
            String json = OkHttpUtils.postString(AppConfig.baseUrl, request);

            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("ONLINE_MP3")) {
                JSONArray entries = jsonObject.getJSONArray("ONLINE_MP3");
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    // Elements carrying a success key are treated as status, not as songs.
                    if (!entry.has("success")) {
                        String id = entry.getString("id");
                        String cat_id = entry.getString("cat_id");
                        String category_name = entry.getString("category_name");
                        String mp3_artist = entry.getString("mp3_artist");
                        String mp3_url = entry.getString("mp3_url");
                        // Spaces in both thumbnail URLs become %20, so "a b.jpg" turns into
                        // "a%20b.jpg". Other characters are left untouched.
                        String mp3_thumbnail_b = entry.getString("mp3_thumbnail_b").replace(" ", "%20");
                        String mp3_thumbnail_s = entry.getString("mp3_thumbnail_s").replace(" ", "%20");
                        String mp3_title = entry.getString("mp3_title");
                        // The description is passed through AppUiHelper.unescapeHtml before
                        // storage.
                        String mp3_description = AppUiHelper.unescapeHtml(entry.getString("mp3_description"));
                        String mp3_duration = entry.getString("mp3_duration");
                        String total_rate = entry.getString("total_rate");
                        String rate_avg = entry.getString("rate_avg");
                        String total_views = entry.getString("total_views");
                        String total_download = entry.getString("total_download");
                        String sound_uri = entry.getString("sound_uri");
                        String sound_secret_token = entry.getString("sound_secret_token");
                        String sound_client_id = entry.getString("sound_client_id");
                        String sound_app_version = entry.getString("sound_app_version");
                        String lyrics = entry.getString("lyrics");
                        // disp_no comes as a string and must parse as an int. A missing key
                        // anywhere in the element also throws, and the catch returns "0".
                        int disp_no = Integer.parseInt(entry.getString("disp_no"));

                        // The constructor's order differs from the order of reads: duration comes
                        // before description, and the token before the URI. Arguments must be kept
                        // in that order when fields are added.
                        Song song = new Song(id, cat_id, category_name, mp3_artist, mp3_url, mp3_thumbnail_b, mp3_thumbnail_s, mp3_title, mp3_duration, mp3_description, total_rate, rate_avg, total_views, total_download, sound_secret_token, sound_uri, sound_client_id, sound_app_version, lyrics, disp_no);
                        sounds.add(song);
                    } else {
                        successCode = entry.getString("success");
                        message = entry.getString("msg");
                    }
                }
            }
            return "1";
        } catch (Exception e) {
            Logger.tag("LoadSounds").log("%s", e.getMessage());
            return "0";
        }
    }

    /**
     * Songs collected before any failure are still delivered.
     */
    protected void deliverResult(String result) {
        callback.onEnd(result, successCode, message, sounds);
        super.onPostExecute(result);
    }
}
