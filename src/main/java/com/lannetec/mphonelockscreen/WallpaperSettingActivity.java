/*
 * Screen for choosing one of three wallpaper modes: a bundled app wallpaper (0), a picked image
 * used as is (1), or a picked image cropped to a size based on the screen (2). Both image options
 * launch the system picker with request code 1 and record which one asked in pendingMode.
 * onActivityResult then either resolves the image to a file path and stores it, or hands it to a
 * crop activity with request code 2, whose output file was reserved by prepareImageFile. On
 * success it saves the mode and path to AppSettings, updates the tick marks and broadcasts an
 * update action.
 */
package com.lannetec.mphonelockscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.freeapp.appuilib.AppSettings;
import com.freeapp.appuilib.util.LogUtil;
import com.freeapp.appuilib.util.StorageUtil;
import com.stats.agent.StatsAgent;

import java.io.File;
import java.util.List;

public class WallpaperSettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Tick marks for the three options; showMode makes at most one of them visible.
	 */
	View tickAppWallpaper, tickSysWallpaper, tickSysWallpaperCrop;
	
	/**
	 * Mirrors the saved mode. It is read again on each resume and checked in onClick to tell a
	 * first tap on the app item from a second one.
	 */
	private int mode = 0; // mode: 0->App wallpaper, 1->system wallpaper, 2->system cropWallpaper

	private Uri imageUri;
	/**
	 * Both picker launches share request code 1, so this field is the only thing that tells
	 * onActivityResult whether to store the image directly (1) or crop it (2).
	 */
	private int pendingMode = 1;// 待设置的壁纸模式

	/**
	 * Set together with imageUri by prepareImageFile. Both stay null when no storage is listed,
	 * and the crop option then shows a toast instead of opening the picker.
	 */
	private String imagePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_setting);
		bindViews();
		// Runs before the click listeners are bound, so imageUri is already settled when the crop
		// option is tapped.
		prepareImageFile();
		bindClickListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.onResume(this);
		// Reloaded on each resume because the app wallpaper screen or a crop result may have
		// changed it. showMode also writes the value back.
		mode = AppSettings.getInstance(this).getWallpaperMode();
		showMode(mode);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		StatsAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		StatsAgent.onEvent(this, "wallpaper_mode_selected", ""+AppSettings.getInstance(this).getWallpaperMode());
	}
	
	private void bindViews(){
		tickAppWallpaper = findViewById(R.id.tick_app_wallpaper);
		tickSysWallpaper = findViewById(R.id.tick_sys_wallpaper);
		tickSysWallpaperCrop = findViewById(R.id.tick_sys_wallpaper_crop);
	}

	private void prepareImageFile(){
		// 以下是为裁剪桌面图片构造一个新的图片文件
        List<StorageUtil.StorageInfo> list = StorageUtil.getStorageList();
        if (list != null && list.size() > 0) {
            // Uses only the first storage entry that StorageUtil lists.
            String folderPath = list.get(0).path + "/iPhoneLock";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The file name is a millisecond timestamp, so each creation of this activity targets
            // a new file. Only the Uri is built here; the crop activity is expected to write the
            // file.
            imagePath = folderPath + "/" + System.currentTimeMillis() + ".jpeg";
            File imageFile = new File(imagePath);
            imageUri = Uri.fromFile(imageFile);
        }
	}

	private void showMode(int mode){
		// Saves the mode as well as showing it. A value outside 0..2 is still saved, but all three
		// tick marks stay as they were.
		AppSettings.getInstance(this).setWallpaperMode(mode);
		if(mode == 0){
			tickAppWallpaper.setVisibility(View.VISIBLE);
			tickSysWallpaper.setVisibility(View.GONE);
			tickSysWallpaperCrop.setVisibility(View.GONE);
		}else if(mode == 1){
			tickAppWallpaper.setVisibility(View.GONE);
			tickSysWallpaper.setVisibility(View.VISIBLE);
			tickSysWallpaperCrop.setVisibility(View.GONE);
		}else if(mode == 2){
			tickAppWallpaper.setVisibility(View.GONE);
			tickSysWallpaper.setVisibility(View.GONE);
			tickSysWallpaperCrop.setVisibility(View.VISIBLE);
		}
	}
	
	private void bindClickListeners(){
		findViewById(R.id.item_app_wallpaper).setOnClickListener(this);
		findViewById(R.id.item_sys_wallpaper).setOnClickListener(this);
		findViewById(R.id.item_sys_wallpaper_crop).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.item_app_wallpaper){
			// The first tap on the app item only switches to mode 0. A tap while mode 0 is already
			// active opens the bundled wallpaper gallery.
			if(mode != 0){
				mode = 0;
				showMode(mode);
			}else{
				Intent intent = new Intent(this, WallpaperSettingAppActivity.class);
				startActivity(intent);
			}
		}else if(v.getId() == R.id.item_sys_wallpaper){
			// The saved mode does not change here; it changes only when onActivityResult confirms
			// a usable file.
			pendingMode = 1;
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(v.getId() == R.id.item_sys_wallpaper_crop){
			// Cropping needs an output Uri from prepareImageFile, so without storage the picker is
			// not opened.
			if(imageUri != null){
				pendingMode = 2;
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(getApplicationContext(), "Please check the SD Card!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing result Intent is ignored and leaves the saved mode
		// unchanged.
		if (Activity.RESULT_OK == resultCode && data != null) {
			if (requestCode == 1) {// 选择系统图片
				Uri uri = data.getData();				
				if(pendingMode == 1){
					if (uri != null) {
						String picPath = null;
						// file:// 形式的Uri直接取路径
						if (uri.toString().startsWith("file://")) {
							picPath = uri.getPath();
						} else {
							// 其他形式的Uri通过查询取得图片路径
							String[] filePathColumn = { MediaStore.Images.Media.DATA };
							Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
							// On a fresh cursor, moveToNext moves to the first row. An empty
							// result leaves picPath null, which ends in the "Set failed" toast.
							if (cursor != null && cursor.moveToNext()) {
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								picPath = cursor.getString(columnIndex);
							}
							if (cursor != null)
								cursor.close();
						}

						LogUtil.log("picPath: " + picPath);

						// The path must exist on disk because getCurrentWallpaper later decodes it
						// by path.
						if (picPath != null && new File(picPath).exists()) {
							AppSettings.getInstance(this).setWallpaperMode(1);
							AppSettings.getInstance(this).setWallpaperPath(picPath);
							Toast.makeText(getApplicationContext(), "Set success", Toast.LENGTH_SHORT).show();
							
							mode = 1;
							showMode(mode);
							
							sendBroadcast(new Intent("com.action.update_live_wallpaper"));
							
							// Returning here skips the failure toast below, which every other
							// outcome of mode 1 reaches.
							return;
						}
					}													
					
					Toast.makeText(getApplicationContext(), "Set failed", Toast.LENGTH_SHORT).show();
				}else if(pendingMode == 2){				
					// The picked Uri, which may be null, is passed on as the crop source, and the
					// crop result comes back with request code 2.
					cropImage(uri, imageUri);
				}
			} else if (requestCode == 2) {// 裁剪之后的图片操作				
				// Crop results come in two forms. When extras are present, the output is expected
				// in the prepared imageUri file. Otherwise the path of the returned data Uri is
				// used.
				if (data.getExtras() != null) {
					if (imageUri != null) {
						// The existence check confirms that the crop activity actually wrote the
						// prepared file before it is saved as the wallpaper.
						File file = new File(imageUri.getPath());
						if (file.exists()) {
							AppSettings.getInstance(this).setWallpaperMode(2);
							AppSettings.getInstance(this).setWallpaperPath(imagePath);
							Toast.makeText(getApplicationContext(), "Set success", Toast.LENGTH_SHORT).show();
							
							mode = 2;
							showMode(mode);
							
							sendBroadcast(new Intent("com.action.update_live_wallpaper"));
						} else {
							Toast.makeText(getApplicationContext(), "Set failed", Toast.LENGTH_SHORT).show();
						}
					}
				} else if(data.getData() != null && data.getData().getPath() != null){
					String filePath = data.getData().getPath();
					File f = new File(filePath);	
					if(f.exists()){
						AppSettings.getInstance(this).setWallpaperMode(2);
						AppSettings.getInstance(this).setWallpaperPath(filePath);
						Toast.makeText(getApplicationContext(), "Set success", Toast.LENGTH_SHORT).show();
						
						mode = 2;
						showMode(mode);
						
						sendBroadcast(new Intent("com.action.update_live_wallpaper"));
					}else{
						Toast.makeText(getApplicationContext(), "Set failed", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * The aspect extras equal the output size, so the crop box keeps the proportions from
	 * getCropSize. A missing crop activity or any other launch failure shows a toast, and the
	 * saved mode stays as it was.
	 */
	public void cropImage(Uri uri, Uri outUri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			int[] cropSize = getCropSize();
			intent.putExtra("aspectX", cropSize[0]);
			intent.putExtra("aspectY", cropSize[1]);

			intent.putExtra("outputX", cropSize[0]);
			intent.putExtra("outputY", cropSize[1]);
			intent.putExtra("scale", true);

			intent.putExtra("output", outUri);
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Image crop not found!", Toast.LENGTH_SHORT).show();
		} catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this, "Get image failed!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 根据屏幕尺寸获取裁剪的大小.
	 *
	 * @return the crop size
	 */
	private int[] getCropSize(){
		int[] size = new int[2];
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;  // 屏幕宽（像素，如：480px）
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;  // 屏幕高（像素，如：800px）					
		
		// Pixel areas up to 1280*720 keep the full screen size. Larger screens use 70% of each
		// side with integer division, for example 1080x1920 (2073600 > 921600) gives 756x1344.
		if(screenWidth*screenHeight <= 1280*720){
			size[0] = screenWidth;
			size[1] = screenHeight;
		}else{
			size[0] = screenWidth*7/10;
			size[1] = screenHeight*7/10;
		}
		
		LogUtil.log("size: "+size[0]+", "+size[1]);

		return size;
	}
}
