/*
 * Draws one frame of the game screen from state that the caller pushes in through setters, reading
 * the board from the GameService. onDraw paints the board, top bar, link line and item buttons,
 * then layers pause (with its setting and help panels), the level-clear banner, the time-up panel
 * and the ranking, so later layers cover earlier ones. Animations are counters that each draw
 * advances: falling tiles, link line life, score count-up, panel drop and ranking slide.
 * getLinkOver and isRankShown tell the caller when one has finished. refresh and refreshGame
 * reshuffle kinds until GameService.oldList finds a move.
 */
package com.jiayou.linkgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jiayou.linkgame.object.LinkInfo;
import com.jiayou.linkgame.object.PlayScore;
import com.jiayou.linkgame.service.GameDataRecord;
import com.jiayou.linkgame.service.GameService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import RalriNo.ProjectA21_2.MM_HPLLK2.R;

/**
 * 游戏界面：顶栏、棋盘、连接线、道具以及暂停、设置、帮助、过关、时间到、排行榜各层.
 * 按320*480设计坐标绘制，Link每30ms刷新一次，动画在每次onDraw中前进一步.
 */
public class GameView extends View {
	private static final int LINK_FRAMES = 10; // 连接线显示帧数
	private static final int IN_FRAMES = 34; // 新一关砖块落下的帧数（约1秒）
	private static final int DROP_FRAMES = 10; // 时间到面板落下的帧数
	private static final int RANK_FRAMES = 12; // 排行榜滑入的帧数
	/**
	 * Indexed by Piece kind, so kinds must stay within 0 to 11, matching GameServiceImpl's KINDS.
	 */
	private static final int[] TILE_IDS = { R.drawable.game_tile0,
			R.drawable.game_tile1, R.drawable.game_tile2, R.drawable.game_tile3,
			R.drawable.game_tile4, R.drawable.game_tile5, R.drawable.game_tile6,
			R.drawable.game_tile7, R.drawable.game_tile8, R.drawable.game_tile9,
			R.drawable.game_tile10, R.drawable.game_tile11 };

	/**
	 * Every loaded bitmap is collected here so recycleRes can free them all in one pass.
	 */
	private List<Bitmap> all = new ArrayList<Bitmap>();
	private Bitmap[] tiles = new Bitmap[TILE_IDS.length];
	private Bitmap item, itemP, btn, btnP, sq, sqP, small, smallP, on, off;
	private Paint paint = new Paint();
	private Paint tp = new Paint();
	private Paint rankText = GameMenu.paint(16, 0xffffffff),
			rankHi = GameMenu.paint(16, 0xffff9800);
	private Rect r = new Rect();

	private GameService gameService;
	/**
	 * Both pieces get a white outline, but only while the same object still sits in its grid cell.
	 */
	private Piece selectedPiece, currentPiece;
	private LinkInfo linkInfo;
	private int linkFrame, lineWidth;
	private boolean linkOver;
	private int pieceY; // 砖块落下剩余帧数
	/**
	 * timeLong is the full time that scales the bar, gameTime the remaining seconds, score the
	 * real score and shownScore the value counting up to it.
	 */
	private int timeLong, gameTime, score, shownScore, combo;
	private boolean freeze;
	private int refreshNum, findNum, freezeNum;
	/**
	 * find starts true, so the hint button is not dimmed until setFind(false) or setIsDaoju(true)
	 * is called.
	 */
	private boolean refreshDown, findDown, freezeDown, find = true, daoju, burst;
	private boolean isPause, isSetting, showHelp;
	private boolean backDown, restartDown, exitDown, soundDown, helpDown;
	private boolean win, clickGoon, clickBackto;
	private boolean lost, nameState, nameInput, viewVisible;
	private int frequence;
	private boolean rankShow;
	private int rankFrame;
	private PlayScore[] scores;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < TILE_IDS.length; i++)
			tiles[i] = load(TILE_IDS[i]);
		item = load(R.drawable.game_item);
		itemP = load(R.drawable.game_item_p);
		btn = load(R.drawable.game_btn);
		btnP = load(R.drawable.game_btn_p);
		sq = load(R.drawable.game_sq);
		sqP = load(R.drawable.game_sq_p);
		small = load(R.drawable.game_small);
		smallP = load(R.drawable.game_small_p);
		on = load(R.drawable.game_on);
		off = load(R.drawable.game_off);
		paint.setAntiAlias(true);
		tp.setAntiAlias(true);
		tp.setTextAlign(Paint.Align.CENTER);
	}

	private Bitmap load(int id) {
		Bitmap b = BitmapFactory.decodeResource(getResources(), id);
		all.add(b);
		return b;
	}

	protected void onDraw(Canvas c) {
		// After recycleRes every bitmap is recycled, and drawing them would throw, so the whole
		// frame is skipped.
		if (tiles[0].isRecycled())
			return;
		c.drawColor(0xff1b2a3a);
		// 棋盘（新一关的砖块从上方落下）
		int dy = -pieceY * 12;
		fill(c, 0xff24384c, 18, 70, 284, 324);
		Piece[][] ps = gameService == null ? null : gameService.getPieces();
		c.save();
		// The clip keeps falling tiles out of the top bar. dy is -pieceY * 12, so pieceY 34 starts
		// tiles 408 px higher, and they drop 12 px per draw.
		c.clipRect(0, 60, 320, 400);
		if (ps != null) {
			for (Piece[] col : ps)
				for (Piece p : col)
					if (p != null)
						c.drawBitmap(tiles[p.getKind()], p.getBeginX(),
								p.getBeginY() + dy, null);
			mark(c, ps, selectedPiece, dy);
			mark(c, ps, currentPiece, dy);
		}
		c.restore();
		// 顶栏：暂停、时间条、分数
		fill(c, 0xff10202c, 0, 0, 320, 60);
		button(c, sq, sqP, false, 0, 0, 55, 48, "暂停");
		fill(c, 0xff455a64, 62, 10, 190, 14);
		// Negative time is clamped to 0 so the bar width and the label never go negative.
		int left = Math.max(gameTime, 0);
		// Blue while frozen, red at 10 seconds or less, otherwise green.
		int barColor = freeze ? 0xff4fc3f7 : left <= 10 ? 0xffe53935 : 0xff66bb6a;
		// Bar width is proportional to the time left: timeLong 100 with 50 left gives 190 * 50 /
		// 100 = 95 px. A timeLong of 0 skips the division.
		fill(c, barColor, 62, 10, timeLong > 0 ? 190 * left / timeLong : 0, 14);
		text(c, (freeze ? "冻结 " : "时间 ") + left, 157, 46, 15,
				freeze ? 0xff4fc3f7 : 0xffffffff);
		// Each draw closes a fifth of the gap, at least 1, so the step never overshoots: from 0
		// toward 100, shownScore goes 20, 36, 48, and so on.
		if (shownScore < score)
			shownScore += Math.max(1, (score - shownScore) / 5);
		else
			shownScore = score;
		text(c, "分数", 287, 22, 14, 0xffb0bec5);
		text(c, String.valueOf(shownScore), 287, 46, 18, 0xffffeb3b);
		// 连接线
		if (linkInfo != null) {
			// The stroke thickens from 3 to 8 px over the first draws; setWidth resets the
			// starting width.
			if (lineWidth < 6)
				lineWidth++;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 + lineWidth);
			paint.setColor(0xffffeb3b);
			List<Point> pts = linkInfo.getLinkPoints();
			for (int i = 1; i < pts.size(); i++)
				c.drawLine(pts.get(i - 1).x, pts.get(i - 1).y, pts.get(i).x,
						pts.get(i).y, paint);
			// The line stays for LINK_FRAMES draws, then clears and raises linkOver, which the
			// caller polls through getLinkOver.
			if (--linkFrame <= 0) {
				linkInfo = null;
				linkOver = true;
			}
		}
		// 道具：洗牌、提示、冻结
		itemButton(c, refreshDown, 65, "洗牌", refreshNum);
		itemButton(c, findDown, 130, "提示", findNum);
		// The hint button is greyed out when no hints are left and either daoju is set or find is
		// off.
		if ((daoju || !find) && findNum == 0)
			fill(c, 0xaa000000, 130, 410, 40, 40);
		if (burst)
			stroke(c, 0xffffeb3b, 127, 407, 46, 46);
		itemButton(c, freezeDown, 195, "冻结", freezeNum);
		if (combo > 1)
			text(c, "连击×" + combo, 282, 436, 17, 0xffff9800);
		// 暂停层
		if (isPause) {
			fill(c, 0xe0000000, 0, 0, 320, 480);
			text(c, "暂停", 130, 110, 28, 0xffffffff);
			button(c, btn, btnP, backDown, 100, 145, 130, 50, "继续");
			button(c, btn, btnP, restartDown, 105, 215, 140, 50, "重新开始");
			button(c, btn, btnP, exitDown, 110, 270, 100, 50, "退出");
			button(c, sq, sqP, soundDown, 260, 28, 53, 53, "设置");
			button(c, sq, sqP, helpDown, 260, 80, 53, 53, "帮助");
			if (isSetting)
				drawSetting(c);
			if (showHelp)
				drawHelp(c);
		}
		// 过关横幅，砖块落完后消失
		if (win) {
			fill(c, 0xcc000000, 0, 190, 320, 100);
			text(c, "过关", 160, 245, 40, 0xffffeb3b);
			text(c, "得分 " + shownScore, 160, 278, 16, 0xffffffff);
		}
		// pieceY counts down once per draw, and the win banner is cleared on the draw where it
		// reaches 0. Without setPieceY, the banner shows for a single frame, and getState reports
		// a win only while the tiles are falling.
		if (pieceY > 0)
			pieceY--;
		if (pieceY == 0)
			win = false;
		// 时间到（给Link的输入框和确定按钮留出位置）
		if (lost && !rankShow) {
			// The panel drops over DROP_FRAMES draws: oy is (frequence - 10) * 40, so frequence 0
			// starts it 400 px higher, and setFrequence(0) replays the drop.
			if (frequence < DROP_FRAMES)
				frequence++;
			int oy = (frequence - DROP_FRAMES) * 40;
			fill(c, 0xb0000000, 0, 0, 320, 480);
			panel(c, 30, 90 + oy, 260, 280);
			text(c, "时间到", 160, 145 + oy, 32, 0xffff5252);
			text(c, "得分 " + score, 160, 190 + oy, 20, 0xffffffff);
			if (nameState)
				text(c, "进入排行榜，请输入名字", 160, 236 + oy, 15,
						nameInput ? 0xffffeb3b : 0xff90a4ae);
		}
		if (rankShow)
			drawRanking(c);
	}

	private void drawSetting(Canvas c) {
		panel(c, 60, 105, 200, 215);
		text(c, "设置", 160, 135, 20, 0xffffffff);
		// Both switches are read from preferences on every draw, so a change saved elsewhere shows
		// on the next frame. Sound is stored as mute, which is why its on and off bitmaps are
		// swapped.
		boolean mute = GameDataRecord.getBooleanData("mute", false);
		boolean vibration = GameDataRecord.getBooleanData("vibration", false);
		c.drawBitmap(mute ? off : on, 90, 150, null);
		text(c, "音效：" + (mute ? "关" : "开"), 161, 180, 18, 0xffffffff);
		c.drawBitmap(vibration ? on : off, 90, 200, null);
		text(c, "震动：" + (vibration ? "开" : "关"), 161, 230, 18, 0xffffffff);
		text(c, "按返回键关闭", 160, 300, 13, 0xffb0bec5);
	}

	private void drawHelp(Canvas c) {
		panel(c, 10, 100, 300, 340);
		text(c, "怎么玩", 160, 130, 18, 0xffffeb3b);
		tp.setTextSize(14);
		tp.setColor(0xffffffff);
		GameMenu.drawLines(c, HelpView.LINES, 160, 158, 22, tp);
		text(c, "按返回键关闭", 160, 425, 13, 0xffb0bec5);
	}

	private void drawRanking(Canvas c) {
		if (rankFrame < RANK_FRAMES)
			rankFrame++;
		// rankFrame 0 gives oy 480, below the screen; the layer rises 40 px per draw and reaches 0
		// after RANK_FRAMES draws.
		int oy = (RANK_FRAMES - rankFrame) * 40;
		fill(c, 0xff102030, 0, oy, 320, 480);
		text(c, "排行榜", 160, 55 + oy, 28, 0xffffeb3b);
		RankView.drawScores(c, scores, 100 + oy, rankText, rankHi);
		button(c, small, smallP, clickGoon, 10, 420 + oy, 50, 50, "再来");
		button(c, small, smallP, clickBackto, 250, 420 + oy, 50, 50, "菜单");
	}

	// 正在选中的砖块画框（只画仍在棋盘上的）
	private void mark(Canvas c, Piece[][] ps, Piece p, int dy) {
		// The check compares object identity, so a selection whose Piece was replaced by start or
		// a shift is no longer outlined.
		if (p != null && ps[p.getIndexX()][p.getIndexY()] == p)
			stroke(c, 0xffffffff, p.getBeginX() + 1, p.getBeginY() + 1 + dy, 38, 38);
	}

	private void itemButton(Canvas c, boolean down, int l, String word, int num) {
		button(c, item, itemP, down, l, 410, 40, 40, word);
		text(c, "×" + num, l + 20, 467, 13, 0xffffffff);
	}

	// 按钮：普通/按下两张图片，文字居中
	private void button(Canvas c, Bitmap n, Bitmap p, boolean down, int l,
			int t, int w, int h, String word) {
		r.set(l, t, l + w, t + h);
		c.drawBitmap(down ? p : n, null, r, null);
		// Buttons under 48 px tall get 13-px text, others 18-px; adding 0.36 * size to the centre
		// roughly centres the baseline vertically.
		float size = h < 48 ? 13 : 18;
		text(c, word, l + w / 2f, t + h / 2f + size * 0.36f, size,
				down ? 0xff202020 : 0xffffffff);
	}

	private void panel(Canvas c, int l, int t, int w, int h) {
		fill(c, 0xff203040, l, t, w, h);
		stroke(c, 0xff90a4ae, l, t, w, h);
	}

	private void text(Canvas c, String s, float x, float y, float size, int color) {
		tp.setTextSize(size);
		tp.setColor(color);
		c.drawText(s, x, y, tp);
	}

	private void fill(Canvas c, int color, int l, int t, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		c.drawRect(l, t, l + w, t + h, paint);
	}

	private void stroke(Canvas c, int color, int l, int t, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(color);
		c.drawRect(l, t, l + w, t + h, paint);
	}

	// 打乱这些砖块的种类，直到又有一对能连接
	private void shuffle(List<Piece> list) {
		List<Integer> kinds = new ArrayList<Integer>();
		for (Piece p : list)
			kinds.add(p.getKind());
		// Kinds are only permuted among the given pieces and written back in place, so the count
		// of each kind is kept. The loop stops when oldList finds a move or the board is empty, or
		// after 100 tries, which can leave a board with no move.
		int n = 0;
		do {
			Collections.shuffle(kinds);
			for (int i = 0; i < list.size(); i++)
				list.get(i).setKind(kinds.get(i));
		} while (gameService.oldList() != null && ++n < 100);
	}

	public void setGameService(GameService gameService) {
		this.gameService = gameService;
	}

	/**
	 * Only the board and the selection state are reset; score, time and pieceY are left to the
	 * caller.
	 */
	public void startGame() {
		gameService.start();
		selectedPiece = null;
		currentPiece = null;
		linkInfo = null;
		combo = 0;
	}

	public void refresh() {
		List<Piece> list = new ArrayList<Piece>();
		for (Piece[] col : gameService.getPieces())
			for (Piece p : col)
				if (p != null)
					list.add(p);
		shuffle(list);
	}

	public void refreshGame(List<Piece> list) {
		shuffle(list);
	}

	/**
	 * Starts the falling-tile animation, IN_FRAMES draws long; it also ends the win banner when it
	 * reaches 0.
	 */
	public void setPieceY() {
		pieceY = IN_FRAMES;
	}

	public int getState() {
		return win ? 1 : 0;
	}

	public void setSelectedPiece(Piece piece) {
		selectedPiece = piece;
	}

	public void setCurrentPiece(Piece piece) {
		currentPiece = piece;
	}

	/**
	 * A new link restarts the line's life and clears linkOver until that line expires.
	 */
	public void setLinkInfo(LinkInfo info) {
		linkInfo = info;
		linkFrame = LINK_FRAMES;
		linkOver = false;
	}

	public boolean getLinkOver() {
		return linkOver;
	}

	public void setLinkOver(boolean linkOver) {
		this.linkOver = linkOver;
	}

	public void setWidth(int width) {
		lineWidth = width;
	}

	/**
	 * Sets both the bar's scale and a full remaining time.
	 */
	public void setTimeLong(int timeLong) {
		this.timeLong = timeLong;
		gameTime = timeLong;
	}

	public void setGameTime(int gameTime) {
		this.gameTime = gameTime;
	}

	public void setFreeze(boolean freeze) {
		this.freeze = freeze;
	}

	/**
	 * A lower score, such as after a restart, is shown at once instead of counting down.
	 */
	public void setScore(int score) {
		this.score = score;
		if (score < shownScore)
			shownScore = score;
	}

	public void setScrollScore(int score) {
		setScore(score);
	}

	public void setCombo(int combo) {
		this.combo = combo;
	}

	public void setRefreshNum(int num) {
		refreshNum = num;
	}

	public void setFindNum(int num) {
		findNum = num;
	}

	public void setFreezeNum(int num) {
		freezeNum = num;
	}

	public void setRefreshButtonState(boolean down) {
		refreshDown = down;
	}

	public void setFindButtonState(boolean down) {
		findDown = down;
	}

	public void setFreezeButtonState(boolean down) {
		freezeDown = down;
	}

	public void setFind(boolean find) {
		this.find = find;
	}

	public void setIsDaoju(boolean daoju) {
		this.daoju = daoju;
	}

	public void setBurst(boolean burst) {
		this.burst = burst;
	}

	public void setIsPause(boolean isPause) {
		this.isPause = isPause;
	}

	public boolean getIsPause() {
		return isPause;
	}

	public void setBackButtonState(boolean down) {
		backDown = down;
	}

	public void setRestartButtonState(boolean down) {
		restartDown = down;
	}

	public void setExitButtonState(boolean down) {
		exitDown = down;
	}

	public void setSoundButtonState(boolean down) {
		soundDown = down;
	}

	public void setHelpButtonState(boolean down) {
		helpDown = down;
	}

	public void setIsSetting(boolean isSetting) {
		this.isSetting = isSetting;
	}

	public void setShowHelp(boolean showHelp) {
		this.showHelp = showHelp;
	}

	public void setWin(boolean win) {
		this.win = win;
	}

	public void setClickGoon(boolean down) {
		clickGoon = down;
	}

	public void setClickBackto(boolean down) {
		clickBackto = down;
	}

	/**
	 * Showing the time-up panel also raises viewVisible, which setEditVisible or showing the
	 * ranking later clears.
	 */
	public void setLost(boolean lost) {
		this.lost = lost;
		viewVisible = lost;
	}

	public boolean getLost() {
		return lost;
	}

	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}

	public void setNameState(boolean nameState) {
		this.nameState = nameState;
	}

	public boolean getNameState() {
		return nameState;
	}

	public void setNameInput(boolean nameInput) {
		this.nameInput = nameInput;
	}

	public boolean getViewVisible() {
		return viewVisible;
	}

	public void setEditVisible(boolean visible) {
		viewVisible = visible;
	}

	public void setIsRankingShow(boolean show) {
		rankShow = show;
		if (show)
			viewVisible = false;
	}

	public void setScores(PlayScore[] scores) {
		this.scores = scores;
	}

	public void setRanklandHeight() {
		rankFrame = 0;
	}

	/**
	 * True only once the ranking has finished sliding in, not merely when it is set to show.
	 */
	public boolean isRankShown() {
		return rankShow && rankFrame >= RANK_FRAMES;
	}

	/**
	 * Unlike setRanklandHeight, this leaves rankFrame as it is, so no slide is replayed.
	 */
	public void setRankingNow(boolean now) {
		rankShow = now;
	}

	/**
	 * After this, onDraw returns early, since tiles[0] is recycled.
	 */
	public void recycleRes() {
		for (Bitmap b : all)
			b.recycle();
	}
}
