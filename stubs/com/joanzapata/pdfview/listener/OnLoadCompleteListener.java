/*
 * 替身：代替 joanzapata PDFView 库的 OnLoadCompleteListener：文件加载完成。
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

	void loadComplete(int nbPages);
}
