// Stand-in for ShareSDK, written for this app: the sign-in and share service is not rebuilt; this only lets the
// app's code run.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
