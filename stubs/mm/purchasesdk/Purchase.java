/*
 * Stand-in for the billing SDK (mm.purchasesdk), which can't be had here. It is not the SDK:
 * it takes the calls that Link makes and answers every order NOT paid, on the main thread,
 * with the paycode it was given. Nothing in it can make an order paid.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
	/** Answer codes handed to OnPurchaseListener. */
	public static final int INIT_OK = 0;
	public static final int ORDER_OK = 1;
	public static final int ORDER_NOT_PAID = 2;

	private static Purchase instance;

	protected Purchase() {
	}

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey, int type) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, final String paycode,
			final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBillingFinish(ORDER_NOT_PAID, paycode);
			}
		});
	}
}
