/*
 * Acts as a pass-through launcher that finishes itself at once and starts KnightsMain in its
 * place.
 */
package com.evlatix.knights;

import android.content.Intent;
import android.os.Bundle;

public class MainSinglePlayer extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
		Intent intent = new Intent(this, KnightsMain.class);
		startActivity(intent);

		return;
	}
}
