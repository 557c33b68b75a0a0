/*
 * Shows a swipeable game hall with two tabs: games already installed on the device, and
 * recommended games fetched from a remote API. Both tabs share one ViewPager and one page adapter
 * class, and the activity swaps which adapter instance is attached. onCreate seeds the local
 * GameDB with this app's own game and a default TempCache settings row, then loads the installed
 * tab. Recommended games can be downloaded, paused, removed and installed from their page.
 * Download state lives in the static pauses and downloads collections keyed by page position, so
 * it outlives the page views, which are rebuilt on every data change.
 */
package com.evlatix.hall;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.callaro.arcade.DialogActivity;
import co.callaro.arcade.Download;
import co.callaro.arcade.G8Service;
import co.callaro.arcade.Game;
import co.callaro.arcade.GameDB;
import co.callaro.arcade.GameListBean;
import co.callaro.arcade.TempCache;

import com.evlatix.knights.BaseActivity;
import com.evlatix.knights.GameApplication;
import com.evlatix.knights.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.Util;
import util.downloads.AjaxCallBack;
import util.downloads.FinalHttp;
import util.downloads.HttpHandler;
import util.error.DoCallback;
import util.net.NetTool;
import util.net.NetUtil;
import util.other.FileUtil;

public class GameHall extends BaseActivity {
	protected static final String TAG = "GameListActivity";
    private LinearLayout myGameTab;
    private TextView myGameTabTv;
    private ImageView myGameTabImg;
    private TextView recommendTabTv;
    private ImageView recommendTabImg;
    private LinearLayout recommendTab;
    private ImageButton setting;
    private MyPagerAdapter myGameAdapter;
    private MyPagerAdapter recommendAdapter;
    /**
     * Screen width divided by 480, so that sizes laid out for a 480px-wide screen scale
     * proportionally; at 720px wide it is 1.5.
     */
    private float scale;
    ViewPager viewPager;
    RelativeLayout viewPagerContainer;
    /**
     * Created lazily on the first loadMyGame call and reused afterwards; it is initialised again
     * on every tab switch.
     */
    private APKLoader mAPKLoader = null;
    private ArrayList<Game> appList = new ArrayList<Game>();
    /**
     * Page positions whose download is currently running; a click on a position in this set stops
     * the download instead of starting one. Being static, it survives the activity being
     * recreated.
     */
    public static Set<Integer> pauses = new HashSet<Integer>();
    /**
     * Download handlers keyed by page position, so a rebuilt page can find a running download and
     * attach a new callback to it.
     */
    public static HashMap<Integer,HttpHandler> downloads = new HashMap<Integer,HttpHandler>();
    /**
     * Settings row read in onCreate and never null after it; it supplies the download directory
     * and the image-loading mode used by every page.
     */
    private TempCache cache;
    private ImageView mImageRight;
    
    /**
     * Writes a GameDB row for this app's own game. Its cover is a synthetic URL, and the asset
     * with the same name is saved with FileUtil.saveImage under that URL into the same cache
     * directory that ImageLoader is given later. An IOException skips the insert, but the database
     * is still closed.
     */
    private void init(final String gameName, final String gameNameEn, final String intro) {
    	GameDB gameDB = new GameDB(this);
    	Game game = new Game();
    	try {
			game.setCover("http://localhost/" + gameNameEn);
			FileUtil.saveImage("http://localhost/" + gameNameEn, Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Arcade/cache/", NetTool.read(getAssets().open(gameNameEn)));
			game.setPackageName(getPackageName());
			game.setName(gameName);
			game.setIntro(intro);
	    	gameDB.replace(game);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	gameDB.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        
        // Without external storage, nothing can be cached or downloaded, so the activity finishes
        // and only shows an informational dialog whose callback does nothing.
        if (!FileUtil.isMountedSDCard()) {
        	finish();
        	DialogActivity.showDialog(this,"SD卡未加载","程序将被关闭，请挂载SD卡后进入",new DoCallback(){
        		@Override
				public void Do(Object msg) {}});
        } else {
        	GameDB gameDB = new GameDB(this);
        	List<Game> list = gameDB.findAll(Game.class, "packageName=?", getPackageName());
        	// Seeds the own-game row only when no row for this package exists yet, so a restart
        	// does not overwrite data saved from the server.
        	if (list.size() == 0) {
        		init("KNIGHTS", "knights", getResources().getString(R.string.intro));
        	}
        	cache = gameDB.findOne(TempCache.class);
        	// First run: stores default settings. Image-load method 1 means images always load
        	// (see the rule inside instantiateItem).
        	if (cache == null) {
        		cache = new TempCache();
        		cache.setDownlaodDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/creazyAR/");
        		cache.setImgLoadMethod(1);
        		cache.setSavingRate(1);
        		gameDB.replace(cache);
        	}
        	gameDB.close();
        	
        	myGameTab = (LinearLayout) findViewById(R.id.btn_mygame);
        	myGameTabTv = (TextView) findViewById(R.id.btn_mygame_text);
        	myGameTabImg = (ImageView) findViewById(R.id.btn_mygame_img);
        	recommendTab = (LinearLayout) findViewById(R.id.btn_recommend);
        	recommendTabTv = (TextView) findViewById(R.id.btn_recommend_text);
        	recommendTabImg = (ImageView) findViewById(R.id.btn_recommend_img);
        	
        	setting = (ImageButton)findViewById(R.id.hall_setting);
        	setting.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				startActivity(new Intent(GameHall.this,SettingActivity.class));
    			}
    		});
        
    		// The two tab handlers mirror each other: the selected tab gets the white text and
    		// highlighted background and is disabled, so it cannot be re-selected, and the other
    		// tab is re-enabled.
    		myGameTab.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				myGameTabTv.setTextColor(Color.WHITE);
    				myGameTabImg.setImageResource(R.drawable.btn_mygame);
    				myGameTab.setBackgroundResource(R.drawable.btn_bg_style);
    				recommendTab.setBackgroundResource(R.drawable.btn_gray_bg_style);
    				// 4dp in pixels, for example 8px at density 2.0. Padding is set again after
    				// setBackgroundResource because assigning a background drawable can replace
    				// the view's padding with the drawable's own.
    				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    				myGameTab.setEnabled(false);
    				recommendTabTv.setTextColor(Color.BLACK);
    				recommendTabImg.setImageResource(R.drawable.btn_recommend_game_sel);
    				recommendTab.setEnabled(true);
    				recommendTab.setPadding(0, padding, 0, padding);
    				myGameTab.setPadding(0, padding, 0, padding);
    				
    				//切换我的游戏
    				loadMyGame();
    			}
    		});
    		
    		recommendTab.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				myGameTabTv.setTextColor(Color.BLACK);
    				myGameTabImg.setImageResource(R.drawable.btn_mygame_sel);
    				myGameTab.setEnabled(true);
    				myGameTab.setBackgroundResource(R.drawable.btn_gray_bg_style);
    				recommendTab.setBackgroundResource(R.drawable.btn_bg_style);
    				recommendTabTv.setTextColor(Color.WHITE);
    				recommendTabImg.setImageResource(R.drawable.btn_recommend_game);
    				recommendTab.setEnabled(false);
    				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    				recommendTab.setPadding(0, padding, 0, padding);
    				myGameTab.setPadding(0, padding, 0, padding);
    				
    				//显示推荐游戏
    				recommendGame();
    			}
    		});
    		
    		scale = getResources().getDisplayMetrics().widthPixels/480f;
    		
            viewPager = (ViewPager)findViewById(R.id.game_pager);
            viewPagerContainer = (RelativeLayout)findViewById(R.id.ll);
            // Keeps up to three pages on each side alive, so neighbours stay drawn beside the
            // narrowed pager and are not re-inflated on every swipe.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
            viewPager.setOnPageChangeListener(new OnPageChangeListener() {
    			public void onPageSelected(int position) {}
    			// Invalidates the container on each scroll step, so the area around the pager
    			// repaints as pages move.
    			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    				if (viewPagerContainer != null)
    					viewPagerContainer.invalidate();
    			}
    			@Override
    			public void onPageScrollStateChanged(int state) {}
    		});
            // Touches anywhere in the container, including the strips beside the narrower pager,
            // are forwarded to the pager so swipes there also turn pages.
            viewPagerContainer.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return viewPager.dispatchTouchEvent(event);
				}
			});

            myGameAdapter = new MyPagerAdapter();
            recommendAdapter = new MyPagerAdapter();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            // The pager is 72% of screen width and 541 base pixels tall; at 720px width and scale
            // 1.5 that is 518 by 811 pixels.
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels*0.72f);
            lp.height = (int) (541*scale);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewPager.setLayoutParams(lp);
            viewPager.setAdapter(myGameAdapter);

            loadMyGame();
        }
    }
    /**
     * Fills the installed-games tab. APKLoader produces the local app list and calls back when
     * done. The callback shows that list at once, then asks the API for details of those packages
     * and stores the reply in GameDB. The following notifyDataSetChanged rebuilds every page, and
     * each page rereads GameDB, so the server data appears.
     */
    private void loadMyGame() {
		if (mAPKLoader == null)
			mAPKLoader = new APKLoader();
		mAPKLoader.init(this);
		viewPager.setAdapter(myGameAdapter);
		mAPKLoader.setDoCallback(new DoCallback() {
			@Override
			public void Do(Object msg) {
				// The loader's callback may arrive off the main thread, and the adapter must only
				// be changed on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						boolean first = true;
						// Joins package names with commas and no trailing separator; for packages
						// a.b and c.d this gives "a.b,c.d". An empty list gives an empty
						// parameter.
						StringBuilder packages = new StringBuilder();
						for (Game game : mAPKLoader.getAppList()) {
							if (first)
								first = false;
							else
								packages.append(",");
							packages.append(game.getPackageName());
						}
						myGameAdapter.setList(mAPKLoader.getAppList());
						myGameAdapter.notifyDataSetChanged();
						G8Service.request("http://api.gamehall.example/api/game/selectGame?packageNames=" + packages.toString(), G8Service.RequestMethod.GET, new RequestHandler() {
							@Override
							public void result(Object o) {
								if (o instanceof GameListBean) {
									GameDB gameDB = new GameDB(GameHall.this);
									gameDB.replace(((GameListBean)o).getGame());
									myGameAdapter.notifyDataSetChanged();
									gameDB.close();
								}
							}
							@Override
							public Class<?> getClz() {
								return GameListBean.class;
							}
							@Override
							public void exception(String msg) {
								super.exception(msg);
							}
							@Override
							public void failure(String code, String msg) {
							}
						});
					}
				});
			}
		});
	}
    
    /**
     * Fills the recommended tab from the first page of up to 30 games. The progress indicator is
     * dismissed on success, exception and failure alike, so it never stays up.
     */
    private void recommendGame() {
		viewPager.setAdapter(recommendAdapter);
		showProgress();
		G8Service.request("http://api.gamehall.example/api/game/findGame.json?pageIndex=1&pageSize=30", G8Service.RequestMethod.GET, new RequestHandler() {
			@Override
			public void result(Object o) {
				Util.print(o.toString());
				if (o instanceof GameListBean) {
					GameListBean gameListBean = (GameListBean)o;
					recommendAdapter.setList(gameListBean.getGame());
					recommendAdapter.notifyDataSetChanged();
				}
				dismiss();
			}
			@Override
			public Class<?> getClz() {
				return GameListBean.class;
			}
			@Override
			public void exception(String msg) {
				super.exception(msg);
				dismiss();
				// Rebuilds the pages from whatever list the adapter already holds, so the tab
				// still renders after an error.
				recommendAdapter.notifyDataSetChanged();
			}
			@Override
			public void failure(String code, String msg) {
				dismiss();
				recommendAdapter.notifyDataSetChanged();
			}
		});
	}
    
    /**
     * Launches an installed game. It returns quietly if the package is not installed. The launcher
     * query only supplies the package name; the activity actually started is always that package
     * plus ".MainSinglePlayer", not the resolved launcher activity.
     */
    private void startAppByPackageName(String packageName) {
    	PackageInfo pi = null;
    	try {
			pi = getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
    	Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null); 
    	resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
    	resolveIntent.setPackage(pi.packageName); 
    	                 
    	List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0); 
    	                 
    	ResolveInfo ri = apps.iterator().next(); 
    	if (ri != null ) { 
    		String launcherPackage = ri.activityInfo.packageName;
    		String className = launcherPackage + ".MainSinglePlayer";
    		Intent launchIntent = new Intent();
    		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		ComponentName cn = new ComponentName(launcherPackage, className);
    		launchIntent.setComponent(cn);
    		startActivity(launchIntent);
    	}
	}

	/**
	 * Hands an APK file to the system package installer by viewing it with the Android
	 * package-archive MIME type; NEW_TASK lets the installer start as its own task.
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          
        intent.setAction(Intent.ACTION_VIEW);      
          
        //设置intent的data和Type属性
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
        startActivity(intent);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    //适配器
    class MyPagerAdapter extends PagerAdapter {
    	/**
    	 * Replaced by reference in setList rather than copied; it starts empty, so getCount is 0
    	 * before any data arrives.
    	 */
    	List<Game> list = new ArrayList<Game>();
    	
		public void setList(List<Game> games) {
			list = games;
		}
		
		@Override public int getCount() {
			return list.size();
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all pages,
			// so each page's buttons and labels are recomputed from GameDB, pauses and downloads.
			return PagerAdapter.POSITION_NONE;
		}
        @Override 
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }
        @Override 
        public Object instantiateItem(ViewGroup container, final int position) {
            final View v = LayoutInflater.from(GameHall.this).inflate(R.layout.game_list_item_layout, null);
        	final ImageView imageView = (ImageView) v.findViewById(R.id.game_item_img);
			TextView gameName = (TextView)v.findViewById(R.id.game_item_name);
			TextView gameSize = (TextView) v.findViewById(R.id.game_size);
			TextView hots = (TextView) v.findViewById(R.id.game_hots);
			final TextView intro = (TextView) v.findViewById(R.id.game_intro);

    		final Button ctrlbtn = (Button)v.findViewById(R.id.game_control_btn);
    		final Button removeBtn = (Button)v.findViewById(R.id.game_control_remove_btn);
    		GameDB gameDB = new GameDB(GameHall.this);
    		List<Game> games = gameDB.findAll(Game.class, "packageName=?", list.get(position).getPackageName());
    		gameDB.close();
    		// Null when the game is unknown locally; the later fallbacks all test for this.
    		final Game game = games.size() > 0 ? games.get(0) : null;
        	
    		// Toggles one download. Position comes from the button tag set further down, not from
    		// the enclosing parameter. A running download is stopped and the button reads download
    		// again. Otherwise a download starts into the cache directory, the remove button and
    		// progress overlay appear, and the handler is stored under the position.
    		final OnClickListener ctrlOnClickListener = new OnClickListener() {
    			@Override
    			public void onClick(View clickedView) {
    				final int position = (Integer)clickedView.getTag();
    				final TextView textView = (TextView)clickedView;
					if (pauses.contains(position)) { //下载中则停止下载
						pauses.remove(position);
						downloads.get(position).stop();
						textView.setText("　下载　");
					}
					else {
						removeBtn.setVisibility(View.VISIBLE);
						textView.setText("　暂停　");
						final RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.game_item_progress_layout);
						final TextView progress = (TextView)v.findViewById(R.id.game_item_progress);
						
						rl.setVisibility(View.VISIBLE);
						pauses.add(position);
				    	FinalHttp http = new FinalHttp();
			    		final File path = new File(cache.getDownlaodDir());
			    		if (!path.exists()) {
			    			path.mkdirs();
			    		}
			    		// The local file name is the URL's last path segment; for
			    		// ".../files/game.apk" it is "game.apk". Downloads, removal and the
			    		// install check all derive the same name, so they agree on the file.
			    		final File file = new File(path, list.get(position).getDownloadUrl().substring(list.get(position).getDownloadUrl().lastIndexOf("/") + 1));
			    		final HttpHandler<File> handler = http.download(list.get(position).getDownloadUrl(),
			                    file.getAbsolutePath(),
			                    true,
			                    new AjaxCallBack<File>() {
									@Override
									public void onStart() {
										super.onStart();
									}
									@Override
									public void onLoading(long count, long current) {
										// Percentage of bytes received; 512 of 2048 bytes shows
										// 25.
										progress.setText(String.valueOf((int)(current / (double)count * 100)));
										super.onLoading(count, current);
									}
									@Override
									public void onSuccess(File t) {
										rl.setVisibility(View.GONE);
										//安装APK
										openFile(t);
										if (pauses.contains(position)) 
											pauses.remove(position);
										textView.setText("　安装　");
		                            	// Records the finished file against its URL; this row,
		                            	// together with the file existing, is what later shows the
		                            	// page in the install state.
		                            	Download download = new Download();
		                            	download.setFilePath(t.getAbsolutePath());
		                            	download.setFileNetUrl(list.get(position).getDownloadUrl());
		                            	GameDB gameDB = new GameDB(GameHall.this);
		                            	gameDB.replace(download);
		                            	gameDB.close();
										super.onSuccess(t);
									}
									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										rl.setVisibility(View.GONE);
										textView.setText("　下载　");
										removeBtn.setVisibility(View.GONE);
										if (pauses.contains(position)) 
											pauses.remove(position);
										// HTTP 416 (range not satisfiable) is treated as the file
										// already being complete, so it is handed straight to the
										// installer.
										if (errorNo == 416) {
											File file = new File(cache.getDownlaodDir(), list.get(position).getDownloadUrl().substring(list.get(position).getDownloadUrl().lastIndexOf("/") + 1));
											openFile(file);
										}
										super.onFailure(t, errorNo, strMsg);
									}
			                });
			    		downloads.put(position, handler);
					}
    			}
    		};
    		// Stops and forgets any download at this position, then deletes the file. Only when
    		// deletion succeeds are the Download record removed, the button reset to start a fresh
    		// download, and the pages rebuilt.
    		removeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pauses.contains(position)) {
						pauses.remove(position);
					}
					
					if (downloads.containsKey(position)) {
						downloads.get(position).stop();
						downloads.remove(position);
					}
					
		    		File file = new File(cache.getDownlaodDir(), list.get(position).getDownloadUrl().substring(list.get(position).getDownloadUrl().lastIndexOf("/") + 1));
		    		if (file.delete()) {
		    			GameDB gameDB = new GameDB(GameHall.this);
		    			gameDB.delete(Download.class, "fileNetUrl=?", list.get(position).getDownloadUrl());
		    			gameDB.close();
		    			ctrlbtn.setText("　下载　");
		    			ctrlbtn.setOnClickListener(ctrlOnClickListener);
		    			v.setVisibility(View.GONE);
		    			notifyDataSetChanged();
		    		}
				}
			});
    		
    		ScrollView sc = (ScrollView)v.findViewById(R.id.game_text_scroll);
    		// Both tabs use this same adapter class, so the instance identity tells which tab this
    		// page belongs to.
    		boolean isMyGames = equals(myGameAdapter);
    		ctrlbtn.setText(isMyGames ? "开始游戏" : "　下载　");
    		// ctrlOnClickListener reads the position back from this tag.
    		ctrlbtn.setTag(position);
    		if (isMyGames) {
    			//运行app
            	ctrlbtn.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
                    	// Sets GameApplication's user_stage and mGameRoleID to 1 before launching
                    	// the game.
                    	GameApplication.getInstance().user_stage = 1;
                    	GameApplication.getInstance().mGameRoleID = 1;
    					startAppByPackageName(list.get(position).getPackageName());
    				}
    			});
    		} else {
    			//下载/暂停切换
    			ctrlbtn.setOnClickListener(ctrlOnClickListener);
    			//如果仍在下载中，需要重新关联下载回调
    			if (pauses.contains(position) && downloads.containsKey(position) && !downloads.get(position).isStop()) {
    				removeBtn.setVisibility(View.VISIBLE);
					ctrlbtn.setText("　暂停　");
					final RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.game_item_progress_layout);
					final TextView progress = (TextView)v.findViewById(R.id.game_item_progress);
					
					rl.setVisibility(View.VISIBLE);
					pauses.add(position);
			    	File path = new File(cache.getDownlaodDir());
			    	if (!path.exists()) {
			    		path.mkdirs();
			    	}
			    	downloads.get(position).setCallback(new AjaxCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
						}
						@Override
						public void onLoading(long count, long current) {
							progress.setText(String.valueOf((int)(current / (double)count * 100)));
							super.onLoading(count, current);
						}
						@Override
						public void onSuccess(File t) {
							rl.setVisibility(View.GONE);
							//安装APK
							openFile(t);
							if (pauses.contains(position)) 
								pauses.remove(position);
							ctrlbtn.setText("　安装　");
                        	Download download = new Download();
                        	download.setFilePath(t.getAbsolutePath());
                        	download.setFileNetUrl(list.get(position).getDownloadUrl());
                        	GameDB gameDB = new GameDB(GameHall.this);
                        	gameDB.replace(download);
                        	gameDB.close();
							super.onSuccess(t);
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							rl.setVisibility(View.GONE);
							ctrlbtn.setText("　下载　");
							removeBtn.setVisibility(View.GONE);
							if (pauses.contains(position)) 
								pauses.remove(position);
							if (errorNo == 416) {
								File file = new File(cache.getDownlaodDir(), list.get(position).getDownloadUrl().substring(list.get(position).getDownloadUrl().lastIndexOf("/") + 1));
								openFile(file);
							}
							super.onFailure(t, errorNo, strMsg);
						}
                	});
	    		}
    			
    			// If the file exists and a Download record for its URL is stored, the page offers
    			// install instead of download, and the button opens the saved file.
    			final File file = new File(cache.getDownlaodDir(), list.get(position).getDownloadUrl().substring(list.get(position).getDownloadUrl().lastIndexOf("/") + 1));
    			if (file.exists() && gameDB.findAll(Download.class, "fileNetUrl=?", list.get(position).getDownloadUrl()).size() > 0) {
    				removeBtn.setVisibility(View.VISIBLE);
    				ctrlbtn.setText("　安装　");
        			ctrlbtn.setOnClickListener(new OnClickListener() {
						@Override public void onClick(View v) {
			    			openFile(file);
						}
               		});
    			}
    		}   
    		// Size falls back to "Nan" and popularity to "0" when neither the local row nor the
    		// list entry has a value.
    		gameSize.setText(String.format("大小：%s", game == null ? list.get(position).getSize() == null ? "Nan" : list.get(position).getSize() : game.getSize()));
        	hots.setText(String.format("热度：%s", game == null ? list.get(position).getDownloadCount() == null ? "0" : list.get(position).getDownloadCount() : game.getDownloadCount()));
        	intro.setText(game == null ? list.get(position).getIntro() : game.getIntro());
        	
        	//布局
        	imageView.setLayoutParams(new RelativeLayout.LayoutParams((int)(356*scale), (int)(254*scale)));
        	RelativeLayout.LayoutParams introlp = (RelativeLayout.LayoutParams) sc.getLayoutParams();
        	introlp.width = (int)(356*scale);
        	introlp.height = (int)(192*scale);
        	sc.setLayoutParams(introlp);
        	intro.setMinHeight((int)(192*scale));
        	imageView.setScaleType(ScaleType.CENTER);
        	// The placeholder shows until ImageLoader replaces it, and stays when image loading is
        	// skipped.
        	imageView.setImageResource(R.drawable.default_img);
        	
        	// 1: always load images, 2: load images only on Wi-Fi
        	if (cache.getImgLoadMethod() == 1 || 
        			(cache.getImgLoadMethod() == 2 && NetUtil.isWifi(GameHall.this))) {
        		util.other.ImageLoader loader = new util.other.ImageLoader(imageView, -1, Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Arcade/cache/");
        		loader.execute(game == null ? list.get(position).getCover() : game.getCover());
        	}
        	
        	gameName.setText(game == null ? list.get(position).getName() : game.getName());
        	
        	// This app's own game always gets the bundled cover background and the bundled intro
        	// text on the installed tab, overriding any text already set.
        	if (isMyGames) {
        		if (game != null && game.getPackageName().equals(getPackageName())) {
        			imageView.setBackgroundResource(R.drawable.game_cover);
        			intro.setText(getResources().getString(R.string.intro));
        		} else if (list.get(position).getPackageName().equals(getPackageName())) {
        			imageView.setBackgroundResource(R.drawable.game_cover);
        			intro.setText(getResources().getString(R.string.intro));
        		}
        	}
            
            // The page is attached to the container here; destroyItem removes the same view.
            container.addView(v, 0);
            return v; 
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    	
    }
    
    //动画
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        /**
         * Position is the page's offset from the centre in page widths: 0 is centred, -1 one page
         * left, 1 one page right. Within that range the page shrinks to at least 0.85 and fades
         * towards 0.5 alpha, and pages farther out are fully transparent.
         */
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight(); 
            System.out.println("position : " + position);
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // The shift offsets the shrink so the scaled page sits closer to the centre. With
                // a 300 by 400 page and factor 0.9, vertMargin is 20 and horzMargin is 15, giving
                // a translation of 5 on the left side and -5 on the right.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
