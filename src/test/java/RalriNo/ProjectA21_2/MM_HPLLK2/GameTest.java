/*
 * End-to-end Robolectric tests of the play screen. Each test starts Link through Play's helpers,
 * drives it with taps at screen coordinates, and lets real time pass so the timers tick. Board
 * state is read by reflection from Link's private fields and its gameService, and item counts from
 * the shared preferences. The in-game buttons used are pause (20,20), refresh (85,430), find
 * (150,430) and freeze (215,430).
 */
package RalriNo.ProjectA21_2.MM_HPLLK2;

import static RalriNo.ProjectA21_2.MM_HPLLK2.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jiayou.linkgame.service.GameService;
import com.jiayou.linkgame.util.SoundPlay;
import com.jiayou.linkgame.view.GameView;
import com.jiayou.linkgame.view.LoadingView;
import com.jiayou.linkgame.view.Piece;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The play screen's jobs, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	private Link link;

	/**
	 * Reads a private field of the current Link; the type is inferred at the call site, so the
	 * callers cast, for example to Integer.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(link, name);
	}

	private GameView view() {
		return (GameView) link.findViewById(R.id.gameView);
	}

	/**
	 * Skips null slots, so the size is the number of tiles left: 56 on a fresh board and two fewer
	 * for each linked pair.
	 */
	private List<Piece> tiles() {
		List<Piece> all = new ArrayList<Piece>();
		for (Piece[] column : ((GameService) field("gameService")).getPieces())
			for (Piece p : column)
				if (p != null)
					all.add(p);
		return all;
	}

	private static void tapTile(Piece p) {
		// Aims 20 px right and down from the tile's top-left corner, inside its cell.
		tap(p.getBeginX() + 20, p.getBeginY() + 20);
	}

	/** Links the pair that the board's own search finds, by touch. */
	private void linkAPair() {
		GameService service = field("gameService");
		// findWay stores the pair it finds as P1 and P2, which the two taps then select in turn.
		service.findWay();
		Piece a = service.getP1(), b = service.getP2();
		tapTile(a);
		tapTile(b);
	}

	private static SharedPreferences data() {
		return Link.mContext.getSharedPreferences(Link.DATA_PAY, Context.MODE_PRIVATE);
	}

	private static boolean played(int raw) {
		// SoundPlay's private pool is read so that Robolectric's SoundPool shadow can report
		// whether this raw resource was ever played.
		SoundPool pool = ReflectionHelpers.getField(SoundPlay.getInstance(), "pool");
		return shadowOf(pool).wasResourcePlayed(raw);
	}

	@Test
	public void newGameShowsLoadingThenLevelOneBoard() throws Exception {
		link = menu(true);
		tap(90, 290);
		assertTrue(link.findViewById(R.id.loadingview) instanceof LoadingView);
		until(() -> view() != null);
		assertEquals(1, Link.currentId);
		// 56 is the tile count that GameServiceImplTest also gets from a 7 x 8 GameConf.
		assertEquals(56, tiles().size());
		assertEquals(1, link.level);
		// A lower bound instead of an exact value, because the clock may already have ticked.
		assertTrue((Integer) field("gameTime") >= 98);
		assertTrue(played(R.raw.gamemusic));
	}

	@Test
	public void linkingPairsScoresByChainAndAMissBreaksIt() throws Exception {
		link = game();
		linkAPair();
		assertEquals(54, tiles().size());
		assertEquals(1, link.totalScore);
		assertTrue(played(R.raw.success));
		Vibrator vibrator = (Vibrator) link.getSystemService(Context.VIBRATOR_SERVICE);
		// Each successful link vibrates for 100 ms.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		linkAPair();
		// The second link in a row adds 3, so the chain now totals 4.
		assertEquals(1 + 3, link.totalScore);
		// Another kind only moves the selection and breaks the chain.
		List<Piece> all = tiles();
		// other ends up as the last tile whose kind differs from a's.
		Piece a = all.get(0), other = null;
		for (Piece p : all)
			if (p.getKind() != a.getKind())
				other = p;
		tapTile(a);
		tapTile(other);
		assertSame(other, field("selected"));
		assertEquals(52, tiles().size());
		// A blocked pair of one kind does the same.
		GameService service = field("gameService");
		// Keeps the last same-kind pair in the scan that service.link cannot join; the test
		// expects such a pair to exist.
		Piece b = null, c = null;
		for (Piece p : all)
			for (Piece q : all)
				if (p != q && p.getKind() == q.getKind() && service.link(p, q) == null) {
					b = p;
					c = q;
				}
		tapTile(b);
		tapTile(c);
		assertSame(c, field("selected"));
		assertEquals(4, link.totalScore);
		linkAPair();
		// The broken chain starts again at 1.
		assertEquals(4 + 1, link.totalScore);
	}

	@Test
	public void refreshDealsTheTilesAnew() throws Exception {
		link = game();
		List<Integer> before = new ArrayList<Integer>();
		for (Piece p : tiles())
			before.add(p.getKind());
		tap(85, 430);
		List<Integer> after = new ArrayList<Integer>();
		for (Piece p : tiles())
			after.add(p.getKind());
		assertNotEquals(before, after);
		assertEquals(56, after.size());
		// One use leaves 2, both in the field and in the saved "refreshtool".
		assertEquals(2, (int) (Integer) field("refreshNum"));
		assertEquals(2, data().getInt("refreshtool", -1));
	}

	@Test
	public void findLinksAPairByItself() throws Exception {
		link = game();
		tap(150, 430);
		assertEquals(54, tiles().size());
		assertEquals(1, link.totalScore);
		// Using find links one pair, scoring 1 like a tap, and spends one saved item.
		assertEquals(2, data().getInt("findtool", -1));
	}

	@Test
	public void freezeStopsTheClock() throws Exception {
		link = game();
		tap(215, 430);
		int frozen = field("gameTime");
		pass(2500);
		assertEquals(frozen, (int) (Integer) field("gameTime"));
		assertEquals(2, data().getInt("freezetool", -1));
	}

	@Test
	public void pauseStopsTheClockAndItsButtonsAct() throws Exception {
		link = game();
		tap(20, 20);
		// Tapping (20,20) pauses; (165,170), (175,240) and (160,295) are the pause screen's
		// continue, restart and exit buttons.
		assertTrue(view().getIsPause());
		int paused = field("gameTime");
		pass(2500);
		assertEquals(paused, (int) (Integer) field("gameTime"));
		tap(165, 170); // back to the game
		pass(2500);
		assertTrue((Integer) field("gameTime") < paused);
		linkAPair();
		long running = timers();
		tap(20, 20);
		tap(175, 240); // restart
		assertTrue(link.findViewById(R.id.loadingview) instanceof LoadingView);
		until(() -> view() != null);
		assertEquals(running, timers()); // the board's redraw timer is replaced, not added
		assertEquals(1, link.level);
		assertEquals(0, link.totalScore);
		assertEquals(56, tiles().size());
		tap(20, 20);
		tap(160, 295); // exit to the menu
		assertEquals(Link.GAME_MENU_ID, Link.currentId);
		assertNotNull(link.findViewById(R.id.gameMenu));
	}

	@Test
	public void inGameSettingsAndHelpOpenAndCloseWithBack() throws Exception {
		link = game();
		tap(20, 20);
		// From the pause screen, (286,54) opens settings as currentId 9 and (286,106) opens help
		// as 10.
		tap(286, 54);
		assertEquals(9, Link.currentId);
		touch(0, 160, 175); // ACTION_DOWN toggles
		touch(0, 160, 225);
		assertTrue(data().getBoolean("mute", false));
		assertFalse(data().getBoolean("vibration", true));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		link.dispatchKeyEvent(back);
		// The back key returns from either screen to the game, currentId 1.
		assertEquals(1, Link.currentId);
		tap(286, 106);
		assertEquals(10, Link.currentId);
		link.dispatchKeyEvent(back);
		assertEquals(1, Link.currentId);
	}

	@Test
	public void clearingTheBoardStartsTheNextLevel() throws Exception {
		link = game();
		// The loop stops once level changes, so the last link is the one that clears the board.
		while (tiles().size() > 0 && link.level == 1)
			linkAPair();
		int score = link.totalScore;
		assertTrue(score > 28);
		assertEquals(2, link.level);
		assertEquals(95, (int) (Integer) field("gameTime"));
		assertEquals(56, tiles().size());
		// A nonzero state means the new tiles are still coming in; the score carries across
		// levels.
		assertNotEquals(0, view().getState());
		until(() -> view().getState() == 0); // the tiles come in
		assertEquals(0, view().getState());
		assertEquals(score, link.totalScore);
		// The time never drops under 20 s.
		link.level = 17;
		while (link.level == 17)
			linkAPair();
		assertEquals(20, (int) (Integer) field("gameTime"));
	}

	@Test
	public void timeUpAsksARankedPlayerForANameAndStoresTheList() throws Exception {
		link = game();
		link.totalScore = 7;
		// With gameTime at 0, the next tick ends the round.
		ReflectionHelpers.setField(link, "gameTime", 0);
		until(() -> view().getLost());
		assertTrue(view().getLost());
		EditText name = (EditText) link.findViewById(R.id.edit);
		until(() -> name.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, name.getVisibility());
		// A blank name is stored as "player", as the row read below shows.
		name.setText("  ");
		link.findViewById(R.id.confirm).performClick();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(link.getFilesDir() + "rank.db3", null, 0);
		Cursor rows = db.rawQuery("select news_score, news_player from news_inf", null);
		assertTrue(rows.moveToFirst());
		assertEquals("7", rows.getString(0));
		assertEquals("player", rows.getString(1));
		db.close();
		until(() -> view().isRankShown());
		assertTrue(view().isRankShown());
		// Away and back: the lost round's clock stays stopped and the name is not asked again.
		controller.pause().stop();
		controller.restart().resume();
		pass(2500);
		assertEquals(View.INVISIBLE, name.getVisibility());
		tap(275, 445); // back to the menu
		assertEquals(Link.GAME_MENU_ID, Link.currentId);
	}

	@Test
	public void timeUpUnrankedShowsTheListAndPlaysAgain() throws Exception {
		link = game();
		ReflectionHelpers.setField(link, "gameTime", 0);
		until(() -> view().getLost());
		assertTrue(view().getLost());
		// A score of 0 does not place, so no name is asked for and confirm goes straight to the
		// list.
		assertFalse(view().getNameState());
		link.findViewById(R.id.confirm).performClick();
		until(() -> view().isRankShown());
		assertTrue(view().isRankShown());
		tap(35, 445); // play again
		assertTrue(link.findViewById(R.id.loadingview) instanceof LoadingView);
		until(() -> view() != null);
		assertEquals(1, link.level);
		assertEquals(56, tiles().size());
	}

	@Test
	public void leavingStopsTheClockAndComingBackShowsPause() throws Exception {
		link = game();
		controller.pause().stop();
		int left = field("gameTime");
		pass(2500);
		assertEquals(left, (int) (Integer) field("gameTime"));
		controller.restart().resume();
		// After stop and restart the game comes back paused, not running.
		assertTrue(view().getIsPause());
	}

	@Test
	public void itemCountsLastAfterARestart() throws Exception {
		link = game();
		tap(215, 430);
		// start() builds a new Link, so the 2 read here must come from the saved count.
		link = start();
		assertEquals(2, (int) (Integer) field("freezeNum"));
	}
}
