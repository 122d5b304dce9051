/*
 * Holds a user's account and health profile as serializable public fields and converts between
 * stored codes and Chinese display text. getSex, getMaritalToString, getBodyState and
 * getRealNameVerifyText turn codes into labels, and setSex, setMarital and setBodyState parse
 * labels back into codes. Three JSON writers each cover a different field set: toJsonObject()
 * builds a new object with a nested region from toJsonObjects, while toJsonObject(JSONObject)
 * writes a wider set into the caller's object. getAge and getUserArea derive display text from
 * birthday and from city, district and town.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.GetAge;

import java.io.Serializable;

import org.json.JSONObject;

public class UsersBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int STATUS_NAME_VERIFY_NONE = 0; //未认证
    public static final int STATUS_NAME_VERIFY_ING = 1; //认证中
    public static final int STATUS_NAME_VERIFY_FAILED = 2; //认证失败
    public static final int STATUS_NAME_VERIFY_SUCCESS = 3; //已认证

    /**
     * height and weight are written only by toJsonObject(JSONObject).
     */
    public int height;//身高
    public int weight;//体重

    public String did;
    public long ecn;
    public String token; //令牌
    public String uid; //用户ID
    public String title; //真实姓名
    public String nickname; //昵称
    public String cardtype; //证件类型
    public String idcard; //身份证

    /**
     * getSex compares against AppConstant.SEX_GIRL and SEX_BOY, while setSex writes the literals 2
     * and 1 and writes -1 for any other text.
     */
    public int sex; //性别 1 为男，2 为女

    public int age; //年龄
    /**
     * A boxed Integer, so null can mean unset. getMaritalToString returns "" for null, and
     * setMarital stores null for unknown labels.
     */
    public Integer marital; //婚姻状况
    public String nation; //民族
    public String occupation; //职业
    public String birthplace; //出生地
    public String company; //单位
    public String birthday; //生日
    public String country; // 国家
    public int country_id; //国家id
    public String province; //省
    public int province_id; //省id
    public String city; //城市
    public int city_id; //城市id
    public String district; //县
    public int district_id; //县id
    public String town; //乡镇
    public int town_id; //乡镇id
    public String address; //详细地址
    public String avatar; //头像


    public String easemod_username; // 环信的用户Id
    public String easemod_password; //环信的密码
    /**
     * Of the same type as this bean and not written by any JSON method here. toJsonObjects builds
     * region data from this bean's own country to town fields instead.
     */
    public UsersBean region; //地理位置
    public String mobile; //手机号码
    public String qrcode; //二维码
    public String qrcode_token; // 二维码令牌

    public String ehr_sn;// 电子健康卡号

    public String health_sn;// 健康卡编号


    public String invite_code;// 邀请码
    public String invite_user;// UID

    /**
     * These counts are kept as strings, not ints, so callers must parse them before doing
     * arithmetic.
     */
    public String appointment_num;// 预约号总数

    public String trade_num;// 缴费号总数

    public String service_num;//  服务号总数

    public String insuranceplace; // 所在地

    public String device_num; // 设备总数
    /**
     * 是否已完善资料
     */
    public int isperfect;

    public int body_status; //身体情况 1 我很健康 2 亚健康人群 3 慢性病患者 4 宝爸宝妈
    public boolean is_civil_servant;// 是否公务员 true: 是 false 否

    public int connectionPhone; //有无联系人

    public int real_name_verify; //实名认证 0 未认证 1 认证中 2 认证失败 3 已认证

    /**
     * getBodyState returns these labels and setBodyState matches them by exact equality, so
     * editing a label also changes which input text is accepted.
     */
    public static final String STATE_ORIGINAL = "我很健康";
    public static final String STATE_SLOW = "慢性病患者";
    public static final String STATE_BAD_HEALTHY = "亚健康人群";
    public static final String STATE_BABY = "宝爸宝妈";

    /**
     * Reads birthday, not the stored age field. When StringUtils.isEmpty(birthday) is true it
     * returns "0" and does not call GetAge.
     */
    public String getAge() {
        return "" + (!StringUtils.isEmpty(birthday) ? GetAge.getAge(birthday) : 0);
    }

    /**
     * Each non-empty part is followed by one space, so the result ends in a space unless all three
     * are empty. Province and country are never included. Example: city A, empty district and town
     * B give "A B ".
     */
    public String getUserArea() {

        String userAddress = "";

        if (!StringUtils.isEmpty(city)) {
            userAddress += city + " ";
        }

        if (!StringUtils.isEmpty(district)) {
            userAddress += district + " ";
        }
        if (!StringUtils.isEmpty(town)) {
            userAddress += town + " ";
        }

        return userAddress;

    }

    /**
     * Any other code, such as the -1 that setSex writes, gives "".
     */
    public String getSex() {

        String sexStr = "";
        if (sex == AppConstant.SEX_GIRL) {
            sexStr = "女";
        } else if (sex == AppConstant.SEX_BOY) {
            sexStr = "男";
        }
        return sexStr;
    }

    public String getMaritalToString() {

        String maritalStr = "";

        if (marital == null) {
            maritalStr = "";
        } else if (marital == 1) {
            maritalStr = "已婚";
        } else if (marital == 0) {
            maritalStr = "未婚";
        }

        return maritalStr;
    }

    /**
     * Converts the argument, not the field, and stores nothing. Any text other than 已婚, including
     * 未婚, returns 0. marita must be non-null, because equals is called on it.
     */
    public int getMaritalToInt(String marita) {

        int maritalInt = 0;

        if (marita.equals("已婚")) {
            maritalInt = 1;
        } else if (marita.equals("未婚")) {
            maritalInt = 0;
        }

        return maritalInt;
    }


    /**
     * Only exactly 女 or 男 match. null or any other text sets sex to -1, which getSex shows as "".
     */
    public void setSex(String gender) {
        if ("女".equals(gender)) {
            this.sex = 2;
        } else if ("男".equals(gender)) {
            this.sex = 1;
        } else {
            sex = -1;
        }
    }

    /**
     * null and unknown labels both set marital to null, and getMaritalToString then shows "".
     */
    public void setMarital(String marita) {
        if (marita == null) {
            marital = null;
            return;
        }

        if (marita.equals("未婚")) {
            marital = 0;
        } else if (marita.equals("已婚")) {
            marital = 1;
        } else {
            marital = null;
        }
    }

    /**
     * Same effect as setMarital(null).
     */
    public void setMaritalNull(){
        marital = null;
    }

    /**
     * Maps body_status 1 to 4 onto the STATE_ label constants.
     */
    public String getBodyState() {
        String state = "";

        switch (body_status) {
            case 1:

                state = STATE_ORIGINAL;

                break;
            case 2:

                state = STATE_BAD_HEALTHY;

                break;
            case 3:

                state = STATE_SLOW;

                break;
            case 4:

                state = STATE_BABY;

                break;

            // Also covers 0, the default for an unset int, so a new bean shows this prompt.
            default:
                state = "设置健康状态";
                break;
        }



        return  state;
    }

    /**
     * Reverses getBodyState for the four STATE_ labels only. Any other text, including the prompt
     * 设置健康状态, leaves body_status unchanged. bodyState must be non-null, because equals is called
     * on it.
     */
    public void setBodyState(String bodyState){

       if(bodyState.equals(STATE_ORIGINAL)) {
            body_status = 1;
        }else if (bodyState.equals(STATE_BAD_HEALTHY)){
            body_status = 2;
        }else if (bodyState.equals(STATE_SLOW)){
           body_status = 3;
       }else if (bodyState.equals(STATE_BABY)){
           body_status = 4;
       }
    }

    public String getRealNameVerifyText() {

        String verifyText = "";
        switch (real_name_verify) {
            case STATUS_NAME_VERIFY_NONE:
                verifyText = "未认证";
                break;
            case STATUS_NAME_VERIFY_ING:
                verifyText = "认证中";
                break;
            case STATUS_NAME_VERIFY_FAILED:
                verifyText = "认证失败";
                break;
            case STATUS_NAME_VERIFY_SUCCESS:
                verifyText = "已认证";
                break;
            // Codes outside 0 to 3 get the same text as STATUS_NAME_VERIFY_NONE.
            default:
                verifyText = "未认证";
                break;

        }

        return verifyText;

    }

    /**
     * Builds a new object with a short field set. sex goes under the key gender, and region holds
     * a new object from toJsonObjects.
     */
    public JSONObject toJsonObject() {

        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "title", title);
        JsonUtils.put(jsonObject, "cardtype", cardtype);
        JsonUtils.put(jsonObject, "idcard", idcard);
        JsonUtils.put(jsonObject, "gender", sex);
        JsonUtils.put(jsonObject, "birthday", birthday);
        JsonUtils.put(jsonObject, "address", address);
        JsonUtils.put(jsonObject, "avatar", avatar);
        JsonUtils.put(jsonObject, "region", toJsonObjects());

        return jsonObject;
    }

    /**
     * Writes into and returns the object the caller passed, so keys already in it are overwritten
     * and the caller sees every change. cardtype is written as the constant 1, whatever the
     * cardtype field holds, and sex goes under sex rather than gender.
     */
    public JSONObject toJsonObject(JSONObject jsonObject) {

        JSONObject jsonObjecWrite = jsonObject;

        JsonUtils.put(jsonObjecWrite, "title", title);
        JsonUtils.put(jsonObjecWrite, "cardtype", 1);
        JsonUtils.put(jsonObjecWrite, "idcard", idcard);
        JsonUtils.put(jsonObjecWrite, "avatar", avatar);
        JsonUtils.put(jsonObjecWrite, "sex", sex);
        JsonUtils.put(jsonObjecWrite, "birthday", birthday);
        JsonUtils.put(jsonObjecWrite, "marital", marital);
        JsonUtils.put(jsonObjecWrite, "nation", nation);
        JsonUtils.put(jsonObjecWrite, "occupation", occupation);
        JsonUtils.put(jsonObjecWrite, "birthplace", birthplace);
        JsonUtils.put(jsonObjecWrite, "company", company);
        JsonUtils.put(jsonObjecWrite, "address", address);
        JsonUtils.put(jsonObjecWrite, "mobile", mobile);
        JsonUtils.put(jsonObjecWrite, "country", country);
        JsonUtils.put(jsonObjecWrite, "country_id", country_id);
        JsonUtils.put(jsonObjecWrite, "province", province);
        JsonUtils.put(jsonObjecWrite, "province_id", province_id);
        JsonUtils.put(jsonObjecWrite, "city", city);
        JsonUtils.put(jsonObjecWrite, "city_id", city_id);
        JsonUtils.put(jsonObjecWrite, "district", district);
        JsonUtils.put(jsonObjecWrite, "district_id", district_id);
        JsonUtils.put(jsonObjecWrite, "town", town);
        JsonUtils.put(jsonObjecWrite, "town_id", town_id);
        JsonUtils.put(jsonObjecWrite, "ehr_sn", ehr_sn);
        JsonUtils.put(jsonObjecWrite, "health_sn", health_sn);
        JsonUtils.put(jsonObjecWrite, "height", height);
        JsonUtils.put(jsonObjecWrite, "weight", weight);
        JsonUtils.put(jsonObjecWrite, "nickname", nickname);
        JsonUtils.put(jsonObjecWrite, "body_status", body_status);
        JsonUtils.put(jsonObjecWrite, "is_civil_servant", is_civil_servant);

        return jsonObjecWrite;
    }

    /**
     * The province is written under the key state, and none of the *_id fields are included.
     */
    public JSONObject toJsonObjects() {

        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "country", country);
        JsonUtils.put(jsonObject, "state", province);
        JsonUtils.put(jsonObject, "city", city);
        JsonUtils.put(jsonObject, "district", district);
        JsonUtils.put(jsonObject, "town", town);

        return jsonObject;
    }

    /**
     * Leaves out nickname, invite_code, invite_user, isperfect, body_status, is_civil_servant and
     * real_name_verify. region is printed through its own toString, so nested regions are printed
     * in turn.
     */
    @Override
    public String toString() {
        return "UsersBean [weight=" + weight + ", height=" + height + ", did=" + did + ", ecn=" + ecn + ", token="
                + token + ", uid=" + uid + ", title=" + title + ", cardtype=" + cardtype + ", idcard=" + idcard
                + ", sex=" + sex + ", age=" + age + ", marital=" + marital + ", nation=" + nation + ", occupation="
                + occupation + ", birthplace=" + birthplace + ", company=" + company + ", birthday=" + birthday
                + ", country=" + country + ", country_id=" + country_id + ", province=" + province + ", province_id="
                + province_id + ", city=" + city + ", city_id=" + city_id + ", district=" + district + ", district_id="
                + district_id + ", town=" + town + ", town_id=" + town_id + ", address=" + address + ", avatar="
                + avatar + ", easemod_username=" + easemod_username + ", easemod_password=" + easemod_password
                + ", region=" + region + ", mobile=" + mobile + ", qrcode=" + qrcode + ", qrcode_token=" + qrcode_token
                + ", ehr_sn=" + ehr_sn + ", health_sn=" + health_sn + ", appointment_num=" + appointment_num
                + ", trade_num=" + trade_num + ", service_num=" + service_num + ", device_num=" + device_num
                + ", insuranceplace=" + insuranceplace + ", connectionPhone=" + connectionPhone + "]";
    }
}
