/*
 * Shows a PDF whose URL comes in the "key1" extra, caching it on external storage by the last
 * segment of the URL. loadPdf checks the URL and the storage, then shows a cached file directly or
 * downloads it on a new thread first. showPdf always switches to the UI thread, because it is also
 * called from the download thread. Failures show a toast and close the screen. The progress dialog
 * opened in loadPdf is dismissed in loadComplete or on the failure paths.
 */
package com.dalroro.healthy.view.base;

import android.os.Bundle;
import android.os.Environment;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * 简易pdf查看器，下载在线PDF文件后展示
 *
 */
public class PDFviewActivity extends BaseActivity implements OnLoadCompleteListener, OnPageChangeListener {
	private static final String TAG = PDFviewActivity.class.getSimpleName();
	/**
	 * Page number handed to the viewer when the document is opened.
	 */
	int startPage = 1;
	String pdfUrl;
	String localDir;
	String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_view);
		onCreateBack();
		loadPdf();
	}

	private void loadPdf() {
		pdfUrl = getIntent().getStringExtra("key1");

		if (StringUtils.isEmpty(pdfUrl)) {
			showLoadError();
		} else {
			showProgressDialog("加载中...");
			localDir = getPdfDir();
			// Takes the text after the last '/'; for example, ".../docs/report.pdf" gives
			// "report.pdf", and a URL without '/' is used whole.
			fileName = pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1);
			if (StringUtils.isEmpty(localDir)) {
				dismissProgressDialog();
				showToast("sd卡不可用");
				finish();
			} else {

				File file = new File(localDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				String filePath = localDir + fileName;
				// A file already present under that name is shown without downloading again.
				if (new File(filePath).exists()) {
					showPdf();
				} else {
					downloadPdf();
				}
			}
		}

	}

	private void showLoadError() {
		showToast("文件加载失败");
		finish();
	}

	/**
	 * 下载PDF文件
	 */
	private void downloadPdf() {
		// Network I/O runs off the main thread; only the display and error steps return to the UI
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream in = null;
				OutputStream out = null;
				try {
					URL url = new URL(pdfUrl);
					URLConnection conection = url.openConnection();
					in = conection.getInputStream();
					int totalLength = conection.getContentLength();
					LogUtils.debug(TAG, "contentLength:" + totalLength);
					// Copies in 1024-byte chunks until read returns -1.
					byte[] bs = new byte[1024];
					int count;
					out = new FileOutputStream(localDir + fileName);
					while ((count = in.read(bs)) != -1) {
						out.write(bs, 0, count);
					}
					LogUtils.debug(TAG, "download-finish:" + localDir + fileName);
					out.close();
					in.close();
					// 下载完成
					showPdf();
				} catch (Exception e) {
					// Both streams are closed, and a partial file is deleted only when the output
					// stream had already been opened.
					closeQuietly(out);
					closeQuietly(in);
					if (out != null) {
						new File(localDir + fileName).delete();
					}
					// Toasting and finishing must happen on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showLoadError();
						}
					});
				}
			}
		}).start();
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * 展示PDF
	 */
	private void showPdf() {
		// Runs on the UI thread, as it may be reached from the download thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((PDFView) $(R.id.pdfView)).a(new File(localDir + fileName))
				.a(startPage).a(true).a((OnPageChangeListener) PDFviewActivity.this)
				.a((OnLoadCompleteListener) PDFviewActivity.this)
				.a();
			}
		});

	}

	/**
	 * pdf文件保存到本地的目录
	 * @return 存储不可用时返回null
	 */
	public String getPdfDir() {
		// Returns null when external storage is not mounted, which loadPdf handles by finishing.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		// The path ends with a separator, so a file name can be appended directly.
		String sdDir = Environment.getExternalStorageDirectory() + File.separator
				+ getString(R.string.projectZone) + File.separator + context.getPackageName()
				+ File.separator + "pdf" + File.separator;
		return sdDir;
	}

	@Override
	public void loadComplete(int pagesCount) {
		// Closes the dialog opened in loadPdf once the document has loaded.
		dismissProgressDialog();
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		setTitle(page + " / " + pageCount);
	}


}
