/*
 * Client for the resident app's gateway API. Each public method fills a JSON parameter object,
 * names an action, and tags the request with one of the integer codes declared below.
 * requestFinished validates the response, decodes data into the bean that matches the code, and
 * reports to the DataLoadStateListener with the same ResponseMeta. Codes without a case here, plus
 * download and HTML requests, go to BaseHealthyRequest. Gateway calls go through send(). The
 * register, password, update-check, SMS and upload calls build their meta themselves and pass
 * false. A resident id (ecn) of 0 is replaced by the session's ecn.
 */
package com.dalroro.healthy.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalroro.android.common.entity.MediaBean;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.bean.AppTextBean;
import com.dalroro.healthy.bean.AppUpdateBean;
import com.dalroro.healthy.bean.AppointmentCurrentBean;
import com.dalroro.healthy.bean.AppointmentDepartmentBean;
import com.dalroro.healthy.bean.AppointmentDoctorBean;
import com.dalroro.healthy.bean.AppointmentDoctorScheduleBean;
import com.dalroro.healthy.bean.AppointmentDoctorSchedulePointBean;
import com.dalroro.healthy.bean.AppointmentUserBean;
import com.dalroro.healthy.bean.AttachmentsBean;
import com.dalroro.healthy.bean.AuthGovResultBean;
import com.dalroro.healthy.bean.AuthRealnameBean;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.BookBean;
import com.dalroro.healthy.bean.CardPayBean;
import com.dalroro.healthy.bean.CheckSignBean;
import com.dalroro.healthy.bean.CommentBean;
import com.dalroro.healthy.bean.DayRegistrationDeptAndDoctorBean;
import com.dalroro.healthy.bean.DayRegistrationDeptBean;
import com.dalroro.healthy.bean.DayRegistrationDoctorBean;
import com.dalroro.healthy.bean.DayRegistrationHistory;
import com.dalroro.healthy.bean.DayRegistrationHospitalBean;
import com.dalroro.healthy.bean.DeviceBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.DoctorTeamBean;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.bean.HealthCardBean;
import com.dalroro.healthy.bean.HeartMonitorListBean;
import com.dalroro.healthy.bean.HospitalBean;
import com.dalroro.healthy.bean.IndexGridBean;
import com.dalroro.healthy.bean.IndexHeaderBean;
import com.dalroro.healthy.bean.MessageBean;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.bean.PayHospitalBean;
import com.dalroro.healthy.bean.PayRequestBean;
import com.dalroro.healthy.bean.RecoBean;
import com.dalroro.healthy.bean.RegisteredBean;
import com.dalroro.healthy.bean.RegisteredResultBean;
import com.dalroro.healthy.bean.ServantBean;
import com.dalroro.healthy.bean.ServiceBean;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.bean.ServiceDataBean;
import com.dalroro.healthy.bean.ServiceRecordBean;
import com.dalroro.healthy.bean.SugarGroupBean;
import com.dalroro.healthy.bean.TransferServerBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.bean.XNHAuthBean;
import com.dalroro.healthy.view.base.HeathyDocActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页、家庭成员、家庭医生、监测、预约挂号、健康卡与服务包等接口.
 */
public class IndexHttpClient extends BaseHealthyRequest {

	/**
	 * Results arrive through the listener's dataLoadDone or requestNeedLogin. When the listener is
	 * null, requestFinished still stores the user IP but drops every other result.
	 */
	public IndexHttpClient(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
		super(context, listener);
	}

	/** 消息列表 **/
	public static final int httpGetMessage = 5001;
	/** 医生列表 **/
	public static final int httpGetDoctorList = 5002;
	/** 医生详情 **/
	public static final int httpGetDoctorInformation = 5003;
	/** 省市区 **/
	public static final int httpGetCityList = 5004;
	/** 家庭成员列表 **/
	public static final int httpGetFamilyMembers = 5005;
	/** 家庭成员详情 **/
	public static final int httpGetMemberInformation = 5006;
	/** 医生评价列表 **/
	public static final int httpGetAppraiseList = 5007;
	/** 团队成员 **/
	public static final int httpGetTeamPeopleList = 5008;
	/** 删除成员 **/
	public static final int httpSetMemberDelete = 5010;
	/** 再次邀请 **/
	public static final int httpSetAgain = 5011;
	/** 解除关联 **/
	public static final int httpSetRelieve = 5014;
	/** 添加成员 **/
	public static final int httpSetAddMember = 5015;
	/** 评价医生 **/
	public static final int httpSetAppraise = 5017;
	/** 取消签约 **/
	public static final int httpSetCancleApply = 5018;
	/** 我的医生 **/
	public static final int IndexDoctor = 5029;
	/** 完善个人中心 **/
	public static final int HttpSetMyCenter = 5030;
	/** 转诊服务 **/
	public static final int HttpGetTransferServer = 5032;
	/** 文本内容 **/
	public static final int HttpGetTextContent = 5035;
	/** 成员申请列表 **/
	public static final int HttpGetMemberPush = 5036;
	/** 处理成员申请 **/
	public static final int HttpSetMemberPush = 5037;
	/** 预约列表 **/
	public static final int HttpGetBookList = 5038;
	/** 提交预约 **/
	public static final int HttpSetBookApply = 5039;
	/** 保存监测数据 **/
	public static final int HttpMonitorDataModify = 5040;
	/** 删除监测数据 **/
	public static final int HttpMonitorDataDelete = 5041;
	/** 监测数据曲线 **/
	public static final int HttpMonitorGraph = 5042;
	/** 新建家庭成员 **/
	public static final int HttpCreateFamily = 5045;
	/** 成员签约状态 **/
	public static final int HttpGetStatue = 5046;
	/** 居民享有的服务 **/
	public static final int HttpGetDoctorServices = 5047;
	/** 首页头部 **/
	public static final int HttpGetIndexHeader = 5048;
	/** 首页功能格 **/
	public static final int HttpGetIndexGrid = 5049;
	/** 医生所在团队 **/
	public static final int httpGetDoctorTeamList = 5050;
	/** 我的健康卡 **/
	public static final int HttpGetMyCard = 5051;
	/** 健康卡缴费信息 **/
	public static final int HttpGetCardPay = 5053;
	/** 健康卡支付请求 **/
	public static final int HttpGetCardPayData = 5054;
	/** 分步挂号医院 **/
	public static final int HttpGetStepHospitalList = 5056;
	/** 分步挂号 **/
	public static final int HttpRegistered = 5057;
	/** 查询实名认证 **/
	public static final int HttpQueryAuth = 5059;
	/** 填写邀请码 **/
	public static final int HttpInviteApply = 5060;
	/** 预约科室 **/
	public static final int getAppointmentDepartment = 5061;
	/** 预约医生 **/
	public static final int getAppointmentDoctor = 5062;
	/** 医生排班 **/
	public static final int getAppointmentDoctorSchedule = 5063;
	/** 签约提醒 **/
	public static final int HttpCheckSign = 5064;
	/** 排班时间点 **/
	public static final int getAppointmentDoctorSchedulePoint = 5065;
	/** 预约人列表 **/
	public static final int getAppointmentUser = 5066;
	/** 保存预约人 **/
	public static final int appointmentUserUpdate = 5067;
	/** 删除预约人 **/
	public static final int deleteUser = 5068;
	/** 提交预约 **/
	public static final int commitAppointment = 5069;
	/** 当前预约 **/
	public static final int getCurrentAppointment = 5070;
	/** 取消预约 **/
	public static final int appointmentCancel = 5071;
	/** 历史预约 **/
	public static final int getHistoryAppointment = 5072;
	/** 删除预约 **/
	public static final int appointmentDelete = 5073;
	/** 预约医院 **/
	public static final int getAppointmentHosptial = 5074;
	/** 提交政务实名认证 **/
	public static final int HttpSubmitAuthGov = 5075;
	/** 当日挂号医院 **/
	public static final int getDayRegistrationHospital = 5076;
	/** 当日挂号科室 **/
	public static final int getDayRegistrationDepartment = 5077;
	/** 当日挂号提交 **/
	public static final int dayRegistrationSubmit = 5078;
	/** 签约医生当日挂号信息 **/
	public static final int getDayRegistrationMsg = 5079;
	/** 当日挂号历史 **/
	public static final int getDayRegistrationHistory = 5080;
	/** 上传健康卡 **/
	public static final int HttpCardUpload = 5081;
	/** 体检套餐 **/
	public static final int getHealthPackage = 5082;
	/** 清除红点 **/
	public static final int HttpSetDot = 5084;
	/** 新闻评论 **/
	public static final int HttpApplyComments = 5085;
	/** 新农合认证状态 **/
	public static final int getXNHAuthStatus = 5086;
	/** 棒米账号 **/
	public static final int HttpBongmiAcount = 5087;
	/** 心电报告 **/
	public static final int HttpXindianPDF = 5088;
	/** 用户IP **/
	public static final int getUserIP = 5089;
	/** 客服热线 **/
	public static final int getHotline = 5090;
	/** 启动广告 **/
	public static final int HttpSplash = 5091;
	/** 支付请求 **/
	public static final int HttpGetPayRequest = 5092;
	/** 短信验证码校验 **/
	public static final int checkVerifyCode = 5093;
	/** 短信验证码登录 **/
	public static final int sendSmsVerifyCode = 5094;
	/** 服务人员 **/
	public static final int getServant = 6018;
	/** 我的服务包 **/
	public static final int getMyService = 6019;
	/** 增值服务包 **/
	public static final int getValueAddService = 6020;
	/** 团队基础服务包 **/
	public static final int getTeamBasicService = 6021;
	/** 服务包下单 **/
	public static final int getOrderNo = 6023;
	/** 服务记录 **/
	public static final int getServiceRecord = 6024;
	/** 评价服务记录 **/
	public static final int HttpServiceRecordEvaluationAdd = 6025;
	/** 绑定设备 **/
	public static final int HttpAddMyDevice = 6026;
	/** 删除设备 **/
	public static final int HttpDeleteMyDevice = 6027;
	/** 我的设备 **/
	public static final int HttpGetMyDeviceList = 6028;
	/** 缴费医院 **/
	public static final int HttpGetPaymentHosList = 6029;
	/** 糖圈服务 **/
	public static final int HttpCheckHasSugarsGroupCService = 6030;

	/** 居民服务包：基础包与增值包两组 **/
	private static final String ACTION_RESIDENT_PACKAGE = "lifesea.resident.service.package.get";
	/** 服务包按组取列表时，meta 中保存组名 **/
	private static final String EXTRA_LIST = "list";

	/**
	 * 发送网关请求，code 为回调中的请求码
	 */
	private void send(int code, String action, JSONObject params) {
		// The meta pairs the request code with the full url. requestFinished switches on that
		// code, so a new code needs a case there, or the base class receives the response.
		ResponseMeta meta = new ResponseMeta(code, mServerUrl + action);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * ecn 为0时使用当前登录居民
	 */
	private void putEcn(JSONObject params, long ecn) {
		// Zero means the logged-in resident, taken from SessionData's custom "ecn" value, which
		// defaults to 0L when nothing is stored. Example: with 42 stored, putEcn(p, 0) sends ecn
		// 42 and putEcn(p, 7) sends 7.
		if (ecn == 0) {
			JsonUtils.put(params, "ecn", SessionData.getInstance(mContext).getCustom("ecn", 0L));
		} else {
			JsonUtils.put(params, "ecn", ecn);
		}
	}

	private void putPage(JSONObject params, int pageNo, int pageSize) {
		JsonUtils.put(params, "page_no", pageNo);
		JsonUtils.put(params, "page_size", pageSize);
	}

	// ---------------- 账号 ----------------

	/**
	 * 获取当前登录用户的资料
	 */
	public void viewUserInfo() {
		// Delegates to the inherited overload with the session uid. The reply comes back under
		// HttpRequestPathForUserInfo and is decoded into UsersBean in requestFinished.
		viewUserInfo(SessionData.getInstance(mContext).getUid());
	}

	/**
	 * 注册，不带邀请码；验证码放在 verifyCode 中，网关的 token 字段是会话令牌
	 *
	 * @param verifyCode
	 *            动态验证码，注册类型为1时不能为空
	 */
	public void register(String username, String password, int registerType, String verifyCode) {
		String action = "app/user/register";
		// The meta is built before validation, so returnParamsError can report a bad input under
		// the same request code without sending anything.
		ResponseMeta meta = new ResponseMeta(HttpRequestPathForRegister, mServerUrl + action);
		// Rejected locally: an empty username, a password that is null or shorter than 6, a
		// registerType below 1, or type 1 without a code. Example: type 2 with no code passes, and
		// type 1 with no code fails.
		if (TextUtils.isEmpty(username) || password == null || password.length() < 6 || registerType < 1
				|| (registerType == 1 && TextUtils.isEmpty(verifyCode))) {
			returnParamsError(meta);
			return;
		}
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "username", username);
		// Only the inherited MD5 helper's digest of the password is sent. verifyCode is added only
		// when non-empty, which for types other than 1 makes it optional.
		JsonUtils.put(params, "password", MD5(password));
		JsonUtils.put(params, "type", registerType);
		if (!TextUtils.isEmpty(verifyCode)) {
			JsonUtils.put(params, "verifyCode", verifyCode);
		}
		requestWithParams(params, action, meta, false);
	}

	/**
	 * 申请短信验证码，后两个参数调用方均传-1，不发送
	 */
	public void sendVerifyCode(String mobile, int type, int flag1, int flag2) {
		sendVerifyCode(mobile, type);
	}

	/**
	 * 手机号是否已注册，用户名和手机号都按该号码校验
	 */
	public void userDataVerify(String mobile) {
		userDataVerify(mobile, mobile, null);
	}

	/**
	 * 修改密码；原密码为空时凭验证码重置
	 *
	 * @param token
	 *            动态验证码
	 */
	public void modifyPassword(String oldPassword, String newPassword, String token, String mobile) {
		// With an old password, the change endpoint receives the old password's digest. Without
		// one, the reset endpoint receives the mobile and code, and fails locally if either is
		// empty. In both cases the new password must have at least 6 characters and is sent as its
		// digest.
		boolean reset = TextUtils.isEmpty(oldPassword);
		String action = reset ? "lifesea.user.password.reset" : "app/user/modifyPassword";
		ResponseMeta meta = new ResponseMeta(HttpRequestPathForModifyPassword, mServerUrl + action);
		if (newPassword == null || newPassword.length() < 6 || (reset && (TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile)))) {
			returnParamsError(meta);
			return;
		}
		JSONObject params = new JSONObject();
		if (reset) {
			JsonUtils.put(params, "mobile", mobile);
			JsonUtils.put(params, "verifyCode", token);
		} else {
			JsonUtils.put(params, "oldPassword", MD5(oldPassword));
		}
		JsonUtils.put(params, "password", MD5(newPassword));
		requestWithParams(params, action, meta, false);
	}

	/**
	 * 检测是否需要更新APP
	 */
	public void checkAppUpdate(String identify, String softVersion, String build, boolean pending) {
		String action = "app/version/checkUpdate";
		ResponseMeta meta = new ResponseMeta(HttpRequestPathForCheckAppUpdate, mServerUrl + action);
		JSONObject params = new JSONObject();
		// The software name comes from mobileInfo, not from the caller. The three caller strings
		// are sent as given.
		JsonUtils.put(params, "softwareName", mobileInfo.getApplicationName());
		JsonUtils.put(params, "softVersion", softVersion);
		JsonUtils.put(params, "identify", identify);
		JsonUtils.put(params, "build", build);
		requestWithParams(params, action, meta, false);
	}

	/**
	 * 短信验证码登录：申请验证码，后两个参数调用方均传-1，不发送
	 */
	public void sendSmsVerifyCode(String mobile, int type, int flag1, int flag2) {
		String action = "app/sms/request";
		ResponseMeta meta = new ResponseMeta(sendSmsVerifyCode, mServerUrl + action);
		// Only the mobile number is checked locally; type is sent unchanged.
		if (TextUtils.isEmpty(mobile)) {
			returnParamsError(meta);
			return;
		}
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "mobile", mobile);
		JsonUtils.put(params, "type", type);
		requestWithParams(params, action, meta, false);
	}

	/**
	 * 短信验证码登录：校验验证码
	 */
	public void checkVerifyCode(String mobile, int type, String verifyCode) {
		String action = "app/sms/verify";
		ResponseMeta meta = new ResponseMeta(checkVerifyCode, mServerUrl + action);
		// Both mobile and code must be non-empty. On success requestFinished decodes nothing and
		// reports only the status.
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(verifyCode)) {
			returnParamsError(meta);
			return;
		}
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "mobile", mobile);
		JsonUtils.put(params, "type", type);
		JsonUtils.put(params, "verifyCode", verifyCode);
		requestWithParams(params, action, meta, false);
	}

	/**
	 * 修改个人资料
	 */
	public void modifyUserInfos(UsersBean user) {
		// The bean writes its own fields into a fresh JSON object; the reply is decoded back into
		// UsersBean.
		send(HttpRequestPathForModifyUserInfo, "lifesea.resident.info.update", user.toJsonObject(new JSONObject()));
	}

	/**
	 * 注册后完善个人资料，成功后返回居民编码
	 */
	public void HttpSetMyCenter(UsersBean user) {
		// Same serialisation as modifyUserInfos, sent to the create action; the reply is also
		// decoded as UsersBean.
		send(HttpSetMyCenter, "lifesea.resident.info.create", user.toJsonObject(new JSONObject()));
	}

	/**
	 * 新建家庭成员
	 */
	public void HttpCreateFamily(UsersBean user) {
		send(HttpCreateFamily, "lifesea.resident.family.create", user.toJsonObject(new JSONObject()));
	}

	/**
	 * 按姓名和身份证查询成员的激活与签约状态
	 */
	public void HttpGetStatue(String title, String idcard, int type) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "title", title);
		JsonUtils.put(params, "idcard", idcard);
		JsonUtils.put(params, "type", type);
		// The reply is decoded as FamilyMembersBean, the same type that httpGetMemberInformation
		// returns.
		send(HttpGetStatue, "lifesea.resident.family.status.get", params);
	}

	/**
	 * 查询实名认证
	 */
	public void HttpQueryAuth() {
		send(HttpQueryAuth, "lifesea.resident.auth.get", new JSONObject());
	}

	/**
	 * 提交政务实名认证
	 */
	public void HttpSubmitAuthGov(String realName, String idcard) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "real_name", realName);
		JsonUtils.put(params, "idcard", idcard);
		send(HttpSubmitAuthGov, "lifesea.resident.auth.gov.create", params);
	}

	/**
	 * 上传文件（multipart），返回附件信息
	 *
	 * @param reco
	 *            是否识别，0为否
	 * @param thumb
	 *            缩略图边长，0为不生成
	 */
	public void uploadByte(MediaBean media, int reco, int thumb) {
		String action = "lfsea.test.file";
		ResponseMeta meta = new ResponseMeta(HttpRequestPathForUploadFile, mServerUrl + action);
		// A missing media object or an empty media type is reported as a parameter error, and no
		// request is made.
		if (media == null || TextUtils.isEmpty(media.type)) {
			returnParamsError(meta);
			return;
		}
		HashMap<String, Object> extras = new HashMap<String, Object>();
		// The media bean is carried in the meta, so decodeAttachment can fill in width and height
		// when the server omits them.
		extras.put("media", media);
		meta.setExtras(extras);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "type", media.type);
		// Falls back to zone "APP" when the inherited mfileZone is empty.
		JsonUtils.put(params, "zone", TextUtils.isEmpty(mfileZone) ? "APP" : mfileZone);
		JsonUtils.put(params, "reco", reco);
		// Example: thumb 200 sends size "200x200"; a thumb of 0 or below omits the field.
		if (thumb > 0) {
			JsonUtils.put(params, "size", thumb + "x" + thumb);
		}
		JsonUtils.put(params, "file", media);
		requestWithParams(params, action, meta, false);
	}

	/**
	 * 获取用户IP，结果存入 SessionData 的 userip
	 */
	public void getUserIP(Context context) {
		// requestFinished saves the returned IP in SessionData under "userip", even when no
		// listener is attached.
		send(getUserIP, "lifesea.resident.ip.get", new JSONObject());
	}

	/**
	 * 客服热线
	 */
	public void getHotline() {
		send(getHotline, "lifesea.resident.hotline.get", new JSONObject());
	}

	/**
	 * 新农合认证状态
	 */
	public void getXNHAuthStatus() {
		send(getXNHAuthStatus, "lifesea.resident.xnh.auth.get", new JSONObject());
	}

	/**
	 * 填写邀请码
	 */
	public void HttpInviteApply(String inviteCode) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "invite_code", inviteCode);
		send(HttpInviteApply, "lifesea.resident.invite.apply", params);
	}

	// ---------------- 首页与资讯 ----------------

	/**
	 * 首页头部
	 */
	public IndexHttpClient HttpGetIndexHeader() {
		send(HttpGetIndexHeader, "lifesea.resident.index.header.get", new JSONObject());
		// Returns this, so calls can be chained, as in HttpGetIndexHeader().HttpGetIndexGrid().
		return this;
	}

	/**
	 * 首页功能格
	 */
	public IndexHttpClient HttpGetIndexGrid() {
		send(HttpGetIndexGrid, "lifesea.resident.features.get", new JSONObject());
		return this;
	}

	/**
	 * 启动广告
	 */
	public void HttpSplash() {
		send(HttpSplash, "lifesea.resident.splash.get", new JSONObject());
	}

	/**
	 * 清除服务端的红点
	 */
	public void HttpSetDot(String category, String id) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "category", category);
		JsonUtils.put(params, "id", id);
		send(HttpSetDot, "lifesea.resident.dot.delete", params);
	}

	/**
	 * 消息列表
	 */
	public void httpGetMessage(int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		putPage(params, pageNo, pageSize);
		send(httpGetMessage, "lifesea.resident.message.list", params);
	}

	/**
	 * 下级行政区
	 *
	 * @param parentId
	 *            上级区域ID，省份传1
	 */
	public void httpGetCityList(long parentId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "parent_id", parentId);
		send(httpGetCityList, "lifesea.region.list", params);
	}

	/**
	 * 南京市的县区
	 */
	public void httpGetCityNanjinList(long parentId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "parent_id", parentId);
		// Shares the httpGetCityList code, so the reply is decoded into the same AddressBean
		// region list.
		send(httpGetCityList, "lifesea.region.nanjing.list", params);
	}

	/**
	 * 按编码获取文本内容（帮助、协议等）
	 */
	public void HttpGetTextContent(String code, String version) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "code", code);
		// version is sent only when non-empty; code is always sent.
		if (!TextUtils.isEmpty(version)) {
			JsonUtils.put(params, "version", version);
		}
		send(HttpGetTextContent, "lifesea.app.text.get", params);
	}

	public void HttpGetTextContent(int code, String version) {
		// A numeric code is sent as its decimal string, so 3 becomes "3".
		HttpGetTextContent(String.valueOf(code), version);
	}

	/**
	 * 评论新闻
	 */
	public void HttpApplyComments(String newsId, String content) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "news_id", newsId);
		JsonUtils.put(params, "content", content);
		send(HttpApplyComments, "lifesea.resident.news.comment.add", params);
	}

	// ---------------- 家庭医生 ----------------

	/**
	 * 我签约的医生，did 为0时取当前签约
	 */
	public void IndexDoctor(long did) {
		JSONObject params = new JSONObject();
		// did is sent even when 0, together with the logged-in resident's ecn.
		JsonUtils.put(params, "did", did);
		putEcn(params, 0);
		send(IndexDoctor, "lifesea.resident.doctor.get", params);
	}

	/**
	 * 医生详情
	 */
	public void httpGetDoctorInformation(long did) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "did", did);
		send(httpGetDoctorInformation, "lifesea.doctor.get", params);
	}

	/**
	 * 医生列表
	 *
	 * @param category
	 *            医生级别，13为全科医生
	 */
	public void httpGetDoctorList(int type, int category, String keyword, int pageNo, int pageSize, long ecn) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "type", type);
		JsonUtils.put(params, "category", category);
		// keyword is sent only when non-empty. An ecn of 0 falls back to the session resident
		// through putEcn.
		if (!TextUtils.isEmpty(keyword)) {
			JsonUtils.put(params, "keyword", keyword);
		}
		putPage(params, pageNo, pageSize);
		putEcn(params, ecn);
		send(httpGetDoctorList, "lifesea.doctor.list", params);
	}

	/**
	 * 医生所在的团队
	 */
	public void httpGetDoctorTeamList(long did, int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "did", did);
		putPage(params, pageNo, pageSize);
		send(httpGetDoctorTeamList, "lifesea.doctor.team.list", params);
	}

	/**
	 * 团队成员
	 */
	public void httpGetTeamPeopleList(long teamId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "teamId", teamId);
		send(httpGetTeamPeopleList, "lifesea.team.doctor.list", params);
	}

	/**
	 * 医生评价列表
	 */
	public void httpGetAppraiseList(long did, int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "did", did);
		putPage(params, pageNo, pageSize);
		send(httpGetAppraiseList, "lifesea.doctor.evaluate.list", params);
	}

	/**
	 * 评价医生
	 */
	public void httpSetAppraise(long did, String title, String avatar, int score, String content) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "did", did);
		// Always takes the session ecn directly; there is no caller-supplied ecn here. avatar is
		// added only when non-empty.
		JsonUtils.put(params, "ecn", SessionData.getInstance(mContext).getCustom("ecn", 0L));
		JsonUtils.put(params, "title", title);
		if (!TextUtils.isEmpty(avatar)) {
			JsonUtils.put(params, "avatar", avatar);
		}
		JsonUtils.put(params, "score", score);
		JsonUtils.put(params, "content", content);
		send(httpSetAppraise, "lifesea.doctor.evaluate.add", params);
	}

	/**
	 * 取消与医生的签约申请
	 */
	public void httpSetCancleApply(long did, long ecn) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "did", did);
		// An ecn of 0 cancels for the session resident.
		putEcn(params, ecn);
		send(httpSetCancleApply, "lifesea.resident.doctor.sign.cancel", params);
	}

	/**
	 * 是否有医生发来的签约提醒
	 */
	public void HttpCheckSign(String idcard) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "idcard", idcard);
		send(HttpCheckSign, "lifesea.resident.sign.notice.get", params);
	}

	/**
	 * 家庭医生/家庭病床预约记录
	 *
	 * @param category
	 *            11家庭医生，21家庭病床
	 * @param status
	 *            预约状态，0为全部
	 */
	public void HttpGetBookList(int category, int status, int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "category", category);
		JsonUtils.put(params, "status", status);
		putPage(params, pageNo, pageSize);
		send(HttpGetBookList, "lifesea.resident.book.list", params);
	}

	/**
	 * 提交家庭医生/家庭病床预约
	 */
	public void HttpSetBookApply(BookBean book, UsersBean user) {
		JSONObject params = new JSONObject();
		// Copies the booking fields straight from the bean.
		JsonUtils.put(params, "category", book.category);
		JsonUtils.put(params, "did", book.did);
		JsonUtils.put(params, "doctor", book.doctor);
		JsonUtils.put(params, "bookdate", book.bookdate);
		JsonUtils.put(params, "slot", book.slot);
		JsonUtils.put(params, "status", book.status);
		JsonUtils.put(params, "address", book.address);
		JsonUtils.put(params, "body", book.body);
		// The resident's ecn, title and mobile are added only when user is non-null; without a
		// user, no ecn is sent.
		if (user != null) {
			JsonUtils.put(params, "ecn", user.ecn);
			JsonUtils.put(params, "title", user.title);
			JsonUtils.put(params, "mobile", user.mobile);
		}
		send(HttpSetBookApply, "lifesea.resident.book.create", params);
	}

	/**
	 * 转诊记录
	 */
	public void HttpGetTransferServer(int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		putEcn(params, 0);
		putPage(params, pageNo, pageSize);
		send(HttpGetTransferServer, "lifesea.resident.referral.list", params);
	}

	/**
	 * 评价服务记录
	 */
	public void HttpServiceRecordEvaluationAdd(String id, String content, int evaluate) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "id", id);
		JsonUtils.put(params, "content", content);
		JsonUtils.put(params, "evaluate", evaluate);
		send(HttpServiceRecordEvaluationAdd, "lifesea.resident.service.record.evaluate", params);
	}

	/**
	 * 居民享有的服务
	 */
	public void HttpGetDoctorServices(String title, String type) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "title", title);
		JsonUtils.put(params, "type", type);
		send(HttpGetDoctorServices, "lifesea.resident.service.enjoy.list", params);
	}

	/**
	 * 是否开通糖圈服务
	 */
	public void HttpCheckHasSugarsGroupCService() {
		send(HttpCheckHasSugarsGroupCService, "lifesea.resident.sugar.group.get", new JSONObject());
	}

	/**
	 * 糖圈页面地址，不发请求
	 */
	public String HttpGetSugarGroupH5(SugarGroupBean bean) {
		// Makes no request. Every occurrence of "rest" in the server url becomes "h5", and spck is
		// 1 when haveTYQSpck is true and 0 otherwise.
		return mServerUrl.replace("rest", "h5") + "resident/sugarcircle/index?openUid=" + bean.openUid + "&spck="
				+ (bean.haveTYQSpck ? 1 : 0);
	}

	// ---------------- 家庭成员 ----------------

	/**
	 * 家庭成员列表
	 */
	public void httpGetFamilyMembers(int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		putPage(params, pageNo, pageSize);
		send(httpGetFamilyMembers, "lifesea.resident.family.list", params);
	}

	/**
	 * 家庭成员详情
	 */
	public void httpGetMemberInformation(long mid, long ecn) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "mid", mid);
		// Unlike putEcn, the ecn is sent exactly as given, including 0.
		JsonUtils.put(params, "ecn", ecn);
		send(httpGetMemberInformation, "lifesea.resident.family.get", params);
	}

	/**
	 * 邀请亲友成为家庭成员
	 *
	 * @param username
	 *            对方的账号
	 */
	public void httpSetAddMember(String mobile, String username) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "mobile", mobile);
		JsonUtils.put(params, "username", username);
		send(httpSetAddMember, "lifesea.resident.family.invite", params);
	}

	/**
	 * 解除成员关联
	 */
	public void httpSetRelieve(long mid) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "mid", mid);
		send(httpSetRelieve, "lifesea.resident.family.relieve", params);
	}

	/**
	 * 删除成员
	 */
	public void httpSetMemberDelete() {
		send(httpSetMemberDelete, "lifesea.resident.family.delete", new JSONObject());
	}

	/**
	 * 再次邀请
	 */
	public void httpSetAgain() {
		send(httpSetAgain, "lifesea.resident.family.invite.again", new JSONObject());
	}

	/**
	 * 待处理的成员申请
	 */
	public void HttpGetMemberPush(int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		SessionData session = SessionData.getInstance(mContext);
		// Identifies the invitee by the session's mobile and user name rather than by ecn.
		JsonUtils.put(params, "mobile", session.getMobile());
		JsonUtils.put(params, "username", session.getUserName());
		putPage(params, pageNo, pageSize);
		send(HttpGetMemberPush, "lifesea.resident.family.push.list", params);
	}

	/**
	 * 处理成员申请
	 *
	 * @param status
	 *            11接受，12拒绝
	 */
	public void HttpSetMemberPush(long id, int status) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "id", id);
		JsonUtils.put(params, "status", status);
		send(HttpSetMemberPush, "lifesea.resident.family.push.update", params);
	}

	/**
	 * 打开成员的健康档案
	 */
	public void openHealthyDoc(String ecn) {
		// Uses the same "rest" to "h5" url rewrite as the sugar-group page, then opens it in
		// HeathyDocActivity from this client's context with the header enabled.
		String url = mServerUrl.replace("rest", "h5") + "resident/ehr?ehr_ecn=" + ecn + "&type=2&is_oneself=0";
		Intent intent = new Intent(mContext, HeathyDocActivity.class);
		intent.putExtra("title", "健康档案");
		intent.putExtra("url", url);
		intent.putExtra("needHead", true);
		mContext.startActivity(intent);
	}

	// ---------------- 健康监测与设备 ----------------

	/**
	 * 保存监测数据，返回记录编号
	 */
	public void HttpMonitorDataModify(MonitorDataBean data) {
		// Starts from the bean's own JSON, resolves ecn, then writes the listed fields explicitly
		// over it. The reply's record id is extracted by decodeId.
		JSONObject params = data.toJSON();
		putEcn(params, data.ecn);
		// id is sent only when non-empty.
		if (!TextUtils.isEmpty(data.id)) {
			JsonUtils.put(params, "id", data.id);
		}
		JsonUtils.put(params, "title", data.title);
		JsonUtils.put(params, "meter_type", data.meter_type);
		JsonUtils.put(params, "meter_date", data.meter_date);
		JsonUtils.put(params, "sbp", data.sbp);
		JsonUtils.put(params, "dbp", data.dbp);
		JsonUtils.put(params, "pulse", data.pulse);
		JsonUtils.put(params, "bg", data.bg);
		JsonUtils.put(params, "fat", data.fat);
		JsonUtils.put(params, "avgheartrate", data.avgheartrate);
		send(HttpMonitorDataModify, "lifesea.monitor.data.save", params);
	}

	/**
	 * 删除监测数据
	 */
	public void HttpMonitorDataDelete(String id, String category) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "id", id);
		JsonUtils.put(params, "category", category);
		send(HttpMonitorDataDelete, "lifesea.monitor.data.delete", params);
	}

	/**
	 * 时间段内的监测数据，用于画曲线
	 */
	public void HttpMonitorGraph(MonitorDataBean data, String startDate, String endDate) {
		// Uses the bean's JSON, with ecn resolved, as the filter and adds the date range. The
		// reply is a list decoded as MonitorDataBean.
		JSONObject params = data.toJSON();
		putEcn(params, data.ecn);
		JsonUtils.put(params, "start_date", startDate);
		JsonUtils.put(params, "end_date", endDate);
		send(HttpMonitorGraph, "lifesea.monitor.data.graph", params);
	}

	/**
	 * 心电报告列表
	 */
	public void HttpXindianPDF(int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		putEcn(params, 0);
		putPage(params, pageNo, pageSize);
		send(HttpXindianPDF, "lifesea.monitor.ecg.list", params);
	}

	/**
	 * 棒米账号
	 */
	public void HttpBongmiAcount() {
		send(HttpBongmiAcount, "lifesea.resident.bongmi.account.get", new JSONObject());
	}

	/**
	 * 绑定设备
	 *
	 * @param token
	 *            设备码
	 */
	public void HttpAddMyDevice(long ecn, int type, String token) {
		JSONObject params = new JSONObject();
		putEcn(params, ecn);
		JsonUtils.put(params, "type", type);
		// The device code goes out under the key imei.
		JsonUtils.put(params, "imei", token);
		send(HttpAddMyDevice, "lifesea.resident.device.bind", params);
	}

	/**
	 * 删除设备
	 */
	public void HttpDeleteMyDevice(long ecn, long id) {
		JSONObject params = new JSONObject();
		putEcn(params, ecn);
		JsonUtils.put(params, "id", id);
		send(HttpDeleteMyDevice, "lifesea.resident.device.delete", params);
	}

	/**
	 * 我的设备
	 */
	public void HttpGetMyDeviceList(long ecn, int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		putEcn(params, ecn);
		putPage(params, pageNo, pageSize);
		send(HttpGetMyDeviceList, "lifesea.resident.device.list", params);
	}

	// ---------------- 预约挂号 ----------------

	/**
	 * 可预约的医院
	 */
	public void getAppointmentHosptial(int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		putPage(params, pageNo, pageSize);
		send(getAppointmentHosptial, "lifesea.appointment.hospital.list", params);
	}

	/**
	 * 医院的科室
	 */
	public void getAppointmentDepartment(long hosId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "hosId", hosId);
		send(getAppointmentDepartment, "lifesea.appointment.dept.list", params);
	}

	/**
	 * 科室的医生
	 */
	public void getAppointmentDoctor(String deptId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "deptId", deptId);
		send(getAppointmentDoctor, "lifesea.appointment.doctor.list", params);
	}

	/**
	 * 医生排班
	 */
	public void getAppointmentDoctorSchedule(String doctorId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "docId", doctorId);
		send(getAppointmentDoctorSchedule, "lifesea.appointment.schedule.list", params);
	}

	/**
	 * 排班的可约时间点
	 */
	public void getAppointmentDoctorSchedulePoint(String schId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "schId", schId);
		send(getAppointmentDoctorSchedulePoint, "lifesea.appointment.point.list", params);
	}

	/**
	 * 预约人列表
	 */
	public void getAppointmentUser(long ecn) {
		JSONObject params = new JSONObject();
		putEcn(params, ecn);
		send(getAppointmentUser, "lifesea.appointment.user.list", params);
	}

	/**
	 * 新增或修改预约人，id 为0时新增
	 */
	public void appointmentUserUpdate(long id, String name, String idcard, String mobile) {
		JSONObject params = new JSONObject();
		// id is sent only when positive, so a negative id is handled like 0 and omits the field.
		if (id > 0) {
			JsonUtils.put(params, "id", id);
		}
		putEcn(params, 0);
		JsonUtils.put(params, "name", name);
		JsonUtils.put(params, "idcard", idcard);
		JsonUtils.put(params, "mobile", mobile);
		send(appointmentUserUpdate, "lifesea.appointment.user.save", params);
	}

	/**
	 * 删除预约人
	 */
	public void deleteUser(long id) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "id", id);
		send(deleteUser, "lifesea.appointment.user.delete", params);
	}

	/**
	 * 提交预约
	 */
	public void commitAppointment(String schId, String pointId, String appointmentTime, long dictId, long ptArchstId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "schId", schId);
		JsonUtils.put(params, "pointId", pointId);
		// Field names differ from the parameters: appointmentTime is sent as bookdate, dictId as
		// dictid, and ptArchstId as ptArchstid. ecn is always the session resident.
		JsonUtils.put(params, "bookdate", appointmentTime);
		JsonUtils.put(params, "dictid", dictId);
		JsonUtils.put(params, "ptArchstid", ptArchstId);
		putEcn(params, 0);
		send(commitAppointment, "lifesea.appointment.book", params);
	}

	/**
	 * 当前预约
	 */
	public void getCurrentAppointment(long ecn) {
		JSONObject params = new JSONObject();
		putEcn(params, ecn);
		send(getCurrentAppointment, "lifesea.appointment.current.list", params);
	}

	/**
	 * 取消预约
	 */
	public void appointmentCancel(String id) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "id", id);
		send(appointmentCancel, "lifesea.appointment.cancel", params);
	}

	/**
	 * 历史预约
	 */
	public void getHistoryAppointment(long ecn, int pageNo, int pageSize) {
		JSONObject params = new JSONObject();
		putEcn(params, ecn);
		putPage(params, pageNo, pageSize);
		send(getHistoryAppointment, "lifesea.appointment.history.list", params);
	}

	/**
	 * 删除预约记录
	 */
	public void appointmentDelete(String id) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "id", id);
		send(appointmentDelete, "lifesea.appointment.delete", params);
	}

	// ---------------- 当日挂号 ----------------

	/**
	 * 当日挂号医院
	 */
	public void getDayRegistrationHospital() {
		send(getDayRegistrationHospital, "lifesea.registration.hospital.list", new JSONObject());
	}

	/**
	 * 医院的当日挂号科室
	 */
	public void getDayRegistrationDepartment(String organizcode) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "organizcode", organizcode);
		send(getDayRegistrationDepartment, "lifesea.registration.dept.list", params);
	}

	/**
	 * 提交当日挂号
	 *
	 * @param type
	 *            0为普通挂号
	 */
	public void dayRegistrationSubmit(int type, String organizcode, String hosid, String hosname, String deptid, String doctorid,
			String doctorname) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "type", type);
		// ecn always comes from the session here, while type and the hospital and doctor fields
		// are passed through as given.
		putEcn(params, 0);
		JsonUtils.put(params, "organizcode", organizcode);
		JsonUtils.put(params, "hosid", hosid);
		JsonUtils.put(params, "hosname", hosname);
		JsonUtils.put(params, "deptid", deptid);
		JsonUtils.put(params, "doctorid", doctorid);
		JsonUtils.put(params, "doctorname", doctorname);
		send(dayRegistrationSubmit, "lifesea.registration.create", params);
	}

	/**
	 * 签约团队长的当日挂号信息：医生本人，或医院与当日科室
	 */
	public void getDayRegistrationMsg(long did) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "did", did);
		send(getDayRegistrationMsg, "lifesea.registration.doctor.get", params);
	}

	/**
	 * 当日挂号历史
	 */
	public void getDayRegistrationHistory() {
		JSONObject params = new JSONObject();
		putEcn(params, 0);
		send(getDayRegistrationHistory, "lifesea.registration.history.list", params);
	}

	/**
	 * 分步挂号：签约医生或就诊医院
	 */
	public void HttpGetStepHospitalList() {
		JSONObject params = new JSONObject();
		putEcn(params, 0);
		send(HttpGetStepHospitalList, "lifesea.registration.step.get", params);
	}

	/**
	 * 分步挂号提交
	 */
	public void HttpRegistered(RegisteredBean bean) {
		JSONObject params = new JSONObject();
		putEcn(params, 0);
		JsonUtils.put(params, "type", bean.type);
		// The bean's organizecode field is sent under the key organizcode.
		JsonUtils.put(params, "organizcode", bean.organizecode);
		JsonUtils.put(params, "hosid", bean.hosid);
		JsonUtils.put(params, "hosname", bean.hosname);
		JsonUtils.put(params, "deptid", bean.deptid);
		JsonUtils.put(params, "deptname", bean.deptname);
		JsonUtils.put(params, "doctorid", bean.doctorid);
		JsonUtils.put(params, "doctorname", bean.doctorname);
		send(HttpRegistered, "lifesea.registration.step.create", params);
	}

	// ---------------- 健康卡与支付 ----------------

	/**
	 * 我的健康卡，未申请时结果为空
	 */
	public void HttpGetMyCard() {
		JSONObject params = new JSONObject();
		putEcn(params, 0);
		send(HttpGetMyCard, "lifesea.resident.health_card.get", params);
	}

	/**
	 * 上传身份证号与健康卡号
	 */
	public void HttpCardUpload(String idcard, String cardNo) {
		JSONObject params = new JSONObject();
		putEcn(params, 0);
		JsonUtils.put(params, "idcard", idcard);
		JsonUtils.put(params, "health_card_no", cardNo);
		send(HttpCardUpload, "lifesea.resident.health_card.save", params);
	}

	/**
	 * 可缴费的医院
	 */
	public void HttpGetPaymentHosList() {
		send(HttpGetPaymentHosList, "lifesea.health_card.payment.hospital.list", new JSONObject());
	}

	/**
	 * 健康卡缴费单的支付请求
	 *
	 * @param category
	 *            支付方式
	 */
	public void HttpGetCardPayData(int category, String pid) {
		JSONObject params = new JSONObject();
		// The payment id is sent under the key tid. This shares the pay-request action with
		// HttpGetPayRequest but sends no module, and both replies decode to PayRequestBean.
		JsonUtils.put(params, "tid", pid);
		JsonUtils.put(params, "category", category);
		send(HttpGetCardPayData, "lifesea.pay.request.get", params);
	}

	/**
	 * 健康卡缴费单
	 */
	public void HttpGetCardPay(String pid) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "pid", pid);
		send(HttpGetCardPay, "lifesea.health_card.payment.get", params);
	}

	/**
	 * 订单的支付请求
	 *
	 * @param category
	 *            支付方式 11支付宝 12微信 14银联
	 * @param module
	 *            业务类型
	 */
	public void HttpGetPayRequest(int category, int module, String tid) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "tid", tid);
		JsonUtils.put(params, "category", category);
		JsonUtils.put(params, "module", module);
		send(HttpGetPayRequest, "lifesea.pay.request.get", params);
	}

	/**
	 * 是否已购体检套餐
	 */
	public void getHealthPackage() {
		JSONObject params = new JSONObject();
		putEcn(params, 0);
		send(getHealthPackage, "lifesea.resident.health.package.get", params);
	}

	// ---------------- 服务包 ----------------

	/**
	 * 居民的服务包（基础包与增值包）
	 */
	public void getMyService(Long ecn) {
		JSONObject params = new JSONObject();
		// A null ecn is treated as 0, which means the session resident.
		putEcn(params, ecn == null ? 0 : ecn);
		send(getMyService, ACTION_RESIDENT_PACKAGE, params);
	}

	/**
	 * 居民的基础服务包
	 */
	public void getBasicService(Long ecn) {
		// Uses the getMyService code, but the meta carries the basicList key, so requestFinished
		// decodes only that array instead of the whole ServiceDataBean.
		sendPackageList(getMyService, ecn, "basicList");
	}

	/**
	 * 居民的增值服务包
	 */
	public void getValueAddService(Long ecn) {
		// Same action as getBasicService. The incrementList key selects the value-added array,
		// under its own request code.
		sendPackageList(getValueAddService, ecn, "incrementList");
	}

	private void sendPackageList(int code, Long ecn, String list) {
		// Built by hand instead of through send(), because the list key has to be stored in the
		// meta extras. The request flag is the same true that send() passes.
		ResponseMeta meta = new ResponseMeta(code, mServerUrl + ACTION_RESIDENT_PACKAGE);
		HashMap<String, Object> extras = new HashMap<String, Object>();
		extras.put(EXTRA_LIST, list);
		meta.setExtras(extras);
		JSONObject params = new JSONObject();
		putEcn(params, ecn == null ? 0 : ecn);
		requestWithParams(params, ACTION_RESIDENT_PACKAGE, meta, true);
	}

	/**
	 * 团队的基础服务包
	 */
	public void getTeamBasicService(long teamId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "teamId", teamId);
		send(getTeamBasicService, "lifesea.team.doctor.package.list", params);
	}

	/**
	 * 服务包下单，返回订单号
	 */
	public void getOrderNo(int packageId, long teamId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "packageId", packageId);
		JsonUtils.put(params, "teamId", teamId);
		putEcn(params, 0);
		send(getOrderNo, "lifesea.resident.service.order.create", params);
	}

	/**
	 * 服务记录
	 */
	public void getServiceRecord(long teamId, String packageId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "teamId", teamId);
		if (!TextUtils.isEmpty(packageId)) {
			JsonUtils.put(params, "packageId", packageId);
		}
		putEcn(params, 0);
		send(getServiceRecord, "lifesea.resident.service.record.list", params);
	}

	/**
	 * 服务人员详情
	 */
	public void getServant(long servantId) {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "servantId", servantId);
		send(getServant, "lifesea.servant.get", params);
	}

	// ---------------- 解析 ----------------

	/**
	 * 列表放在 data 中，另读总数
	 */
	private void decodeList(JSONObject json, Class<?> clazz, ALDResult result) {
		// Items come from data through the inherited decodeJSONArray, while total_results is read
		// from the top-level response rather than from data.
		decodeJSONArray(json, clazz, result);
		result.setTotalCount(JsonUtils.getInt(json, "total_results"));
	}

	/**
	 * 对象为空时仍算成功，结果为 null
	 */
	private void decodeOptional(Object data, Class<?> clazz, ALDResult result) {
		// Only a non-empty JSONObject is decoded. Empty braces, null, or non-object data leave the
		// result exactly as checkResponseState left it, with no object.
		if (data instanceof JSONObject && ((JSONObject) data).length() > 0) {
			decodeJSONObject(data, clazz, result);
		}
	}

	/**
	 * 上传结果：data 中的附件信息；未返回尺寸时用请求中的媒体尺寸
	 */
	private void decodeAttachment(JSONObject json, Object data, ResponseMeta meta, ALDResult result) {
		// Accepts the attachment fields either inside data or at the top level of the response.
		JSONObject obj = data instanceof JSONObject ? (JSONObject) data : json;
		String url = JsonUtils.getString(obj, "url");
		// A reply with no url counts as DATA_ERROR, even though the gateway status passed.
		if (TextUtils.isEmpty(url)) {
			result.setCode(DATA_ERROR);
			result.setErrorMsg("上传失败");
			return;
		}
		AttachmentsBean bean = new AttachmentsBean();
		bean.url = url;
		bean.size = JsonUtils.getLong(obj, "size");
		bean.setType(JsonUtils.getString(obj, "type"));
		bean.times = JsonUtils.getInt(obj, "times");
		bean.width = JsonUtils.getInt(obj, "width");
		bean.height = JsonUtils.getInt(obj, "height");
		bean.thumbnail = JsonUtils.getString(obj, "thumbnail");
		JSONObject reco = JsonUtils.getJSONObject(obj, "reco");
		if (reco != null) {
			// A reco block that fails to map is logged and skipped, and the upload result is still
			// delivered.
			try {
				bean.reco = JsonUtils.toBean(reco, RecoBean.class);
			} catch (Exception e) {
				LogUtils.error("IndexHttpClient", "uploadByte", e);
			}
		}
		MediaBean media = meta.getExtras() == null ? null : (MediaBean) meta.getExtras().get("media");
		// Width and height are replaced together. Example: the server returns width 0 and height
		// 300 for a 640x480 media, so both become 640 and 480.
		if ((bean.width < 1 || bean.height < 1) && media != null) {
			bean.width = media.width;
			bean.height = media.height;
		}
		result.setObj(bean);
	}

	/**
	 * 签约团队长当日挂号：有当日科室时为医院与科室，否则为医生本人
	 */
	private void decodeDayRegistration(Object data, ALDResult result) {
		// When data has a todayDept entry, it is decoded as hospital plus department. Otherwise it
		// is decoded as the doctor alone, where empty data leaves no object.
		if (data instanceof JSONObject && JsonUtils.get((JSONObject) data, "todayDept") != null) {
			decodeJSONObject(data, DayRegistrationDeptAndDoctorBean.class, result);
		} else {
			decodeOptional(data, DayRegistrationDoctorBean.class, result);
		}
	}

	/**
	 * 保存后的记录编号
	 */
	private void decodeId(Object data, ALDResult result) {
		if (data instanceof JSONObject) {
			// Object data yields its id entry. Any other data, such as a bare number or string, is
			// passed through unchanged.
			result.setObj(JsonUtils.get((JSONObject) data, "id"));
		} else {
			result.setObj(data);
		}
	}

	@Override
	public void requestFinished(AldHttpRequest request) {
		// A non-200 response goes to requestFailed unless the request was canceled.
		if (request.getResponseInfo().statusCode != HTTP_OK && !request.isCanceled()) {
			requestFailed(request);
			return;
		}
		ResponseMeta meta = request.getMeta();
		int requestCode = meta.getCode();
		// 10001、10002 由父类处理
		if (requestCode == HttpRequestPathForDownload || requestCode == HttpRequestPathForHtmlInfo) {
			super.requestFinished(request);
			return;
		}
		// 获取IP时没有监听者，结果仍要保存
		if (listener == null && requestCode != getUserIP) {
			// Without a listener, every response except the IP lookup is discarded before parsing.
			return;
		}
		String response = request.getResponseString();
		if (mIsDebug) {
			LogUtils.debug("IndexHttpClient", "--response:" + response);
		}
		// Text that cannot be parsed becomes DATA_ERROR with a generic message, reported under the
		// original meta.
		JSONObject json = JsonUtils.parse(response);
		ALDResult result = new ALDResult();
		if (json == null) {
			result.setCode(DATA_ERROR);
			result.setErrorMsg("请求失败，返回数据有误！");
			if (listener != null) {
				listener.dataLoadDone(this, meta, result.getCode(), result);
			}
			return;
		}
		// checkResponseState fills result from the gateway status. A failure that needs login goes
		// to requestNeedLogin, other failures go to dataLoadDone, and nothing is decoded.
		if (!checkResponseState(json, result)) {
			if (listener == null) {
				return;
			}
			if (result.isNeedLogin()) {
				listener.requestNeedLogin(this, meta, result.getCode());
			} else {
				listener.dataLoadDone(this, meta, result.getCode(), result);
			}
			return;
		}
		// data may be an object, an array, a primitive or missing, so each case checks the shape
		// it needs.
		Object data = JsonUtils.get(json, "data");
		boolean handled = true;
		switch (requestCode) {
		// Profile update, profile completion and family creation all reply with a user object.
		case HttpRequestPathForUserInfo:
		case HttpRequestPathForModifyUserInfo:
		case HttpSetMyCenter:
		case HttpCreateFamily:
			decodeJSONObject(data, UsersBean.class, result);
			break;
		case HttpRequestPathForUploadFile:
			decodeAttachment(json, data, meta, result);
			break;
		// These replies are passed on as the raw JSONObject; any other data shape is DATA_ERROR.
		case HttpRequestPathForUserDataVerify:
		case getHotline:
		case HttpBongmiAcount:
			if (data instanceof JSONObject) {
				result.setObj(data);
			} else {
				result.setCode(DATA_ERROR);
				result.setErrorMsg("返回数据错误");
			}
			break;
		case HttpRequestPathForCheckAppUpdate:
			decodeJSONObject(data, AppUpdateBean.class, result);
			break;
		// These are write calls. The result carries only the status set by checkResponseState, and
		// no object is decoded.
		case sendSmsVerifyCode:
		case checkVerifyCode:
		case httpSetMemberDelete:
		case httpSetAgain:
		case httpSetRelieve:
		case httpSetAddMember:
		case httpSetAppraise:
		case httpSetCancleApply:
		case HttpSetMemberPush:
		case HttpSetBookApply:
		case HttpMonitorDataDelete:
		case HttpInviteApply:
		case HttpSetDot:
		case HttpApplyComments:
		case HttpCardUpload:
		case HttpServiceRecordEvaluationAdd:
		case HttpAddMyDevice:
		case HttpDeleteMyDevice:
		case appointmentUserUpdate:
		case deleteUser:
		case commitAppointment:
		case appointmentCancel:
		case appointmentDelete:
		case dayRegistrationSubmit:
			break;
		// The IP is stored before the listener is notified. An empty ip or non-object data still
		// reports the status, but with no object.
		case getUserIP:
			if (data instanceof JSONObject) {
				String ip = JsonUtils.getString((JSONObject) data, "ip");
				if (!TextUtils.isEmpty(ip)) {
					SessionData.getInstance(mContext).setCustom("userip", ip);
					result.setObj(ip);
				}
			}
			break;
		case HttpGetStatue:
		case httpGetMemberInformation:
			decodeJSONObject(data, FamilyMembersBean.class, result);
			break;
		case HttpQueryAuth:
			decodeJSONObject(data, AuthRealnameBean.class, result);
			break;
		case HttpSubmitAuthGov:
			decodeJSONObject(data, AuthGovResultBean.class, result);
			break;
		case getXNHAuthStatus:
			// 没有认证记录即未认证
			decodeOptional(data, XNHAuthBean.class, result);
			// When the result code is 1 and nothing was decoded, a blank XNHAuthBean is supplied,
			// so callers get an object instead of null.
			if (result.getCode() == 1 && result.getObj() == null) {
				result.setObj(new XNHAuthBean());
			}
			break;
		case HttpGetIndexHeader:
			decodeJSONObject(data, IndexHeaderBean.class, result);
			break;
		case HttpGetIndexGrid:
			// The grid arrives as a list with a total count, while the header arrives as a single
			// object.
			decodeList(json, IndexGridBean.class, result);
			break;
		case HttpSplash:
			decodeOptional(data, BaseBean.class, result);
			break;
		case httpGetMessage:
			decodeList(json, MessageBean.class, result);
			break;
		case httpGetCityList:
			// A missing region array becomes an empty one, so AddressBean never receives null.
			// Non-object data is DATA_ERROR.
			if (data instanceof JSONObject) {
				AddressBean region = new AddressBean();
				JSONArray array = JsonUtils.getJSONArray((JSONObject) data, "region");
				region.setRegion(array == null ? new JSONArray() : array);
				result.setObj(region);
			} else {
				result.setCode(DATA_ERROR);
				result.setErrorMsg("返回数据错误");
			}
			break;
		case HttpGetTextContent:
			decodeJSONObject(data, AppTextBean.class, result);
			break;
		case IndexDoctor:
		case httpGetDoctorInformation:
			decodeJSONObject(data, DoctorBean.class, result);
			break;
		case httpGetDoctorList:
		// Doctor search and team members share DoctorBean.
		case httpGetTeamPeopleList:
			decodeList(json, DoctorBean.class, result);
			break;
		case httpGetDoctorTeamList:
			decodeList(json, DoctorTeamBean.class, result);
			break;
		case httpGetAppraiseList:
			decodeList(json, CommentBean.class, result);
			break;
		case HttpCheckSign:
			decodeOptional(data, CheckSignBean.class, result);
			break;
		case HttpGetBookList:
			decodeList(json, BookBean.class, result);
			break;
		case HttpGetTransferServer:
			decodeList(json, TransferServerBean.class, result);
			break;
		case HttpGetDoctorServices:
			decodeList(json, ServiceBean.class, result);
			break;
		case HttpCheckHasSugarsGroupCService:
			decodeJSONObject(data, SugarGroupBean.class, result);
			break;
		case httpGetFamilyMembers:
		// The family list and pending member applications share FamilyMembersBean.
		case HttpGetMemberPush:
			decodeList(json, FamilyMembersBean.class, result);
			break;
		case HttpMonitorDataModify:
			decodeId(data, result);
			break;
		case HttpMonitorGraph:
			decodeList(json, MonitorDataBean.class, result);
			break;
		case HttpXindianPDF:
			decodeList(json, HeartMonitorListBean.class, result);
			break;
		case HttpGetMyDeviceList:
			decodeList(json, DeviceBean.class, result);
			break;
		case getAppointmentHosptial:
			decodeList(json, HospitalBean.class, result);
			break;
		case getAppointmentDepartment:
			decodeList(json, AppointmentDepartmentBean.class, result);
			break;
		case getAppointmentDoctor:
			decodeList(json, AppointmentDoctorBean.class, result);
			break;
		case getAppointmentDoctorSchedule:
			decodeList(json, AppointmentDoctorScheduleBean.class, result);
			break;
		case getAppointmentDoctorSchedulePoint:
			decodeList(json, AppointmentDoctorSchedulePointBean.class, result);
			break;
		case getAppointmentUser:
			decodeList(json, AppointmentUserBean.class, result);
			break;
		case getCurrentAppointment:
		case getHistoryAppointment:
			decodeList(json, AppointmentCurrentBean.class, result);
			break;
		case getDayRegistrationHospital:
			decodeList(json, DayRegistrationHospitalBean.class, result);
			break;
		case getDayRegistrationDepartment:
			decodeList(json, DayRegistrationDeptBean.class, result);
			break;
		case getDayRegistrationMsg:
			decodeDayRegistration(data, result);
			break;
		case getDayRegistrationHistory:
			decodeList(json, DayRegistrationHistory.class, result);
			break;
		case HttpGetStepHospitalList:
			decodeJSONObject(data, RegisteredBean.class, result);
			break;
		case HttpRegistered:
			decodeJSONObject(data, RegisteredResultBean.class, result);
			break;
		case HttpGetMyCard:
			// Empty data, meaning no card yet, leaves the result without an object instead of
			// failing.
			decodeOptional(data, HealthCardBean.class, result);
			break;
		case HttpGetPaymentHosList:
			decodeList(json, PayHospitalBean.class, result);
			break;
		case HttpGetCardPay:
			decodeJSONObject(data, CardPayBean.class, result);
			break;
		case HttpGetCardPayData:
		case HttpGetPayRequest:
			decodeJSONObject(data, PayRequestBean.class, result);
			break;
		case getHealthPackage:
			// The boolean flag is read from the top level, not from data, and sets the result's
			// success state directly.
			result.setSuccess(JsonUtils.getBoolean(json, "flag"));
			break;
		case getMyService:
		case getValueAddService: {
			// A list key in the meta marks a getBasicService or getValueAddService request, and
			// only that array of data is decoded. Without the key, as for getMyService, the whole
			// object is decoded.
			String list = meta.getExtras() == null ? null : (String) meta.getExtras().get(EXTRA_LIST);
			if (list == null) {
				decodeJSONObject(data, ServiceDataBean.class, result);
			} else if (data instanceof JSONObject) {
				decodeJSONArrays(data, ServiceBean2017.class, result, list);
			} else {
				// Non-object data becomes code 0 with a no-data message, rather than DATA_ERROR.
				result.setCode(0);
				result.setErrorMsg("暂无数据");
			}
			break;
		}
		case getTeamBasicService:
			if (data instanceof JSONObject) {
				// Team packages read the basicList array, the same key that getBasicService uses.
				decodeJSONArrays(data, ServiceBean2017.class, result, "basicList");
			} else {
				result.setCode(0);
				result.setErrorMsg("暂无数据");
			}
			break;
		case getOrderNo:
			// 订单号
			if (data instanceof JSONObject) {
				String tid = JsonUtils.getString((JSONObject) data, "tid");
				// Prefers tid and falls back to id when tid is empty. Scalar data is used as its
				// string form, and missing data leaves no object.
				result.setObj(TextUtils.isEmpty(tid) ? JsonUtils.getString((JSONObject) data, "id") : tid);
			} else if (data != null) {
				result.setObj(data.toString());
			}
			break;
		case getServiceRecord:
			decodeList(json, ServiceRecordBean.class, result);
			break;
		case getServant:
			decodeJSONObject(data, ServantBean.class, result);
			break;
		default:
			// A code without a case here goes to the base class, which receives the original
			// request and does its own decoding.
			handled = false;
			break;
		}
		if (!handled) {
			super.requestFinished(request);
		} else if (listener != null) {
			// Each decoded result is reported once, with the code the result ended up with, under
			// the original meta.
			listener.dataLoadDone(this, meta, result.getCode(), result);
		}
	}
}
