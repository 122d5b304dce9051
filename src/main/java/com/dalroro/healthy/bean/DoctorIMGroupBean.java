/*
 * Carries a chat group's record: an internal ID and a group ID, the owner, a name, a description,
 * an avatar, settings flags and a member limit, and a region path from country down to village
 * with each level as a name and a numeric ID.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class DoctorIMGroupBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 5044700965736227276L;
    public int id;// 内部ID
    public int kind;
    public String easemobGroupid;// 环信群组ID
    public String owner;// 群主
    public String groupname;
    public String descscription;
    public String avatar;
    public int ispublic;// 是否公开群
    public int allowinvites; // 成员邀请
    public int maxusers; // 群成员上限
    public String country;
    public int country_id;
    public String province;
    public int province_id;
    public String city;
    public int city_id;
    public String district; // 区县/县
    public int district_id;
    public String town;
    public int town_id;
    public String village;
    public int village_id;

    public DoctorIMGroupBean(){}
}
