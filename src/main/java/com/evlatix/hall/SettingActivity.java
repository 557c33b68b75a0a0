/*
 * Shows the settings screen and keeps all of its choices in one TempCache record loaded from
 * GameDB. onCreate loads that record first, or on first run creates and saves one with default
 * values, because every widget set-up below reads from it. Later changes from the directory picker
 * and the two MutexButtonGroups edit that same cache object and write it back with replace. The
 * update and feedback buttons hand off to the Umeng agents, and the back button finishes the
 * activity.
 */
package com.evlatix.hall;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co.callaro.arcade.GameDB;
import co.callaro.arcade.TempCache;

import com.evlatix.knights.BaseActivity;
import com.evlatix.knights.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import util.error.DoCallback;

import widget.ChoiceFileActivity;
import widget.MutexButtonGroup;

/**
 * The activity listens to both button groups itself, so onSelectButton and unSelectButton tell
 * them apart by their parent argument.
 */
public class SettingActivity extends BaseActivity implements MutexButtonGroup.OnMutexButtonListener{
	TextView downloadDir;
	MutexButtonGroup imgLoadGroup;
	MutexButtonGroup rateGroup;
	GameDB gameDB;
	/**
	 * This is the single settings record that every handler below changes and saves, so it has to
	 * be set before any listener can fire.
	 */
	TempCache cache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		gameDB = new GameDB(this);
		cache = gameDB.findOne(TempCache.class);
		// On first run there is no stored record, so defaults are saved, and both choices start at
		// 1, which is the first button in each group.
		if(cache == null){
			cache = new TempCache();
			cache.setDownlaodDir(Environment.getExternalStorageDirectory().getAbsolutePath()+"/creazyAR/");
			cache.setImgLoadMethod(1);
			cache.setSavingRate(1);
			gameDB.save(cache);
		}
		
		findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				UmengUpdateAgent.update(SettingActivity.this);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						dismiss();
						// Status 0 opens the Umeng update dialog with the response, and 1 to 3
						// each show a short toast. Any other value only closes the progress
						// indicator shown before the check.
						switch (updateStatus) {
						case 0:
							UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
							break;
						case 1:
							Toast.makeText(SettingActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(SettingActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});
			}
		});
		findViewById(R.id.user_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
				agent.startFeedbackActivity();
			}
		});
		findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		downloadDir = (TextView) findViewById(R.id.downlaod_directory);
		downloadDir.setText(cache.getDownlaodDir());
		
		imgLoadGroup = (MutexButtonGroup) findViewById(R.id.mutex_group);
		imgLoadGroup.init();
		imgLoadGroup.setOnMutexButtonListener(this);
		// Stored values are 1-based while group positions are 0-based, so a stored 1 selects
		// position 0.
		imgLoadGroup.setSelection(cache.getImgLoadMethod() - 1);
		
		rateGroup = (MutexButtonGroup) findViewById(R.id.setting_rate_group);
		rateGroup.init();
		rateGroup.setOnMutexButtonListener(this);
		rateGroup.setSelection(cache.getSavingRate() - 1);
		
		findViewById(R.id.choice_file_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker passes the chosen directory as a File in msg, and its absolute path
				// updates both the label and the stored record.
				ChoiceFileActivity.show(SettingActivity.this, new DoCallback() {
					@Override
					public void Do(Object msg) {
						File file = (File) msg;
						downloadDir.setText(file.getAbsolutePath());
						cache.setDownlaodDir(file.getAbsolutePath());
						gameDB.replace(cache);
					}
				});
			}
		});
	}

	@Override
	public void unSelectButton(MutexButtonGroup parent, Button current, int position) {
		int paddingDp = 4;
		// Converts 4 dp to pixels for this screen's density, giving 8 px at density 2.0, and the
		// int cast drops any fraction.
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, getResources().getDisplayMetrics());
		current.setBackgroundResource(R.drawable.btn_white_bg_style);
		current.setTextColor(Color.BLACK);
		current.setPadding(padding, padding, padding, padding);
	}

	@Override
	public void onSelectButton(MutexButtonGroup parent, Button current, int position) {
		int paddingDp = 4;
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, getResources().getDisplayMetrics());
		// This mirrors unSelectButton but uses the filled background and white text, then saves
		// the new choice.
		current.setBackgroundResource(R.drawable.btn_bg_style);
		current.setTextColor(Color.WHITE);
		current.setPadding(padding, padding, padding, padding);
		
		// Any group other than imgLoadGroup is treated as the rate group.
		if(parent.equals(imgLoadGroup)){
			// The position is stored 1-based, so tapping the third button (position 2) saves 3.
			cache.setImgLoadMethod(position + 1);
		}else{
			cache.setSavingRate(position + 1);
		}
		gameDB.replace(cache);
	}
	
}
