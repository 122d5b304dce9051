/*
 * Opens the main screen against the backend from Flow.backend and switches to the service tab. It
 * checks that packages, devices and the banner appear. It then taps the first device, checks the
 * intent that opens product details, and checks that the details page shows that product. Last, it
 * checks the intent behind the "more packages" button.
 */
package com.dalroro.healthy.view;

import static testsupport.Touch.rows;
import static testsupport.Touch.tapRow;
import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.view.service.ProductDetailsActivity;
import com.dalroro.healthy.view.service.ProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Flow;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

	@Test
	public void serviceTabShowsPackagesDevicesBannerAndOpensProducts() {
		Flow.backend();
		MainTabActivity main = Screens.main();
		tap(main.findViewById(R.id.tab_service));
		// Text is read only after both the wearable and the advert sections are shown, so the
		// contains check does not run while the tab is still loading.
		Screens.until("服务首页", () -> main.findViewById(R.id.wearble_layout).isShown() && main.findViewById(R.id.advertLayout).isShown());
		String shown = Screens.texts(main);
		assertTrue(shown, shown.contains("高血压随访服务包") && shown.contains("糖尿病管理服务包") && shown.contains("电子血压计"));

		GridView devices = main.findViewById(R.id.devicesGrid);
		// The item is taken from the adapter before the tap, so its id and title can be compared
		// with what the details intent and page carry.
		ShopBean first = (ShopBean) devices.getAdapter().getItem(0);
		tapRow(devices, rows(devices).get(0));
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The product type goes in key2 as an int and the bean in key1 as a Serializable; these
		// values are the contract the details page reads.
		assertEquals(2012, details.getIntExtra("key2", 0));
		assertEquals(first.id, ((ShopBean) details.getSerializableExtra("key1")).id);
		// Robolectric only records started intents, so the details activity is built from that
		// intent to show that the intent alone is enough to load the product.
		Activity detail = Robolectric.buildActivity(ProductDetailsActivity.class, details).setup().get();
		Screens.until("商品详情", () -> Screens.texts(detail).contains(first.title));

		tap(main.findViewById(R.id.morePackages));
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		// The list intent carries 6006 in key1; the default 0 would fail here if the extra were
		// missing.
		assertEquals(6006, list.getIntExtra("key1", 0));
	}
}
