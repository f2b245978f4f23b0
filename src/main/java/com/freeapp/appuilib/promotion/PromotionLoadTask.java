package com.freeapp.appuilib.promotion;

import android.content.Context;
import android.os.AsyncTask;

import com.freeapp.appuilib.R;
import com.freeapp.appuilib.util.LogUtil;
import com.freeapp.appuilib.util.PromotionCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Reads the promotion list from the server named by the promotion_url setting, saves it to
 * PromotionCache and returns it as an ArrayList of PromotionApp; null when that fails.
 */
public class PromotionLoadTask extends AsyncTask<Context, Void, Object> {
	@Override
	protected Object doInBackground(Context... params) {
		Context context = params[0];
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					context.getString(R.string.promotion_url)).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try (InputStream in = connection.getInputStream()) {
				String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				ArrayList<PromotionApp> apps = PromotionApp.parseList(json);
				if (apps != null)
					PromotionCache.save(context, json);
				return apps;
			}
		} catch (Exception e) {
			LogUtil.log("promotion load failed: " + e);
			return null;
		}
	}
}
