/*
 * Asks the server for the user's rating and hands it to a RatingCallback. The parse outcome is
 * reported as a boolean rather than the "1"/"0" strings the other tasks use.
 */
package app.network.task;

import async.AsyncLoadTask;

import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.OkHttpUtils;

import listener.RatingCallback;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class RatingTask extends AsyncLoadTask {

	private final RatingCallback callback;
	private String rating = "0"; //default value
	final RequestBody request;

	public RatingTask(RatingCallback callback, RequestBody request) {
		this.callback = callback;
		this.request = request;
	}

	@Override
	protected Object doInBackground(Object param) {
		return parseRating((String) param);
	}

	@Override
	protected void onError(Exception exception) {

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverRating((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		callback.onStart();
		super.onPreExecute();
	}

	/**
	 * Only the last element's user_rate survives the loop. For example,
	 * [{user_rate:"2"},{user_rate:"4"}] leaves "4", and an empty array keeps "0". A JSON error
	 * returns false and leaves the rating as it was.
	 */
	protected Boolean parseRating(String param) {
		String json = OkHttpUtils.postString(AppConfig.baseUrl, request);

		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray entries = jsonObject.getJSONArray("ONLINE_MP3");

			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);

				rating = entry.getString("user_rate");
			}

			return true;
		} catch (Exception e) {
			Logger.tag("GetRating").log("%s", e.getMessage());
			return false;
		}
	}

	/**
	 * The boolean reaches onEnd as the text "true" or "false", with empty status and message
	 * strings. The stored rating text is converted to an int here.
	 */
	protected void deliverRating(Boolean result) {
		callback.onEnd(String.valueOf(result), "", "", Integer.parseInt(rating));
		super.onPostExecute(result);
	}
}
