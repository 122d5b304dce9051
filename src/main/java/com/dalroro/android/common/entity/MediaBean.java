/*
 * Serializable holder for one media file to upload. Every field is public, and width and height
 * stay 0 unless set.
 */
package com.dalroro.android.common.entity;

import java.io.Serializable;

/**
 * 上传的媒体文件：文件内容取自fileData，为空时读取filePath
 *
 */
public class MediaBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 媒体类型："image"、"audio"、"video"
	 */
	public String type;
	/**
	 * MIME类型，如"image/jpg"
	 */
	public String contentType;
	/**
	 * 扩展名，不含点
	 */
	public String extension;
	public String fileName;
	public String filePath;
	public byte[] fileData;
	public int width;
	public int height;
}
