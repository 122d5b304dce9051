/*
 * Lets the user pick a family or social relationship from a grid and returns it to the caller.
 * initData fills a fixed list of 39 names before the adapter is built, and the inner adapter reads
 * that same list by position. A tap on a cell reports its position as the tag, which indexes back
 * into the list. The chosen name goes back in the "key1" extra with result -1 (Activity.RESULT_OK)
 * before the screen closes.
 */
package com.dalroro.healthy.view.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseConnectionActivity extends BaseActivity {
    /**
     * Filled once by initData and shared by the adapter and the click listener; its order decides
     * which name each cell shows and returns.
     */
    ArrayList<String> connectionNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_connection);
        setTitle("选择关系");
        onCreateBack();
        initData();
        GridView grid = (GridView) $(R.id.grid);
        ConnectionAdapter adapter = new ConnectionAdapter(context,
                connectionNames);
        grid.setAdapter(adapter);
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object obj, int tag) {
                Intent intent = new Intent();
                intent.putExtra("key1", connectionNames.get(tag));
                setResult(-1, intent);
                finish();
            }
        });
    }

    private void initData() {
        connectionNames = new ArrayList<String>();
        connectionNames.add("爸爸");
        connectionNames.add("妈妈");
        connectionNames.add("爱人");
        connectionNames.add("女儿");
        connectionNames.add("儿子");
        connectionNames.add("爷爷");
        connectionNames.add("奶奶");
        connectionNames.add("外公");
        connectionNames.add("外婆");
        connectionNames.add("孙子");
        connectionNames.add("孙女");
        connectionNames.add("外孙");
        connectionNames.add("外孙女");
        connectionNames.add("岳父");
        connectionNames.add("岳母");
        connectionNames.add("女婿");
        connectionNames.add("公公");
        connectionNames.add("婆婆");
        connectionNames.add("儿媳妇");
        connectionNames.add("姐姐");
        connectionNames.add("妹妹");
        connectionNames.add("哥哥");
        connectionNames.add("弟弟");
        connectionNames.add("叔叔");
        connectionNames.add("姑姑");
        connectionNames.add("侄子");
        connectionNames.add("侄女");
        connectionNames.add("舅舅");
        connectionNames.add("舅妈");
        connectionNames.add("外甥");
        connectionNames.add("外甥女");
        connectionNames.add("干爹");
        connectionNames.add("干妈");
        connectionNames.add("干女儿");
        connectionNames.add("干儿子");
        connectionNames.add("家人");
        connectionNames.add("男朋友");
        connectionNames.add("女朋友");
        connectionNames.add("朋友");
    }

    class ConnectionAdapter extends BaseListAdapter<String> {

        public ConnectionAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; only new cells are inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.layout_choose_connection, parent, false);
            }
            // Reads the outer connectionNames directly, which is the same list handed to the
            // adapter's constructor.
            String connectionName = connectionNames.get(position);
            TextView connection = (TextView) ViewFinder.findViewCached(convertView,
                    R.id.connection);
            connection.setText(connectionName);
            // Cells are shaded in blocks of four positions: 0–3 white, 4–7 bgColor, 8–11 white
            // again; for example, position 5 gives 5/4 = 1, which is odd, so bgColor.
            if ((position / 4) % 2 == 0) {
                connection.setBackgroundColor(getColor(R.color.white));
            } else {
                connection.setBackgroundColor(getColor(R.color.bgColor));
            }
            setOnClick(connection, connectionName, position);
            return convertView;
        }
    }
}
