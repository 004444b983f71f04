/*
 * Ranking screen built on AboutView's title, back button and text paint, with no body lines.
 * setScores hands in the list and onDraw draws it under the title through drawScores. drawScores
 * is static, so it can draw a list without a RankView.
 */
package com.jiayou.linkgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.jiayou.linkgame.object.PlayScore;

/**
 * 排行榜界面：前十名的名字和分数，返回按钮在(9,407,74,48).
 */
public class RankView extends AboutView {
	private PlayScore[] scores;
	private Paint hi = GameMenu.paint(16, Color.YELLOW);

	public RankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = "排行榜";
		lines = new String[0];
		backX = 9;
		backY = 407;
	}

	protected void onDraw(Canvas c) {
		super.onDraw(c);
		drawScores(c, scores, 100, text, hi);
	}

	/** 从y起画前十名，游戏中时间到后的排行榜也用它. */
	static void drawScores(Canvas c, PlayScore[] scores, int y, Paint text,
			Paint hi) {
		// Stops at ten rows or at the array's end, whichever comes first, and draws nothing while
		// scores is still null.
		for (int i = 0; scores != null && i < 10 && i < scores.length; i++) {
			Paint p = scores[i].getColor() == 3 ? hi : text; // 3为新上榜的记录
			// Rows are 30 apart: with y = 100 the tenth row's baseline is 100 + 9 * 30 = 370.
			c.drawText(String.valueOf(i + 1), 40, y + i * 30, p);
			if (scores[i].getScore() != 0) { // 0分是空位
				c.drawText(scores[i].getName(), 130, y + i * 30, p);
				c.drawText(String.valueOf(scores[i].getScore()), 250, y + i * 30, p);
			}
		}
	}

	public void setScores(PlayScore[] scores) {
		this.scores = scores;
	}
}
