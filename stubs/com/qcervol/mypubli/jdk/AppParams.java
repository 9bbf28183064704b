package com.qcervol.mypubli.jdk;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad library's AppParams, which is not rebuilt here: it shows no ads and ignores
 * the ad settings, keeps the app's extras, and hands the app its callbacks through
 * PubliInterface.onHandle: INIT_PUBLICITAT from init, INTERTITIAL_COMPLITED from exit.
 */
public class AppParams {

	private final PubliInterface app;
	private final Map<String, Integer> extras = new HashMap<String, Integer>();
	private boolean selfPromotion = false;

	/**
	 * activity must implement PubliInterface.
	 */
	public AppParams(Activity activity, String packageName) {
		app = (PubliInterface) activity;
	}

	public void setAdmobId(String appId, String bannerId, String popupId, String rewardedId) { }
	public void setStartAppId(String startAppId) { }
	public void setDefaultBanner(int banner) { }
	public void setDefaultInterstitial(int interstitial) { }
	public void setDefaultPopup(int[] popups, int interval, int seconds) { }
	public void setDefaultRewarded(int rewarded) { }
	public void setDefaultPosition(int position) { }
	public void setSurface(LinearLayout top, LinearLayout bottom) { }
	public void setAppLanguage(String language) { }
	public void setDeveloper(String developer) { }
	public void setCookiesMessage(int type) { }

	/**
	 * A non-empty value marks a launch for self-promotion.
	 */
	public void setSelfPromotion(String value) {
		selfPromotion = value != null && value.length() > 0;
	}

	public boolean isSelfPromotion() { return selfPromotion; }

	public boolean isDebug() { return false; }

	public void putExtra(String name, int value) {
		extras.put(name, value);
	}

	/**
	 * 0 for an extra never put.
	 */
	public int getIntExtra(String name) {
		Integer value = extras.get(name);
		return value == null ? 0 : value;
	}

	public void init() {
		app.onHandle(this, "INIT_PUBLICITAT", null);
	}

	public void exit() {
		app.onHandle(this, "INTERTITIAL_COMPLITED", null);
	}

	public void initPublicitat() { }
	public void showPopup() { }
	public void showVariables() { }
	public void destroy() { }
}
