/*
 * Checks the vote screen that MainActivity opens for a result. Each of its three buttons finishes
 * it with its own result code, only the store button also opens the store address, and
 * MainActivity keeps the voted flag once the answer says a vote was made.
 */
package com.sybenex.game2048;

import static com.sybenex.game2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayVoteTest {

	@Test
	public void voteScreenAnswersEachButtonAndAVoteIsKept() {
		MainActivity activity = start();
		activity.openVotaGooglePlay();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUEST_VOTAR, request.requestCode);
		assertEquals(GooglePlayVoteActivity.class.getName(), request.intent.getComponent().getClassName());

		assertEquals(MainActivity.GOGOLE_PLAY_VOTAR, answer(request.intent, R.id.btnGotoGoogle));
		assertEquals(MainActivity.GOGOLE_PLAY_UN_ALTRE_DIA, answer(request.intent, R.id.btnAnotherDay));
		assertEquals(MainActivity.GOGOLE_PLAY_JA_HE_VOTAT, answer(request.intent, R.id.btnAlreadyVoted));
		// Finishing without pressing any button gives the same answer as another-day.
		GooglePlayVoteActivity closed = Robolectric.buildActivity(GooglePlayVoteActivity.class, request.intent).setup().get();
		closed.finish();
		assertEquals(MainActivity.GOGOLE_PLAY_UN_ALTRE_DIA, shadowOf(closed).getResultCode());

		// Results are handed to MainActivity as the vote screen would return them; another-day
		// leaves the voted flag unset, and already-voted sets it.
		shadowOf(activity).receiveResult(request.intent, MainActivity.GOGOLE_PLAY_UN_ALTRE_DIA, null);
		activity.finish();
		assertFalse(prefs().getBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, false));
		shadowOf(activity).receiveResult(request.intent, MainActivity.GOGOLE_PLAY_JA_HE_VOTAT, null);
		activity.finish();
		assertTrue(prefs().getBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, false));
	}

	/**
	 * Taps a button of a new vote screen and returns the result it finished with. The store
	 * button also opens the store's address.
	 */
	private static int answer(Intent intent, int button) {
		GooglePlayVoteActivity vote = Robolectric.buildActivity(GooglePlayVoteActivity.class, intent).setup().get();
		vote.findViewById(button).performClick();
		assertTrue(vote.isFinishing());
		Intent store = shadowOf(vote).getNextStartedActivity();
		// Only the store button starts an activity, so for the others the queue is empty and both
		// sides compare as null.
		assertEquals(button == R.id.btnGotoGoogle ? MainActivity.GOOGLE_PLAY : null, store == null ? null : store.getDataString());
		return shadowOf(vote).getResultCode();
	}
}
