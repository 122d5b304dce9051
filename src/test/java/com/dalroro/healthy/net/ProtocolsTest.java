/*
 * Makes one call through each of three HTTP client types against the backend double:
 * BasicsHttpClient, IndexHttpClient and OpenApiHttpClient. The shared listener writes the response
 * code, status and result into fields, and each test waits with Flow.until until state moves off
 * its sentinel.
 */
package com.dalroro.healthy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.Backend;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.healthy.bean.AppTextBean;
import com.dalroro.healthy.bean.Hospital;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Flow;

/** 三种协议各一次调用，经由后台替身：app/ 路径、method= 网关、OpenAPI */
@RunWith(RobolectricTestRunner.class)
public class ProtocolsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private int code;
	/**
	 * Integer.MIN_VALUE marks that no answer has arrived yet; both dataLoadDone and
	 * requestNeedLogin overwrite it, so either callback ends the wait.
	 */
	private int state = Integer.MIN_VALUE;
	private ALDResult result;

	private final ALDBaseHttpClient.DataLoadStateListener listener = new ALDBaseHttpClient.DataLoadStateListener() {
		@Override
		public boolean dataStartLoad(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta) {
			return true;
		}

		@Override
		public void dataLoadDone(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int status, ALDResult res) {
			// The meta code identifies which request answered and is compared with the client's
			// request constant.
			code = meta.getCode();
			state = status;
			result = res;
		}

		@Override
		public void requestNeedLogin(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int status) {
			state = status;
		}
	};

	@Before
	public void setUp() {
		Flow.backend();
	}

	@Test
	public void appPathSendsAVerificationCode() {
		new BasicsHttpClient(context, listener).sendVerifyCode("13900000009", 1);
		Flow.until("验证码", () -> state != Integer.MIN_VALUE);
		// A state of 1 is what all three tests expect on success.
		assertEquals(1, state);
		// The backend double must have recorded a code for the number, and the last logged
		// operation must be the app/sms/request path.
		assertNotNull(Backend.lastCode("13900000009"));
		assertEquals("app/sms/request", Backend.requests().get(Backend.requests().size() - 1).operation);
	}

	@Test
	public void gatewayReadsATextPageByCode() {
		JsonObject text = new JsonObject();
		text.addProperty("id", 77);
		text.addProperty("category", 4321);
		text.addProperty("title", "服务协议");
		text.addProperty("body", "协议正文");
		// Seeds the texts store with category 4321, the same value the request asks for, so the
		// page is found by its category.
		Backend.save("texts", "id", text);
		new IndexHttpClient(context, listener).HttpGetTextContent("4321", null);
		Flow.until("文本", () -> state != Integer.MIN_VALUE);
		assertEquals(IndexHttpClient.HttpGetTextContent, code);
		assertEquals(1, state);
		assertEquals("服务协议", ((AppTextBean) result.getObj()).title);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void openApiPagesHospitals() {
		// Asks for page "1" with page size "10".
		new OpenApiHttpClient(context, listener).HttpGetHos("1", "10");
		Flow.until("医院", () -> state != Integer.MIN_VALUE);
		assertEquals(1, state);
		List<Hospital> hospitals = (List<Hospital>) result.getObj();
		assertTrue(hospitals.size() > 0);
		for (Hospital hospital : hospitals) {
			// Every returned hospital's name must match a record in the backend double's hospitals
			// store.
			assertTrue(Backend.records("hospitals").stream().anyMatch(h -> h.get("hosName").getAsString().equals(hospital.getHosName())));
		}
	}
}
