/*
 * Runs the launcher path of the app under Robolectric without any test assertions. It first brings
 * up the backend, then resolves the MAIN/LAUNCHER activity for this package and builds it through
 * its full lifecycle. Next it alternates main-looper time with short real sleeps, so that replies
 * from backend threads and delayed posts are handled before anything is drawn. Finally it forces a
 * fixed layout on the decor view, renders that view into a PNG, and prints the texts of the
 * visible views.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动宿主（不是测试，名字不合 surefire 的规则）：起后台替身，按清单里的 MAIN/LAUNCHER 启动首屏，
 * 截图到 target/screens/start.png，并打印屏幕上的文字。
 * mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void start() throws Exception {
		Backend.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity returns null when no activity in the manifest answers this intent, and
		// the next line then fails with a NullPointerException.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// The resolved component is set on the same intent, so the activity receives the intent a
		// launcher would send. setup() drives it through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(type, main.setClassName(launcher.activityInfo.packageName, type.getName()))
				.setup().get();
		// 后台请求在别的线程完成，结果和延时任务回到主线程：推进主线程时钟约 3 秒，让首屏显示替身送来的数据
		for (int i = 0; i < 30; i++) {
			// Each pass advances the paused main-looper clock by 100 ms and runs whatever is due.
			// The 20 ms real sleep gives backend threads time to post their results, so 30 passes
			// cost about 0.6 s of wall time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}

		View decor = activity.getWindow().getDecorView();
		// EXACTLY specs fix the decor to the bitmap's 1080x1920 size, whatever size the window had
		// before, so draw fills the whole image.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screens/start.png");
		// The result of mkdirs is ignored, so a directory that cannot be created shows up as an
		// exception from Files.write.
		out.getParentFile().mkdirs();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG encoder is lossless and ignores the quality argument of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(out.toPath(), png.toByteArray());
		System.out.println("首屏: " + type.getName() + "，截图: " + out.getPath());
		printTexts(decor);
	}

	/**
	 * Walks the tree depth first in child order. A view that is INVISIBLE or GONE ends the walk
	 * for its whole subtree, so a hidden container hides its children's text as well. Buttons and
	 * EditTexts are TextViews and print too.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
