/*
 * Shows the history chart page for one measurement type inside a BloodPressureActivity. The
 * Android lifecycle drives it: onCreate restores typeTag from the arguments and onCreateView
 * inflates the layout into rootView. onViewCreated then reads the host activity's type, builds a
 * MonitorHistoryPresenter for it, arranges the chart views and descriptive text in setupChart, and
 * finally asks the presenter to load through loadChart. typeTag is what loadChart sends to the
 * presenter, while dataType decides which views are shown.
 */
package com.dalroro.healthy.view.index.detect.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.index.detect.BloodPressureActivity;
import lecho.lib.hellocharts.view.LineChartView;

public class BloodChartFragment extends BaseFragment {

    LineChartView chartView;

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    private TextView descriptionView;

    private BasePresenter chartLoader;

    /**
     * Kept in the fragment arguments so it survives re-creation, and also used as the page name.
     */
    public int typeTag;
    /**
     * Copied from the host activity's type in onViewCreated; setupChart compares it with the codes
     * 100, 200, 600 and 900.
     */
    private int dataType;

    /**
     * Does nothing until onCreateView has set rootView. It passes typeTag with a null callback, so
     * any result is handled inside the presenter.
     */
    public void loadChart() {
        if (rootView != null) {
            chartLoader.Execute(typeTag,null);
        }
    }

    private void setupChart() {
        chartView = (LineChartView) findView(R.id.chart);

        // The chart and its surrounding views start hidden, and the branches below then show or
        // hide single views. As a result chart_heart stays hidden unless dataType is 900 or 600.
        chartView.setVisibility(View.INVISIBLE);
        findView(R.id.flags_layout).setVisibility(View.INVISIBLE);
        findView(R.id.chart_bg).setVisibility(View.INVISIBLE);
        findView(R.id.chart_heart).setVisibility(View.INVISIBLE);

        if(dataType == 200){
            hideView(findView(R.id.chart_sbp));
            hideView(findView(R.id.chart_dbp));
        }else if(dataType == 100){
            hideView(findView(R.id.chart_bg_before));
            hideView(findView(R.id.chart_bg_after));
            hideView(findView(R.id.chart_heart));
            showViewById(R.id.rl_pressure);
        }else if(dataType == 900){
            showViewById(R.id.chart_heart);
            hideViewById(R.id.rl_sugar);
        }else if(dataType == 600){
            showViewById(R.id.chart_heart);
            // Code 600 reuses the chart_heart label and gives it its own text.
            setTextViewText(R.id.chart_heart, "体脂率");
            hideViewById(R.id.rl_sugar);
        }

        descriptionView = (TextView) findView(R.id.quxian_text);
        // Reads the activity's type again rather than dataType. A type outside the four cases
        // leaves the layout's own text in place.
        switch (((BloodPressureActivity)getActivity()).type) {
            case 100:
                descriptionView.setText("血压是血液在血管内流动时，作用于血管壁的压力，它是推动血液在血管内流动的动力。心室收缩，血液从心室流入动脉，此时血液对动脉的压力最高，称为收缩压心室舒张，动脉血管弹性回缩，血液仍慢慢继续向前流动，但血压下降，此时的压力称为舒张压。");
                break;
            case 600:
                descriptionView.setText("体脂率是指人体内脂肪重量在人体总体重中所占的比例，又称体脂百分数，它反映人体内脂肪含量的多少。");
                break;
            case 200:
                descriptionView.setText("血糖也叫做葡萄糖，是血液中最重要的糖类，也是身体能量的主要来源。\n这些图直观的展示了您从设备收到的数据的一般性趋势，但不应当将此用于诊断或治疗疾病。");
                break;
            case 900:
                descriptionView.setText("心率是指正常人安静状态下每分钟心跳的次数，也叫安静心率，一般为60～100次/分，可因年龄、性别或其他生理因素产生个体差异。一般来说，年龄越小，心率越快，老年人心跳比年轻人慢，女性的心率比同龄男性快，这些都是正常的生理现象。安静状态下，成人正常心率为60～100次/分钟，理想心率应为55～70次/分钟（运动员的心率较普通成人偏慢，一般为50次/分钟左右）。");
                break;
        }
    }

    /**
     * The system re-creates the fragment with this constructor; typeTag comes back from the
     * arguments in onCreate.
     */
    public BloodChartFragment(){
    }

    /**
     * Sets the field directly and also stores it in the arguments, which onCreate reads back. The
     * page name is the type code as text, so 200 gives "200".
     */
    public BloodChartFragment(int typeTag){
        this.typeTag = typeTag;
        setPageName(""+typeTag);
        Bundle args = new Bundle();
        args.putInt("typeTag", typeTag);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs whichever constructor was used, so the arguments must already be set; Bundle.getInt
        // yields 0 when the key is absent.
        typeTag = getArguments().getInt("typeTag");
        setPageName(""+typeTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bloodpressure_graph, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a BloodPressureActivity, or this cast fails. The presenter has to exist
        // before loadChart runs. setupChart must come after onCreateView because both setupChart
        // and loadChart depend on rootView.
        dataType = ((BloodPressureActivity)getActivity()).type;
        this.chartLoader = new MonitorHistoryPresenter(this,dataType);
        setupChart();
        loadChart();
    }
}
