/*
 * 替身：代替商汤身份证识别 SDK 的 IDCardRecognizer，只留识别面的选项 Mode。
 */
package com.sensetime.idcard;

public final class IDCardRecognizer {

	/** 识别身份证的哪一面 */
	public enum Mode {
		FRONT
	}

	private IDCardRecognizer() {
	}
}
