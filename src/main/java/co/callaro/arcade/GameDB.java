/*
 * Opens a database file kept on external storage rather than in app-private storage, and on first
 * creation makes one table each for Game, TempCache and Download.
 */
package co.callaro.arcade;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import util.db.Database;

public class GameDB extends Database {
	
	private static final String DATABASE_NAME = "game";
	private static final int DATABASE_VERSION = 1;

	public GameDB(Context context) {
		// A full path is passed, so the file lives on external storage as
		// <root>/Android/data/co.callaro.arcade/game.
		super(context, getDatabase(context), DATABASE_VERSION);
	}
	
	/**
	 * Creates any missing directories before returning, so the database file can be opened at the
	 * returned absolute path.
	 */
	private static String getDatabase(Context context){
		String sdroot = Environment.getExternalStorageDirectory().getAbsolutePath();
		String path = sdroot+"/Android/data/co.callaro.arcade/";
		
		File fileDir = new File(path);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(fileDir, DATABASE_NAME);
		return file.getAbsolutePath();
	}

	@Override
	public void onCreate(Database database) {
		database.createTable(Game.class);
		database.createTable(TempCache.class);
		database.createTable(Download.class);
	}

	/**
	 * Empty, so a change of version leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(Database database, int oldVersion, int newVersion) {
		
	}

}
