/*
 * Screen for picking one of the bundled wallpapers: a horizontal strip of thumbnails, one for each
 * entry of WallpaperResources.wallpaperResIds, above a live preview. Tapping a thumbnail saves its
 * index, reloads the preview theme's bitmap through WallpaperResources.getCurrentWallpaper, marks
 * the thumbnail as selected and broadcasts an update. onCreate builds the thumbnails and creates
 * liveTheme before the first selectWallpaper call, because that call walks the strip's children
 * and sets the theme's wallpaper. Thumbnail bitmaps are decoded off the main thread.
 */
package com.lannetec.mphonelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lannetec.mphonelockscreen.lwp.LiveTheme;
import com.freeapp.appuilib.AppSettings;
import com.freeapp.appuilib.theme.Theme;
import com.freeapp.appuilib.util.BitmapUtil;
import com.freeapp.appuilib.view.WallpaperImageView;
import com.stats.agent.StatsAgent;

public class WallpaperSettingAppActivity extends Activity {

	WallpaperImageView preview;
    LinearLayout gallery; // 显示在布局中的一排壁纸缩略图
    HorizontalScrollView scrollView;
    
    Theme liveTheme;
    
    /**
     * Stays -1 until onCreate selects the saved index. It lets a tap on the current thumbnail do
     * nothing, and its final value is reported to StatsAgent on destroy.
     */
    private int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_setting_app);		
		
		preview = (WallpaperImageView)findViewById(R.id.wallpaper_preview);
		gallery = (LinearLayout)findViewById(R.id.wallpaper_gallery);
        scrollView = (HorizontalScrollView)findViewById(R.id.wallpaper_scrollview);
		buildThumbnails();
		
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;  // 屏幕宽（像素，如：480px）
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;  // 屏幕高（像素，如：800px）
		
		// Must exist before selectWallpaper is called in onCreate, which passes it the current
		// wallpaper bitmap.
		liveTheme = new LiveTheme(screenWidth, screenHeight);
		preview.setLiveTheme(liveTheme);
		
		// 选中已保存的壁纸
		selectWallpaper(AppSettings.getInstance(this).getWallpaperIndex());
	}	
	
	@Override
	protected void onResume(){
		super.onResume();
		// The 200 ms delay gives the gallery time to be laid out before scrolling, because
		// scrollTo can only move within the content's measured width.
		scrollView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 将当前选中的缩略图滚动到可见位置
				int thumbnailWidth = (int) (TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()));
				int index = AppSettings.getInstance(WallpaperSettingAppActivity.this).getWallpaperIndex();				
				// With 8 wallpapers, an index of 6 or 7 scrolls by index * 90dp, toward the end of
				// the strip. An index of 3 to 5 scrolls by (index - 1) * 90dp so the previous
				// thumbnail stays visible. An index of 0 to 2 does not scroll.
				if(index > WallpaperResources.wallpaperResIds.length - 3){
					scrollView.scrollTo(thumbnailWidth * index, 0);
				}else if(index > 2){
					scrollView.scrollTo(thumbnailWidth * (index - 1), 0);
				}
			}
		}, 200);			
		// Paired with preview.stop() in onStop.
		preview.resume();
		
		StatsAgent.onResume(this);
	}	
	
	@Override  
	protected void onPause(){
		super.onPause();
		StatsAgent.onPause(this);
	}	

	@Override
	protected void onStop() {
		super.onStop();
		preview.stop();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		StatsAgent.onEvent(this, "wallpaper_selected", ""+selectedIndex);
	}

    private void selectWallpaper(int index) {
    	selectedIndex = index;
    	// 存储当前选中的壁纸
    	AppSettings.getInstance(this).setWallpaperIndex(index);
        
    	int px = (int) (TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
    	
    	// The index is saved just before this call, so getCurrentWallpaper sees it. Because that
    	// method also checks the saved mode, the preview shows the user's image rather than this
    	// bundled one when the mode is not 0.
    	liveTheme.setWallpaper(WallpaperResources.getCurrentWallpaper());
    	
    	// 更新缩略图的选中状态
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (i == index) {
            	ThumbnailView thumb = (ThumbnailView)gallery.getChildAt(i);
            	thumb.showSelection(true);
            	
            	if(index >= WallpaperResources.wallpaperResIds.length){
            		index = WallpaperResources.wallpaperResIds.length - 1;
            	}else if(index < 0){
            		index = 0;
            	}
            	
            	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)thumb.getLayoutParams();
            	// The selected thumbnail gets a 15dp bottom margin, which sets it apart from the
            	// others; every other thumbnail's margin is reset to 0.
            	layoutParams.bottomMargin = px;
            } else {
            	ThumbnailView thumb = (ThumbnailView)gallery.getChildAt(i);
            	thumb.showSelection(false);
            	
            	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)thumb.getLayoutParams();
            	layoutParams.bottomMargin = 0;
            }
        }
    }

    private void buildThumbnails() {
        	
    	int thumbnailWidth = (int) (TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()));
    	int thumbnailHeight = (int) (TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
    	
        for (int i = 0; i < WallpaperResources.wallpaperResIds.length; i++) {
        	ThumbnailView thumb = new ThumbnailView(getApplicationContext());
        	
        	thumb.loadThumbnail(WallpaperResources.wallpaperResIds[i]);
            final int position = i;
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Update the small gallery selection
                    if (selectedIndex != position) {
                        selectWallpaper(position);
                        sendBroadcast(new Intent("com.action.update_live_wallpaper"));
                    }
                }
            });
            // Each slot is 90dp wide, the same width that onResume uses to work out the scroll
            // offset.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailHeight);
            gallery.addView(thumb, params);
        }
    }
    
    /**
     * Stacks a wallpaper image and a selection overlay, each 100dp wide and centred, inside 10dp
     * of horizontal padding.
     */
    class ThumbnailView extends RelativeLayout{
    	
    	ImageView thumbnail;
    	ImageView selectedOverlay;
    	
    	public ThumbnailView(Context context){
    		super(context);
    		
    		int width = (int) (TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
    		
    		thumbnail = new ImageView(context);
    		LayoutParams thumbnailParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
    		thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
    		thumbnailParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    		this.addView(thumbnail, thumbnailParams);
    		
    		selectedOverlay = new ImageView(context);
    		selectedOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
    		selectedOverlay.setImageResource(R.drawable.pic_sel);
    		selectedOverlay.setVisibility(View.GONE);
    		LayoutParams overlayParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
    		overlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    		this.addView(selectedOverlay, overlayParams);

			int px = (int) (TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));    		
    		this.setPadding(px, 0, px, 0);    		
    	}
    	
    	public void showSelection(boolean show){
    		if(show){
    			selectedOverlay.setVisibility(View.VISIBLE);
    		}else{
    			selectedOverlay.setVisibility(View.GONE);
    		}
    	}
    	
    	/**
    	 * Decodes a downsampled bitmap with a 60x100dp target on a background thread and stores it
    	 * in bmp. onPostExecute then sets it on the main thread. Each call starts a new task.
    	 */
    	public void loadThumbnail(final int wallpaperResId){    		
    		new AsyncTask<Void, Void, Void>(){
    			Bitmap bmp;
    			@Override
    			protected Void doInBackground(Void... params) {
    				return decodeThumbnail(params);
    			}
    			@Override
    			protected void onPostExecute(Void result) {
    				onThumbnailReady(result);
    			}
    			protected Void decodeThumbnail(Void... params){
    				int thumbnailWidth = (int) (TypedValue
    						.applyDimension(
    								TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
    				int thumbnailHeight = (int) (TypedValue
    						.applyDimension(
    								TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
    				
    				bmp = BitmapUtil.decodeSampledResource(getResources(), wallpaperResId, thumbnailWidth, thumbnailHeight);
    				return null;
    			}
    			protected void onThumbnailReady(Void result){
    				super.onPostExecute(result);
    				thumbnail.setImageBitmap(bmp);
    			}
    		}.execute();
		}
    }    
}
