/*
 * Holds a user's profile as serializable public fields and writes part of it into a new JSONObject
 * through JsonUtils.put. toJsonObject copies most string profile fields under keys matching the
 * field names, with tag as the one renamed key. id, uid, mobile, email, noteName, extra, the int
 * fields and text are not written.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = -2074693444890566546L;

	public String id;
	/**
	 * Neither id nor uid goes into toJsonObject's output.
	 */
	public String uid; // 用户ID
	public String realname; // 真实姓名
	public String nickname; // 昵称
	public String gender; // 性别
	public String pinyin;//拼音
	public String birthday; // 生日
	public String idcard; // 身份证号
	public String telephone; // 电话
	/**
	 * mobile and email are left out of toJsonObject, unlike telephone.
	 */
	public String mobile;
	public String email;
	public String zipcode; // 邮政编码
	public String revenue; // 年收入
	public String company; // 公司
	public String occupation; // 职业
	public String position; // 职位
	public String qq; // qq
	public String weixin; // 微信
	public String weibo; // 微博
	public String alipay; // 支付宝
	public String taobao; // 淘宝
	public String site; // 个人站点
	public String address;// 现居住地址
	public String tag; // 用户标签
	public String intro; // 个人介绍
	public String avatar; // 头像
	public String vip; // vip
	public String bloodtype; // 血型
	public String constellation; // 星座
	public String zodiac; // 生肖
	public String grade; // 年级
	public String studentid; // 学号
	public String nationality; // 国籍
	public String resideprovince;// 居住省份
	public String graduateschool; // 毕业学校
	public String education; // 最高学历
	public String interest; // 兴趣爱好
	public String affectivestatus; // 感情状态
	public String lookingfor; // 交友目的
	public String noteName;//备注的名字

	/**
	 * Values are typed Object, and a HashMap serializes only when all of its keys and values are
	 * Serializable.
	 */
	public HashMap<String, Object> extra;
	/**
	 * allowFollow and verifyFriend are ints, not booleans, and neither is written by toJsonObject.
	 */
	public int allowFollow;  //别人是否能关注我
	public int verifyFriend; //是否需要我的验证才能加好友 

	public int following;//关注or取消关注
	public int needReply; //需要回复
	public int read; //已读
	public String text; //消息

	
	/**
	 * Every call builds a new JSONObject, so changing the result does not change this bean. How
	 * null fields are stored is up to JsonUtils.put.
	 */
	public JSONObject toJsonObject() {

		JSONObject jsonObject = new JSONObject();

		JsonUtils.put(jsonObject, "realname", realname);
		JsonUtils.put(jsonObject, "nickname", nickname);
		JsonUtils.put(jsonObject, "gender", gender);
		JsonUtils.put(jsonObject, "pinyin", pinyin);
		JsonUtils.put(jsonObject, "birthday", birthday);
		JsonUtils.put(jsonObject, "idcard", idcard);
		JsonUtils.put(jsonObject, "telephone", telephone);
		JsonUtils.put(jsonObject, "zipcode", zipcode);
		JsonUtils.put(jsonObject, "revenue", revenue);
		JsonUtils.put(jsonObject, "address", address);
		JsonUtils.put(jsonObject, "company", company);
		JsonUtils.put(jsonObject, "occupation", occupation);
		JsonUtils.put(jsonObject, "position", position);
		JsonUtils.put(jsonObject, "qq", qq);
		JsonUtils.put(jsonObject, "weixin", weixin);
		JsonUtils.put(jsonObject, "weibo", weibo);
		JsonUtils.put(jsonObject, "alipay", alipay);
		JsonUtils.put(jsonObject, "taobao", taobao);
		JsonUtils.put(jsonObject, "avatar", avatar);
		JsonUtils.put(jsonObject, "intro", intro);
		JsonUtils.put(jsonObject, "site", site);
		// tag is written under the key category, so readers of this JSON must look for category,
		// not tag.
		JsonUtils.put(jsonObject, "category", tag);
		JsonUtils.put(jsonObject, "vip", vip);
		JsonUtils.put(jsonObject, "bloodtype", bloodtype);
		JsonUtils.put(jsonObject, "constellation", constellation);
		JsonUtils.put(jsonObject, "zodiac", zodiac);
		JsonUtils.put(jsonObject, "grade", grade);
		JsonUtils.put(jsonObject, "studentid", studentid);
		JsonUtils.put(jsonObject, "nationality", nationality);
		JsonUtils.put(jsonObject, "resideprovince", resideprovince);
		JsonUtils.put(jsonObject, "graduateschool", graduateschool);
		JsonUtils.put(jsonObject, "education", education);
		JsonUtils.put(jsonObject, "interest", interest);
		JsonUtils.put(jsonObject, "affectivestatus", affectivestatus);
		JsonUtils.put(jsonObject, "lookingfor", lookingfor);

		return jsonObject;
	}
}
