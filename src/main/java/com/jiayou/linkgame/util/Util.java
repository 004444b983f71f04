/*
 * Point-in-rectangle test used for touch hits.
 */
package com.jiayou.linkgame.util;

/**
 * 工具方法.
 */
public class Util {
	/** 点(x, y)是否在左上角为(left, top)、宽width高height的矩形内. */
	public static boolean isPointInclusionRect(int x, int y, int left,
			int top, int width, int height) {
		// Left and top edges count but right and bottom do not, so a 74-wide button at x 0 covers
		// x 0 to 73.
		return x >= left && x < left + width && y >= top && y < top + height;
	}
}
