/*
 * Exercises ChatActivityV2 and VideoCallActivity on top of the Hyphenate EMClient, against the
 * test backend. setUp marks external storage as mounted, starts the backend, logs in and waits for
 * the chat SDK login. Each test then opens either a single chat with doctor d1 through
 * openSingleChat or a group chat built from a TeamSignStateBean. Messages are injected and checked
 * through EMClient conversations, and what the screen shows is read by walking the list rows with
 * collect, shownTexts and failIcon. receive, sendText and shownTexts are public static, so other
 * tests can drive a chat the same way.
 */
package com.dalroro.healthy.view.im;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.PhotoBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.easemob.view.ImageMessageView;
import com.dalroro.healthy.easemob.view.VoiceMessageView;
import com.dalroro.healthy.view.MainTabActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import testsupport.Accounts;
import testsupport.Flow;
import testsupport.Touch;

/** 聊天：单聊、群聊收发，历史同步，图片、语音，重发、复制、删除，视频通话 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityV2Test {

	/** 对方发来一条文字消息（相当于环信服务器投递到本机） */
	public static EMMessage receive(String from, String name, String text) {
		// Only the text, the from id and fromName vary per call; fromType is always 2 and fromId
		// always "1".
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.addBody(new EMTextMessageBody(text));
		message.setFrom(from);
		message.setAttribute("fromType", 2);
		message.setAttribute("fromId", "1");
		message.setAttribute("fromName", name);
		// saveMessage stores the message in the local conversation without sending it; the message
		// is returned so the caller can inspect it.
		EMClient.getInstance().chatManager().saveMessage(message);
		return message;
	}

	/** 在输入框输入并点发送，等消息显示出来 */
	public static void sendText(Activity chat, String text) {
		// Waits for the message list adapter first, so the send goes to a chat whose list is ready
		// to show it.
		waitPanel(chat);
		Touch.type(chat.findViewById(R.id.et_sendmessage), text);
		tap(chat.findViewById(R.id.btn_send));
		// Returns only once the sent text is among the texts shown in the list rows.
		Flow.until("消息显示", () -> shownTexts(chat).contains(text));
	}

	private static void waitPanel(Activity chat) {
		// The adapter is set once the chat panel has loaded; until then there are no rows to read.
		Flow.until("聊天面板", () -> ((ListView) chat.findViewById(R.id.list)).getAdapter() != null);
	}

	/** 消息列表排在屏幕上的各行 */
	private static List<View> rows(Activity chat) {
		// Runs 200 ms of main-looper time before reading, so pending list updates are laid out;
		// every call, including each poll through shownTexts, also advances the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return Touch.rows((ListView) chat.findViewById(R.id.list));
	}

	/** 消息列表中显示的文字 */
	public static List<String> shownTexts(Activity chat) {
		// Texts are gathered row by row and depth-first within each row, so a row showing a sender
		// name and a message contributes both.
		List<String> texts = new ArrayList<>();
		for (View row : rows(chat)) {
			collect(row, texts, null);
		}
		return texts;
	}

	/** 收集view下的文字；text不为空时返回显示该文字的视图 */
	private static TextView collect(View view, List<String> texts, String text) {
		// Each TextView visited is added to texts; in search mode the walk stops at the first
		// match, so texts is then incomplete, and shownTexts passes null to collect everything.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
			// String.equals(null) is false, so a null text never matches and the whole tree is
			// walked.
			return ((TextView) view).getText().toString().equals(text) ? (TextView) view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are searched in index order, and the first match anywhere below wins.
				TextView found = collect(((ViewGroup) view).getChildAt(i), texts, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 点显示text的视图；bubble为true时点它所在的气泡 */
	private static void clickText(View root, String text, boolean bubble) {
		// The fresh list only absorbs the collected texts; only the matched view is used.
		TextView view = collect(root, new ArrayList<>(), text);
		assertNotNull("找不到 " + text, view);
		// With bubble true, the tap goes to the text's direct parent, which is what opens the
		// copy/delete menu in messageMenuCopiesAndDeletes.
		tap((bubble ? (View) view.getParent() : view));
		// 500 ms of looper time lets work posted by the tap, such as a dialog, appear before the
		// caller looks for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void clickDialogItem(String text) {
		// Searches the decor view of the most recent dialog, so that dialog must already be
		// showing.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, false);
	}

	private static ChatActivityV2 openSingleChat() {
		// easemod_username d1 is the conversation id that conversation("d1") reads; the title 王医生
		// appears on screen as 家医-王医生. key5 is 1 here and 2 in the group chat test.
		DoctorBean doctor = new DoctorBean();
		doctor.easemod_username = "d1";
		doctor.title = "王医生";
		doctor.did = 1;
		Intent intent = new Intent().putExtra("key1", doctor).putExtra("key3", 0).putExtra("key5", 1);
		ChatActivityV2 chat = Robolectric.buildActivity(ChatActivityV2.class, intent).setup().get();
		waitPanel(chat);
		return chat;
	}

	private static EMConversation conversation(String id) {
		// Passing true to getConversation returns an empty conversation when none exists yet, so
		// counts can be read before any message is stored.
		return EMClient.getInstance().chatManager().getConversation(id, EMConversation.EMConversationType.Chat, true);
	}

	@Before
	public void setUp() {
		// 手机有存储卡
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Flow.backend();
		Accounts.login();
		// Tests proceed only once EMClient reports a login.
		Flow.until("环信登录", () -> EMClient.getInstance().isLoggedInBefore());
	}

	@Test
	public void singleChatImportsHistoryFromServer() {
		ChatActivityV2 chat = openSingleChat();
		// Opening the chat pulls history from the server through com.lifesea.im.chat.get: two text
		// messages plus a voice message shown as 5'' at row 1.
		Flow.until("历史消息", () -> shownTexts(chat).contains("王医生您好，最近血压有点高。"));
		assertTrue(shownTexts(chat).contains("您好，我是您的家庭医生王医生。"));
		assertTrue(rows(chat).get(1) instanceof VoiceMessageView);
		assertTrue(shownTexts(chat).contains("5''"));
		assertEquals("家医-王医生", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		assertTrue(Backend.requests().stream().anyMatch(s -> s.toString().contains("com.lifesea.im.chat.get")));
		// All three imported messages are in the local store, and none is left unread after the
		// chat opens.
		assertEquals(3, conversation("d1").getAllMsgCount());
		assertEquals(0, conversation("d1").getUnreadMsgCount());
	}

	@Test
	public void groupChatShowsSendersAndSendsText() {
		TeamSignStateBean team = new TeamSignStateBean();
		team.groupId = "g1";
		team.teamName = "玄武家庭医生一队";
		// key5 is 2 for a group chat; the group title is shown, and the video call button is
		// hidden.
		Intent intent = new Intent().putExtra("key4", team).putExtra("key5", 2).putExtra("key6", true);
		ChatActivityV2 chat = Robolectric.buildActivity(ChatActivityV2.class, intent).setup().get();
		Flow.until("群聊历史", () -> ((ListView) chat.findViewById(R.id.list)).getAdapter() != null
				&& shownTexts(chat).contains("有问题可以在群里留言。"));
		// Group rows show the sender's name, 李护士, as well as the message text.
		assertTrue(shownTexts(chat).contains("李护士"));
		assertEquals("玄武家庭医生一队", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, chat.findViewById(R.id.layout_btn_video_call).getVisibility());

		sendText(chat, "请问周末有门诊吗");
		// Passing false means no conversation is created here, so g1 must already exist from the
		// send; the outgoing message carries the team name as its groupName attribute.
		EMMessage last = EMClient.getInstance().chatManager()
				.getConversation("g1", EMConversation.EMConversationType.GroupChat, false).getLastMessage();
		assertEquals(EMMessage.ChatType.GroupChat, last.getChatType());
		assertEquals("玄武家庭医生一队", last.getStringAttribute("groupName", ""));

		// Leaving this group chat with back must start MainTabActivity.
		chat.onBackPressed();
		assertEquals(MainTabActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void photoFromPickerIsSent() throws Exception {
		ChatActivityV2 chat = openSingleChat();
		tap(chat.findViewById(R.id.btn_more));
		tap(chat.findViewById(R.id.btn_picture));
		// The picker intent is only recorded, not run; the test answers it itself with
		// receiveResult.
		Intent picker = shadowOf(chat).getNextStartedActivity();
		assertNotNull(picker);

		// A real 40x30 PNG is written to the cache directory, so the image message has a readable
		// local file.
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
		PhotoBean photo = new PhotoBean();
		photo.imagePath = image.getAbsolutePath();
		// The chosen photo comes back under key5 as a PhotoBean; an image row must appear, and the
		// stored message must be IMAGE with status SUCCESS and an existing local file.
		shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("key5", photo));
		Flow.until("图片消息", () -> rows(chat).stream().anyMatch(r -> r instanceof ImageMessageView));
		EMMessage last = conversation("d1").getLastMessage();
		assertEquals(EMMessage.Type.IMAGE, last.getType());
		assertEquals(EMMessage.Status.SUCCESS, last.status());
		assertTrue(new File(((EMImageMessageBody) last.getBody()).getLocalUrl()).isFile());
	}

	@Test
	public void voiceWithNothingRecordedIsNotSent() {
		ChatActivityV2 chat = openSingleChat();
		// Both permissions are granted, so pressing the button reaches the recording state.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		int before = conversation("d1").getAllMsgCount();
		tap(chat.findViewById(R.id.btn_set_mode_voice));
		View speak = chat.findViewById(R.id.btn_press_to_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		// Down and up share one down time, and the up is stamped 2000 ms later, simulating a
		// two-second press; the recording overlay shows during the press and hides after it.
		long t = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.GONE, chat.findViewById(R.id.recording_container).getVisibility());
		// MediaRecorder 在这里什么也没写：录音器答 401，提示没有录音权限，什么也不发
		assertEquals("没有录音权限", ShadowToast.getTextOfLatestToast());
		// The message count is unchanged, so no voice message was stored.
		assertEquals(before, conversation("d1").getAllMsgCount());
	}

	@Test
	public void messageMenuCopiesAndDeletes() {
		ChatActivityV2 chat = openSingleChat();
		sendText(chat, "血压 135/85");
		// The last row holds the message just sent.
		View row = rows(chat).get(rows(chat).size() - 1);
		clickText(row, "血压 135/85", true);
		clickDialogItem("复制消息");
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("血压 135/85", clipboard.getText().toString());

		int count = conversation("d1").getAllMsgCount();
		clickText(rows(chat).get(rows(chat).size() - 1), "血压 135/85", true);
		clickDialogItem("删除消息");
		Flow.until("删除", () -> !shownTexts(chat).contains("血压 135/85"));
		// Deleting removes the message both from the screen and from the local store, so the count
		// drops by exactly one.
		assertEquals(count - 1, conversation("d1").getAllMsgCount());
	}

	@Test
	public void failedMessageIsResent() {
		// 上次没发出去的消息
		EMMessage failed = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// An outgoing message to d1 saved with status FAIL makes the chat show it with a failure
		// icon when it opens.
		failed.addBody(new EMTextMessageBody("昨天没发出去"));
		failed.setReceipt("d1");
		failed.setStatus(EMMessage.Status.FAIL);
		EMClient.getInstance().chatManager().saveMessage(failed);

		ChatActivityV2 chat = openSingleChat();
		Flow.until("失败的消息", () -> shownTexts(chat).contains("昨天没发出去"));
		// Picks the first row whose texts include the failed message.
		ViewGroup row = (ViewGroup) rows(chat).stream().filter(r -> {
			List<String> t = new ArrayList<>();
			collect(r, t, null);
			return t.contains("昨天没发出去");
		}).findFirst().get();
		View icon = failIcon(row);
		assertNotNull("没有失败图标", icon);
		tap(icon);
		// Idling lets the retry dialog show; its confirm button triggers the resend.
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tap(dialog.findViewById(R.id.confirm));
		// Each poll runs 300 ms of looper time so the resend callback can update the status; the
		// wait ends when the last message reports SUCCESS.
		Flow.until("重发成功", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return conversation("d1").getLastMessage().status() == EMMessage.Status.SUCCESS;
		});
		// The last row no longer has a failure icon, and the conversation's last message carries
		// the original text.
		assertNull(failIcon(rows(chat).get(rows(chat).size() - 1)));
		assertEquals("昨天没发出去", ((EMTextMessageBody) conversation("d1").getLastMessage().getBody()).getMessage());
	}

	/** 发出消息行里的失败图标：状态区（FrameLayout）里可点的图标 */
	private static View failIcon(View view) {
		// Matches a visible, clickable ImageView whose parent is a FrameLayout; the first such
		// view in depth-first order is returned.
		if (view instanceof android.widget.ImageView && view.getVisibility() == View.VISIBLE
				&& view.hasOnClickListeners() && view.getParent() instanceof android.widget.FrameLayout) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = failIcon(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void videoCallFailsAndSavesRecord() {
		ChatActivityV2 chat = openSingleChat();
		// Camera permission is granted so the call screen can be started.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tap(chat.findViewById(R.id.btn_more));
		tap(chat.findViewById(R.id.btn_vedio_call));
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());

		// Robolectric records started activities without launching them, so the call intent is
		// built into a VideoCallActivity here.
		VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class, call).setup().get();
		assertEquals("家医-王医生", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		// The screen first shows the connecting state. The call then fails and the screen finishes
		// showing Connection_failure, and a text message flagged is_video_call with the
		// Has_been_cancelled text is saved to d1.
		assertEquals(screen.getString(R.string.Are_connected_to_each_other), ((TextView) screen.findViewById(R.id.call_state)).getText().toString());
		Flow.until("通话结束", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return screen.isFinishing();
		});
		assertEquals(screen.getString(R.string.Connection_failure), ((TextView) screen.findViewById(R.id.call_state)).getText().toString());
		EMMessage record = conversation("d1").getLastMessage();
		assertTrue(record.getBooleanAttribute("is_video_call", false));
		assertEquals(screen.getString(R.string.Has_been_cancelled), ((EMTextMessageBody) record.getBody()).getMessage());
	}
}
