/*
 * Serializable record of a real-name verification request: name, ID card number, front and back
 * card images, a review note and a review status code.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class AuthRealnameBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String real_name; // 姓名
	public String idcard; // 身份证
	public String idcard_front_img; // 身份证正面
	public String idcard_back_img; // 身份证反面
	public String note; // 审核备注、第一次申请失败才有，其它状态为""
	/*
	 * 审核状态: 5：待审核，需要把申请的资料全部显示出来 6： 审核成功，显示"认证成功"，不用显示提交资料
	 */
	public int status;
}
