/*
 * Exposes game-service sign-in, achievements, leaderboards and score submission to native code.
 * Each @Keep entry point posts its work to the UI thread and calls a matching hook. All of the
 * hooks are empty here, so no request has any effect or sends a reply. GameServInit always returns
 * false. attach registers the JNI hooks first.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class GameServMgr extends ActivityComponent {
	private native void NativeInitJNI();
	
	@Override
	public void attach(SexyActivity act) {
		super.attach(act);
		NativeInitJNI();
	}
	
	/**
	 * Always false here, so native code gets no game service.
	 */
	@Keep
	public boolean GameServInit() {
		return false;
	}
	
	@Keep
	public void GameServLogin() {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				login();
			}
		});
	}

	@Keep
	public void GameServLogout() {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				logout();
			}
		});
	}

	@Keep
	public void GameServRetrieveAchievements() {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				retrieveAchievements();
			}
		});
	}

	@Keep
	public void GameServShowAchievements() {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				showAchievements();
			}
		});
	}

	@Keep
	public void GameServShowLeaderboard(final String leaderboardId) {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				showLeaderboard(leaderboardId);
			}
		});
	}

	@Keep
	public void GameServSubmitAchievement(final String achievementId) {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				submitAchievement(achievementId);
			}
		});
	}

	/**
	 * The id and score are captured by the posted task and passed to submitScore on the UI thread.
	 */
	@Keep
	public void GameServSubmitScore(String leaderboardId, long aScore) {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				submitScore(leaderboardId, aScore);
			}
		});
	}

	public void runOnMainThread(final Runnable task) {
		activity.runOnUiThread(task);
	}
	
	/* Auxiliary methods */
	public void login() {}
	public void logout() {}
	public void retrieveAchievements() {}
	public void showAchievements() {}
	public void showLeaderboard(String leaderboardId) {}
	public void submitAchievement(String achievementId) {}
	public void submitScore(String leaderboardId, long aScore) {}
	
}
