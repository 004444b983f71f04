package RalriNo.ProjectA21_2.MM_HPLLK2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Link inside Robolectric, which does a device's part and no more. It follows the steps
 * file named by -Dplay (see README) and prints each step, Link.currentId and any new toast or
 * dialog. The tests use its helpers too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	static ActivityController<Link> controller;

	/** Starts Link as a launcher would. */
	static Link start() throws IllegalAccessException {
		// A Link left by an earlier test would go on ticking into this one: stop its timers.
		for (Field f : Link.class.getDeclaredFields()) {
			if (controller != null && f.getType() == Timer.class) {
				f.setAccessible(true);
				Timer timer = (Timer) f.get(controller.get());
				if (timer != null) {
					timer.cancel();
				}
			}
		}
		Link.currentId = 6;
		Link.doPaying = false;
		controller = Robolectric.buildActivity(Link.class).setup();
		return controller.get();
	}

	/** Starts Link and waits for the menu; wakes it and waits for its buttons if asked. */
	static Link menu(boolean wake) throws Exception {
		Link link = start();
		until(() -> Link.currentId == Link.GAME_MENU_ID);
		if (wake) {
			tap(160, 240);
			until(() -> link.gameMenu.getIsRun());
		}
		return link;
	}

	/** From the menu's start button to the board. */
	static Link game() throws Exception {
		Link link = menu(true);
		tap(90, 290);
		until(() -> link.findViewById(R.id.gameView) != null);
		return link;
	}

	/** Time passes until done holds, 10 s at most. */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean()
				&& System.currentTimeMillis() < end;) {
			pass(30);
		}
	}

	/** Real time passes: the main looper idles and the window is drawn about every 30 ms. */
	static void pass(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms, drawn = 0;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (System.currentTimeMillis() - drawn >= 30) {
				screen();
				drawn = System.currentTimeMillis();
			}
		}
	}

	/** Timer threads with a task to run, once cancelled ones have had time to end. */
	static long timers() throws InterruptedException {
		pass(200);
		// An idle timer's thread waits without a time limit.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName()
				.startsWith("Timer-") && t.getState() != Thread.State.WAITING).count();
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		controller.get().getWindow().getDecorView()
				.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen as it is drawn now, a showing dialog centred over it. */
	static Bitmap screen() {
		View decor = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			canvas.translate((320 - d.getWidth()) / 2f, (480 - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		return bitmap;
	}

	interface Steps {
		void run() throws Exception;
	}

	/** Runs code that may end the program with System.exit; answers whether it did. */
	static boolean exits(Steps code) throws Exception {
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(Permission perm) {
			}
		});
		try {
			code.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void play() throws Exception {
		if (exits(this::follow)) {
			System.out.println("the program ended (System.exit)");
		}
	}

	private void follow() throws Exception {
		Link link = start();
		Object toast = null, dialog = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")),
				StandardCharsets.UTF_8)) {
			String[] w = line.trim().split(" ", 2);
			switch (w[0]) {
			case "wait":
				pass(Long.parseLong(w[1]));
				break;
			case "tap":
				String[] xy = w[1].split(" ");
				tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				break;
			case "key":
				link.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			case "type":
				((EditText) link.findViewById(R.id.edit)).setText(w.length > 1 ? w[1] : "");
				break;
			case "yes":
				button(DialogInterface.BUTTON_POSITIVE);
				break;
			case "no":
				button(DialogInterface.BUTTON_NEGATIVE);
				break;
			case "pause":
				controller.pause().stop();
				break;
			case "resume":
				controller.restart().resume();
				break;
			case "shot":
				try (FileOutputStream out = new FileOutputStream(w[1])) {
					screen().compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			default:
				continue;
			}
			String said = "";
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				said += "  toast: " + ShadowToast.getTextOfLatestToast();
			}
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != dialog && d != null && d.isShowing()) {
				dialog = d;
				said += "  dialog: " + shadowOf((AlertDialog) d).getTitle() + " / "
						+ shadowOf((AlertDialog) d).getMessage();
			}
			System.out.println(line + "  [currentId " + Link.currentId + "]" + said);
		}
	}
}
