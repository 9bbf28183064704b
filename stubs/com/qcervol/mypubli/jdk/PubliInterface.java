package com.qcervol.mypubli.jdk;

/**
 * Stand-in for the ad library's callback interface, which is not rebuilt here: the calls that the
 * activity holding AppParams answers.
 */
public interface PubliInterface {
	public boolean isInFront();
	public void onHandle(AppParams sender, String action, String value);
	public boolean upgradeAvailable();
	public boolean needUpgrade();
	public boolean newPackage(String packageName);
	public boolean promoteApp(String packageName);
	public void onPopupError(int errorType);
	public void onRewardedVideo(int reason);
	public void onRewardedStatus(int status);
}
