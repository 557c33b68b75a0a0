/*
 * On each broadcast it receives, stops every download held in GameHall.downloads, but only when
 * the savingRate setting loaded from the database through TempCache equals 1.
 */
package co.callaro.arcade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlatix.hall.GameHall;

import java.util.Iterator;

import util.downloads.HttpHandler;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	GameDB gameDB = new GameDB(context);
    	TempCache cache = gameDB.findOne(TempCache.class);
    	if (GameHall.downloads==null) {
			return;
		}
    	// Only the value 1 stops downloads; any other value, including TempCache's default of 2,
    	// leaves them running.
    	if (cache.getSavingRate() == 1) {
    		if (GameHall.downloads!=null) {
    			Iterator<Integer> iterator = GameHall.downloads.keySet().iterator();
    			while (iterator.hasNext()) {
    				int key = iterator.next();
    				HttpHandler download = GameHall.downloads.get(key);
    				download.stop();
    			}
    		}
    	}
    }
}
