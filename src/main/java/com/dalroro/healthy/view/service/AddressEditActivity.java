/*
 * Lets the user add a delivery address or edit one passed in through the intent. The region field
 * is filled from an "addressBroadcast" broadcast. setupViews puts the screen in add mode and
 * registers the receiver; loadAddress then switches it to edit mode when the intent extra "key1"
 * holds an AddressBean. Saving checks that all four fields are filled and that the mobile number
 * is valid, then hands the bean to the presenter. The receiver registered in setupViews is
 * unregistered in onDestroy, so these two calls must stay paired.
 */
package com.dalroro.healthy.view.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.index.SetProvinceActivity;
import com.dalroro.healthy.utils.AppConstant;

import java.io.Serializable;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Registered in setupViews and unregistered in onDestroy; each activity instance has exactly
     * one.
     */
    private AddressReceiver receiver;
    private BasePresenter presenter;
    /**
     * Null means add mode. loadAddress sets it in edit mode, and onClick derives its _new flag
     * from it.
     */
    private AddressBean address;
    

    /**
     * Runs after setupViews in onCreate, so its edit-mode title replaces the add-mode title set
     * there.
     */
    private void loadAddress(){
        Serializable s = getIntent().getSerializableExtra("key1");
        if(s!=null && s instanceof AddressBean){
            address = (AddressBean) s;
            setText(R.id.adress_name,this.address.title);
            setText(R.id.address_moblie,address.mobile);
            // The four region parts are joined with no separator, so "A", "B", "C", "D" show as
            // "ABCD". The whole bean is kept as the view's tag.
            setText(R.id.address_area,address.province + address.city + address.district + address.town).setTag(address);
            setText(R.id.address_details,address.address);
            setTitleStr("修改收货地址");
        }
    }

    private void setupViews() {
        onCreateBack();
        setTitleStr("新增收货地址");

        $(R.id.save, this);
        $(R.id.chooseAddress, this);
        
        this.receiver = new AddressReceiver();
        IntentFilter filter = new IntentFilter("addressBroadcast");
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions require the app's own
        // signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter, AppConstant.RECEIVER_PERMISSION, null);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chooseAddress:
            if(isClick(v)){
                IntentHelper.openClass(context, SetProvinceActivity.class,1);
            }
            break;
        case R.id.save:
            if(isClick(v)){
                // All four fields must be non-empty before the mobile format is checked.
                if(getTextString(R.id.adress_name).length()<=0 ||
                    getTextString(R.id.address_moblie).length()<=0 ||
                    getTextString(R.id.address_area).length()<=0 ||
                    getTextString(R.id.address_details).length()<=0){
                    showToast("请填写完整");
                }else if(!Utils.isMobile(getTextString(R.id.address_moblie))){
                    showToast("手机号码格式有误");
                }else{
                    // Captured before the bean is created, because address is never null after the
                    // next line.
                    boolean _new = (this.address == null);
                    if(_new)address = new AddressBean();
                    // Presenter action 0 returns the bean used from here on. Action 1 then gets
                    // the clicked view, the new flag and that bean.
                    address = (AddressBean) presenter.Execute(0,null,address);
                    presenter.Execute(1,null,v,_new,address);
                }
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before the views can trigger onClick.
        this.presenter = new AddressSaveAction(this);
        setContentView(R.layout.activity_address_edit);
        setupViews();
        loadAddress();
    }
    
    
    /**
     * An inner class, so it can call the activity's setText directly.
     */
    class AddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if(extras!=null){
                // Only the region text and tag change here; the address field itself is not
                // reassigned.
                AddressBean ab = (AddressBean) extras.getSerializable("key1");
                setText(R.id.address_area,ab.province + ab.city + ab.district + ab.town).setTag(ab);
            }
        }
    }
}
