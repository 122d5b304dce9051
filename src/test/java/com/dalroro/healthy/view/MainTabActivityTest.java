/*
 * Checks tab switching in MainTabActivity. Each tab tap is confirmed by the tab's selected state
 * and by content loaded from the backend. The message tab shows a guide fragment when logged out
 * and the conversation fragment once logged in. For a logged-out user, the mine tab launches login
 * instead of opening.
 */
package com.dalroro.healthy.view;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Accounts;
import testsupport.Flow;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Before
	public void setUp() {
		Flow.backend();
	}

	@Test
	public void tabsSwitchAndMineAsksLoggedOutUserToLogIn() {
		Screens.loggedOut();
		MainTabActivity main = Screens.main();
		assertTrue(main.findViewById(R.id.tab_index).isSelected());

		tap(main.findViewById(R.id.tab_service));
		Screens.until("服务套餐", () -> Screens.texts(main).contains("高血压随访服务包"));
		assertTrue(main.findViewById(R.id.tab_service).isSelected());
		assertFalse(main.findViewById(R.id.tab_index).isSelected());

		tap(main.findViewById(R.id.tab_find));
		Screens.until("资讯频道", () -> Screens.texts(main).contains("健康饮食"));
		assertTrue(main.findViewById(R.id.tab_find).isSelected());

		tap(main.findViewById(R.id.tab_im));
		// Logged out, the guide fragment is visible and the conversation fragment is never added.
		Screens.until("消息引导", () -> main.getImGuideFragment().isVisible());
		assertFalse(main.getImFragment().isAdded());

		tap(main.findViewById(R.id.tab_mine));
		// Tapping mine while logged out starts LoginActivity. The message tab tapped before it
		// stays selected and mine does not.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(main.findViewById(R.id.tab_mine).isSelected());
		assertTrue(main.findViewById(R.id.tab_im).isSelected());
	}

	@Test
	public void messagesTabListsConversationsOnceLoggedIn() {
		Accounts.login();
		MainTabActivity main = Screens.main();
		tap(main.findViewById(R.id.tab_im));
		// Once logged in, the conversation fragment is shown instead of the guide, and it lists
		// the two fixed entries.
		Screens.until("会话列表", () -> main.getImFragment().isVisible());
		String shown = Screens.texts(main);
		assertTrue(shown, shown.contains("消息助手") && shown.contains("健康宣教"));
		assertFalse(main.getImGuideFragment().isAdded());
	}
}
