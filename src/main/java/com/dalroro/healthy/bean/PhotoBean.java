/*
 * A photo entry for picking images. It holds an id, a thumbnail path, an image path, a selection
 * flag and a sample size. Equality and hashing depend only on imagePath, while ordering reads file
 * modification times from disk.
 */
package com.dalroro.healthy.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class PhotoBean implements Serializable ,Comparable<PhotoBean>
{ 
	private static final long serialVersionUID = -4772363578337398530L; 
	 
	/** id */ 
	public String id;
	 
	/** 缩略图的路径 */ 
	public String thumbnailPath;
	 
	/** 图片的路径 */ 
	public String imagePath;
	 
	/** 是否被选中 */ 
	public boolean isSelected = false;
	/**
	 * Starts at 0 and is only stored in this class.
	 */
	public int inSampleSize = 0;
	
	/**
	 * Sorts newest file first by modification time. An empty path or a missing file on this side
	 * alone returns -1, and a null argument returns 1.
	 */
	@Override
	public int compareTo(PhotoBean another) {
		// The ordering touches the file system on every call. Two different files with the same
		// modification time compare as 0, yet they are not equal under equals.
		if(another != null){
			if(TextUtils.isEmpty(this.imagePath)){
				return TextUtils.isEmpty(another.imagePath) ? 0 : -1;
			}else if(TextUtils.isEmpty(another.imagePath)){
				return 1;
			}else{
				File f1 = new File(this.imagePath);
				File f2 = new File(another.imagePath);
				if(!f1.exists()){
					return f2.exists() ? -1 : 0;
				}else if(!f2.exists()){
					return 1;
				}else if(f1.lastModified() != f2.lastModified()){
					// For example, if this file was modified at 2000 and the other at 1000, the
					// result is -1, so newer photos come first.
					return f1.lastModified() > f2.lastModified() ? -1 : 1;
				}
				return 0;
			}
		}else{
			return 1;
		}
	}
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		PhotoBean n = (PhotoBean) o;
		if (this.imagePath == null) {
			if (n.imagePath != null) {
				return false;
			}
		} else if (!this.imagePath.equals(n.imagePath)) {
			return false;
		}
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only imagePath, matching equals. A null path contributes 0, giving 31.
		result = prime * result + ((imagePath == null) ? 0 : imagePath.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "PhotoBean [id=" + id + ", thumbnailPath=" + thumbnailPath
				+ ", imagePath=" + imagePath + ", isSelected=" + isSelected
				+ "]";
	}
}
