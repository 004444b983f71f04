/*
 * Reuses AboutView's screen with a help title and the LINES text, starting higher at y 110 with
 * 28-px line spacing.
 */
package com.jiayou.linkgame.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帮助界面（玩法说明），返回按钮在(0,0,74,48).
 */
public class HelpView extends AboutView {
	/** 玩法说明，游戏中的帮助层也用它. */
	static final String[] LINES = { "点击两个相同的图块，", "若能用拐弯不超过两次的线",
			"把它们连起来，就能消除。", "消除全部图块即可过关。", "", "洗牌：重新排列剩下的图块",
			"提示：找出一对能消除的图块", "冻结：时钟停止10秒", "", "时钟走完游戏就结束，",
			"每过一关，时间少5秒。" };

	public HelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = "帮助";
		linesY = 110;
		lineStep = 28;
		// The array is shared, not copied, so editing an entry changes both this screen and
		// GameView's help layer.
		lines = LINES;
	}
}
