/*
 * Main menu screen of the lock app. On creation it binds the promotion pager, may schedule a rate
 * prompt, shows cached promotion apps and refreshes them in the background. It then wires the menu
 * items and starts LockService. Back press shows an exit dialog listing promotion apps when any
 * are loaded; otherwise it shows a rate dialog to users who have not rated, or an interstitial ad
 * before leaving. StartApp ads are shown on every resume and after several menu and exit actions,
 * and the ad object follows the activity's resume and pause.
 */
package com.lannetec.mphonelockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.freeapp.appuilib.LockSettings;
import com.freeapp.appuilib.promotion.PromotionApp;
import com.freeapp.appuilib.promotion.PromotionLoadTask;
import com.freeapp.appuilib.util.AppUtil;
import com.freeapp.appuilib.util.Functions;
import com.freeapp.appuilib.util.LogUtil;
import com.freeapp.appuilib.util.PromotionCache;
import com.freeapp.appuilib.view.ExitDialog;
import com.freeapp.appuilib.view.PromotionAppViewPager;
import com.freeapp.appuilib.view.RateDialog;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;
import com.stats.agent.StatsAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	PromotionAppViewPager adViewPager;
	boolean finishOnWallpaperSet = false;
	boolean exitDialogShown = false;
	/**
	 * Starts from the cache and is replaced only by a non-empty loaded list; whether it is empty
	 * decides which dialog back press shows.
	 */
	private List<PromotionApp> promotionApps;
	/**
	 * Posts the delayed rate prompt on the main thread.
	 */
	private Handler handler = new Handler();
	private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any Throwable during setup is printed, and the activity stays open with whatever was
		// already set up.
		try {
			setContentView(R.layout.activity_main);
			bindAdView();

			setupPromotion();

			bindClickListeners();

			// Starting an already running service only reaches onStartCommand with an action-less
			// intent, which does nothing there.
			startLockService();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		startAppAd.onResume();
		
		// An ad is requested on every resume, including the first.
		showAd();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		startAppAd.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adViewPager != null) {
			adViewPager.release();
		}
	}

	@Override
	public void onBackPressed() 
	{
		// The exit dialog is only offered when there are promotion apps to list.
		if(this.promotionApps != null && this.promotionApps.size() > 0)
		{
			try{
				ExitDialog exitDialog = new ExitDialog(this);
				exitDialog.setApps(promotionApps, new Functions.Func<PromotionApp, Void>() {
	
					@Override
					public Void apply(PromotionApp params) {
						if(params != null)
							AppUtil.openAppDetail(MainActivity.this, params.packageName);
						return null;
					}
					
				}, new Functions.Func<Integer, Void>() {

					@Override
					public Void apply(Integer params) {
						// Choice 1 closes the activity and shows an ad, 2 opens the developer's
						// app list, and any other value does nothing.
						if (params == 1){
							finish();
							
							showAd();
							
						}else if(params == 2){
							AppUtil.openDeveloperApps(MainActivity.this, "exampleapps");
						}
						return null;
					}
				});
				exitDialog.show();
			}catch(Exception e){
				e.printStackTrace();
				
				// If the dialog cannot be built or shown, the default back behaviour closes the
				// activity.
				super.onBackPressed();
			}
		}
		else
		{
			// Users who have not rated get a rate dialog whose buttons close the activity.
			if(!LockSettings.getInstance(this).hasRated()){
				showExitDialog(true);
			}
			else{
				showAd();
				
				super.onBackPressed();
			}
		}
		
	}

	private void bindAdView() {
		adViewPager = (PromotionAppViewPager) findViewById(R.id.ad_imageview);
	}

	private void setupPromotion() {
		
		// The skip flag is used up once: that launch clears it and shows no prompt, and the next
		// launch prompts again if the user has still not rated.
		if(LockSettings.getInstance(this).isRatePromptSkipped()){
			LockSettings.getInstance(this).setRatePromptSkipped(false);
		}else if(!LockSettings.getInstance(this).hasRated()){ 
				// 没有点击过评价，显示一个延时的评价面板
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						exitDialogShown = true;

						showExitDialog(false);
					}
				}, 500);
		}
		
		// The cached list is shown at once; a failed or empty load keeps it.
		promotionApps = PromotionCache.load(this);
		refreshPromotion();

		new PromotionLoadTask() {
			@Override
			protected void onPostExecute(Object obj) {
				onAppsLoaded((ArrayList<PromotionApp>) obj);
			}

			protected void onAppsLoaded(ArrayList<PromotionApp> promotionApps) {
				if (promotionApps != null && promotionApps.size() > 0) {
					// Replaces the field, so later back presses see the fresh list.
					MainActivity.this.promotionApps = promotionApps;

					refreshPromotion();
				}
			}
		}.execute(this);
	}

	private void bindClickListeners() {
		findViewById(R.id.item_lock_preview).setOnClickListener(this);
		findViewById(R.id.item_setting).setOnClickListener(this);
		findViewById(R.id.item_set_phone_wallpaper).setOnClickListener(this);
		findViewById(R.id.item_share).setOnClickListener(this);
		findViewById(R.id.item_rate).setOnClickListener(this);
		findViewById(R.id.item_more_app).setOnClickListener(this);
	}
	
	private void showAd(){
		startAppAd.showAd(new AdDisplayListener(){

			@Override
			public void adClicked(Ad ad) {
				LogUtil.log("adClicked");
			}

			@Override
			public void adDisplayed(Ad ad) {
				LogUtil.log("adDisplayed");
			}

			@Override
			public void adHidden(Ad ad) {
				LogUtil.log("adHidden");
			}
			
		});
	}

	private void refreshPromotion() {
		if (promotionApps != null && promotionApps.size() > 0) {
			// The pager is made half as tall as the screen is wide, for example 540 px on a 1080
			// px wide display. adViewPager must already be bound, which is why bindAdView runs
			// before setupPromotion.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adViewPager.getLayoutParams();
			layoutParams.height = this.getResources().getDisplayMetrics().widthPixels / 2;

			adViewPager.setApps(this, promotionApps);
			adViewPager.setVisibility(View.VISIBLE);
		} else {
			adViewPager.setVisibility(View.GONE);
		}
	}
	
	private void startLockService() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LockService.class);
		startService(intent);
	}
	
	/**
	 * exitOnClose is true from back press, where rating or choosing later leaves the activity. It
	 * is false for the startup prompt, where the later button does nothing here.
	 */
	private void showExitDialog(final boolean exitOnClose){
		RateDialog rateDialog = null;
		if(exitOnClose){
			rateDialog = new RateDialog(this, true);
		}else{
			rateDialog = new RateDialog(this);
		}
		
		rateDialog.setOnRateClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recording the rating first stops both the startup prompt and the back-press rate
				// dialog from returning.
				LockSettings.getInstance(MainActivity.this).setRated();
				
				AppUtil.rateApp(MainActivity.this);
				
				if(exitOnClose)
					MainActivity.this.finish();
			}
		});
		
		rateDialog.setOnLaterClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(exitOnClose){
					MainActivity.this.finish(); 
					showAd();
					
					// Runs the default back handling after finish and the ad.
					MainActivity.super.onBackPressed();
				}
			}
		});
		rateDialog.show();	
	}
	
	@Override
	public void onClick(View v) {
		// Each item logs a StatsAgent event before acting.
		if(R.id.item_lock_preview == v.getId()){
			StatsAgent.onEvent(this, "preview_click");
			
			openActivity(PreviewActivity.class);
		}else if(v.getId() == R.id.item_setting){
			StatsAgent.onEvent(this, "setting_click");
			openActivity(SettingActivity.class);
			
			showAd();
		}else if(v.getId() == R.id.item_set_phone_wallpaper){
			StatsAgent.onEvent(this, "set_phone_wallpaper_click");
			
			try{
				WallpaperResources.openLiveWallpaperChooser(this);
				if (finishOnWallpaperSet) {
					finish();
				}
			}catch(Exception e){
				e.printStackTrace();
				
				// If the chooser cannot be opened, a dialog explains the manual path to the live
				// wallpaper.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog
						.setMessage("Open setting failed, you can set wallpaper like this:\r\nHome -> Menu -> Wallpaper -> Live Wallpaper -> "+getResources().getString(R.string.app_name));
				alertDialog.setPositiveButton("OK", null);
				alertDialog.setTitle("Alert!");
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.show();
			}
		}else if(v.getId() == R.id.item_share){
			StatsAgent.onEvent(this, "share_click");
			
			// The share text ends with this app's package name.
			AppUtil.share(this, 
					getResources().getString(R.string.str_share_title), 
					getResources().getString(R.string.str_share_content) + getPackageName());
		}else if(v.getId() == R.id.item_rate){
			StatsAgent.onEvent(this, "rate_click");
			
			// Marking the app as rated on click, before the store opens, stops later rate prompts.
			LockSettings.getInstance(this).setRated();
			
			AppUtil.rateApp(this);
		}else if(v.getId() == R.id.item_more_app){
			StatsAgent.onEvent(this, "more_app_click");
			
			AppUtil.openDeveloperApps(this, "exampleapps");
		}
	}
	
	private void openActivity(Class<?> cls)
	{
		Intent intent = new Intent();
        intent.setClass(getApplicationContext(), cls);
        startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		
		// Every finish, including those from dialogs, plays the slide-left transition.
		overridePendingTransition(R.anim.pull_left_in_anim, R.anim.pull_left_out_anim);
	}
}
