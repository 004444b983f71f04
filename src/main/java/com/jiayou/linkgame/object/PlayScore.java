/*
 * Mutable ranking entry holding a score, a name and a drawing colour; the colour stays 0 until
 * setColor is called.
 */
package com.jiayou.linkgame.object;

/**
 * 排行榜中的一条记录：分数、名字以及绘制时的颜色.
 */
public class PlayScore {
	private int score;
	private String name;
	private int color;

	public PlayScore(int score, String name) {
		this.score = score;
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
