/*
 * Base view for one chat row, built entirely in code. The constructor fixes the direction from the
 * first message and lays out a timestamp, an avatar, an optional sender name and a content bubble.
 * Sent rows also get a progress and failure indicator. Subclasses put their content in the bubble
 * with setContentView and fill it in onBindContent. setUpView must run on every bind, reuse
 * included, because it replaces the message, position and listener that the click handlers read at
 * click time.
 */
package com.dalroro.healthy.easemob.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.healthy.utils.DateUtils;
import com.dalroro.healthy.view.adapter.MessageListAdapter;
import com.hyphenate.chat.EMMessage;

import java.util.Date;

/**
 * 聊天消息行：时间、头像、(群聊)发送者名称、消息气泡、发送状态。
 * 方向在创建时确定，列表只会把同一类型(同方向)的行复用给setUpView。
 */
public abstract class MessageView extends LinearLayout {

    // 与上一条相隔超过5分钟才显示时间
    private static final long TIMESTAMP_GAP = 5 * 60 * 1000;

    protected final Context context;
    protected final MessageListAdapter adapter;
    protected final int chatType;
    /**
     * Layout order and bubble color depend on this value and are never rebuilt, so setUpView does
     * not look at the new message's direction.
     */
    protected final boolean isSend;
    /**
     * Replaced by setUpView. The click handlers read this field rather than a captured value, so a
     * click acts on the message currently bound.
     */
    protected EMMessage message;
    protected int position;
    /**
     * Null until setUpView supplies one; every click path checks for null before forwarding.
     */
    protected MessageListAdapter.MessageListener listener;

    private final TextView timestampView;
    private final TextView nameView;
    private final ImageView avatarView;
    private final ProgressBar progressBar;
    private final ImageView failView;
    protected final FrameLayout bubble;

    public MessageView(Context context, EMMessage message, int position, MessageListAdapter adapter, int chatType) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.chatType = chatType;
        this.isSend = message.direct() == EMMessage.Direct.SEND;

        setOrientation(VERTICAL);
        setPadding(dp(10), dp(6), dp(10), dp(6));

        timestampView = new TextView(context);
        timestampView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timestampView.setTextColor(Color.WHITE);
        timestampView.setPadding(dp(6), dp(2), dp(6), dp(2));
        timestampView.setBackground(roundRect(0xFFCCCCCC));
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        timeParams.bottomMargin = dp(6);
        addView(timestampView, timeParams);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        // Sent rows are pushed to the end edge and received rows to the start edge.
        row.setGravity(isSend ? Gravity.END : Gravity.START);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GradientDrawable avatarBg = new GradientDrawable();
        avatarBg.setShape(GradientDrawable.OVAL);
        avatarBg.setColor(0xFFDDDDDD);
        avatarView.setBackground(avatarBg);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameView.setTextColor(0xFF888888);
        nameView.setVisibility(GONE);
        column.addView(nameView);
        bubble = new FrameLayout(context);
        bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
        bubble.setBackground(roundRect(isSend ? 0xFFA0E75A : Color.WHITE));
        column.addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout status = new FrameLayout(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        status.addView(progressBar, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.CENTER));
        failView = new ImageView(context);
        failView.setImageResource(android.R.drawable.stat_notify_error);
        failView.setVisibility(GONE);
        status.addView(failView, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.CENTER));

        LayoutParams avatarParams = new LayoutParams(dp(40), dp(40));
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams statusParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusParams.gravity = Gravity.CENTER_VERTICAL;
        // Sent rows order their children as status, bubble column, avatar, so the avatar sits at
        // the far end. Received rows put the avatar first and get no status view at all, so their
        // progressBar and failView never become visible.
        if (isSend) {
            columnParams.leftMargin = dp(6);
            columnParams.rightMargin = dp(8);
            row.addView(status, statusParams);
            row.addView(column, columnParams);
            row.addView(avatarView, avatarParams);
        } else {
            columnParams.leftMargin = dp(8);
            row.addView(avatarView, avatarParams);
            row.addView(column, columnParams);
        }

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(MessageView.this.message);
                }
            }
        });
        failView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(MessageView.this.message);
                }
            }
        });
        bubble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClick();
                if (listener != null) {
                    listener.onItemClick(MessageView.this.message);
                }
            }
        });
        bubble.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click is not consumed and returns false; otherwise
                // the listener's return value decides.
                return listener != null && listener.onItemLongClick(MessageView.this.message);
            }
        });
    }

    /**
     * 绑定position位置的消息；ownerAvatar为当前用户头像，用于自己发出的消息
     */
    public void setUpView(EMMessage message, int position, String ownerAvatar, MessageListAdapter.MessageListener listener) {
        this.message = message;
        this.position = position;
        this.listener = listener;

        // Compares with the adapter's message at position - 1, so the first row always shows its
        // time. The gap must be strictly greater than 300000 ms. With the previous message at
        // 10:00:00, a message at 10:05:00 hides its time and one at 10:05:01 shows it.
        EMMessage previous = position > 0 ? adapter.getMessage(position - 1) : null;
        if (previous == null || message.getMsgTime() - previous.getMsgTime() > TIMESTAMP_GAP) {
            timestampView.setText(DateUtils.getTimestampString(context, new Date(message.getMsgTime())));
            timestampView.setVisibility(VISIBLE);
        } else {
            timestampView.setVisibility(GONE);
        }

        // Sent rows prefer the caller's ownerAvatar and fall back to the message's fromAvatar when
        // ownerAvatar is null or empty. Received rows always use fromAvatar. When neither exists,
        // an empty string goes to ImageManager.
        String avatar = isSend ? ownerAvatar : message.getStringAttribute("fromAvatar", "");
        if (isSend && (avatar == null || avatar.length() == 0)) {
            avatar = message.getStringAttribute("fromAvatar", "");
        }
        ImageManager.getInstance(context).displayImageWithSize(avatar, avatarView, 0, dp(40), dp(40));

        // 群聊中显示对方名称
        if (chatType == 2 && !isSend) {
            // Only received rows with chatType 2 show the name. The else branch hides it, which
            // also clears a name left over on a reused row.
            nameView.setText(message.getStringAttribute("fromName", ""));
            nameView.setVisibility(VISIBLE);
        } else {
            nameView.setVisibility(GONE);
        }

        // Status is refreshed only for sent rows. CREATE and INPROGRESS show the spinner, FAIL
        // shows the failure icon whose click goes to onResendClick, and any other status shows
        // neither.
        if (isSend) {
            EMMessage.Status status = message.status();
            progressBar.setVisibility(status == EMMessage.Status.INPROGRESS || status == EMMessage.Status.CREATE ? VISIBLE : GONE);
            failView.setVisibility(status == EMMessage.Status.FAIL ? VISIBLE : GONE);
        }
        // Runs last, so subclasses see the message, position and listener fields already updated.
        onBindContent(message);
    }

    /**
     * 把消息内容绑定到气泡里的视图
     */
    protected abstract void onBindContent(EMMessage message);

    /**
     * 点击气泡时先于listener.onItemClick调用
     */
    protected void onBubbleClick() {
    }

    /**
     * Clearing first means a subclass that calls this from its constructor leaves exactly one
     * child in the bubble.
     */
    protected void setContentView(View content) {
        bubble.removeAllViews();
        bubble.addView(content);
    }

    protected int dp(float value) {
        // Rounds to the nearest pixel: at density 2.75, dp(10) is 27.5 + 0.5, which truncates to
        // 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(6));
        drawable.setColor(color);
        return drawable;
    }
}
