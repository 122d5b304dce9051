/*
 * Builds an address record from the edit form and submits it to the server. Execute picks the step
 * by type: 0 copies the region fields, held as the tag of the area view, plus the detail, name and
 * mobile text into the given AddressBean and returns it. Type 1 sends a bean through the HTTP
 * client with a default flag. A reply with code 1 sets RESULT_OK and finishes the activity so the
 * caller can reload, and any other code shows the server message.
 */
package com.dalroro.healthy.view.service;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

public class AddressSaveAction extends BasePresenter {

	public AddressSaveAction(BaseActivity activity) {
		super(activity);
	}

	/**
	 * The region fields come from the AddressBean stored as the tag of the area view, so that tag
	 * must be set before this runs. The passed bean is changed in place and also returned, and zip
	 * is always cleared to an empty string.
	 */
	private AddressBean fillAddress(AddressBean address) {
		AddressBean origin = (AddressBean) getActivity().$(R.id.address_area).getTag();
		address.country_id = origin.country_id;
		address.country = origin.country;
		address.province_id = origin.province_id;
		address.province = origin.province;
		address.city_id = origin.city_id;
		address.city = origin.city;
		address.district_id = origin.district_id;
		address.district = origin.district;
		address.town_id = origin.town_id;
		address.town = origin.town;
		address.address = ((TextView) getActivity().$(R.id.address_details)).getText().toString();
		address.zip = "";
		address.title = ((TextView) getActivity().$(R.id.adress_name)).getText().toString();
		address.mobile = ((TextView) getActivity().$(R.id.address_moblie)).getText().toString();
		return address;
	}

	@Override
	public <T> T Execute(int type, ResultCallback loadHelper, Object... os) {
		switch (type) {
		case 0:
			return (T) fillAddress((AddressBean) os[0]);
		case 1:
			saveAddress((View) os[0], (Boolean) os[1], (AddressBean) os[2]);
			return null;
		default:
			break;
		}
		return null;
	}

	/**
	 * The trigger view is disabled and a progress dialog shown before the request. Both are undone
	 * first in the callback, whatever the code, so the view cannot start a second save while one
	 * is pending. The 5 passed to getData goes alongside the client class.
	 */
	public void saveAddress(final View _view, final boolean isDefault, AddressBean data) {
		_view.setEnabled(false);
		getActivity().showProgressDialog(R.string.load);
		ServiceIndexHttpClient client = getActivity().getData(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient mHttpClient, AldHttpRequest.ResponseMeta meta, int code, ALDResult result, String obj) {
				getActivity().dismissProgressDialog();
				_view.setEnabled(true);
				if (code == 1) {
					getActivity().showToast("保存成功");
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else if (code==-400||code == -100) {
					getActivity().showToast(obj);
				} else {
					getActivity().showToast(obj);
				}
			}
		}, 5, ServiceIndexHttpClient.class);
		client.HttpGetAddressAdd(isDefault, data);
	}

}
