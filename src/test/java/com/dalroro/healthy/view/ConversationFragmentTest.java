/*
 * Drives the message tab's conversation list against the test backend. Each test seeds chat
 * messages through ChatActivityV2Test.receive or the IM client's chatManager, builds
 * MainTabActivity, finds a row with conversationRow and checks its name, last message and unread
 * badge. A row tap is followed through the Intent the activity records. That Intent builds a
 * ChatActivityV2 that sends a reply, and pausing then resuming the main activity makes the list
 * show the new state. setUp logs in and waits for the IM login before any test reads the list.
 */
package com.dalroro.healthy.view;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.im.ChatActivityV2;
import com.dalroro.healthy.view.im.ChatActivityV2Test;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.Accounts;
import testsupport.Flow;
import testsupport.Touch;

/** 消息页的会话列表：最后一条消息、未读数，点开进入聊天 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.login();
		// Blocks until the IM client reports a login, so the conversation list that tests build
		// later has an IM session to read from.
		Flow.until("环信登录", () -> EMClient.getInstance().isLoggedInBefore());
	}

	/** 消息页第一行会话（消息助手、健康宣教之后） */
	private static View conversationRow(MainTabActivity main) {
		return conversationRow(main, null);
	}

	/** 消息页中名称为name的会话行，name为null时取第一行会话 */
	private static View conversationRow(MainTabActivity main, String name) {
		// The message tab is tapped on every call, so after a pause and resume the search always
		// starts from the list.
		tap(main.findViewById(R.id.tab_im));
		// Needs at least three rows: indexes 0 and 1 are the two fixed entries, so a size of 3
		// guarantees at least one conversation row.
		Flow.until("会话列表", () -> main.findViewById(R.id.listview) != null && Touch.rows(main.findViewById(R.id.listview)).size() > 2);
		List<View> rows = Touch.rows(main.findViewById(R.id.listview));
		// subList(2, size) skips the fixed entries. With name null the first remaining row wins;
		// otherwise it is the first row whose name TextView matches exactly.
		for (View row : rows.subList(2, rows.size())) {
			if (name == null || name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				return row;
			}
		}
		// Reached when no conversation row matches, so the test fails with the missing name.
		throw new AssertionError("没有会话 " + name);
	}

	@Test
	public void chatOpenedFromListSendsTextAndListShowsIt() {
		// Seeds an incoming text from sender d1 before the activity exists, so the first list
		// build already contains it as unread.
		ChatActivityV2Test.receive("d1", "王医生", "请按时服药");
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		View row = conversationRow(main.get());
		// The row title is the sender name with a 家医- prefix, not the sender id d1.
		assertEquals("家医-王医生", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("请按时服药", ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.badge).getVisibility());

		tap(row.findViewById(R.id.item_body));
		// The tap only records a start request; the chat screen is then built by hand from that
		// Intent.
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ChatActivityV2.class.getName(), next.getComponent().getClassName());
		ActivityController<ChatActivityV2> chat = Robolectric.buildActivity(ChatActivityV2.class, next).setup();
		ChatActivityV2Test.sendText(chat.get(), "好的，谢谢医生");
		chat.pause().stop().destroy();

		// After the chat is destroyed, a pause and resume of main makes the list reread. The last
		// message becomes the sent reply, and the badge is GONE once the chat has been opened.
		main.pause().resume();
		row = conversationRow(main.get());
		assertEquals("好的，谢谢医生", ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.badge).getVisibility());
	}

	@Test
	public void unreadCountsStayPerConversationAndGroupRowOpensGroupChat() {
		// Two messages in the d2 conversation give it an unread count of 2.
		ChatActivityV2Test.receive("d2", "李护士", "明天上午来复查");
		ChatActivityV2Test.receive("d2", "李护士", "记得空腹");
		// Builds a received group message by hand: from d1 to group g1, carrying a groupName
		// attribute, and saved directly into the chat manager.
		EMMessage group = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		group.addBody(new EMTextMessageBody("本周六义诊"));
		group.setChatType(EMMessage.ChatType.GroupChat);
		group.setFrom("d1");
		group.setReceipt("g1");
		group.setAttribute("groupName", "玄武家庭医生一队");
		EMClient.getInstance().chatManager().saveMessage(group);
		// Checked before the UI opens, so the matching check at the end shows that opening the
		// group chat left d2's count alone.
		assertEquals(2, EMClient.getInstance().chatManager().getConversation("d2", EMConversation.EMConversationType.Chat, false).getUnreadMsgCount());

		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		// The group row is found by its groupName attribute value, which serves as the row title.
		View row = conversationRow(main.get(), "玄武家庭医生一队");
		assertEquals("本周六义诊", ((TextView) row.findViewById(R.id.message)).getText().toString());
		tap(row.findViewById(R.id.item_body));
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// The group row's Intent must carry the int extra key5 equal to 2; a missing extra reads
		// as 0 and fails.
		assertEquals(2, next.getIntExtra("key5", 0));
		ActivityController<ChatActivityV2> chat = Robolectric.buildActivity(ChatActivityV2.class, next).setup();
		ChatActivityV2Test.sendText(chat.get(), "收到");
		chat.pause().stop().destroy();

		main.pause().resume();
		assertEquals("收到", ((TextView) conversationRow(main.get(), "玄武家庭医生一队").findViewById(R.id.message)).getText().toString());
		// The doctor row keeps its own last message and badge, and d2 still has 2 unread, so
		// reading the group cleared no other conversation.
		View doctor = conversationRow(main.get(), "家医-李护士");
		assertEquals("记得空腹", ((TextView) doctor.findViewById(R.id.message)).getText().toString());
		assertEquals(View.VISIBLE, doctor.findViewById(R.id.badge).getVisibility());
		assertEquals(2, EMClient.getInstance().chatManager().getConversation("d2", EMConversation.EMConversationType.Chat, false).getUnreadMsgCount());
	}

	@Test
	public void badgeWidensWhenTheUnreadCountReachesTwoDigits() {
		ChatActivityV2Test.receive("d1", "王医生", "第1条");
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		// With one unread message the badge is square, its width equal to its height.
		View badge = conversationRow(main.get()).findViewById(R.id.badge);
		assertEquals(badge.getHeight(), badge.getWidth());
		// Eleven more messages (2 through 12) bring d1 to 12 unread, a two-digit count.
		for (int i = 2; i <= 12; i++) {
			ChatActivityV2Test.receive("d1", "王医生", "第" + i + "条");
		}
		main.pause().resume();
		View wide = conversationRow(main.get()).findViewById(R.id.badge);
		// The width is polled rather than asserted at once, because the widened badge is only
		// measured after the resume has laid out again.
		Flow.until("两位数的红点", () -> wide.getWidth() > wide.getHeight());
	}
}
