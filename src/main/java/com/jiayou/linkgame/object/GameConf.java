/*
 * Immutable holder of the board's column and row counts, the design-space position of its top-left
 * tile, a game time and a Context. GameServiceImpl reads the counts and origin, and the PIECE
 * constants give the cell size it uses for both hit testing and tile placement.
 */
package com.jiayou.linkgame.object;

import android.content.Context;

/**
 * 游戏配置：棋盘的列数、行数、左上角位置（320*480设计坐标）、游戏时间以及上下文.
 */
public class GameConf {
	/** 第一关的秒数，每关少5秒. */
	public static final int DEFAULT_TIME = 100;
	/** 每个砖块的宽高. */
	public static final int PIECE_WIDTH = 40;
	public static final int PIECE_HEIGHT = 40;

	private int xSize;
	private int ySize;
	private int beginImageX;
	private int beginImageY;
	private long gameTime;
	private Context context;

	public GameConf(int xSize, int ySize, int beginImageX, int beginImageY,
			long gameTime, Context context) {
		this.xSize = xSize;
		this.ySize = ySize;
		this.beginImageX = beginImageX;
		this.beginImageY = beginImageY;
		this.gameTime = gameTime;
		this.context = context;
	}

	public int getXSize() {
		return xSize;
	}

	public int getYSize() {
		return ySize;
	}

	public int getBeginImageX() {
		return beginImageX;
	}

	public int getBeginImageY() {
		return beginImageY;
	}
}
