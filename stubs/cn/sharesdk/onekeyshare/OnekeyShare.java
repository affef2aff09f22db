// Stand-in for ShareSDK's OnekeyShare, written for this app: nothing is sent anywhere; show() only presents the
// share content to the person in a simple dialog.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int iconId, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		StringBuilder msg = new StringBuilder();
		// Only text, titleUrl and url (url left out when it equals titleUrl) are shown; imageUrl,
		// comment, site and siteUrl go nowhere, whereas ShareSDK's OnekeyShare hands them to the
		// platform the person picks.
		for (String line : new String[] { text, titleUrl, TextUtils.equals(url, titleUrl) ? null : url }) {
			if (!TextUtils.isEmpty(line)) {
				msg.append(msg.length() > 0 ? "\n" : "").append(line);
			}
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}
}
