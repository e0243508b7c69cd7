/*
 * Fetches categories from the server for a CategoryListener. onPreExecute first tells the listener
 * the load has started. doInBackground then runs parseCategories, which fills the category list
 * and the status fields. onPostExecute passes the "1" or "0" outcome to deliverResult, which reads
 * those fields back, so parsing must finish before delivery.
 */
package app.network.task;

import async.AsyncLoadTask;

import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.OkHttpUtils;

import java.util.ArrayList;

import listener.CategoryListener;

import model.Category;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class CategoryLoadTask extends AsyncLoadTask {

	private final CategoryListener callback;
	private final ArrayList categories = new ArrayList();
	private final RequestBody request;
	/**
	 * Stays "0" unless a status object shows up in the reply.
	 */
	private String successCode = "0"; //default value
	private String message = "";

	public CategoryLoadTask(CategoryListener callback, RequestBody request) {
		this.callback = callback;
		this.request = request;
	}

	@Override
	protected Object doInBackground(Object param) {
		return parseCategories((String) param);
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
	 * Each ONLINE_MP3 element is either a category or a status object holding success and msg. For
	 * example, [{cid:"3",…,disp_no:"2"},{success:"1",msg:"ok"}] yields one Category, sets
	 * successCode to "1" and sets message to "ok". Any exception, such as a missing key or a
	 * non-numeric disp_no, is logged and returns "0". Categories added before the exception stay
	 * in the list.
	 */
	protected String parseCategories(String param) {
		try {
			String json = OkHttpUtils.postString(AppConfig.baseUrl, request);

			JSONObject jsonObject = new JSONObject(json);
			JSONArray entries = jsonObject.getJSONArray("ONLINE_MP3");

			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				if (!entry.has("success")) {
					String cid = entry.getString("cid");
					String category_name = entry.getString("category_name");
					String category_image = entry.getString("category_image");
					String category_image_thumb = entry.getString("category_image_thumb");
					int disp_no = Integer.parseInt(entry.getString("disp_no"));

					Category category = new Category(cid, category_name, category_image, category_image_thumb, disp_no);
					categories.add(category);
				} else {
					successCode = entry.getString("success");
					message = entry.getString("msg");
				}
			}
			return "1";
		} catch (Exception e) {
			Logger.tag("LoadCat").log("%s", e.getMessage());
			return "0";
		}

	}

	/**
	 * The listener's onEnd runs before the base class's own onPostExecute.
	 */
	protected void deliverResult(String result) {
		callback.onEnd(result, successCode, message, categories);
		super.onPostExecute(result);
	}
}
