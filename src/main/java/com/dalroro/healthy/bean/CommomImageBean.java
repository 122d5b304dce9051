package com.dalroro.healthy.bean;

import java.io.Serializable;

/**
 * Reply of the booking captcha image (com.lifesea.captcha.guahao.image), decoded into BaseBean's
 * fields; no caller reads it yet.
 */
public class CommomImageBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
