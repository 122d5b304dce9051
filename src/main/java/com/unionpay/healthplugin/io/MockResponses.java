/*
 * Builds canned JSON replies for plugin calls. Each call blocks the current thread for three
 * seconds. It then fills the result object for the given method code with status "0000", message
 * "success" and fixed sample fields, and serializes it with Gson. Codes 1 to 6 are handled; any
 * other code returns an empty string after the same delay.
 */
package com.unionpay.healthplugin.io;

import com.google.gson.Gson;
import com.unionpay.healthplugin.data.io.UPResponse;
import com.unionpay.healthplugin.data.io.result.UPGetBankInfoResult;
import com.unionpay.healthplugin.data.io.result.UPGetPatientInfoResult;
import com.unionpay.healthplugin.data.io.result.UPHealthCardApplyResult;
import com.unionpay.healthplugin.data.io.result.UPInitResult;
import com.unionpay.healthplugin.data.io.result.UPInternalAuthenticationResult;
import com.unionpay.healthplugin.utils.UPLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟返回，延时后返回固定的测试数据
 * 
 */
public final class MockResponses {

	/**
	 * 模拟返回消息
	 * 
	 * @param methodCode 调用类型编号
	 * @return 模拟结果的JSON字符串，未知编号时为空串
	 */
	public static final String mockResponse(int methodCode) {
		String jSonResult = "";
		try {
			// The sleep comes before the switch, so unknown codes also wait three seconds, and the
			// calling thread stays blocked for the whole delay.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			// An interrupt ends the wait early and is only printed. The interrupt flag stays
			// cleared, and the mock result is still returned.
			e.printStackTrace();
		}
		switch (methodCode) {
		case 1: /** 初始化调用 */
			UPLog.i("HealthPlugin_TEST", "init_mock");
			UPInitResult initResult = new UPInitResult();
			initResult.setStatus("0000");
			initResult.setMsg("success");
			initResult.setDeviceUuid("123456789");
			// A new Gson per case turns the result's fields into JSON, so the key names follow the
			// result classes' field names.
			jSonResult = new Gson().toJson(initResult);
			break;

		case 2: /** 外部认证调用 */
			UPLog.i("HealthPlugin_TEST", "external_mock");
			// External authentication replies with the base UPResponse, which carries only a
			// status and a message.
			UPResponse external = new UPResponse();
			external.setStatus("0000");
			external.setMsg("success");
			jSonResult = new Gson().toJson(external);
			break;

		case 3: /** 内部认证调用 */
			UPLog.i("HealthPlugin_TEST", "internal_mock");
			UPInternalAuthenticationResult internalResult = new UPInternalAuthenticationResult();
			internalResult.setStatus("0000");
			internalResult.setMsg("success");
			internalResult.setMac("1234567890111111");
			jSonResult = new Gson().toJson(internalResult);
			break;

		case 4: /** 电子健康卡申请调用 */
			UPLog.i("HealthPlugin_TEST", "card_apply_mock");
			UPHealthCardApplyResult applyResult = new UPHealthCardApplyResult();
			applyResult.setStatus("0000");
			applyResult.setMsg("success");
			applyResult.setHealthCardNo("140109198206296151");
			applyResult.setAts("0081866016052401");
			applyResult.setCityCode("320000");
			jSonResult = new Gson().toJson(applyResult);
			break;

		case 5: /** 用户信息提取调用 */
			UPLog.i("HealthPlugin_TEST", "patient_info_mock");
			UPGetPatientInfoResult infoResult = new UPGetPatientInfoResult();
			infoResult.setStatus("0000");
			infoResult.setMsg("success");
			infoResult.setCertId("41152319900805921X");
			infoResult.setName("张三");
			infoResult.setGender("00");
			jSonResult = new Gson().toJson(infoResult);
			break;

		case 6: /** 银行卡信息提取调用 */
			UPLog.i("HealthPlugin_TEST", "bank_info_mock");
			UPGetBankInfoResult bankResult = new UPGetBankInfoResult();
			bankResult.setStatus("0000");
			bankResult.setMsg("success");
			// The list holds a single sample card number.
			List<String> panList = new ArrayList<String>();
			panList.add("62222222222222222222222222");
			bankResult.setPanList(panList);
			jSonResult = new Gson().toJson(bankResult);
			break;

		// For unknown codes jSonResult stays empty, so callers get an empty string instead of
		// JSON.
		default:
			break;
		}
		return jSonResult;
	}

}
