// Stand-in for ShareSDK's PlatformDb, written for this app: the signed-in account of a Platform (none here).
package cn.sharesdk.framework;

public class PlatformDb {
	private final String userId;
	private final String userName;

	public PlatformDb(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
