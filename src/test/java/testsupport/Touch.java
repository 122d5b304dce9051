/*
 * Imitates a user's touches while enforcing what a finger could actually reach. reachable()
 * rejects a view that is null, not shown, disabled or of zero size, and tap, tapRow and type all
 * call it before acting. Taps first advance the main looper by 1.1 s, so a page's click guard lets
 * the click through and work delayed up to then has run. rows() returns the data rows currently
 * laid out in an AdapterView, for tapRow to use.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 测试共用：像用户那样点屏幕——只点显示着、可用、有大小的控件，列表只点已经排在屏幕上的行 */
public final class Touch {

	private Touch() {
	}

	/** 过一会儿再点（页面有 1 秒的防连点）；控件用户点不到时失败 */
	public static void tap(View v) {
		// 1100 ms is 100 ms past the 1 s guard, so the looper clock has always moved far enough
		// since any previous tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		reachable(v);
		v.performClick();
	}

	/** 点列表里排在屏幕上的一行（取自 rows）：行自己有点击监听时由行处理，否则由列表按项点击处理 */
	public static void tapRow(AdapterView<?> list, View row) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		reachable(row);
		// A view that is not a direct child of this list, such as a row from another list, is
		// rejected even if it is visible.
		if (row.getParent() != list) {
			throw new AssertionError("这一行不在列表上");
		}
		// A row with its own listener takes the click itself. The list's item-click listener is
		// reached only for rows without one.
		if (row.hasOnClickListeners()) {
			row.performClick();
			return;
		}
		// The position includes header views, matching what the list itself passes to its
		// item-click listener.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** 在输入框里输入：输入框用户点不到或不是输入框时失败 */
	public static void type(View v, CharSequence text) {
		reachable(v);
		if (!(v instanceof android.widget.EditText)) {
			throw new AssertionError(v.getClass().getSimpleName() + " 不是输入框");
		}
		((android.widget.EditText) v).setText(text);
	}

	/** 列表排在屏幕上的数据行（不含头尾）；列表没有高度时一行也没有 */
	public static List<View> rows(AdapterView<?> list) {
		shadowOf(Looper.getMainLooper()).idle();
		// Only a ListView has headers and footers; any other AdapterView counts 0 of each.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		List<View> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The child index plus the first visible position gives the adapter position. For
			// example, with 1 header, 1 footer and a count of 12 that includes both, positions 1
			// to 10 are kept.
			int position = list.getFirstVisiblePosition() + i;
			if (position >= headers && position < list.getAdapter().getCount() - footers && row.getHeight() > 0) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** 用户点得到：挂在显示着的窗口上、自己和各层父控件可见、可用、宽高不为 0 */
	public static void reachable(View v) {
		if (v == null) {
			throw new AssertionError("界面上没有这个控件");
		}
		String name = v.getClass().getSimpleName() + "#" + v.getId();
		try {
			// getResourceEntryName throws for View.NO_ID and for ids that no resource defines,
			// leaving the class#number name.
			name = v.getClass().getSimpleName() + " @id/" + v.getResources().getResourceEntryName(v.getId());
		} catch (android.content.res.Resources.NotFoundException e) {
			// 代码里设的数字 id
		}
		// isShown is true only when this view and every ancestor are VISIBLE and the view is
		// attached up to a window root.
		if (!v.isShown()) {
			throw new AssertionError(name + " 没有显示");
		}
		if (!v.isEnabled()) {
			throw new AssertionError(name + " 不可用");
		}
		if (v.getWidth() == 0 || v.getHeight() == 0) {
			throw new AssertionError(name + " 大小为 0（" + v.getWidth() + "x" + v.getHeight() + "）");
		}
	}
}
