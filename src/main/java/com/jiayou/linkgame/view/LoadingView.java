/*
 * Shows a progress bar that fills one percent per draw. onDraw ends with invalidate, so the view
 * keeps redrawing itself while attached, and after 100 draws the bar stays full. It frees its own
 * two bitmaps when detached from the window, and once they are recycled onDraw draws nothing.
 */
package com.jiayou.linkgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import RalriNo.ProjectA21_2.MM_HPLLK2.R;

/**
 * 进入游戏前的加载画面，每画一次进度条前进一步.
 */
public class LoadingView extends View {
	public interface LoadingViewListener {
		void playControl(boolean loadOver);
	}

	private static final int STEPS = 100; // 100步，每步1%
	private Bitmap barBg, bar;
	private int step;
	private Paint text = GameMenu.paint(18, Color.WHITE);

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barBg = GameMenu.load(this, R.drawable.ui_bar_bg);
		bar = GameMenu.load(this, R.drawable.ui_bar);
	}

	protected void onDraw(Canvas c) {
		if (bar.isRecycled()) {
			return;
		}
		// step stops at STEPS, so the text reads 100% once loading is shown as complete.
		if (step < STEPS) {
			step++;
		}
		c.drawColor(GameMenu.BG);
		c.drawText("加载中... " + step + "%", 160, 280, text);
		GameMenu.drawButton(c, barBg, 60, 300, null, text);
		// Only the left part of the bar bitmap is drawn: a 200-px bar at step 25 shows 200 * 25 /
		// 100 = 50 px.
		int w = bar.getWidth() * step / STEPS;
		c.drawBitmap(bar, new Rect(0, 0, w, bar.getHeight()), new Rect(60,
				300, 60 + w, 300 + bar.getHeight()), null);
		// Scheduling the next draw here is what drives the progress forward.
		invalidate();
	}

	// Link不回收这个界面，离开窗口时自己释放位图
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		GameMenu.recycle(barBg, bar);
	}
}
