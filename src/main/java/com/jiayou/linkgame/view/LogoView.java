/*
 * Draws the startup screen: GameMenu's background colour, the logo bitmap loaded once in the
 * constructor, and below it the app name in a white size-30 paint. The bitmap is recycled when the
 * view leaves its window, so the view must not draw again after that.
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
 * 启动时的标志画面.
 */
public class LogoView extends View {
	private Bitmap logo;
	private Paint title = GameMenu.paint(30, Color.WHITE);

	public LogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		logo = GameMenu.load(this, R.drawable.ui_logo);
	}

	protected void onDraw(Canvas c) {
		c.drawColor(GameMenu.BG);
		GameMenu.drawButton(c, logo, 100, 140, null, title);
		// The text baseline is at (160, 310), in the same design coordinates as the logo button at
		// (100, 140).
		c.drawText(getResources().getString(R.string.app_name), 160, 310, title);
	}

	// Link不回收这个界面，离开窗口时自己释放位图
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		logo.recycle();
	}
}
