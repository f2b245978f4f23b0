package com.freeapp.appuilib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.freeapp.appuilib.promotion.PromotionApp;

import java.util.List;

/** The promotion list of the last load, kept as the server sent it. */
public class PromotionCache {
	public static List<PromotionApp> load(Context context) {
		return PromotionApp.parseList(prefs(context).getString("apps", "[]"));
	}

	public static void save(Context context, String json) {
		prefs(context).edit().putString("apps", json).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("promotion_cache", Context.MODE_PRIVATE);
	}
}
