/*
 * Holds the fields of one complaint and turns them into a JSONObject for sending. toJSON always
 * writes category, title, body and uid. The optional fields are added only when set: the int ids
 * when non-zero, and tid, email, tel, status and feedback when TextUtils.isEmpty reports them
 * neither null nor "".
 */
package com.dalroro.healthy.bean;

import android.text.TextUtils;

import com.dalroro.android.common.utils.JsonUtils;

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

	public JSONObject toJSON() {
		JSONObject jb = new JSONObject();
		// These four keys are written unconditionally, so category is sent even when it is 0.
		JsonUtils.put(jb, "category", category);
		JsonUtils.put(jb, "title", title);
		JsonUtils.put(jb, "body", body);
		JsonUtils.put(jb, "uid", uid);
		// A zero test stands for unset, so an id whose real value is 0 is never sent. The same
		// holds for section_id, team_id, doctor_id and iid below.
		if (hospital_id != 0)
			JsonUtils.put(jb, "hospital_id", hospital_id);
		if (section_id != 0)
			JsonUtils.put(jb, "section_id", section_id);
		if (team_id != 0)
			JsonUtils.put(jb, "team_id", team_id);
		if (doctor_id != 0)
			JsonUtils.put(jb, "doctor_id", doctor_id);
		if (!TextUtils.isEmpty(tid))
			JsonUtils.put(jb, "tid", tid);
		if (iid != 0)
			JsonUtils.put(jb, "iid", iid);
		if (!TextUtils.isEmpty(email))
			JsonUtils.put(jb, "email", email);
		if (!TextUtils.isEmpty(tel))
			JsonUtils.put(jb, "tel", tel);
		if (!TextUtils.isEmpty(status))
			JsonUtils.put(jb, "status", status);
		if (!TextUtils.isEmpty(feedback))
			JsonUtils.put(jb, "feedback", feedback);
		return jb;
	}
}
