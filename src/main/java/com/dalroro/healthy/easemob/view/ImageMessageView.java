/*
 * Shows image messages in a chat row. The bubble holds one ImageView bounded between 60dp and
 * 120dp on each side, and each bind loads either the downloaded file or the remote url through
 * ImageManager, sized to at most 120dp square.
 */
package com.dalroro.healthy.easemob.view;

import android.content.Context;
import android.widget.ImageView;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.healthy.view.adapter.MessageListAdapter;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;

/**
 * 图片消息：有本地文件时显示本地文件，否则加载网络地址
 */
public class ImageMessageView extends MessageView {

    private final ImageView imageView;
    private final int maxSize;

    public ImageMessageView(Context context, EMMessage message, int position, MessageListAdapter adapter, int chatType) {
        super(context, message, position, adapter, chatType);
        maxSize = dp(120);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(maxSize);
        imageView.setMaxHeight(maxSize);
        imageView.setMinimumWidth(dp(60));
        imageView.setMinimumHeight(dp(60));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
    }

    @Override
    protected void onBindContent(EMMessage message) {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        String path = null;
        if (body != null) {
            String local = body.getLocalUrl();
            // The local path is used only when it names an existing file; otherwise the remote url
            // is loaded, for example for a received image not yet downloaded. A null body leaves
            // path null.
            path = local != null && new File(local).isFile() ? local : body.getRemoteUrl();
        }
        ImageManager.getInstance(context).displayImageWithSize(path, imageView, 0, maxSize, maxSize);
    }
}
