/*
 * A test screen that wires Bluetooth helper dialogs and HTTP calls to three buttons and a text
 * view. Callbacks from the connect, loop and surveying helpers write their JSON straight into
 * text1, while surveying failures show a toast. When a device list comes back, its addresses are
 * serialized to a JSON array and sent by LoginTask to the fetch method, and the response body or
 * error JSON is shown. bluetoothBindingTask posts fixed sample values to the register method and
 * turns the outcome into toasts.
 */
package com.midefen.abandon;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.resources.ResourceIds;
import com.midefen.DeviceData;
import com.midefen.equipment.BluetoothBindingDialog;
import com.midefen.equipment.BluetoothConnectDialog;
import com.midefen.equipment.BluetoothListReturns;
import com.midefen.http.BsoftNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.operation.logic.BluetoothDictionaryLoad;
import com.midefen.operation.logic.BluetoothLoopDialog;
import com.midefen.operation.logic.BluetoothSurveying;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity implements
        BluetoothConnectDialog.OnBluetoothConnectBack,
        BluetoothListReturns.OnBlueToothListBack,
        BluetoothLoopDialog.OnBluetoothLoopBack,
        BluetoothSurveying.OnBluetoothSurveyingBack {

    BluetoothBindingDialog bluetoothBindingDialog;
    private Button btn1, btn2, btn3;
    private TextView text1;
    private HashMap<String,Object> serviceMap;
    BluetoothSurveying surveying;
    BluetoothDictionaryLoad load;


    String names = "";
    String add = "";
    boolean flag = true;

    /**
     * Looks up serviceMap first and otherwise delegates to Activity.getSystemService; while
     * serviceMap is null, the delegate always answers.
     */
    public Object getSystemServiceActivity(String name) {
        if (null != serviceMap && serviceMap.containsKey(name)) {
            return serviceMap.get(name);
        }
        return super.getSystemService(name);
    }

    @Override
    public void onBlueToothListBack(List<DeviceData> list) {
        // Addresses keep the list's order; an empty list is serialized as "[]" and still sent.
        List<String> addlist = new ArrayList<String>();
        for (DeviceData d :
                list) {
            addlist.add(d.getAddress());
        }

        // For example, two devices become a JSON array of two address strings, passed to LoginTask
        // as params[0].
        new LoginTask().execute(new Gson().toJson(addlist));
    }

    @Override
    public void onBluetoothConnectDataBack(String json) {
        text1.setText(json);
    }

    @Override
    public void onBluetoothLoopDataBack(String json, int index) {
        // The index is not used; every loop result overwrites the same text view.
        text1.setText(json);
    }

    @Override
    public void onBluetoothSurveyingDataBack(String json) {
        text1.setText(json);
    }

    @Override
    public void onBluetoothSurveyingFailed(int code, String mes) {
        // The toast shows the helper's message with the numeric code appended after ",code=".
        Toast.makeText(MainActivity.this, mes + ",code=" + code, Toast.LENGTH_SHORT).show();
    }

    /**
     * As an AsyncTask, the HTTP call runs in doInBackground off the UI thread, and onPostExecute
     * runs on the UI thread where toasts are allowed.
     */
    class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected PageList<LoginUser> doInBackground(Void... params) {

            PageList<LoginUser> result = new PageList<>();
            result.setData(new LoginUser());
            // Sends the fixed values "sample" and "sample-addr" as btname and btaddr; whatever
            // returnJson produces is handed to onPostExecute.
            return HttpApi.getInstance().returnJson(result, "ecard.sem.device.register", new BsoftNameValuePair("btname", "sample"), new BsoftNameValuePair("btaddr", "sample-addr"));
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> result) {

            // A null result, or a statue other than 1, both end in the same network-error toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.contentJson != null) {
                        List<BluetoothRegisterHttp> list = new Gson().fromJson(result.contentJson, new TypeToken<List<BluetoothRegisterHttp>>() {
                        }.getType());
                        if (list != null) {
                            // Both one match and several matches are accepted without any visible
                            // action.
                            if (list.size() == 1) {

                            } else if (list.size() > 1) {

                            }
                        } else {//未定设备
                            // Reached when contentJson parses to null, for example when it is an
                            // empty string.
                            Toast.makeText(MainActivity.this, "未知设备", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        ErrorMessage error = new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>() {
                        }.getType());
                        if (error != null) {
                            // Code "0" produces no toast; any code containing "403" gets the
                            // register-first message; every other code shows the server's msg.
                            if (!error.getCode().equals("0")) {
                                if (error.getCode().contains("403")) {
                                    Toast.makeText(MainActivity.this, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MainActivity.this, error.getMsg(), Toast.LENGTH_SHORT).show();
                                }

                            }

                        } else {
                            Toast.makeText(MainActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Toast.makeText(MainActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MainActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.goodluck);
        text1 = (TextView) findViewById(ResourceIds.Id.text1);
        btn1 = (Button) findViewById(ResourceIds.Id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new BluetoothDictionaryLoad();
            }
        });
        btn2 = (Button) findViewById(ResourceIds.Id.btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity serves as both the dialog's context and its result callback.
                new BluetoothLoopDialog(MainActivity.this, MainActivity.this).show();
            }
        });
        btn3 = (Button) findViewById(ResourceIds.Id.btn3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Created once per onCreate, so a recreated activity gets fresh helper instances.
        surveying = new BluetoothSurveying(MainActivity.this);
        load = new BluetoothDictionaryLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class LoginTask extends AsyncTask<String, Object, PageList<LoginUser>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected PageList<LoginUser> doInBackground(String... params) {

            PageList<LoginUser> result = new PageList<>();
            result.setData(new LoginUser());
            // params[0] is the address JSON built in onBlueToothListBack; executing the task
            // without an argument would fail on this index.
            return HttpApi.getInstance().returnJson(result, "ecard.sem.device.fetch", new BsoftNameValuePair("addrjson", params[0]));
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> result) {

            // With statue 1, the content is shown when present and the error JSON otherwise; any
            // other statue shows the error JSON, and a null text displays as empty.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.contentJson != null) {
                        text1.setText(result.contentJson);
                    } else {
                        text1.setText(result.errorJson);
                    }
                } else {
                    text1.setText(result.errorJson);
                }
            } else {
                // Only a null result gets the "no data" toast; the text view keeps its previous
                // content.
                Toast.makeText(MainActivity.this, "无数据", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
