/*
 * Serializable record of one team member's public fields: a long id that defaults to 0 and four
 * strings that stay null until assigned.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class DocTeamMemberBean implements Serializable {

	private static final long serialVersionUID = 3030523302246816402L;

	/** 用户id */
	public long servantId;

	/** 用户姓名 */
	public String name;

	/** 用户头像Url */
	public String avatarUrl;

	/** 用户职称 */
	public String jobTitle;

	/** 用户角色名称 */
	public String roleName;
}
