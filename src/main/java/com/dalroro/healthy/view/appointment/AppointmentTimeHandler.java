/*
 * Drives the screen for picking an appointment time: Execute maps integer tags to operations, and
 * each operation reports back through ResultCallback.onResult, whose first argument is a result
 * code. Tag 1 builds the date-range title and the start weekday (code 1), tag 23 shows doctor
 * details and installs the grid adapter (code 23), tag 20 loads the doctor's schedule into
 * position-keyed maps (code 20), and tag 2 fills one grid cell. When a cell is a date header, code
 * 2 reports the following day, and when a free slot is tapped, code 3 reports its position. Tag 21
 * loads the time points of one schedule and shows them in a bottom dialog (code 21). The grid
 * gives each day three consecutive positions (header, morning, afternoon), and positions 0 to 2
 * hold the label column.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AppointmentDoctorBean;
import com.dalroro.healthy.bean.AppointmentDoctorScheduleBean;
import com.dalroro.healthy.bean.AppointmentDoctorSchedulePointBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.adapter.AppointmentTimeGridAdapter;
import com.dalroro.healthy.view.adapter.AppointmentTimeListAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseController;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class AppointmentTimeHandler extends BaseController {

    /**
     * Indices 1 to 7 map Monday to Sunday; index 0 is only a placeholder, because the weekday
     * helpers here return values from 1 to 7.
     */
    int[] weekdayNames = new int[]{0, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};


    public AppointmentTimeHandler(BaseActivity aty) {
        super(aty);
        context = aty;
    }

    private Context context;

    /**
     * 计算日期是星期几（周一为1，周日为7）
     */
    private int weekdayIndex(String date) {
        // Expects the year at characters 0-4, the month at 5-7 and the day at 8-10. Calendar
        // numbers Sunday as 1 to Saturday as 7, and the remap below makes Sunday 7 and Monday 1,
        // e.g. Monday's 2 becomes 1.
        Calendar calendar = Calendar.getInstance();
        String y = date.substring(0, 4);
        String m = date.substring(5, 7);
        String d = date.substring(8, 10);
        calendar.set(Integer.parseInt(y), Integer.parseInt(m) - 1, Integer.parseInt(d));
        // 获取星期
        int XINGQI = calendar.get(Calendar.DAY_OF_WEEK);

        if (XINGQI == 1) {
            return 7;
        } else {
            return XINGQI - 1;
        }
    }

    /**
     * Takes a 1-based month and adds one day through Calendar, so the last day of a month rolls to
     * day 1 of the next month. It reports code 2 with the new year, 1-based month, day and
     * Monday-based weekday, so the caller can fill the next header from them.
     */
    private void notifyNextDay(ResultCallback callback, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        c.add(Calendar.DAY_OF_YEAR, 1);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        int index = c.get(Calendar.DAY_OF_WEEK) == 1 ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
        callback.onResult(2, y, m, d, index);
    }

    /**
     * res 0 draws a grey, still-disabled full cell. res 1 enables the cell, colours it green and
     * makes a tap report code 3 with the cell position. Any other value leaves the cell untouched.
     */
    private void bindSlotState(final ResultCallback callback, TextView view, final int index, int res) {
        if (res == 0) { // 已约满
            view.setTextColor(Color.parseColor("#a4a4a4"));
            view.setBackgroundColor(Color.parseColor("#eeeeee"));
            view.setText(context.getResources().getString(R.string.appointment_full));
        } else if (res == 1) { // 可预约
            view.setEnabled(true);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.parseColor("#38bc95"));
            view.setText(context.getResources().getString(R.string.appointment_order));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult(3, index);
                }
            });
        }
    }

    /**
     * Writes "MM - DD weekday" with zero-padded numbers, e.g. month 3 and day 7 give "03 - 07 "
     * followed by the weekday name. weekdayIndex must be 1 to 7, because entry 0 is not a string
     * resource.
     */
    private void bindTimeSlot(ResultCallback callback, TextView slotView, int year, int month, int day, int weekdayIndex) {
        String unit = context.getResources().getString(weekdayNames[weekdayIndex]);
        String result = "";
        if (month <= 9) {
            result += "0" + month;
        } else {
            result += month;
        }

        result += " - ";

        if (day <= 9) {
            result += "0" + day + " ";
        } else {
            result += day + " ";
        }
        result += unit;

        slotView.setText(result);
        // notify next
        notifyNextDay(callback, year, month, day);
    }

    /**
     * 填充排班表格中的一个格子
     *
     * @param position             格子的位置
     * @param dayInAppointmentWeek 星期几
     */
    private void bindCell(ResultCallback callback, TextView view, SparseArray<Integer> res, int position, int year, int month, int day, int dayInAppointmentWeek) {

        // Does nothing when res is null. A known slot state takes priority over the label rules.
        // Otherwise position 0 stays blank, positions 1 and 2 become the morning and afternoon
        // labels, and multiples of 3 become date headers.
        if (res != null) {
            /**
             *默认禁用
             */
            view.setEnabled(false);

            /**
             * 塞数据
             */
            if (res.get(position) != null) {
                bindSlotState(callback, view, position, res.get(position));
            } else if (position == 0) {
            } else if (position == 1) {
                view.setText(context.getResources().getString(R.string.moring));
            } else if (position == 2) {
                view.setText(context.getResources().getString(R.string.afternoon));
            } else if (position % 3 == 0) {
                bindTimeSlot(callback, view, year, month, day, dayInAppointmentWeek);
            }
        }
    }

    /**
     * Shows the empty view while loading and fetches task 5063. On success each bean's weekday is
     * turned into an offset from the start weekday, wrapped into the range 0 to 6, and moved past
     * the label column.
     */
    private void loadSchedule(final ResultCallback callback, final ChooseAppointmentTimeActivity acty, final int weekday, AppointmentTimeGridAdapter adapter, String doctorId) {
        /**
         * 数据加载ing ...
         */
        acty.ShowEmptyView();

        acty.getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int taskId, ALDResult serverResult, String msg) {
              acty.HideEmptyView();
                /**
                 * 请求成功
                 */
                if (taskId == 1) {
                    List<AppointmentDoctorScheduleBean> list = (List<AppointmentDoctorScheduleBean>) serverResult.getObj();
                    SparseArray<Integer> result = new SparseArray<>();
                    SparseArray<AppointmentDoctorScheduleBean> resultBeans = new SparseArray<>();
                    for (int i = 0; i < list.size(); i++) {
                        AppointmentDoctorScheduleBean b = list.get(i);
                        // Worked example: a start weekday of 3 and a bean whose date falls on
                        // weekday 5 give offset 2 and newIndex 3, so the bean lands on pos 10 for
                        // morning or 11 for afternoon, and 10 % 3 == 1 matches bindCell's layout.
                        int weekdayIndexStartWithZero = weekdayIndex(b.schDate) - weekday;
                        int newIndex;
                        if (weekdayIndexStartWithZero < 0) {
                            newIndex = weekdayIndexStartWithZero + 7;
                        } else {
                            newIndex = weekdayIndexStartWithZero;
                        }
                        newIndex++; // 跳过标签
                        int pos = newIndex * 3 + 1; // 每天 3个格子
                        if (b.timeFlag == 2) // 下午
                            pos++;
                        if (b.timeFlag == 1) // 上午
                            pos = pos;

                        // A hasRes of zero or less maps to state 0 (full), and anything positive
                        // maps to state 1 (bookable), which are the two values bindSlotState
                        // handles.
                        if (b.hasRes <= 0) {
                            result.put(pos, 0);
                        } else {
                            result.put(pos, 1);
                        }
                        resultBeans.put(pos, b);

                        // The callback fires after each bean is added, carrying the maps filled so
                        // far; an empty list produces no callback.
                        callback.onResult(20,result,resultBeans);
                    }

                } else if (taskId == -400) { //显示错误重载视图
                    // Retry calls loadSchedule again with the same arguments, which shows the
                    // loading state again.
                    acty.showErroeReloadView(msg, new BaseActivity.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            loadSchedule(callback, acty, weekday, adapter, doctorId);
                        }
                    });

                } else { //显示空数据视图
                  acty.ShowEmptyView(msg);
                }

            }
        }, 5063, IndexHttpClient.class).getAppointmentDoctorSchedule(doctorId);
    }

    /**
     * 显示医生信息及排班表格
     */
    private void showDoctorDetail(ResultCallback callback, ChooseAppointmentTimeActivity acty, AppointmentDoctorBean doctorBean, BasePresenter gridview, String scheduleDateBegin, String scheduleDateEnd) {

        // Sets the title and back button, fills the doctor fields only when a bean is given, then
        // puts a new grid adapter built for the date range on appointment_gridview and hands it
        // back with code 23.
        getActivity().setTitleStr(R.string.appointment_doctor_details);
        getActivity().onCreateBack();
        /**
         * 设置医生消息
         */
        if (doctorBean != null) {
            getActivity().setText(R.id.appointment_doctor_name,doctorBean.docName);
            getActivity().setText(R.id.appointment_doctor_section,doctorBean.deptName);
            getActivity().setText(R.id.appointment_doctor_jobtitle,doctorBean.jobTitle);
        }

        // adapter
        AppointmentTimeGridAdapter adapter = new AppointmentTimeGridAdapter(acty, gridview, scheduleDateBegin, scheduleDateEnd);
        // set list data source
        GridView gridView = (GridView) getActivity().$(R.id.appointment_gridview);
        gridView.setAdapter(adapter);

        callback.onResult(23,adapter);
    }

    private void loadTimePoints(final ResultCallback callback, final ChooseAppointmentTimeActivity aty, final AppointmentDoctorScheduleBean schedule) {
        // A null schedule returns without a request or a callback.
        if(schedule != null) {
            aty.showProgressDialog("加载中...");
            // 请求加载
            aty.getData(new BaseActivity.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int taskId, ALDResult serverResult, String msg) {
                    // On success the points are shown in the dialog with a fee of 10; any other
                    // task id only shows the server message.
                    if (taskId == 1) {
                        // 请求成功
                        List<AppointmentDoctorSchedulePointBean> timesList = (List<AppointmentDoctorSchedulePointBean>) serverResult.getObj();
                        showTimeDialog(callback,timesList, aty, schedule.schDate,10);
                    } else {
                        aty.showToast(msg);
                    }
                }
            }, 5065, IndexHttpClient.class).getAppointmentDoctorSchedulePoint( schedule.schId);
        }
    }

    /**
     * 显示日期
     *
     * @param beginTxt 开始日期
     * @param endTxt   结束日期
     */
    private void showDateTitle(ResultCallback callback, String beginTxt, String endTxt) {
        // Builds the title followed by "(begin~end)" using the month and day strings, with a
        // leading zero removed from each number, e.g. "03" becomes "3". Both texts must have the
        // date fields at the same character ranges that weekdayIndex uses.
        Resources c = context.getResources();
        String mStr = c.getString(R.string.month);
        String dStr = c.getString(R.string.day);
        String all = c.getString(R.string.appointment_choose_time);

        String bMonth = beginTxt.substring(5, 7);
        if (bMonth.startsWith("0")) {
            bMonth = bMonth.substring(1);
        }
        all += "  (" + bMonth + mStr;
        String bDay = beginTxt.substring(8, 10);
        if (bDay.startsWith("0")) {
            bDay = bDay.substring(1);
        }
        all += bDay + dStr + "~";

        String eMonth = endTxt.substring(5, 7);
        if (eMonth.startsWith("0")) {
            eMonth = eMonth.substring(1);
        }
        all += eMonth + mStr;
        String eDay = endTxt.substring(8, 10);
        if (eDay.startsWith("0")) {
            eDay = eDay.substring(1);
        }
        all += eDay + dStr + ")";

        int year = 0;
        int month = 0;
        int weekday = 0;
        int day = 0;
        // If the numbers fail to parse, today's date is used instead, so the weekday and the code
        // 1 callback always receive a usable date.
        try {
            year = Integer.parseInt(beginTxt.substring(0, 4));
            month = Integer.parseInt(bMonth);
            day = Integer.parseInt(bDay);
        } catch (Exception e) {
            Calendar calendar1 = Calendar.getInstance();
            year = calendar1.get(Calendar.YEAR);
            month = calendar1.get(Calendar.MONTH) + 1;
            day = calendar1.get(Calendar.DAY_OF_MONTH);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        weekday = calendar.get(Calendar.DAY_OF_WEEK) == 1 ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;

        callback.onResult(1,year,month,day,weekday,all);
    }

    /**
     * 显示时间段选择dialog
     */
    private void showTimeDialog(ResultCallback callback, List<AppointmentDoctorSchedulePointBean> timesList,
                                final ChooseAppointmentTimeActivity aty, String date, double fee) {
        // Shows the first 10 characters of date and the fee with two decimals. It lists the points
        // in a grid and opens the dialog at full screen width from the bottom. Code 21 then
        // returns the adapter and the dialog to the caller.
        final Dialog dialog = new Dialog(context,
                R.style.DialogStyle);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_appointment_choose_time, null);

        ((TextView) view.findViewById(R.id.dialog_date)).setText(date.subSequence(0, 10));
        DecimalFormat df = new DecimalFormat("#0.00");
        ((TextView) view.findViewById(R.id.dialog_fee)).setText("￥" + df.format(fee));

        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        final AppointmentTimeListAdapter adapter = new AppointmentTimeListAdapter(timesList, aty);
        gridView.setAdapter(adapter);

        dialog.setContentView(view);
        // Make dialog from bottom
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = aty.getScreenWidth(context);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialog.show();

        callback.onResult(21,adapter,dialog);

    }


    /**
     * Each tag casts params by position, so callers must pass arguments in exactly the order the
     * matching method takes them. Handled tags return null, and unknown tags go to BaseController.
     */
    @Override
    public <T> T Execute(int tag, ResultCallback callback, Object... params) {
        switch (tag) {
            case 1:
              showDateTitle(callback, (String) params[0], (String)params[1]);
                break;
            case 2:
                // The order is view, slot-state map, position, year, month, day, weekday; the
                // Integer casts unbox, so none of these may be null.
                bindCell(callback, (TextView)params[0],(SparseArray<Integer>) params[1],(Integer)params[2],(Integer)params[3],(Integer)params[4],(Integer)params[5],(Integer)params[6]);
                break;
            case 20: // 请求医生排班信息
                loadSchedule(callback, (ChooseAppointmentTimeActivity) params[0],(Integer)params[1],(AppointmentTimeGridAdapter)params[2],(String)params[3]);
                break;
            case 21: // 请求排班的可选时间段
                loadTimePoints(callback, (ChooseAppointmentTimeActivity)params[0], (AppointmentDoctorScheduleBean) params[1]);
                break;
            case 23: // 显示医生信息
                showDoctorDetail(callback, (ChooseAppointmentTimeActivity)params[0], (AppointmentDoctorBean) params[1], (BasePresenter)params[2],(String)params[3],(String)params[4]);
                break;
            default:
                return super.Execute(tag,callback, params);
        }

        return null;
    }


}
