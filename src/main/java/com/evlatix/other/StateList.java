/*
 * Builds the save-state list for one ROM by scanning a directory for matching .bmp files and
 * keeping each path without its extension.
 */
package com.evlatix.other;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class StateList
{
	private ArrayList<StateInfo> states = new ArrayList<StateInfo>();

	public StateList(final String pSavePath, final String pRomName)
	{
		class FileFilterStates implements FileFilter
		{
			public boolean accept(final File pathname)
			{ 
				final String filename = pathname.getName();
				// The name must be the ROM name plus exactly eight more characters ending in .bmp,
				// so ROM "abc" accepts an 11-character name such as "abc0001.bmp".
				return 
						filename.length() == pRomName.length() + 8 &&
						filename.startsWith(pRomName) && 
						filename.endsWith(".bmp");
			}
		};

		File[] filelist = new File(pSavePath).listFiles(new FileFilterStates());
		// listFiles returns null when the path is not a readable directory, and the list then
		// stays empty.
		if(filelist != null)
		{
			for (int i = 0; i < filelist.length; i++) 
			{ 
				String path = filelist[i].getAbsolutePath();
				// "/saves/abc0001.bmp" becomes "/saves/abc0001".
				states.add(new StateInfo(path.substring(0, path.lastIndexOf('.'))));
			}
		}
	}

	/**
	 * Returns the internal list itself, so changes made by callers show up here.
	 */
	public ArrayList<StateInfo> getStates()
	{
		return states;
	}
}
