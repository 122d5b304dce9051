/*
 * Serializable holder of a single public int category, which defaults to 0 when never set.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class DayRegistrationDocOrDeptBean implements Serializable {

	public int category;
}
