/*
 * 替身：代替 joanzapata PDFView 库的 OnPageChangeListener：当前页变化（页码从 1 起）。
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

	void onPageChanged(int page, int pageCount);
}
