/*
 * 替身：代替 joanzapata PDFView 库（1.0.x）的 PDFView，方法名沿用调用方所用的精简名 a。
 * 不渲染页面（视图是空白的），只在后台数出文件的页数，然后在主线程报告加载完成与起始页。
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pages are counted by matching /Type /Page in the raw file text, so pages whose objects sit in
 * compressed object streams are missed and such a file can report 0 pages, while the library takes
 * the count from the parsed document.
 */
public class PDFView extends View {

	/** 页对象：/Type /Page（不含页树 /Pages） */
	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

	public PDFView(Context context, AttributeSet set) {
		super(context, set);
	}

	/** 从文件加载（原名 fromFile） */
	public Configurator a(File file) {
		return new Configurator(file);
	}

	/** 数页对象的个数；不是 PDF 或读不了时为 0 */
	static int countPages(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			String content = out.toString("ISO-8859-1");
			if (!content.startsWith("%PDF")) {
				return 0;
			}
			int pages = 0;
			Matcher matcher = PAGE_OBJECT.matcher(content);
			while (matcher.find()) {
				pages++;
			}
			return pages;
		} catch (IOException e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 已读完，忽略
				}
			}
		}
	}

	public class Configurator {

		private final File mFile;
		private int mDefaultPage = 1;
		private OnPageChangeListener mOnPageChangeListener;
		private OnLoadCompleteListener mOnLoadCompleteListener;

		private Configurator(File file) {
			mFile = file;
		}

		/** 起始页，从 1 起（原名 defaultPage） */
		public Configurator a(int defaultPage) {
			mDefaultPage = defaultPage;
			return this;
		}

		/** 原库的显示开关（如滑动翻页）；此处不绘制页面，不起作用 */
		public Configurator a(boolean enable) {
			return this;
		}

		/** 翻页监听（原名 onPageChange） */
		public Configurator a(OnPageChangeListener listener) {
			mOnPageChangeListener = listener;
			return this;
		}

		/** 加载完成监听（原名 onLoad） */
		public Configurator a(OnLoadCompleteListener listener) {
			mOnLoadCompleteListener = listener;
			return this;
		}

		/** 开始加载（原名 load） */
		public void a() {
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					final int pages = countPages(mFile);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mOnLoadCompleteListener != null) {
								mOnLoadCompleteListener.loadComplete(pages);
							}
							if (mOnPageChangeListener != null && pages > 0) {
								mOnPageChangeListener.onPageChanged(Math.max(1, Math.min(mDefaultPage, pages)), pages);
							}
						}
					});
				}
			}).start();
		}
	}
}
