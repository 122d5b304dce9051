/*
 * Wraps a single service item string, set through the constructor or the setter. The no-argument
 * constructor leaves it null.
 */
package com.dalroro.healthy.bean;

public class BaseServiceFragmentBean {
	private String serviceItem;

	public BaseServiceFragmentBean() {
		super();
	}

	public BaseServiceFragmentBean(String serviceItem) {
		super();
		this.serviceItem = serviceItem;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

}
