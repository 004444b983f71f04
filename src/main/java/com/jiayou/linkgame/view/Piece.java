/*
 * Holds one tile's board slot, the top-left design coordinates of its image and its kind. Only the
 * kind has a setter, so a Piece keeps its slot and position for its whole life.
 */
package com.jiayou.linkgame.view;

/**
 * 一个砖块：在棋盘数组中的位置、左上角的设计坐标以及种类（决定绘制哪张图片）.
 */
public class Piece {
	private int indexX;
	private int indexY;
	private int beginX;
	private int beginY;
	private int kind;

	public Piece(int indexX, int indexY, int beginX, int beginY, int kind) {
		this.indexX = indexX;
		this.indexY = indexY;
		this.beginX = beginX;
		this.beginY = beginY;
		this.kind = kind;
	}

	public int getIndexX() {
		return indexX;
	}

	public int getIndexY() {
		return indexY;
	}

	public int getBeginX() {
		return beginX;
	}

	public int getBeginY() {
		return beginY;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
}
