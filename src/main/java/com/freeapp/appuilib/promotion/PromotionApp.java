package com.freeapp.appuilib.promotion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** An app that the banner and the exit dialog promote. */
public class PromotionApp {
	public String packageName;
	public String name;

	/** Reads [{"packageName": ..., "name": ...}, ...]; null when the text is no such list. */
	public static ArrayList<PromotionApp> parseList(String json) {
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<PromotionApp> apps = new ArrayList<PromotionApp>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				PromotionApp app = new PromotionApp();
				app.packageName = item.getString("packageName");
				app.name = item.getString("name");
				apps.add(app);
			}
			return apps;
		} catch (JSONException e) {
			return null;
		}
	}
}
