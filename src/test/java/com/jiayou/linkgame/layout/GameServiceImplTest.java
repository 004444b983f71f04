/*
 * Unit tests of the board logic on a 7 x 8 grid of 40 px cells whose top-left cell starts at (20,
 * 72). setUp deals a board and then empties every slot, so each test places only the tiles it
 * needs with put. They check dealing and hit testing, the link rules up to two turns including
 * paths through the ring outside the grid, and findWay's pair and its dead-end list.
 */
package com.jiayou.linkgame.layout;

import static org.junit.Assert.*;

import android.graphics.Point;

import com.jiayou.linkgame.object.GameConf;
import com.jiayou.linkgame.view.Piece;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class GameServiceImplTest {
	private GameServiceImpl service;
	private Piece[][] pieces;

	@Before
	public void setUp() {
		// 7 and 8 give the 56 cells; 20 and 72 match the origin that put and c use.
		service = new GameServiceImpl(new GameConf(7, 8, 20, 72, 1000000, null));
		service.start();
		// getPieces hands back the array the service itself reads, so the nulls and the puts below
		// change its board.
		pieces = service.getPieces();
		for (Piece[] column : pieces)
			Arrays.fill(column, null);
	}

	private Piece put(int x, int y, int kind) {
		return pieces[x][y] = new Piece(x, y, 20 + x * 40, 72 + y * 40, kind);
	}

	/** 格子(x, y)的中心点. */
	private static Point c(int x, int y) {
		// For example, cell (1, 1) has its centre at (80, 132).
		return new Point(40 + x * 40, 92 + y * 40);
	}

	@Test
	public void startDealsPairsAndFindPieceHitsTiles() {
		service.start();
		// count has 12 slots, so the deal must use kinds 0 to 11. The loop below requires every
		// kind to appear an even, nonzero number of times.
		int[] count = new int[12];
		for (Piece[] column : service.getPieces())
			for (Piece p : column)
				count[p.getKind()]++;
		int sum = 0;
		for (int n : count) {
			assertTrue(n > 0 && n % 2 == 0);
			sum += n;
		}
		assertEquals(56, sum);
		// (65, 157) is 45 and 85 px into the grid, which is cell (1, 2). x = 19 is left of the
		// grid, and 20 + 7 * 40 = 300 is its right edge.
		assertSame(service.getPieces()[1][2], service.findPiece(20 + 45, 72 + 85));
		assertNull(service.findPiece(19, 100));
		assertNull(service.findPiece(20 + 7 * 40, 100));
	}

	@Test
	public void linkRules() {
		Piece a = put(1, 1, 0), b = put(4, 1, 0);
		// A straight, unblocked line yields just the two centres.
		assertEquals(Arrays.asList(c(1, 1), c(4, 1)), service.link(a, b).getLinkPoints());
		// A tile with itself and two tiles of different kinds both give null.
		assertNull(service.link(a, a));
		assertNull(service.link(a, put(2, 1, 1)));
		// 一个拐点
		Piece d = put(1, 3, 2), e = put(4, 5, 2);
		assertEquals(3, service.link(d, e).getLinkPoints().size());
		// 两个拐点：两个单拐点都被挡住
		put(1, 5, 3);
		put(4, 3, 3);
		assertEquals(4, service.link(d, e).getLinkPoints().size());
		assertEquals(4, service.link(e, d).getLinkPoints().size());
	}

	@Test
	public void linkRoundTheRingAndNotWithThreeTurns() {
		Piece a = put(0, 0, 0), b = put(6, 0, 0);
		for (int x = 1; x < 6; x++)
			put(x, 0, 1);
		for (int x = 0; x < 7; x++)
			put(x, 1, 1);
		// Rows 0 and 1 are full between the pair, so the path goes up to row -1, just outside the
		// grid.
		assertEquals(Arrays.asList(c(0, 0), c(0, -1), c(6, -1), c(6, 0)),
				service.link(a, b).getLinkPoints());
		// a(2,4)只能向下走，b(4,6)只能向右走：需要三个拐点
		Piece d = put(2, 4, 2), e = put(4, 6, 2);
		put(1, 4, 3);
		put(3, 4, 3);
		put(2, 3, 3);
		put(4, 5, 3);
		put(4, 7, 3);
		put(3, 6, 3);
		assertNull(service.link(d, e));
	}

	@Test
	public void findWayAndDeadEnd() {
		// oldList is null before any dead end.
		assertNull(service.oldList());
		Piece a = put(2, 2, 5), b = put(4, 5, 5);
		put(3, 3, 1);
		put(5, 5, 2);
		assertNotNull(service.findWay());
		assertEquals(new HashSet<Piece>(Arrays.asList(a, b)),
				new HashSet<Piece>(Arrays.asList(service.getP1(), service.getP2())));
		assertNull(service.oldList());
		// 角上的2x2棋盘格：同种的两块都连不上
		for (Piece[] column : pieces)
			Arrays.fill(column, null);
		List<Piece> left = Arrays.asList(put(0, 0, 0), put(1, 0, 1), put(0, 1, 1), put(1, 1, 0));
		// No pair can link, so findWay returns null and oldList keeps the four stuck tiles.
		assertNull(service.findWay());
		assertEquals(new HashSet<Piece>(left), new HashSet<Piece>(service.oldList()));
		assertEquals(4, service.oldList().size());
	}
}
