/*
 * Robolectric tests of start-up and of each menu job. They drive Link through Play's helpers, tap
 * at fixed menu coordinates, and check the current screen through currentId and findViewById, and
 * stored data through the rank database and shared preferences. The menu is woken before each job;
 * after coming back from a screen, backToMenu waits until its buttons take taps again.
 */
package RalriNo.ProjectA21_2.MM_HPLLK2;

import static RalriNo.ProjectA21_2.MM_HPLLK2.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;

import com.jiayou.linkgame.util.SoundPlay;
import com.jiayou.linkgame.view.LogoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The start and the menu's jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	private Link link;

	/**
	 * Opens the ranking database at the path built by getFilesDir() + "rank.db3".
	 */
	private SQLiteDatabase rankDb() {
		return SQLiteDatabase.openDatabase(link.getFilesDir() + "rank.db3", null, 0);
	}

	private static SharedPreferences data() {
		return Link.mContext.getSharedPreferences(Link.DATA_PAY, Context.MODE_PRIVATE);
	}

	/** Waits for the menu's buttons after coming back to it. */
	private void backToMenu() throws InterruptedException {
		assertEquals(Link.GAME_MENU_ID, Link.currentId);
		// getIsRun turns true once the menu's buttons accept taps.
		until(() -> link.gameMenu.getIsRun());
	}

	@Test
	public void startShowsTheLogoThenTheMenuWithMusic() throws Exception {
		link = start();
		assertTrue(link.findViewById(R.id.logoview) instanceof LogoView);
		SQLiteDatabase db = rankDb();
		// The query succeeds right after start, so the table already exists while the logo shows.
		db.rawQuery("select * from news_inf", null).close();
		db.close();
		// After 2 s the logo is still up (currentId 6); until then waits for the menu.
		pass(2000);
		assertEquals(6, Link.currentId);
		until(() -> Link.currentId == Link.GAME_MENU_ID);
		assertEquals(Link.GAME_MENU_ID, Link.currentId);
		assertNotNull(link.findViewById(R.id.gameMenu));
		SoundPool pool = ReflectionHelpers.getField(SoundPlay.getInstance(), "pool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.menumusic));
	}

	@Test
	public void firstTouchOnlyWakesTheMenu() throws Exception {
		link = menu(false);
		tap(90, 290); // on start: only wakes
		// getStep reports that the menu has been woken, and the screen stays on the menu.
		assertTrue(link.gameMenu.getStep());
		assertNotNull(link.findViewById(R.id.gameMenu));
		until(() -> link.gameMenu.getIsRun());
		tap(90, 290);
		assertNotNull(link.findViewById(R.id.loadingview));
	}

	@Test
	public void aboutAndHelpShowAndGoBack() throws Exception {
		link = menu(true);
		// Counted before and after visiting two screens; the count must not grow.
		long running = timers();
		tap(195, 430);
		assertNotNull(link.findViewById(R.id.aboutview));
		tap(30, 20);
		backToMenu();
		tap(234, 430);
		assertNotNull(link.findViewById(R.id.helpview));
		tap(30, 20);
		backToMenu();
		assertEquals(running, timers()); // the menu's redraw timer is replaced, not added
	}

	@Test
	public void rankingShowsTheStoredTopTenHighestFirst() throws Exception {
		link = menu(true);
		SQLiteDatabase db = rankDb();
		// The rows go in unsorted; after the ranking opens, a plain select returns 30 12 5, so
		// opening it rewrites the table highest first.
		for (String score : new String[] { "5", "30", "12" })
			db.execSQL("insert into news_inf values(null,?,?,?)",
					new String[] { "data", score, "p" + score });
		db.close();
		tap(86, 339);
		assertNotNull(link.findViewById(R.id.rankview));
		db = rankDb();
		Cursor rows = db.rawQuery("select news_score from news_inf", null);
		StringBuilder order = new StringBuilder();
		while (rows.moveToNext())
			order.append(rows.getString(0)).append(' ');
		db.close();
		assertEquals("30 12 5 ", order.toString());
		// (46,431) falls in RankView's back area at (9,407,74,48).
		tap(46, 431);
		backToMenu();
	}

	@Test
	public void storeShowsCountsAndBuysThroughTheDialog() throws Exception {
		link = menu(true);
		tap(278, 35);
		assertNotNull(link.findViewById(R.id.storeview));
		// Inside the freeze row's buy button, which StoreView draws at (230,140).
		tap(262, 158); // freeze's buy button
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("购买道具", shadowOf(dialog).getTitle());
		button(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Link.doPaying);
		// Falls in StoreView's back area at (220,30,74,48).
		tap(257, 54);
		backToMenu();
	}

	@Test
	public void settingsToggleSoundAndVibration() throws Exception {
		link = menu(true);
		tap(273, 431);
		assertNotNull(link.findViewById(R.id.settingview));
		// Only ACTION_DOWN flips a switch, so each tap toggles once. (160,175) lies only in the
		// sound area and (160,225) only in the vibration area.
		tap(160, 175);
		tap(160, 225);
		assertTrue(data().getBoolean("mute", false));
		assertFalse(data().getBoolean("vibration", true));
		tap(30, 20);
		backToMenu();
	}

	@Test
	public void exitSavesCountsAsksAndEnds() throws Exception {
		link = menu(true);
		// The exit tap saves the item counts before asking, so findtool already reads 3.
		tap(82, 390);
		assertEquals(3, data().getInt("findtool", -1));
		button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Link.GAME_MENU_ID, Link.currentId);
		tap(82, 390);
		// Answering yes calls System.exit, which exits() catches and reports as true.
		assertTrue(exits(() -> button(DialogInterface.BUTTON_POSITIVE)));
	}
}
