/*
 * Runnable that runs the native emulator on its own thread, logging preferences first and logging
 * again only after nativeInitWithArgs returns.
 */
package com.evlatix.nativeif;

import android.content.Context;

import com.evlatix.knights.KnightsMain;
import com.evlatix.utility.Utility;

public class NIFMain implements Runnable {

	private final Context ctx;
	
	public NIFMain(final Context pCtx)
	{
		ctx = pCtx;
	}

	public void run() {
		Utility.log("Starting emulator thread");
		Utility.log(Utility.dumpPrefs(ctx));
		// Blocks for as long as the native emulator runs and needs KnightsMain.args set
		// beforehand.
		NIFJni.nativeInitWithArgs(KnightsMain.args);
		Utility.log("emualator thread returned");
	}

}
