/*
 * Shows a dialog listing Bluetooth device records and, when the user taps one, sends a
 * register-confirm request that binds the tapped record's id to the given Bluetooth name and
 * address plus this phone's device id. The constructor keeps the list, name, address and callback.
 * onCreate inflates the layout and hands the same list to the adapter, so row positions match the
 * indexes onItemClick reads. onItemClick stores the chosen id in mid and only then starts
 * bluetoothBindingTask, whose background call reads mid, btname, btaddr and deviceid. A reply
 * whose error code is "0" sends "0" to the callback and closes the dialog; any other outcome shows
 * a toast.
 */
package com.midefen.equipment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.resources.ResourceIds;
import com.midefen.http.BsoftNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Random;

/**
 * 蓝牙设备绑定
 */
public class BluetoothRegisterDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener {

    private ListView listview;
    private Context context;
    private List<BluetoothRegisterHttp> bluetoothRegisterHttpList;
    private String deviceid;// 设备唯一id
    private String btname = "";// 蓝牙名称
    private String btaddr = "";// 蓝牙地址
    /**
     * Written by onItemClick just before each task starts and read by that task on a background
     * thread, so it holds the id from the latest tap.
     */
    private String mid = "";// 当前选中设备id
    private OnBluetoothRegisterBack mcallback;

    /**
     * The list is kept by reference, so the adapter and onItemClick both index the caller's list.
     */
    public BluetoothRegisterDialog(Context context, List<BluetoothRegisterHttp> bluetoothRegisterHttpList, String btname, String btaddr, OnBluetoothRegisterBack callback) {
        super(context, ResourceIds.Style.alertDialogTheme);
        this.context = context;
        this.bluetoothRegisterHttpList = bluetoothRegisterHttpList;
        this.btname = btname;
        this.btaddr = btaddr;
        this.mcallback = callback;
        // Read once here and sent as the devicesn parameter of every bind request.
        deviceid = Utils.getSysDeviceId(context);
    }

    private void findview() {
        listview = (ListView) findViewById(ResourceIds.Id.listview);
        bluetoothRegisterAdapter adapter = new bluetoothRegisterAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findview runs, because findViewById only finds views
        // inside the inflated layout.
        this.setContentView(ResourceIds.Layout.bluetooth_register_list);
        findview();
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, final int position, long id) {
        // Position indexes bluetoothRegisterHttpList, the same list the adapter draws from. A null
        // entry is ignored and sends no request.
        BluetoothRegisterHttp model = bluetoothRegisterHttpList.get(position);
        if (model != null) {
            mid = model.getId();
            // A new task starts on every tap, so two quick taps send two requests, each carrying
            // the mid current when it runs.
            new bluetoothBindingTask().execute();
        }
    }

    /**
     * 绑定设备列表适配器
     */
    class bluetoothRegisterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bluetoothRegisterHttpList.size();
        }

        @Override
        public Object getItem(int position) {
            return bluetoothRegisterHttpList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            // convertView is ignored, so every row is inflated fresh.
            View view = LayoutInflater.from(context).inflate(ResourceIds.Layout.bluetooth_register_item, null);
            ImageView iconView = (ImageView) view.findViewById(ResourceIds.Id.deviceIcon);
            TextView nameView = (TextView) view.findViewById(ResourceIds.Id.device_name);
            TextView dvtypeView = (TextView) view.findViewById(ResourceIds.Id.device_dvtype);
            TextView btypeView = (TextView) view.findViewById(ResourceIds.Id.device_bttype);
            BluetoothRegisterHttp http = bluetoothRegisterHttpList.get(position);
            // The row title shows the record's btcode.
            nameView.setText(http.getBtcode());
            if (http.getBttype() != null) {
                // bttype is parsed as an int: "1" shows 服务端 and "2" shows 客户端. Other numbers leave
                // the layout's default text. A non-numeric value makes parseInt throw
                // NumberFormatException.
                switch (Integer.parseInt(http.getBttype())) {
                    case 1:
                        btypeView.setText("服务端");
                        break;
                    case 2:
                        btypeView.setText("客户端");
                        break;
                    default:
                        break;
                }
            }
            if (http.getDvtype() != null) {
                // dvtype codes 1 to 9 map to measurement labels. For example, "4" shows 体重 and "9"
                // shows 计步器. Unknown numbers leave the text unchanged, and non-numeric text throws
                // in parseInt.
                switch (Integer.parseInt(http.getDvtype())) {
                    case 1:
                        dvtypeView.setText("血压");
                        break;
                    case 2:
                        dvtypeView.setText("血糖");
                        break;
                    case 3:
                        dvtypeView.setText("血氧");
                        break;
                    case 4:
                        dvtypeView.setText("体重");
                        break;
                    case 5:
                        dvtypeView.setText("体脂");
                        break;
                    case 6:
                        dvtypeView.setText("腰围");
                        break;
                    case 7:
                        dvtypeView.setText("身高");
                        break;
                    case 8:
                        dvtypeView.setText("心电");
                        break;
                    case 9:
                        dvtypeView.setText("计步器");
                        break;
                    default:
                        break;
                }
            }
            // nextInt(8) returns 0 to 7, so ico is 1 to 8 and every case has an icon. The icon is
            // drawn again on each getView call, so the same row can show a different icon after it
            // is redrawn.
            Random random = new Random();
            int ico = random.nextInt(8) + 1;
            switch (ico) {
                case 1:
                    iconView.setImageResource(ResourceIds.Drawable2.icocomputer);
                    break;
                case 2:
                    iconView.setImageResource(ResourceIds.Drawable2.icohealth);
                    break;
                case 3:
                    iconView.setImageResource(ResourceIds.Drawable2.icolaptop);
                    break;
                case 4:
                    iconView.setImageResource(ResourceIds.Drawable2.icoloudspeakerdisplay);
                    break;
                case 5:
                    iconView.setImageResource(ResourceIds.Drawable2.icomisc);
                    break;
                case 6:
                    iconView.setImageResource(ResourceIds.Drawable2.icoperipheral);
                    break;
                case 7:
                    iconView.setImageResource(ResourceIds.Drawable2.icoportable);
                    break;
                case 8:
                    iconView.setImageResource(ResourceIds.Drawable2.icosmart);
                    break;

                default:
                    break;
            }
            return view;
        }
    }

    /**
     * 蓝牙绑定
     */
    class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected PageList<LoginUser> doInBackground(Void... params) {
            PageList<LoginUser> pageList = new PageList<LoginUser>();
            pageList.setData(new LoginUser());
            // The PageList holds an empty LoginUser as its data. It is passed with the method name
            // "ecard.sem.device.register.confirm" and four name/value parameters.
            return HttpApi.getInstance().returnJson(pageList, "ecard.sem.device.register.confirm",
                    new BsoftNameValuePair("btname", btname), new BsoftNameValuePair(
                            "btaddr", (btaddr)), new BsoftNameValuePair("mid", (mid))
                    , new BsoftNameValuePair("devicesn", (deviceid))
            );
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> result) {
            // Success is judged only from errorJson when statue is 1 and contentJson is null. A
            // null result or any other statue shows 网络请求错误. When statue is 1 and contentJson is
            // non-null, nothing is shown.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.contentJson == null) {
                        ErrorMessage model = new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>() {
                        }.getType());
                        // An error code of "0" means the bind succeeded. The null check on model
                        // keeps a missing or empty errorJson on the toast path.
                        if (model != null && model.getCode().equals("0")) {
                            if (mcallback != null) {
                                mcallback.onBluetoothRegisterDataBack("0");
                            }
                            // The callback runs before the dialog is dismissed.
                            dismiss();
                        } else {
                            // The server's message is shown when one was parsed; otherwise the
                            // generic network error text is shown.
                            Toast.makeText(context, model != null ? model.getMsg() : "网络请求错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 蓝牙绑定回调
     */
    public interface OnBluetoothRegisterBack {
        /**
         * 回调
         */
        void onBluetoothRegisterDataBack(String data);
    }
}
