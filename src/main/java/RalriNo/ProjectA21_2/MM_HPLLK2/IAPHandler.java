/*
 * Delivers billing results to Link on the looper of the thread that built this handler: BILLING_OK
 * calls payNext, BILLING_FAILED calls payLast, and any other what value is ignored.
 */
package RalriNo.ProjectA21_2.MM_HPLLK2;

import android.os.Handler;
import android.os.Message;

/**
 * 计费结果处理：在主线程上把计费成功或失败交给Link.
 */
public class IAPHandler extends Handler {
	public static final int BILLING_OK = 1;
	public static final int BILLING_FAILED = 2;

	private Link context;

	public IAPHandler(Link context) {
		this.context = context;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case BILLING_OK:
			context.payNext();
			break;
		case BILLING_FAILED:
			context.payLast();
			break;
		}
	}
}
