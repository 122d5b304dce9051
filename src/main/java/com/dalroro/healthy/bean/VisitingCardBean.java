/*
 * Serializable record that links a person's name, idcard and mobile to a hospital's id, name and
 * logo, plus a card number and card type.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

/**
 * 就诊卡项目
 */

public class VisitingCardBean implements Serializable {

    public long hospId;
    public String created;
    public String realname;
    public String idcard;
    public String cardNo;
    public String hospName;
    public String mobile;
    public long id;
    public int cardType; //卡类型
    public long ecn;
    public String hospLogo;
}
