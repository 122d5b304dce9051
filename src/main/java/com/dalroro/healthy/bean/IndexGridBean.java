/*
 * Holds one grid entry for an index screen with text, image and feature URLs, a badge count, dot
 * data and display flags. Its identity is features_url: two entries with the same non-empty URL
 * are equal and hash alike, while entries without one compare by reference.
 */
package com.dalroro.healthy.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class IndexGridBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
	public String img_url;
	public String features_url;
	public long bageCount = 0l;
	public DotCategoryBean indexGridDotBean;
	public boolean isMore;
	public int is_show;

	/**
	 * Checks the other object's features_url; when it is empty, falls back to identity, otherwise
	 * compares it with this one's, e.g. two beans whose features_url is "a" are equal whatever
	 * their titles.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof IndexGridBean) {
			IndexGridBean target = (IndexGridBean) obj;
			if (TextUtils.isEmpty(target.features_url)) {
				return super.equals(obj);
			} else {
				return target.features_url.equals(features_url);
			}
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Uses the same key as equals, so beans equal by features_url get the same hash code.
		return TextUtils.isEmpty(features_url) ? super.hashCode() : features_url.hashCode();
	}

	@Override
	public String toString() {
		return "IndexGridBean [title=" + title + ", img_url=" + img_url + ", features_url=" + features_url
				+ ", indexGridDotBean=" + indexGridDotBean + ", isMore=" + isMore + ", is_show=" + is_show + "]";
	}

}
