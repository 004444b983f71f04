/*
 * Draws the main menu and holds drawing helpers shared by the other views. Before setStep(true),
 * only the logo, the name and a tap prompt appear. After it, each onDraw advances frame until 10,
 * sliding the buttons into place, and getIsRun reports when they have arrived. The is flags only
 * choose pressed or normal bitmaps; nothing here calls invalidate, so the slide advances only when
 * the view is redrawn from outside.
 */
package com.jiayou.linkgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import RalriNo.ProjectA21_2.MM_HPLLK2.Link;
import RalriNo.ProjectA21_2.MM_HPLLK2.R;

/**
 * 主菜单：先显示标题和“点击屏幕继续”，setStep(true)后按钮滑入.
 */
public class GameMenu extends View {
	static final int BG = 0xff1b2838; // 各界面的背景色
	public float scaleWidth, scaleHeight;
	private boolean step, isLoading, isStart, isRanking, isExit, isHelp,
			isAbout, isSetting, isStore;
	private int frame; // 按钮滑入已画的帧数，10帧后按钮就位
	private Bitmap logo, start, startOn, rank, rankOn, exit, exitOn, small,
			smallOn, store, storeOn;
	private Paint word = paint(15, Color.WHITE), title = paint(30, Color.WHITE);

	public GameMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Ratios of the real screen size to Link's fixed design size, kept for callers that map
		// touches into design coordinates.
		scaleWidth = Link.SCREEN_WIDTH / (float) Link.F_SCREEN_WIDTH;
		scaleHeight = Link.SCREEN_HEIGHT / (float) Link.F_SCREEN_HEIGHT;
		logo = load(this, R.drawable.ui_logo);
		start = load(this, R.drawable.ui_start);
		startOn = load(this, R.drawable.ui_start_on);
		rank = load(this, R.drawable.ui_rank);
		rankOn = load(this, R.drawable.ui_rank_on);
		exit = load(this, R.drawable.ui_exit);
		exitOn = load(this, R.drawable.ui_exit_on);
		small = load(this, R.drawable.ui_small);
		smallOn = load(this, R.drawable.ui_small_on);
		store = load(this, R.drawable.ui_store);
		storeOn = load(this, R.drawable.ui_store_on);
	}

	protected void onDraw(Canvas c) {
		c.drawColor(BG);
		drawButton(c, logo, 100, 60, null, word);
		c.drawText(getResources().getString(R.string.app_name), 160, 230, title);
		if (!step) {
			c.drawText("点击屏幕继续", 160, 380, word);
			return;
		}
		// The frame counter moves once per drawn frame, so the slide speed follows the redraw
		// rate.
		if (frame < 10) {
			frame++;
		}
		// At frame 1, off is 288: the start button sits at 61 - 288 = -227, past the left edge,
		// and the small buttons at 176 + 288 = 464, past the right of the 320-wide design.
		int off = (10 - frame) * 32; // 左列从左边、其余从右边滑入
		drawButton(c, isStart ? startOn : start, 61 - off, 274, "开始游戏", word);
		drawButton(c, isRanking ? rankOn : rank, 49 - off, 326, "排行榜", word);
		drawButton(c, isExit ? exitOn : exit, 44 - off, 370, "退出", word);
		// Link从setIsHelp的按钮(176)打开关于界面，从setIsAbout的按钮(215)打开帮助界面
		drawButton(c, isHelp ? smallOn : small, 176 + off, 411, "关于", word);
		drawButton(c, isAbout ? smallOn : small, 215 + off, 411, "帮助", word);
		drawButton(c, isSetting ? smallOn : small, 253 + off, 411, "设置", word);
		drawButton(c, isStore ? storeOn : store, 250 + off, 8, "商店", word);
		if (isLoading) {
			c.drawColor(0xaa000000);
			c.drawText("加载中...", 160, 250, title);
		}
	}

	public void setStep(boolean step) {
		this.step = step;
	}

	public boolean getStep() {
		return step;
	}

	public boolean getIsRun() {
		// True once the slide has finished, so callers can wait before accepting button taps.
		return frame >= 10;
	}

	public void setIsLoading(boolean b) {
		isLoading = b;
	}

	public void setIsStart(boolean b) {
		isStart = b;
	}

	public void setIsRanking(boolean b) {
		isRanking = b;
	}

	public void setIsExit(boolean b) {
		isExit = b;
	}

	public void setIsHelp(boolean b) {
		isHelp = b;
	}

	public void setIsAbout(boolean b) {
		isAbout = b;
	}

	public void setIsSetting(boolean b) {
		isSetting = b;
	}

	public void setStore(boolean b) {
		isStore = b;
	}

	public void recycleRes() {
		recycle(logo, start, startOn, rank, rankOn, exit, exitOn, small,
				smallOn, store, storeOn);
	}

	// ---- 各界面共用的绘制方法 ----

	static Bitmap load(View v, int id) {
		return BitmapFactory.decodeResource(v.getResources(), id);
	}

	/**
	 * Every argument must be non-null; recycling frees pixel memory, and drawButton then skips the
	 * bitmap.
	 */
	static void recycle(Bitmap... bitmaps) {
		for (Bitmap b : bitmaps) {
			b.recycle();
		}
	}

	/** 居中对齐的文字画笔. */
	static Paint paint(float size, int color) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(size);
		p.setColor(color);
		p.setTextAlign(Paint.Align.CENTER);
		return p;
	}

	/** 在(x, y)画位图，word不为null时在位图正中写字（p须居中对齐）. */
	static void drawButton(Canvas c, Bitmap b, float x, float y, String word,
			Paint p) {
		// Drawing a recycled bitmap throws, so a redraw after recycleRes draws nothing for that
		// button instead.
		if (b.isRecycled()) {
			return;
		}
		c.drawBitmap(b, x, y, null);
		if (word != null) {
			Paint.FontMetrics fm = p.getFontMetrics();
			// Centres the text's visual box on the bitmap; ascent is negative. For example, a
			// height of 48 with ascent -14 and descent 4 puts the baseline at y + 29.
			c.drawText(word, x + b.getWidth() / 2f,
					y + (b.getHeight() - fm.ascent - fm.descent) / 2f, p);
		}
	}

	/** 以x为中心从y起逐行写字，行距step. */
	static void drawLines(Canvas c, String[] lines, float x, float y,
			float step, Paint p) {
		for (int i = 0; i < lines.length; i++) {
			c.drawText(lines[i], x, y + i * step, p);
		}
	}
}
