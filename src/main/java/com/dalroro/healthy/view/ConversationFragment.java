/*
 * Shows the logged-in message tab as a list with two fixed rows on top (message assistant, then
 * health education), followed by chat conversations sorted newest first. refreshConversations
 * rebuilds the whole list from the chat SDK and the red-dot table. It runs when the view is set
 * up, on resume, when the fragment is shown again, on each incoming message, and after a delete.
 * Row clicks either delete a conversation, open a fixed page, or open a one-to-one or group chat
 * screen. The message listener is added in onActivityCreated and removed in onDestroy.
 */
package com.dalroro.healthy.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.storage.DotCategoryDao;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.ChatHistoryAdapter;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.im.ChatActivityV2;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 消息（已登录）：消息助手、健康宣教两个固定项，以及按最后消息时间排列的会话
 */
public class ConversationFragment extends BaseFragment implements OnListItemPartClickListener {

	/**
	 * 固定项的会话名，与ChatHistoryAdapter约定
	 */
	private static final String ROW_MESSAGE = "list_message";
	private static final String ROW_HEALTHY = "list_healthy";
	/**
	 * 红点分类：09 APP动态（消息助手），07 健康教育
	 */
	private static final String CATEGORY_MESSAGE = "09";
	private static final String CATEGORY_EDUCATION = "07";

	/**
	 * Created in onActivityCreated; refreshConversations returns early while it is still null.
	 */
	private ChatHistoryAdapter adapter;

	private EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Incoming messages are posted through rootView so the refresh runs on the UI thread;
			// nothing is posted before the view exists.
			if (rootView != null) {
				rootView.post(new Runnable() {
					@Override
					public void run() {
						refreshConversations();
					}
				});
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_conversation, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleRes(R.string.tab_im);
		adapter = new ChatHistoryAdapter(getActivity(), null);
		adapter.setOnItemPartClick(this);
		ListView listView = findView(R.id.listview);
		listView.setAdapter(adapter);
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		refreshConversations();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从聊天页返回后更新未读数和最后一条消息
		refreshConversations();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshConversations();
		}
	}

	@Override
	public void onDestroy() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		super.onDestroy();
	}

	/**
	 * 重新读取会话列表和固定项的红点
	 */
	public void refreshConversations() {
		// Guards calls made before onActivityCreated, for example from
		// MainTabController.refreshDots.
		if (adapter == null) {
			return;
		}
		EMChatManager chatManager = EMClient.getInstance().chatManager();
		List<EMConversation> list = new ArrayList<EMConversation>();
		Map<String, EMConversation> all = chatManager.getAllConversations();
		// Iterates while holding the map's own lock, so other code that locks the same map cannot
		// change it during the loop.
		synchronized (all) {
			for (EMConversation conversation : all.values()) {
				String name = conversation.getUserName();
				// The fixed rows and conversations with no messages are left out here, so each
				// fixed row appears only once, at the head of the list.
				if (!ROW_MESSAGE.equals(name) && !ROW_HEALTHY.equals(name) && conversation.getAllMsgCount() > 0) {
					list.add(conversation);
				}
			}
		}
		// 最新的会话在前
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// A conversation without a last message counts as time 0 and sinks to the end.
				// Explicit comparison is used instead of subtracting longs; for times 200 and 100
				// it returns -1, so 200 comes first.
				long l = lhs.getLastMessage() == null ? 0 : lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage() == null ? 0 : rhs.getLastMessage().getMsgTime();
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		// 固定项放在最前；环信未登录时取不到会话，只显示聊天会话之外的空列表
		EMConversation healthy = chatManager.getConversation(ROW_HEALTHY, EMConversation.EMConversationType.Chat, true);
		if (healthy != null) {
			// Both fixed rows are inserted at index 0, health first and then message, so the final
			// order is message, health, then chats.
			list.add(0, healthy);
		}
		EMConversation message = chatManager.getConversation(ROW_MESSAGE, EMConversation.EMConversationType.Chat, true);
		if (message != null) {
			list.add(0, message);
		}

		DotCategoryDao categoryDao = new DotCategoryDao(getActivity());
		// Dot counts come back as long and are cast to int for the adapter; category 09 drives the
		// message row and 07 drives the health row.
		adapter.setMessageBadgeCount((int) categoryDao.countDotByCategorys(new String[]{CATEGORY_MESSAGE}));
		adapter.setHealthBadgeCount((int) categoryDao.countDotByCategorys(new String[]{CATEGORY_EDUCATION}));
		adapter.setListData(list);
		adapter.notifyDataSetChanged();

		// The list is empty only when neither fixed conversation could be obtained and no chat has
		// messages.
		if (list.isEmpty()) {
			showViewById(R.id.empty_view);
			hideViewById(R.id.listview);
		} else {
			hideViewById(R.id.empty_view);
			showViewById(R.id.listview);
		}
	}

	@Override
	public void onListItemPartClick(View view, Object item, int part) {
		// tryClick can reject a click, in which case nothing happens.
		if (!tryClick(view)) {
			return;
		}
		// The delete button is checked first and casts the item to EMConversation. Fixed rows are
		// matched when the item equals their name string. Chats arrive as DoctorBean, and part is
		// passed on as the role.
		if (view.getId() == R.id.delete) {
			deleteConversation((EMConversation) item);
		} else if (ROW_MESSAGE.equals(item)) {
			IntentHelper.openClass(getActivity(), IntentHelper.ACTION_CHAT_MESSAGE);
		} else if (ROW_HEALTHY.equals(item)) {
			IntentHelper.openClass(getActivity(), IntentHelper.ACTION_EDUCATION);
		} else if (item instanceof DoctorBean) {
			openChat((DoctorBean) item, part);
		}
	}

	/**
	 * @param role 1 对方是居民，0 对方是医生
	 */
	private void openChat(DoctorBean doctor, int role) {
		Bundle bundle = new Bundle();
		// chattype 1 is a group chat. The cached sign-state bean is used only when its groupId
		// equals this conversation's chat user name; otherwise a bean holding just the group id,
		// name and picture is built. "key5" is 2 for a group and 1 for a one-to-one chat.
		if (doctor.chattype == 1) {
			// 群聊：本人签约团队的群用缓存的签约信息，否则按会话建一个
			TeamSignStateBean team = CacheManager.getInstance().readCacheTeamSignStateBean(getActivity());
			if (team == null || !doctor.easemod_username.equals(team.groupId)) {
				team = new TeamSignStateBean();
				team.groupId = doctor.easemod_username;
				team.teamName = doctor.groupName;
				team.groupPic = doctor.groupPic;
			}
			bundle.putSerializable("key4", team);
			bundle.putInt("key5", 2);
		} else {
			bundle.putSerializable("key1", doctor);
			bundle.putInt("key3", role);
			bundle.putInt("key5", 1);
		}
		IntentHelper.openClass(getActivity(), ChatActivityV2.class, bundle);
	}

	private void deleteConversation(final EMConversation conversation) {
		DialogUtils.showConfirm(getActivity(), getString(R.string.conversation_delete_confirm), getString(R.string.cancel),
				getString(R.string.delete), new DefaultDialogCallback() {
					@Override
					public void confirm() {
						// The second argument true also removes the conversation's messages. The
						// list and the main tab badge are then recounted so both drop the deleted
						// unread messages.
						EMClient.getInstance().chatManager().deleteConversation(conversation.getUserName(), true);
						refreshConversations();
						((MainTabActivity) getActivity()).refreshDotMessage();
					}
				});
	}
}
