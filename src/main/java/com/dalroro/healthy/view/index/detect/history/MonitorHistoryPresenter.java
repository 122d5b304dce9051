/*
 * Loads one category's monitor readings for a day, a week or four weeks and draws them as animated
 * cubic lines on a hellocharts LineChartView. Execute passes the period to loadPeriod, which works
 * out the date range and the reference date. requestGraph sends the request and, when the reply
 * arrives, hands the list to drawChart. drawChart takes its x-axis ticks from buildSamples, maps
 * each reading to an x position in the same tick units, and builds each line at baseline y values
 * while keeping the real values aside; half a second later it moves every point to its real value
 * and animates the change. The category given to the constructor decides the number of lines, the
 * fields read, the y scale and the colours.
 */
package com.dalroro.healthy.view.index.detect.history;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.DateUtils;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MonitorHistoryPresenter extends BasePresenter {

    /**
     * Request parameters sent with every graph request; the constructor fills them once, and
     * drawChart reads category from here to choose lines, fields, scale and colours.
     */
    private MonitorDataBean meterData = new MonitorDataBean();

    /**
     * Besides colouring a line, each colour is the key the delayed animation in drawChart uses to
     * find that line's real values: the purple A/B and blue D/E lines take index 0 and the blue
     * A/B lines take index 1, so these six values must stay distinct from each other.
     */
    public static final int COLOR_PURPLE_A = Color.parseColor("#8179EF");
    public static final int COLOR_BLUE_A = Color.parseColor("#01A3FE");
    public static final int COLOR_PURPLE_B = Color.parseColor("#8179ED");
    public static final int COLOR_BLUE_B = Color.parseColor("#01A3FD");
    @Deprecated
    public static final int COLOR_BLUE_C = Color.parseColor("#01A3FE");
    public static final int COLOR_BLUE_D = Color.parseColor("#01A3FF");
    public static final int COLOR_BLUE_E = Color.parseColor("#01A3FC");

    /**
     * ecn comes from the session store under the key "ecn" and defaults to 0L; meter_type is fixed
     * at 10 for every request.
     */
    public MonitorHistoryPresenter(BaseFragment fragment, int category) {
        super(fragment);

        meterData.ecn = (Long) SessionData.getInstance(mContext).getCustom("ecn", 0L);
        meterData.category = category;
        meterData.meter_type = 10;
    }

    /**
     * Turns a period code into the request range and into the reference date that drawChart
     * measures readings against: 0 is today with day 1, 1 uses tomorrow with day 6, and 2 uses
     * tomorrow with day 28. Any other code leaves both dates empty, day 0 and date null, and still
     * sends the request.
     */
    private void loadPeriod(int period) {
        String startDate = "";
        String endDate = "";
        Date date = null;
        int day = 0;
        switch (period) {
            case 0:
                day = 1;
                // For a single day the start and end strings are both the current time, and the
                // reference date is not taken from the clock directly but parsed back from the
                // formatted end string.
                endDate = DateFormatUtils.formatDate(System.currentTimeMillis());
                startDate = DateFormatUtils.formatDate(System.currentTimeMillis());
                date = DateFormatUtils.parseDate(endDate,"yyyy-MM-dd HH:mm:ss");
                break;
            case 1:
                day = 6;
                Calendar instance = Calendar.getInstance();
                // Moves the calendar one day ahead; setting DATE past the month end rolls over
                // into the next month because Calendar is lenient by default.
                instance.set(Calendar.DATE, instance.get(Calendar.DATE) + 1);
                date = instance.getTime();
                // The week's start is derived from tomorrow with an offset of -6, the same day
                // count that buildSamples and the x mapping in drawChart use.
                Date dateBefore = DateUtils.getDateBefore(date, -6);
                endDate = DateFormatUtils.formatDate(date);
                startDate = DateFormatUtils.formatDate(dateBefore);
                break;
            case 2:
                day = 28;
                Calendar instance2 = Calendar.getInstance();
                instance2.set(Calendar.DATE, instance2.get(Calendar.DATE) + 1);

                Date date2 = instance2.getTime();

                date = date2;

                // The four-week range is built the same way with an offset of -28, matching day =
                // 28.
                Date dateBefore2 = DateUtils.getDateBefore(date, -28);
                endDate = DateFormatUtils.formatDate(date);
                startDate = DateFormatUtils.formatDate(dateBefore2);
                break;
        }
        requestGraph(startDate, endDate, day, date, period);
    }

    /**
     * Sends the graph request for the range with request type 5042; the callback passes the reply
     * to drawChart together with the date, day count and period captured from loadPeriod.
     */
    private void requestGraph(String startDate, String endDate, int day, Date date, int period) {

        getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient alBaseHttpClient, AldHttpRequest.ResponseMeta responseMeta,
                                     int requestType, ALDResult result, String msg) {

                List<MonitorDataBean> list = (List<MonitorDataBean>) result.getObj();
                // An empty reply is replaced by an empty list, so drawChart still shows the chart,
                // axes and ticks, with series that hold no points.
                if (StringUtils.isEmpty(list)) {
                    list = new ArrayList<>();
                }

                drawChart(list, date, day, period);
            }
        }, 5042, IndexHttpClient.class).HttpMonitorGraph(
                meterData,
                startDate, endDate
        );

    }

    /**
     * Zoom divisor shared by drawChart and its click listener; each draw resets it to 4.0 and each
     * click on quxian_text raises it by 0.1.
     */
    float zoomLevel;

    private void drawChart(List<MonitorDataBean> listListener, Date date, int day, int period) {

        // The chart, the flag row and the chart background are made visible on every draw,
        // including one with no readings.
        LineChartView chart = (LineChartView) getFragment().findView(R.id.chart);
        chart.setVisibility(View.VISIBLE);
        getFragment().findView(R.id.flags_layout).setVisibility(View.VISIBLE);
        getFragment().findView(R.id.chart_bg).setVisibility(View.VISIBLE);

        final List<MonitorDataBean> lists = listListener;
        SparseArray<List<PointValue>> pointData = new SparseArray<>(); // 每个线段片段指定映射值点

        // Fills the date-part fields of each reading from meter_date; a reading whose date fails
        // to parse is printed and keeps its previous field values, which the x mapping below then
        // uses.
        for (int i = 0; i < lists.size(); i++) {
            MonitorDataBean monitorDataBean = lists.get(i);
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date parse = sf.parse(monitorDataBean.meter_date);
                Calendar cd = Calendar.getInstance();
                cd.setTime(parse);
                monitorDataBean.day = cd.get(Calendar.DAY_OF_MONTH);
                monitorDataBean.hour = cd.get(Calendar.HOUR_OF_DAY);
                // Calendar months are zero-based, so one is added to get 1 to 12.
                monitorDataBean.month = cd.get(Calendar.MONTH) + 1;
                monitorDataBean.year = cd.get(Calendar.YEAR);

                monitorDataBean.minute = cd.get(Calendar.MINUTE);
                monitorDataBean.second = cd.get(Calendar.SECOND);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtils.debug("原始数据=" + monitorDataBean.toString());
        }

        // The samples only provide the x ticks: tick i sits at x = i, and the mapping further down
        // converts readings into these same units.
        final List<MonitorDataBean> samples = buildSamples(date, day, period);
        List<AxisValue> xLabel = new ArrayList<>(); // x 轴标签
        for (int i = 0; i < samples.size(); i++) {
            MonitorDataBean mto = samples.get(i);
            // Day ticks are labelled by hour (0, 6, 12, 18, 24); week and four-week ticks show the
            // day of month, with month and day on the first and last tick; the last branch labels
            // hourly ticks, printing day/month at midnight.
            if (period == 0) {
                xLabel.add(new AxisValue(i).setLabel(mto.hour + ""));
            } else if (period == 1 || period == 2) {
                if (i == 0 || i == samples.size() - 1) {
                    xLabel.add(new AxisValue(i).setLabel(mto.month + "月" + mto.day + "日"));
                } else {
                    xLabel.add(new AxisValue(i).setLabel(mto.day + ""));
                }
            } else {
                String xValue = "";
                if (mto.hour == 0) {
                    xValue = mto.day + "/" + mto.month;
                } else {
                    xValue = mto.hour + "";
                }
                xLabel.add(new AxisValue(i).setLabel(xValue));
            }
        }

        // Each category has seven y ticks whose value is the trimmed label and whose text is the
        // label as written; blood pressure (category 100) keeps this default 20 to 200 scale.
        String[] yLabel = {"20", "50", "80", "110", "140", "170", "200"};
        String[] yLabelA = {"0 ", "5 ", "10 ", "15 ", "20 ", "25 ", "30 "};
        String[] yLabelB = {"0", "40", "80", "120", "160", "200", "240"}; // 脉搏
        String[] yLabelC = {"0", "10" ,  "20", "30", "40", "50", "60"}; // 体脂

        // line is the number of series: two for categories 100 and 200, one for 900 and 600.
        int line = 0;
        if (meterData.category == 100) {
            line = 2;
        } else if (meterData.category == 200) {
            line = 2;
            yLabel = yLabelA;
        } else if (meterData.category == 900) {
            line = 1;
            yLabel = yLabelB;
        } else if (meterData.category == 600) {
            line = 1;
            yLabel = yLabelC;
        } else {
            yLabel = null;
        }

        List<AxisValue> axisValueY = new ArrayList<>();
        for (int i = 0; i < yLabel.length; i++) {
            axisValueY.add(new AxisValue(Float.parseFloat(yLabel[i].trim())).setLabel(yLabel[i]));
        }

        List<Line> allLine = new ArrayList<>();

        // Each pass builds one series: values holds the starting points drawn first at baseline y0
        // and realValues the points at their measured y, appended together so index k in one
        // matches index k in the other.
        for (int i = 0; i < line; i++) {
            List<PointValue> values = new ArrayList<>();
            List<PointValue> realValues = new ArrayList<>();

            for (int j = 0; j < lists.size(); j++) {
                MonitorDataBean dataBean = lists.get(j);

                PointValue value = new PointValue();
                // twoDay is the day difference DateUtils reports between the reading and the
                // reference date; the first formula turns it into hours, with the minutes added as
                // a fraction.
                long twoDay = DateUtils.getTwoDay(DateFormatUtils.parseDate(dataBean.meter_date, "yyyy-MM-dd HH:mm:ss"), date);
                float hour = (int) (day - twoDay - 1) * 24 + dataBean.hour + Float.parseFloat(dataBean.minute + "") / 60;
                // Example for period 0 (day 1) with twoDay 0 and a reading at 14:30: (1 - 0 - 1) *
                // 24 + 14 + 0.5 = 14.5 hours, divided by 6 gives 2.42, between the 12 and 18
                // ticks. For period 1 with day 6, twoDay 2 and hour 12: 6 - 2 + 0.5 = 4.5. For
                // period 2 with twoDay 14: (28 - 14) / 7 = 2, one tick per week.
                if (period == 0) {
                    hour = hour / 6;
                } else if (period == 1) {
                    hour = day - twoDay + (Float.parseFloat(dataBean.hour + ""))/24;
                } else if (period == 2) {
                    hour = Float.parseFloat((day - twoDay) + "")/7;
                }

                // y is the measured value and y0 the baseline the point starts from before the
                // animation; a missing heart rate or fat value stays at 0.
                float y = 0;
                float y0 = 0;

                if (meterData.category == 100) {
                    y0 = 20;
                } else if (meterData.category == 200) {
                    y0 = 0;
                } else if (meterData.category == 900) {
                    y0 = 0;
                } else if (meterData.category == 600) {
                    y0 = 0;
                }
                // Glucose readings are split between the two series by bg_type: below 20 goes to
                // series 0, 20 and above to series 1. A skipped reading is left out of both values
                // and realValues, so the two lists stay aligned.
                if (meterData.category == 200) {
                    if (i == 0) {
                        if (dataBean.bg_type < 20) {
                            y = Float.parseFloat(dataBean.bg);
                        } else {
                            continue;
                        }
                    } else {
                        if (dataBean.bg_type >= 20) {
                            y = Float.parseFloat(dataBean.bg);
                        } else {
                            continue;
                        }
                    }
                } else if (meterData.category == 100) {
                    // Blood pressure puts sbp on series 0 and dbp on series 1, replacing the
                    // baseline of 20 set above with 1 and 2.
                    if (i == 0) {
                        y = Float.parseFloat(dataBean.sbp);
                        y0 = 1;
                    } else if (i == 1) {
                        y = Float.parseFloat(dataBean.dbp);
                        y0 = 2;
                    }
                } else if (meterData.category == 900) {
                    if (!TextUtils.isEmpty(dataBean.avgheartrate))
                        y = Float.parseFloat(dataBean.avgheartrate);
                } else if (meterData.category == 600) {
                    if (!TextUtils.isEmpty(dataBean.fat)) {
                        y = Float.parseFloat(dataBean.fat);
                    }
                }

                LogUtils.debug("坐标=" + hour + "," + y);

                // value keeps the real y for the animation, while the series itself is built from
                // the baseline copy added next.
                value.set(hour, y);

                values.add(new PointValue(hour, y0));
                realValues.add(value);
            }

            // 缓存每根线真实值，便于展示动画
            pointData.put(i, realValues);

            // The series is drawn from the baseline points; the colour set below is what the
            // delayed animation uses to find its real values in pointData.
            Line lineSeries = new Line(values);

            if (i == 0) {
                if (meterData.category == 200) {
                    lineSeries.setColor(COLOR_PURPLE_A);
                } else if (meterData.category == 100) {
                    lineSeries.setColor(COLOR_PURPLE_B);
                } else if (meterData.category == 900) {
                    lineSeries.setColor(COLOR_BLUE_D);
                } else if (meterData.category == 600) {
                    lineSeries.setColor(COLOR_BLUE_E);
                }
            } else if (i == 1) {
                if (meterData.category == 200) {
                    lineSeries.setColor(COLOR_BLUE_A);
                } else if (meterData.category == 100) {
                    lineSeries.setColor(COLOR_BLUE_B);
                }
            }
            lineSeries.setCubic(true);
            lineSeries.setPointRadius(3);
            lineSeries.setStrokeWidth(1);

            allLine.add(lineSeries);
        }

        final LineChartData chartData = new LineChartData(allLine);
        // The x-axis grid lines use colour 0, which is fully transparent, while the y grid lines
        // are light grey; both axes use grey text.
        Axis axisX = new Axis(xLabel).setHasLines(true).setLineColor(0).setHasSeparationLine(false);
        axisX.setTextColor(Color.parseColor("#999999"));
        Axis linefAxisY = new Axis(axisValueY).setHasLines(true).setLineColor(Color.parseColor("#cccccc")).setHasSeparationLine(false);
        linefAxisY.setTextColor(Color.parseColor("#999999"));
        chartData.setAxisXBottom(axisX); // 底部x轴
        chartData.setAxisYLeft(linefAxisY); // 侧边Y轴
        chart.setLineChartData(chartData);
        // Automatic viewport calculation is off, so the bounds set below stay fixed whatever the
        // data holds.
        chart.setViewportCalculationEnabled(false);
        chart.setScrollEnabled(false);

        // 给视图一个初始边界
        Viewport v = new Viewport(chart.getMaximumViewport());
        // The viewport runs from 0 up to each category's top y tick, and from x 0 to the sample
        // count, one unit past the last tick index.
        v.bottom = 0;

        if (meterData.category == 200) {
            v.top = 30;
        } else if (meterData.category == 100) {
            v.top = 200;
        } else if (meterData.category == 900) {
            v.top = 240;
        } else if (meterData.category == 600) {
            v.top = 60;
        }
        v.left = 0;
        v.right = samples.size();
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v); // 赋予初始最大边界


        chart.setZoomType(ZoomType.HORIZONTAL);
        // The maximum zoom is the sample count over a per-period divisor: period 0 gives 5 / 4.0 =
        // 1.25, period 1 gives 7 / 6.3 ≈ 1.11 and period 2 gives 5 / 4.2 ≈ 1.19; the 6.5 divisor
        // applies only to other periods.
        float currentZoom = Float.valueOf(samples.size() + "") / 6.5f;

        if (period == 0) {
            currentZoom = Float.valueOf(samples.size() + "") / 4.0f;
        } else if (period == 1) {
            currentZoom = Float.valueOf(samples.size() + "") / 6.3f;
        } else if (period == 2) {
            currentZoom = Float.valueOf(samples.size() + "") / 4.2f;
        }
        zoomLevel = 4.0f;

        // Each click re-enables horizontal zoom and sets the level to the sample count over the
        // growing divisor, centred at x 1.5; with 5 samples the first click gives 5 / 4.1 ≈ 1.22
        // and each later click zooms out slightly further.
        getFragment().findView(R.id.quxian_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomLevel += 0.1f;
                float zoomLevelTmp = Float.valueOf(samples.size() + "") / zoomLevel;
                chart.setZoomEnabled(true);
                chart.setZoomType(ZoomType.HORIZONTAL);
                chart.setZoomLevel(1.5f, 0f, zoomLevelTmp);
            }
        });



        LogUtils.debug("zoomLevel=" + currentZoom);
        chart.setMaxZoom(currentZoom); // 最大放大比例
        // The week view is centred at x 1.5 and the others at x 0.
        if (period == 1) {
            chart.setZoomLevel(1.5f, 0f, currentZoom);
        } else {
            chart.setZoomLevel(0f, 0f, currentZoom); // 缩放比例
        }

        // After 500 ms zoom is switched off again, each point gets its real y as an animation
        // target, read by index from the list stored for its series, and a one-second animation
        // moves the lines from their baselines to the data.
        chart.postDelayed(new Runnable() {
            @Override
            public void run() {
                chart.setZoomEnabled(false);
                // 只改变目标点的y轴值，然后启动动画
                for (Line line : chartData.getLines()) {
                    // 遍历原始所有的点
                    int size = line.getValues().size();

                    // 按线的颜色取对应的真实值
                    List<PointValue> pointValues = null;
                    if (line.getColor() == COLOR_PURPLE_B || line.getColor() == COLOR_PURPLE_A || line.getColor() == COLOR_BLUE_D || line.getColor() == COLOR_BLUE_E) {
                        pointValues = pointData.get(0);
                    } else if (line.getColor() == COLOR_BLUE_B || line.getColor() == COLOR_BLUE_A) {
                        pointValues = pointData.get(1);
                    }
                    for (int i = 0; i < size; i++) {
                        PointValue pv = line.getValues().get(i);

                        PointValue pvValue = pointValues.get(i);
                        float yc = pvValue.getY();
                        pv.setTarget(pv.getX(), yc);
                    }
                }
                chart.startDataAnimation(1000);
            }
        }, 500);

        // Points can be selected, while zoom stays off until quxian_text is clicked.
        chart.setValueSelectionEnabled(true);
        chart.setZoomEnabled(false);
    }

    /**
     * Actions 0, 1 and 2 are the period codes and start a load, and any other action does nothing;
     * the method always returns null because the chart is drawn later in the request callback.
     */
    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... params) {
        switch (action) {
            case 0:
            case 1:
            case 2:
                loadPeriod(action);
                break;
        }
        return null;
    }

    // 构建x轴数据
    public List<MonitorDataBean> buildSamples(Date date, int day, int period) {
        // Walks hour by hour from 0 to day * 24 inclusive and keeps one sample per tick: every 6
        // hours for period 0, every 24 for period 1, every 168 for period 2 and every hour
        // otherwise. That gives 5 samples for a day, 7 for a week (day 6) and 5 for four weeks
        // (day 28).
        List<MonitorDataBean> listData = new ArrayList<>();
        for (int i = 0; i <= day * 24; i++) {
            if (period == 0) { // 一日
                if (i % 6 == 0) {
                    MonitorDataBean mto = new MonitorDataBean();
                    // For i from 0 to 24 the remainder equals i, so the hours are 0, 6, 12, 18 and
                    // 24.
                    mto.hour = i % 666;
                    // 还原成0,6,12,18,24
                    int tmp = (i / 24) + 1;
                    // With day 1 the offset is 0 for hours 0 to 18 and 1 for hour 24, so the last
                    // tick is dated one offset step away from the reference date.
                    int offset = tmp - day;

                    // If the date step throws, for example with a null reference date, the error
                    // is printed and the sample is still added with only its hour set.
                    try {
                        Date dateBefore = DateUtils.getDateBefore(date, offset);
                        mto.meter_date = DateFormatUtils.formatDate(dateBefore);
                        Calendar cd = Calendar.getInstance();
                        cd.setTime(dateBefore);
                        mto.day = cd.get(Calendar.DAY_OF_MONTH);
                        mto.month = cd.get(Calendar.MONTH) + 1;
                        mto.year = cd.get(Calendar.YEAR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (day == 1) {
                        LogUtils.debug("日数据=" + mto.toString());
                    } else if (day == 6) {
                        LogUtils.debug("周数据=" + mto.toString());
                    }

                    listData.add(mto);
                }
            } else if (period == 1) {
                if (i % 24 == 0) {
                    MonitorDataBean mto = new MonitorDataBean();
                    mto.hour = i % 24;
                    // Here the offset is i / 24 - day: for the week it runs -6, -5, ... 0, one per
                    // tick, and the hour is always 0.
                    int tmp = (i / 24) + 1 - 1;
                    int offset = tmp - day;

                    try {
                        Date dateBefore = DateUtils.getDateBefore(date, offset);
                        mto.meter_date = DateFormatUtils.formatDate(dateBefore);
                        Calendar cd = Calendar.getInstance();
                        cd.setTime(dateBefore);
                        mto.day = cd.get(Calendar.DAY_OF_MONTH);
                        mto.month = cd.get(Calendar.MONTH) + 1;
                        mto.year = cd.get(Calendar.YEAR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (day == 1) {
                        LogUtils.debug("日数据=" + mto.toString());
                    } else if (day == 6) {
                        LogUtils.debug("周数据=" + mto.toString());
                    }
                    listData.add(mto);
                }
            } else if (period == 2) {
                if (i % 168== 0) { // 每7天
                    MonitorDataBean mto = new MonitorDataBean();
                    mto.hour = i % 24;
                    // Offsets for the four-week view are -28, -21, -14, -7 and 0.
                    int tmp = (i / 24) + 1 - 1;
                    int offset = tmp - day;

                    try {
                        Date dateBefore = DateUtils.getDateBefore(date, offset);
                        mto.meter_date = DateFormatUtils.formatDate(dateBefore);
                        Calendar cd = Calendar.getInstance();
                        cd.setTime(dateBefore);
                        mto.day = cd.get(Calendar.DAY_OF_MONTH);
                        mto.month = cd.get(Calendar.MONTH) + 1;
                        mto.year = cd.get(Calendar.YEAR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (day == 1) {
                        LogUtils.debug("日数据=" + mto.toString());
                    } else if (day == 6) {
                        LogUtils.debug("周数据=" + mto.toString());
                    }

                    listData.add(mto);
                }
            } else {
                // 其他周期按每小时取点
                MonitorDataBean mto = new MonitorDataBean();
                // Hourly ticks use the same offset as the day view, i / 24 + 1 - day.
                mto.hour = i % 24;
                int tmp = (i / 24) + 1;
                int offset = tmp - day;

                try {
                    Date dateBefore = DateUtils.getDateBefore(date, offset);
                    mto.meter_date = DateFormatUtils.formatDate(dateBefore);
                    Calendar cd = Calendar.getInstance();
                    cd.setTime(dateBefore);
                    mto.day = cd.get(Calendar.DAY_OF_MONTH);
                    mto.month = cd.get(Calendar.MONTH) + 1;
                    mto.year = cd.get(Calendar.YEAR);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (day == 1) {
                    LogUtils.debug("日数据=" + mto.toString());
                } else if (day == 6) {
                    LogUtils.debug("周数据=" + mto.toString());
                }

                listData.add(mto);
            }
        }
        return listData;
    }
}
