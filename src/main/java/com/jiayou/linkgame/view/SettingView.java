/*
 * Settings screen: it draws the sound and vibration switches from the flags stored in
 * GameDataRecord, and flips a flag on ACTION_DOWN inside that switch's touch area. It then handles
 * its own back button and shows the pressed state through AboutView's setIsBack. Changes reach the
 * owner through SettingViewListener, which must be set before the first touch.
 */
package com.jiayou.linkgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jiayou.linkgame.service.GameDataRecord;
import com.jiayou.linkgame.util.Util;

import RalriNo.ProjectA21_2.MM_HPLLK2.R;

/**
 * 菜单里的设置界面：声音和震动开关，返回按钮在(0,0,74,48). 自己处理触摸.
 */
public class SettingView extends AboutView {
	/**
	 * SoundControl receives the newly stored "mute" value.
	 */
	public interface SettingViewListener {
		void SoundControl(boolean play);

		void backToMenu();
	}

	private SettingViewListener listener;
	private Bitmap on, off;

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = "设置";
		lines = new String[0];
		on = GameMenu.load(this, R.drawable.ui_switch_on);
		off = GameMenu.load(this, R.drawable.ui_switch_off);
	}

	public void setSettingViewListener(SettingViewListener listener) {
		this.listener = listener;
	}

	protected void onDraw(Canvas c) {
		super.onDraw(c);
		// 开关图高44，画在各自58高的触摸区域中间
		boolean sound = !GameDataRecord.getBooleanData("mute", false);
		boolean vib = GameDataRecord.getBooleanData("vibration", false);
		GameMenu.drawButton(c, sound ? on : off, 90, 157, sound ? "声音：开"
				: "声音：关", text);
		GameMenu.drawButton(c, vib ? on : off, 90, 207, vib ? "震动：开"
				: "震动：关", text);
	}

	public boolean onTouchEvent(MotionEvent e) {
		int x = (int) e.getX(), y = (int) e.getY(), a = e.getAction();
		if (a == MotionEvent.ACTION_DOWN) {
			// 两个触摸区域在y 200~207重叠，重叠处只算声音开关
			if (Util.isPointInclusionRect(x, y, 90, 150, 143, 58)) {
				// Stores the flipped mute flag first and then tells the listener, so the listener
				// sees the value already saved.
				boolean mute = !GameDataRecord.getBooleanData("mute", false);
				GameDataRecord.setBooleanData("mute", mute);
				listener.SoundControl(mute);
			} else if (Util.isPointInclusionRect(x, y, 90, 200, 143, 58)) {
				GameDataRecord.setBooleanData("vibration",
						!GameDataRecord.getBooleanData("vibration", false));
			}
		}
		// This check runs for every action. DOWN or MOVE inside (0,0,74,48) shows the pressed back
		// button, UP inside it returns to the menu, and UP anywhere clears the pressed look.
		boolean isBack = Util.isPointInclusionRect(x, y, 0, 0, 74, 48);
		setIsBack(isBack && a != MotionEvent.ACTION_UP);
		if (isBack && a == MotionEvent.ACTION_UP) {
			listener.backToMenu();
		}
		// Consumes every touch, so the view keeps getting the gesture through ACTION_UP.
		return true;
	}

	public void recycleRes() {
		super.recycleRes();
		GameMenu.recycle(on, off);
	}
}
