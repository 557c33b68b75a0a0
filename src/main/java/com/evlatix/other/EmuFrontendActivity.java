/*
 * Declares an empty ListActivity subclass that adds no behaviour of its own.
 */
package com.evlatix.other;

import android.app.ListActivity;

public class EmuFrontendActivity extends ListActivity{
}
