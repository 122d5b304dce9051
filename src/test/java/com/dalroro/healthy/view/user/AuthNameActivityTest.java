package com.dalroro.healthy.view.user;

import static testsupport.Touch.tap;
import static com.dalroro.healthy.view.user.AccountJourneyTest.next;
import static com.dalroro.healthy.view.user.AccountJourneyTest.pass;
import static com.dalroro.healthy.view.user.AccountJourneyTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.user.card.ApplyCardActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 实名认证：从“我的”页进入，身份证号检查，提交后转到上传身份证照片 */
@RunWith(RobolectricTestRunner.class)
public class AuthNameActivityTest {

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.login();
	}

	@Test
	public void realNameIsSubmittedAfterTheIdCheck() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tap(main.findViewById(R.id.tab_mine));
		pass(500);
		tap(main.findViewById(R.id.mine_auth));
		AuthNameActivity auth = next(main, AuthNameActivity.class);
		((EditText) auth.findViewById(R.id.auth_name)).setText("张三");
		((EditText) auth.findViewById(R.id.auth_card)).setText("11010519491231");
		tap(auth.findViewById(R.id.auth_next));
		assertEquals(auth.getString(R.string.idcard_error_length), ShadowToast.getTextOfLatestToast());
		((EditText) auth.findViewById(R.id.auth_card)).setText("11010519491231002X");
		pass(1100);
		tap(auth.findViewById(R.id.auth_next));
		ApplyCardActivity photos = next(auth, ApplyCardActivity.class);
		assertTrue(auth.isFinishing());
		assertTrue(Backend.requests().stream().anyMatch(s -> s.operation.equals("lifesea.resident.auth.gov.create")
				&& s.params.get("real_name").getAsString().equals("张三") && s.params.get("idcard").getAsString().equals("11010519491231002X")));
		assertTrue(photos != null);
	}
}
