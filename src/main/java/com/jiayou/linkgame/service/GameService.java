/*
 * Board rules used by the views and their caller: start deals a board, findPiece and link turn
 * taps into matches, findWay and oldList give hints and detect a board with no move, and the move
 * methods close gaps.
 */
package com.jiayou.linkgame.service;

import com.jiayou.linkgame.object.LinkInfo;
import com.jiayou.linkgame.view.Piece;

import java.util.List;

/**
 * 游戏逻辑接口：棋盘的生成、查找、连接判断以及提示.
 */
public interface GameService {
	/** 生成一盘新的砖块. */
	void start();

	/** 当前棋盘，空格为null. */
	Piece[][] getPieces();

	/** 棋盘上是否还有砖块. */
	boolean hasPieces();

	/** 设计坐标(x, y)处的砖块，棋盘外或空格返回null. */
	Piece findPiece(float touchX, float touchY);

	/** 两个砖块能否连接，能则返回连接路径，否则返回null. */
	LinkInfo link(Piece p1, Piece p2);

	/** 找出一对可以连接的砖块，记在getP1()和getP2()中. */
	LinkInfo findWay();

	/**
	 * First piece of the pair found by the latest findWay, or null if none was found.
	 */
	Piece getP1();

	Piece getP2();

	/** 没有任何一对砖块可以连接时返回剩下的砖块，否则返回null. */
	List<Piece> oldList();

	/**
	 * Each move method fills piece's cell from its neighbours along the named direction, emptying
	 * the last cell of that line.
	 */
	void movePieceLandscapeLeft(Piece piece);

	void movePieceLandscapeRight(Piece piece);

	void movePiecePortraitUp(Piece piece);

	void movePiecePortraitDown(Piece piece);
}
