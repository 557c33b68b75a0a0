/*
 * Immutable holder for one save state's path, given once in the constructor.
 */
package com.evlatix.other;

/**
 * 一个存档：存档图片的路径去掉 ".bmp"
 */
public class StateInfo
{
	public final String path;

	public StateInfo(final String pPath)
	{
		path = pPath;
	}
}
