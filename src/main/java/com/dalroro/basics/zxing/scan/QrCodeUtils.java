/*
 * Static helpers around scanning. They route scanned text to a bean, the result screen or both;
 * decode barcodes from image files; extract business-card fields from JSON, MECARD or vCard; and
 * render QR bitmaps. decodeJsonResult relies on parseContact and on the keys in R.array.card to
 * choose how the result screen displays the text.
 */
package com.dalroro.basics.zxing.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.zxing.BarcodeResultActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 二维码工具：扫描结果的处理、相册图片解码、名片解析、生成二维码
 */
public class QrCodeUtils {
	/** 默认二维码边长(px) */
	private static final int DEFAULT_QR_SIZE = 500;
	/** 解码相册图片时的最大边长，过大的图先缩小 */
	private static final int MAX_DECODE_SIDE = 1024;

	/**
	 * 处理扫描到的文字：
	 * 指定了targetClass且内容是JSON时转成该类的对象返回；
	 * 否则打开扫描结果页，名片（JSON或MECARD/vCard）按名片显示，其它按文本显示。
	 * scanContinuously为false时关闭扫描页
	 */
	public static Object decodeJsonResult(Context context, String text, Class<?> targetClass, boolean scanContinuously) {
		// Empty text returns null right away; no screen is started and the caller is not finished.
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		JSONObject json = toJsonObject(text);
		// The return value is the bean when conversion succeeds, the JSONObject when the text is
		// JSON, and otherwise the raw text.
		Object result = json != null ? json : text;
		boolean converted = false;
		if (json != null && targetClass != null) {
			try {
				result = JsonUtils.toBean(json, targetClass);
				converted = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!converted) {
			Map<String, String> fields = parseContact(text);
			// Mode 1 means plain text; it becomes 2 (card) as soon as any key listed in
			// R.array.card has a non-empty value in the parsed fields.
			int mode = 1;
			for (String key : context.getResources().getStringArray(R.array.card)) {
				if (!StringUtils.isEmpty(fields.get(key))) {
					mode = 2;
					break;
				}
			}
			Intent intent = new Intent(context, BarcodeResultActivity.class);
			intent.putExtra("key1", mode);
			intent.putExtra("key2", text);
			if (!(context instanceof Activity)) {
				// Starting an activity from a non-Activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
		if (!scanContinuously && context instanceof Activity) {
			((Activity) context).finish();
		}
		return result;
	}

	private static JSONObject toJsonObject(String text) {
		String trimmed = text.trim();
		// Only text that starts with '{' after trimming is treated as JSON, so arrays and bare
		// values return null.
		if (!trimmed.startsWith("{")) {
			return null;
		}
		try {
			return new JSONObject(trimmed);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 解码图片文件中的二维码（条码），解不出来返回null
	 */
	public static Result decodeImageFile(String path) {
		if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size until the longer side fits within 1024; for 4000x3000 that goes
		// 1, 2, 4 and decodes at about 1000x750. If the bounds pass fails, the width is -1, the
		// loop is skipped and the null bitmap below returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The pixels are already copied, so the bitmap is released before the decode attempts.
		bitmap.recycle();
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			// Tries a QR-only decode first.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
			// 不是二维码或没找到，再试其它码制
		}
		// POSSIBLE_FORMATS is not set, so the multi-format reader considers every format it
		// supports.
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 换一种二值化再试
		}
		try {
			// The last attempt uses global-histogram binarization instead of the hybrid one; if
			// that fails too, null is returned.
			return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * 解析名片内容，键与 R.array.card 一致：
	 * name, position, company, phone_cell, phone_work, work_address, url, email, note。
	 * 支持JSON对象和MECARD/vCard，解析不出时返回空Map
	 */
	public static Map<String, String> parseContact(String content) {
		Map<String, String> fields = new HashMap<>();
		if (StringUtils.isEmpty(content)) {
			return fields;
		}
		JSONObject json = toJsonObject(content);
		if (json != null) {
			// JSON keys are copied as they are, and values are turned into strings with
			// String.valueOf; missing and JSON null values are skipped.
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = json.opt(key);
				if (value != null && value != JSONObject.NULL) {
					fields.put(key, String.valueOf(value));
				}
			}
			return fields;
		}
		// Wraps the text in a QR Result only so the library's parser can classify it; anything
		// other than an address-book result leaves the map empty.
		ParsedResult parsed = ResultParser.parseResult(new Result(content, null, null, BarcodeFormat.QR_CODE));
		if (parsed instanceof AddressBookParsedResult) {
			AddressBookParsedResult card = (AddressBookParsedResult) parsed;
			putFirst(fields, "name", card.getNames());
			putValue(fields, "position", card.getTitle());
			putValue(fields, "company", card.getOrg());
			String[] phones = card.getPhoneNumbers();
			String[] phoneTypes = card.getPhoneTypes();
			if (phones != null) {
				for (int i = 0; i < phones.length; i++) {
					// A phone with no matching type entry counts as a cell number.
					String type = phoneTypes != null && i < phoneTypes.length ? phoneTypes[i] : null;
					boolean work = type != null && type.toUpperCase().contains("WORK");
					String key = work ? "phone_work" : "phone_cell";
					// Only the first work and first non-work numbers are kept; for types [CELL,
					// WORK, WORK] on A, B, C the map gets phone_cell=A and phone_work=B.
					if (!fields.containsKey(key)) {
						putValue(fields, key, phones[i]);
					}
				}
			}
			putFirst(fields, "work_address", card.getAddresses());
			putFirst(fields, "url", card.getURLs());
			putFirst(fields, "email", card.getEmails());
			putValue(fields, "note", card.getNote());
		}
		return fields;
	}

	private static void putFirst(Map<String, String> fields, String key, String[] values) {
		if (values != null && values.length > 0) {
			putValue(fields, key, values[0]);
		}
	}

	private static void putValue(Map<String, String> fields, String key, String value) {
		// Empty values are not stored, so a key is present only if it has text.
		if (!StringUtils.isEmpty(value)) {
			fields.put(key, value);
		}
	}

	/**
	 * 生成默认大小的二维码
	 */
	public static Bitmap createDefaultQrBitmap(String content) throws WriterException {
		return encodeQrCode(content, DEFAULT_QR_SIZE);
	}

	/**
	 * 生成边长为size的二维码图片，黑码白底
	 */
	public static Bitmap encodeQrCode(String content, int size) throws WriterException {
		// CHARACTER_SET is UTF-8 so non-ASCII content encodes correctly; MARGIN 1 leaves a
		// one-module quiet zone.
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		// The size is read back from the matrix instead of assuming it equals the size requested.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				// Set modules become opaque black and the rest opaque white.
				pixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
