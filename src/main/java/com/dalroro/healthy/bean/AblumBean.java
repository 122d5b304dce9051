/*
 * Serializable holder for one album: its name, a photo count and the list of photos.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;
import java.util.List;

public class AblumBean implements Serializable {

	private static final long serialVersionUID = -997157809800348486L;

	/**
	 * 相册中照片的数量
	 */
	public int count;
	/**
	 * 相册的名称
	 */
	public String ablumName;

	/**
	 * 相册中所有的照片
	 */
	public List<PhotoBean> photoList;

	@Override
	public String toString() {
		// The count field is printed as stored and is not checked against the size of photoList.
		return "AblumBean [count=" + count + ", ablumName=" + ablumName
				+ ", photoList=" + photoList + "]";
	}

}
