/*
 * Receives purchase SDK callbacks. Init results are only logged; each billing result is logged and
 * then passed to IAPHandler as BILLING_OK when the code equals Purchase.ORDER_OK, and as
 * BILLING_FAILED for every other code.
 */
package RalriNo.ProjectA21_2.MM_HPLLK2;

import android.content.Context;
import android.util.Log;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 计费SDK的回调：把订购结果交给IAPHandler，记录初始化结果.
 */
public class IAPListener implements OnPurchaseListener {
	private static final String TAG = "IAPListener";
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
	}

	public void onBillingFinish(int code, String paycode) {
		Log.d(TAG, "billing finish, status code = " + code + ", paycode = " + paycode);
		// sendEmptyMessage queues the result on the handler's looper, so Link reacts on that
		// thread rather than on the SDK's callback thread.
		iapHandler.sendEmptyMessage(code == Purchase.ORDER_OK ? IAPHandler.BILLING_OK
				: IAPHandler.BILLING_FAILED);
	}
}
