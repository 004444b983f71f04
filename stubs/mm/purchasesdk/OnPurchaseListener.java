/*
 * Part of the billing SDK's stand-in (see Purchase): the callback that Purchase answers through.
 */
package mm.purchasesdk;

public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, String paycode);
}
