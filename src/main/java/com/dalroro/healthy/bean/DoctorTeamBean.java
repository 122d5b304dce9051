/*
 * Holds a doctor team with its text fields, its section and hospital IDs and names, the hospital's
 * grade, level, address and phone, and a pinyin field.
 */
package com.dalroro.healthy.bean;

public class DoctorTeamBean extends BaseBean {

    private static final long serialVersionUID = 1239768428663349602L;
    public long id;
    public String title;
    public String synopsis;
    public String introduction;
    public long section_id;
    public String hospital;
    public long hospital_id;
    public String section;
    public int hospital_grade;
    public int hospital_level;
    public String hospital_address;
    public String hospital_tel;
    public String pinyin;
}
