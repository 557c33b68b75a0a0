/*
 * Keeps the list of stored games whose packages are still installed, and rebuilds it on a
 * background thread each time init is called. init clears loaded and any earlier callback. The
 * thread filters GameDB rows through the PackageManager, then publishes the list and picks up the
 * callback in one locked step. setDoCallback registers a callback under the same lock. Whichever
 * of the thread and setDoCallback takes the lock second makes the call, so a callback set before
 * or after the load ends is answered once with that load's list.
 */
package com.evlatix.hall;

import android.content.Context;
import android.content.pm.PackageManager;

import co.callaro.arcade.Game;
import co.callaro.arcade.GameDB;

import java.util.ArrayList;
import java.util.List;

import util.error.DoCallback;

/**
 * 我的游戏：数据库中已安装的游戏，在后台线程加载，完成后回调
 */
public class APKLoader {
	/**
	 * Replaced as a whole by each finished load and never modified in place, so a list already
	 * handed out does not change.
	 */
	private List<Game> appList = new ArrayList<Game>();
	private DoCallback doCallback;
	private boolean loaded;

	public void init(final Context context) {
		synchronized (this) {
			// Cleared first so that a setDoCallback during this load waits for it instead of
			// answering with the previous list.
			loaded = false;
			// 之前的加载不再回调
			doCallback = null;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Game> list = new ArrayList<Game>();
				GameDB gameDB = new GameDB(context);
				for (Game game : gameDB.findAll(Game.class, null)) {
					try {
						// getPackageInfo throws NameNotFoundException for a package that is not
						// installed; such games are left out of the list but stay in the database.
						context.getPackageManager().getPackageInfo(game.getPackageName(), 0);
						list.add(game);
					} catch (PackageManager.NameNotFoundException e) {
						// 未安装
					}
				}
				// Closed as soon as the rows are read; the Game objects are plain objects and stay
				// usable.
				gameDB.close();
				DoCallback callback;
				// Publishing the list, setting loaded and reading the callback together means
				// setDoCallback sees either a finished load or a callback slot that this thread
				// will still read.
				synchronized (APKLoader.this) {
					appList = list;
					loaded = true;
					callback = doCallback;
				}
				// Called outside the lock and on this background thread, not the main thread, so
				// the callback has to post any view work itself.
				if (callback != null) {
					callback.Do(list);
				}
			}
		}).start();
	}

	/**
	 * 加载已完成时立即回调，否则在加载完成时回调
	 */
	public void setDoCallback(DoCallback doCallback) {
		boolean done;
		synchronized (this) {
			this.doCallback = doCallback;
			done = loaded;
		}
		// Done outside the lock, on the caller's thread. When the load is not done, the callback
		// is only stored and the loader thread calls it later.
		if (done) {
			doCallback.Do(appList);
		}
	}

	public synchronized List<Game> getAppList() {
		return appList;
	}
}
