package com.dalroro.healthy.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 汉字转拼音，用于按首字母排序和检索
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	private final Transliterator transliterator;

	private CharacterParser() {
		transliterator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				? Transliterator.getInstance("Han-Latin; Latin-ASCII") : null;
	}

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 转为小写拼音，不带声调和空格，如 "南京医院" 为 "nanjingyiyuan"；非汉字原样保留(字母转小写)；API 29 以下不转换，仅去空格并转小写
	 */
	public String getSelling(String chs) {
		if (TextUtils.isEmpty(chs)) {
			return "";
		}
		String pinyin;
		if (transliterator == null) {
			pinyin = chs;
		} else {
			synchronized (transliterator) {
				pinyin = transliterator.transliterate(chs);
			}
		}
		return pinyin.replaceAll("\\s+", "").toLowerCase(Locale.US);
	}
}
