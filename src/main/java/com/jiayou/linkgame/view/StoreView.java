/*
 * Store screen with three item rows. Each row shows the item's name and count, a short note, and a
 * buy button that uses its pressed image while the matching setter's flag is true. The counts come
 * from setNum and appear only on the next redraw, while the press setters invalidate at once.
 */
package com.jiayou.linkgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import RalriNo.ProjectA21_2.MM_HPLLK2.R;

/**
 * 商店界面：三种道具的个数和购买按钮，返回按钮在(220,30,74,48).
 */
public class StoreView extends AboutView {
	private Bitmap buy, buyOn;
	private boolean isFreeze, isRefresh, isFind;
	private int refresh, find, freeze;
	private Paint note = GameMenu.paint(13, Color.LTGRAY);

	public StoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = "商店";
		lines = new String[0];
		backX = 220;
		backY = 30;
		buy = GameMenu.load(this, R.drawable.ui_buy);
		buyOn = GameMenu.load(this, R.drawable.ui_buy_on);
	}

	protected void onDraw(Canvas c) {
		super.onDraw(c);
		row(c, 140, "冻结", freeze, "时钟停止10秒", isFreeze);
		row(c, 235, "洗牌", refresh, "重新排列图块", isRefresh);
		row(c, 330, "提示", find, "找出一对图块", isFind);
	}

	/** 一行道具：名字和个数、说明、购买按钮(230, y). */
	private void row(Canvas c, int y, String name, int num, String about,
			boolean pressed) {
		// Name and count go at y+16 and the note at y+38. Rows are 95 apart: the freeze row at 140
		// puts its text at 156 and 178.
		c.drawText(name + " × " + num, 110, y + 16, text);
		c.drawText(about, 110, y + 38, note);
		GameMenu.drawButton(c, pressed ? buyOn : buy, 230, y, "购买", text);
	}

	/**
	 * The arguments come in the order refresh, find, freeze, which differs from the drawing order
	 * freeze, refresh, find. This setter does not invalidate.
	 */
	public void setNum(int refresh, int find, int freeze) {
		this.refresh = refresh;
		this.find = find;
		this.freeze = freeze;
	}

	public void setFreeze(boolean b) {
		isFreeze = b;
		invalidate();
	}

	public void setRefresh(boolean b) {
		isRefresh = b;
		invalidate();
	}

	public void setFind(boolean b) {
		isFind = b;
		invalidate();
	}

	/**
	 * Passes the two buy images to GameMenu.recycle after the base class has released its own
	 * resources.
	 */
	public void recycleRes() {
		super.recycleRes();
		GameMenu.recycle(buy, buyOn);
	}
}
