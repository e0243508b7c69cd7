/*
 * Loads server playlists for a PlaylistCallback using the same start, parse and deliver cycle as
 * the other load tasks. The reply is turned into ServerPlaylist objects. Any server status and
 * message is kept in fields, and deliverResult passes them together with the list.
 */
package app.network.task;

import async.AsyncLoadTask;

import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.OkHttpUtils;

import java.util.ArrayList;

import listener.PlaylistCallback;

import model.ServerPlaylist;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class PlaylistLoadTask extends AsyncLoadTask {

	private final PlaylistCallback callback;
	private final ArrayList playlists = new ArrayList();
	private final RequestBody request;
	/**
	 * Replaced only when the reply contains an element with a success key.
	 */
	private String successCode = "0"; //default value
	private String message = "";

	public PlaylistLoadTask(PlaylistCallback callback, RequestBody request) {
		this.callback = callback;
		this.request = request;
	}

	@Override
	protected Object doInBackground(Object param) {
		return parsePlaylists((String) param);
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
	 * An element without a success key must have pid, playlist_name, both image fields and a
	 * numeric disp_no string. If any of these is absent or not a number, the catch returns "0" and
	 * the log is tagged LoadServerPlaylist. Status elements update successCode and message
	 * instead. When several appear, the last one wins. An empty array returns "1" with no
	 * playlists.
	 */
	protected String parsePlaylists(String param) {
		try {
			String json = OkHttpUtils.postString(AppConfig.baseUrl, request);

			JSONObject jsonObject = new JSONObject(json);
			JSONArray entries = jsonObject.getJSONArray("ONLINE_MP3");
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				if (!entry.has("success")) {
					String pid = entry.getString("pid");
					String playlist_name = entry.getString("playlist_name");
					String playlist_image = entry.getString("playlist_image");
					String playlist_image_thumb = entry.getString("playlist_image_thumb");
					int disp_no = Integer.parseInt(entry.getString("disp_no"));

					ServerPlaylist serverPlaylist = new ServerPlaylist(pid, playlist_name, playlist_image, playlist_image_thumb, disp_no);
					playlists.add(serverPlaylist);
				} else {
					successCode = entry.getString("success");
					message = entry.getString("msg");
				}
			}
			return "1";
		} catch (Exception e) {
			Logger.tag("LoadServerPlaylist").log("%s", e.getMessage());
			return "0";
		}

	}

	/**
	 * Sends the outcome string, the status, the message and the accumulated playlists to onEnd,
	 * then runs the base post-execute step.
	 */
	protected void deliverResult(String result) {
		callback.onEnd(result, successCode, message, playlists);
		super.onPostExecute(result);
	}
}
