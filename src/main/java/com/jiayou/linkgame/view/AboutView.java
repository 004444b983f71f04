/*
 * Draws the About screen from protected fields: title, lines, text paint, back-button position and
 * line layout. A subclass changes the screen by reassigning these in its constructor, as HelpView
 * does. setIsBack swaps in the pressed back bitmap and redraws. recycleRes frees all three
 * bitmaps, after which drawButton skips them.
 */
package com.jiayou.linkgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import RalriNo.ProjectA21_2.MM_HPLLK2.R;

/**
 * 关于界面：标题、几行文字和返回按钮(0,0,74,48). 帮助和排行榜界面沿用它的画法.
 */
public class AboutView extends View {
	private Bitmap panel, back, backOn;
	private boolean isBack;
	private Paint big = GameMenu.paint(26, Color.WHITE);
	protected Paint text = GameMenu.paint(16, Color.WHITE);
	protected String title = "关于";
	protected String[] lines;
	/**
	 * backX and backY default to 0, matching the back button area at (0,0) that the class comment
	 * describes.
	 */
	protected int backX, backY, linesY = 130, lineStep = 30;

	public AboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		panel = GameMenu.load(this, R.drawable.ui_panel);
		back = GameMenu.load(this, R.drawable.ui_back);
		backOn = GameMenu.load(this, R.drawable.ui_back_on);
		// The empty string draws as a blank line, adding a gap of lineStep between groups.
		lines = new String[] { getResources().getString(R.string.app_name),
				"版本 1.0", "", "一款休闲益智的连线消除游戏。", "找出相同的图块，",
				"把它们连起来消除吧！" };
	}

	protected void onDraw(Canvas c) {
		c.drawColor(GameMenu.BG);
		// The panel is drawn without text by passing a null word.
		GameMenu.drawButton(c, panel, 10, 60, null, text);
		GameMenu.drawButton(c, isBack ? backOn : back, backX, backY, "返回", text);
		c.drawText(title, 160, 36, big);
		GameMenu.drawLines(c, lines, 160, linesY, lineStep, text);
	}

	public void setIsBack(boolean b) {
		isBack = b;
		invalidate();
	}

	public void recycleRes() {
		GameMenu.recycle(panel, back, backOn);
	}
}
