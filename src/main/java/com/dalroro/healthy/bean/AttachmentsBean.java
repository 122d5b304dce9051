/*
 * Serializable description of one image, audio or video attachment: its link, thumbnail, duration,
 * size, dimensions and an optional speech-to-text result. setType turns the server's type text
 * into a code, and toJsonObject writes a subset of the fields back out.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class AttachmentsBean implements Serializable {
	private static final long serialVersionUID = 7725584810029791672L;
	public int type;// 类型1是图片、2是语音、3是视频
	public String url;
	public String thumbnail;
	public int times;
	public long size;
	public int width;
	public int height;
	public String id;// 修改后imId
	public HashMap<String, String> thumbs;
	public boolean isPlaying; // 当前项是否正在播放
	/** 语音转文字 */
	public RecoBean reco;

	/**
	 * "image" gives 1, "audio" 2 and "video" 3. null or any other text gives 4.
	 */
	public void setType(String type) {
		if (type == null) {
			this.type = 4;
		} else if (type.equals("image")) {
			this.type = 1;
		} else if (type.equals("audio")) {
			this.type = 2;
		} else if (type.equals("video")) {
			this.type = 3;
		} else {
			this.type = 4;
		}
	}

	/**
	 * type, url and thumbnail are always written, while times, size, width and height are written
	 * only when above zero, so zero means the value is absent. For example, a 640x480 image with
	 * times 0 gives type, url, thumbnail, mRectWidth 640 and height 480. id, thumbs, reco and
	 * isPlaying are not written.
	 */
	public JSONObject toJsonObject() {
		JSONObject item = new JSONObject();
		/** 类型 */
		JsonUtils.put(item, "type", type);
		/** 音频的实际URL */
		JsonUtils.put(item, "url", url);
		/** 如果是音频，对应其的图标的URL */
		JsonUtils.put(item, "thumbnail", thumbnail);
		/** 时长，如果是图像则忽略 */
		if (times > 0)
			JsonUtils.put(item, "times", times);
		if (size > 0) {
			JsonUtils.put(item, "size", size);
		}
		/** 可选,只有当图片时才会显示 */
		if (width > 0) {
			// The width goes out under the key "mRectWidth", while the height uses "height".
			JsonUtils.put(item, "mRectWidth", width);
		}
		if (height > 0) {
			JsonUtils.put(item, "height", height);
		}
		return item;
	}
}
