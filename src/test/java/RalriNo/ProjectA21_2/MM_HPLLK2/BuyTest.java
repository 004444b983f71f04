/*
 * Robolectric tests of buying the find item once none is left. Setup zeroes the stored find count,
 * reaches the board and taps the find button, which opens the purchase dialog. One test declines,
 * then accepts with the Purchase that Link holds by default, and checks that nothing is credited
 * and that the clock is held only while the dialog is up. The other installs a Purchase that
 * answers ORDER_OK and checks that twenty items are credited, stored and toasted.
 */
package RalriNo.ProjectA21_2.MM_HPLLK2;

import static RalriNo.ProjectA21_2.MM_HPLLK2.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Buying an item when none is left: the billing stand-in answers unpaid; a test sets paid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyTest {
	private Link link;

	private static SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Link.DATA_PAY,
				Context.MODE_PRIVATE);
	}

	@Before
	public void noFindLeft() throws Exception {
		// commit writes synchronously, so the zero is stored before game() starts Link.
		data().edit().putInt("findtool", 0).commit();
		link = game();
		// (150, 430) is the in-game find button. With no items left, it opens the dialog instead
		// of linking a pair.
		tap(150, 430);
	}

	@Test
	public void noClosesTheDialogAndYesIsAnsweredUnpaid() throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("购买道具", shadowOf(dialog).getTitle());
		assertTrue(Link.doPaying);
		int left = ReflectionHelpers.getField(link, "gameTime");
		// 2.5 s of real time with the dialog open must leave gameTime unchanged.
		pass(2500);
		assertEquals(left, (int) (Integer) ReflectionHelpers.getField(link, "gameTime"));
		button(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Link.doPaying);
		// Opens the dialog again so the positive answer can be tried.
		tap(150, 430);
		button(DialogInterface.BUTTON_POSITIVE);
		assertFalse(Link.doPaying);
		assertEquals(0, (int) (Integer) ReflectionHelpers.getField(link, "findNum"));
		assertEquals(0, data().getInt("findtool", -1));
		// With the dialog gone, the clock runs again.
		pass(2500);
		assertTrue((Integer) ReflectionHelpers.getField(link, "gameTime") < left);
	}

	@Test
	public void aPaidOrderAddsTwentyAndSavesThem() throws Exception {
		// The answer is posted to the main looper instead of being given inline, so button()
		// idling the looper delivers ORDER_OK before the checks.
		Link.purchase = new Purchase() {
			public void order(Context context, final String paycode,
					final OnPurchaseListener listener) {
				new Handler(Looper.getMainLooper()).post(
						() -> listener.onBillingFinish(Purchase.ORDER_OK, paycode));
			}
		};
		// The dialog from the @Before tap is still the latest, so this places the order.
		button(DialogInterface.BUTTON_POSITIVE);
		assertFalse(Link.doPaying);
		assertEquals(20, (int) (Integer) ReflectionHelpers.getField(link, "findNum"));
		assertEquals(20, data().getInt("findtool", -1));
		assertEquals("已计过费", ShadowToast.getTextOfLatestToast());
	}
}
