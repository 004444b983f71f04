/*
 * Keeps the board as a grid pieces[x][y] of Piece objects, with null for cleared cells, and
 * answers the rule questions about it. start deals shuffled pairs of kinds, and findPiece maps
 * design coordinates to a cell. link tries a straight route, then one corner, then two corners
 * through any column or row, including the always-empty ring just outside the board, and keeps the
 * shortest. findWay records the first linkable pair in p1 and p2; oldList saves and restores them
 * around its own findWay call. The shift methods close a gap by rebuilding Piece objects at the
 * cells they fill.
 */
package com.jiayou.linkgame.layout;

import android.graphics.Point;

import com.jiayou.linkgame.object.GameConf;
import com.jiayou.linkgame.object.LinkInfo;
import com.jiayou.linkgame.service.GameService;
import com.jiayou.linkgame.view.Piece;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 棋盘逻辑：发牌、查找、连接判断（最多两个拐点，可走棋盘外的一圈）以及提示.
 */
public class GameServiceImpl implements GameService {
	/** 砖块种类数，GameView每种画一张图. */
	private static final int KINDS = 12;
	private static final int W = GameConf.PIECE_WIDTH;
	private static final int H = GameConf.PIECE_HEIGHT;

	private int xSize;
	private int ySize;
	private int beginX;
	private int beginY;
	private Piece[][] pieces;
	private Piece p1;
	private Piece p2;

	public GameServiceImpl(GameConf config) {
		xSize = config.getXSize();
		ySize = config.getYSize();
		beginX = config.getBeginImageX();
		beginY = config.getBeginImageY();
		pieces = new Piece[xSize][ySize];
	}

	public void start() {
		// 成对的种类，打乱后依次放入
		List<Integer> kinds = new ArrayList<Integer>();
		// Cell i gets kind i/2 % KINDS, so cells 0,1 get kind 0, cells 2,3 get kind 1, and so on,
		// wrapping after 24 cells; with an even cell count every kind appears an even number of
		// times.
		for (int i = 0; i < xSize * ySize; i++)
			kinds.add(i / 2 % KINDS);
		Collections.shuffle(kinds);
		pieces = new Piece[xSize][ySize];
		for (int x = 0; x < xSize; x++)
			for (int y = 0; y < ySize; y++)
				pieces[x][y] = newPiece(x, y, kinds.get(x * ySize + y));
	}

	public Piece[][] getPieces() {
		return pieces;
	}

	public boolean hasPieces() {
		return !left().isEmpty();
	}

	public Piece findPiece(float touchX, float touchY) {
		if (touchX < beginX || touchY < beginY)
			return null;
		// The earlier guard is needed because the int cast truncates toward zero: touchX = beginX
		// - 10 gives -0.25, which would become column 0.
		int x = (int) ((touchX - beginX) / W);
		int y = (int) ((touchY - beginY) / H);
		return onBoard(x, y) ? pieces[x][y] : null;
	}

	public LinkInfo link(Piece a, Piece b) {
		if (a == null || b == null || a == b || a.getKind() != b.getKind())
			return null;
		// Order matters: a straight route is tried only for a shared row or column, then both
		// one-corner routes; an early return means two-corner routes are used only when nothing
		// with fewer corners exists, even if they are longer.
		int x1 = a.getIndexX(), y1 = a.getIndexY(), x2 = b.getIndexX(), y2 = b.getIndexY();
		// 直线，一个拐点，两个拐点（取最短）
		LinkInfo best = x1 == x2 || y1 == y2 ? path(x1, y1, x2, y2) : null;
		if (best == null)
			best = shorter(path(x1, y1, x1, y2, x2, y2), path(x1, y1, x2, y1, x2, y2));
		if (best != null)
			return best;
		// c runs from -1 to xSize, so routes may pass just outside the board. When c equals x1,
		// the first corner is piece a itself, which is not empty, so path rejects that candidate.
		for (int c = -1; c <= xSize; c++)
			best = shorter(best, path(x1, y1, c, y1, c, y2, x2, y2));
		for (int r = -1; r <= ySize; r++)
			best = shorter(best, path(x1, y1, x1, r, x2, r, x2, y2));
		return best;
	}

	public LinkInfo findWay() {
		// Reset first, so a search that finds nothing leaves both null.
		p1 = p2 = null;
		List<Piece> all = left();
		for (int i = 0; i < all.size(); i++)
			for (int j = i + 1; j < all.size(); j++) {
				LinkInfo info = link(all.get(i), all.get(j));
				if (info != null) {
					p1 = all.get(i);
					p2 = all.get(j);
					return info;
				}
			}
		return null;
	}

	public Piece getP1() {
		return p1;
	}

	public Piece getP2() {
		return p2;
	}

	public List<Piece> oldList() {
		Piece k1 = p1, k2 = p2;
		List<Piece> all = left();
		// findWay overwrites p1 and p2 as a side effect, so the saved hint pair is put back
		// afterwards. An empty board is never reported as dead.
		boolean dead = !all.isEmpty() && findWay() == null;
		p1 = k1;
		p2 = k2;
		return dead ? all : null;
	}

	public void movePieceLandscapeLeft(Piece piece) {
		shift(piece, 1, 0);
	}

	public void movePieceLandscapeRight(Piece piece) {
		shift(piece, -1, 0);
	}

	public void movePiecePortraitUp(Piece piece) {
		shift(piece, 0, 1);
	}

	public void movePiecePortraitDown(Piece piece) {
		shift(piece, 0, -1);
	}

	/** 从piece所在格起，每格取(dx, dy)方向邻格的砖块，最后一格置空. */
	private void shift(Piece piece, int dx, int dy) {
		// Walks toward the neighbour being copied, so each source cell is read before it is
		// overwritten. For example, movePieceLandscapeLeft (dx 1) at x 2 on an 8-wide board fills
		// cells 2 to 6 from 3 to 7, then clears cell 7.
		int x = piece.getIndexX(), y = piece.getIndexY();
		for (; onBoard(x + dx, y + dy); x += dx, y += dy) {
			Piece n = pieces[x + dx][y + dy];
			// New Piece objects are built so that each one's index and pixel position match its
			// new cell; references to the old objects no longer match the grid.
			pieces[x][y] = n == null ? null : newPiece(x, y, n.getKind());
		}
		pieces[x][y] = null;
	}

	private Piece newPiece(int x, int y, int kind) {
		return new Piece(x, y, beginX + x * W, beginY + y * H, kind);
	}

	private List<Piece> left() {
		List<Piece> all = new ArrayList<Piece>();
		for (Piece[] column : pieces)
			for (Piece p : column)
				if (p != null)
					all.add(p);
		return all;
	}

	private boolean onBoard(int x, int y) {
		return x >= 0 && y >= 0 && x < xSize && y < ySize;
	}

	/** 棋盘外的一圈总是空的. */
	private boolean empty(int x, int y) {
		return !onBoard(x, y) || pieces[x][y] == null;
	}

	/** c为依次经过的格子(x, y)；拐点为空且各段中间的格子都为空时返回路径. */
	private LinkInfo path(int... c) {
		// Checks only the inner corners, because the first and last points hold the two pieces
		// being linked.
		for (int i = 2; i < c.length - 2; i += 2)
			if (!empty(c[i], c[i + 1]))
				return null;
		List<Point> points = new ArrayList<Point>();
		for (int i = 0; i < c.length; i += 2) {
			if (i > 0) {
				// signum gives a unit step, which works only because consecutive points always
				// share a row or a column. The walk skips both ends of each segment, and a
				// zero-length segment checks nothing.
				int dx = Integer.signum(c[i] - c[i - 2]), dy = Integer.signum(c[i + 1] - c[i - 1]);
				for (int x = c[i - 2] + dx, y = c[i - 1] + dy; x != c[i] || y != c[i + 1]; x += dx, y += dy)
					if (!empty(x, y))
						return null;
			}
			// Points are cell centres in design coordinates; column -1 gives x = beginX - 40 + 20
			// = beginX - 20, just left of the board.
			points.add(new Point(beginX + c[i] * W + W / 2, beginY + c[i + 1] * H + H / 2));
		}
		return new LinkInfo(points);
	}

	private static int length(LinkInfo info) {
		int n = 0;
		List<Point> p = info.getLinkPoints();
		// Length is the Manhattan distance in pixels, summed over segments.
		for (int i = 1; i < p.size(); i++)
			n += Math.abs(p.get(i).x - p.get(i - 1).x) + Math.abs(p.get(i).y - p.get(i - 1).y);
		return n;
	}

	private static LinkInfo shorter(LinkInfo a, LinkInfo b) {
		// A null b, or a tie, keeps a, so the earlier candidate wins on equal length.
		if (a == null || b != null && length(b) < length(a))
			return b;
		return a;
	}
}
