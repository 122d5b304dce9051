/*
 * Gives both DialogCallback methods empty bodies, so a subclass overrides only the one it needs.
 */
package com.dalroro.android.common.widget;

/**
 * DialogCallback的默认实现
 *
 */
public abstract class DefaultDialogCallback implements DialogUtils.DialogCallback {

	@Override
	public void confirm() {
		
	}

	@Override
	public void cancel() {
		
	}

}
