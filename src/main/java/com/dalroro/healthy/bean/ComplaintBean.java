package com.dalroro.healthy.bean;

import android.text.TextUtils;

import com.dalroro.android.common.utils.j;

import org.json.JSONObject;

public class ComplaintBean {

	public int category;
	public int doctor_id;
	public int hospital_id;
	public int iid;
	public int section_id;
	public String status;
	public int team_id;

	public String body;
	public String email;
	public String feedback;
	public String tel;
	public String tid;
	public String title;
	public String uid;

	/**
	 * category, title, body and uid are always passed. Ids equal to 0 and null or empty strings
	 * are skipped, so 0 can never be sent as a real id.
	 */
	public JSONObject toJSON() {
		JSONObject jb = new JSONObject();
		j.a(jb, "category", category);
		j.a(jb, "title", title);
		j.a(jb, "body", body);
		j.a(jb, "uid", uid);
		if (hospital_id != 0)
			j.a(jb, "hospital_id", hospital_id);
		if (section_id != 0)
			j.a(jb, "section_id", section_id);
		if (team_id != 0)
			j.a(jb, "team_id", team_id);
		if (doctor_id != 0)
			j.a(jb, "doctor_id", doctor_id);
		if (!TextUtils.isEmpty(tid))
			j.a(jb, " tid", tid);
		if (iid != 0)
			j.a(jb, "iid", iid);
		if (!TextUtils.isEmpty(email))
			j.a(jb, "email", email);
		if (!TextUtils.isEmpty(tel))
			j.a(jb, "tel", tel);
		if (!TextUtils.isEmpty(status))
			j.a(jb, "status", status);
		if (!TextUtils.isEmpty(feedback))
			j.a(jb, "feedback", feedback);
		return jb;
	}
}
