/*
 * Wraps the ordered centre points of a link path, ends and corners included; the list is kept as
 * passed in.
 */
package com.jiayou.linkgame.object;

import android.graphics.Point;

import java.util.List;

/**
 * 一次连接的路径：依次经过的砖块中心点（含拐点），GameView据此画连接线.
 */
public class LinkInfo {
	private List<Point> points;

	public LinkInfo(List<Point> points) {
		this.points = points;
	}

	public List<Point> getLinkPoints() {
		return points;
	}
}
