/*
 * Grid screen for picking photos from one album, in single or multi-select mode. onCreate reads
 * the mode, creates an AblumDetailWork presenter and calls handleIntent. handleIntent resets the
 * selection and asks the presenter to load photos in the background; the presenter then fills the
 * PhotoAdapter and reveals the grid. In single mode a tap returns that photo at once; in multi
 * mode taps update selectedList and the confirm button, and confirm or preview pass the list on.
 * The back title opens AblumListActivity for request 100, and an OK answer reloads this screen
 * through handleIntent.
 */
package com.dalroro.healthy.utils.photopicker;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.GridView;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.AblumBean;
import com.dalroro.healthy.bean.PhotoBean;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：文件夹中图片详情页
 */
public class AblumDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Presenter that runs the background photo load and calls back into getAdapter and
     * setGridVisible.
     */
    private       BasePresenter mIwork;
    /**
     * Selection mode from launch extra key1, compared with MultiPhotoPicker.SELECT_PIC and
     * MULTI_SELECT_PIC.
     */
    private int   type;
    private List<PhotoBean> selectedList;//已经选过的图片
    private PhotoAdapter   adapter;
    /**
     * Title on show; handleIntent compares an incoming key3 title with it to decide whether to
     * reload.
     */
    private String  title="最近照片";//标题
    private String whichFrom;
    /**
     * Set in onActivityReenter and read once by the exit shared-element callback, which clears it;
     * null there means the activity is exiting.
     */
    private Bundle mTmpReenterState;
    /**
     * Upper limit of the multi-select count, shown in the confirm label and passed to the adapter.
     */
    private int  max_multi_select;
    private AblumBean ablum;
    private void handleIntent(Intent intent){
        if(intent!=null&&intent.getExtras()!=null){
            Bundle bundle=intent.getExtras();
            whichFrom=bundle.getString("key2");
            String tmp_title=bundle.getString("key3");
            // Nothing changes unless both a source and a non-empty title arrived.
            if(whichFrom!=null&&!StringUtils.isEmpty(tmp_title)){
                // If the list page sends back the title already shown, the grid is only shown
                // again, with no reset and no reload.
                if(title.equals(tmp_title)&&whichFrom.equals(AblumListActivity.class.getName())) {
                    setGridVisible(true);
                    return;
                }else{
                    title=tmp_title;
                }
            }
            ablum=(AblumBean)bundle.get("key4");
            // The limit comes from getIntent(), the launching intent, even when handleIntent
            // receives a result intent; the default is MultiPhotoPicker.MAX_MULTI_SELECT.
            max_multi_select=getIntent().getIntExtra("key6",MultiPhotoPicker.MAX_MULTI_SELECT);
        }
        // Clears the old album's cells and selected count before the new load fills the grid.
        if(adapter!=null){
            adapter.setmSelectedCount(0);
            adapter.clearItems();
        }
         if(selectedList==null){
             selectedList=new ArrayList<>();
         }else{
             selectedList.clear();
         }
         // The label starts at 0 of the limit, and preview and confirm stay disabled until
         // setCompleteText sees a selection.
         setText(R.id.confirm,getString(R.string.confirmSelected,0,max_multi_select));
         $(R.id.preview).setEnabled(false);
         $(R.id.confirm).setEnabled(false);
         if(title==null&&ablum!=null){
             setTitle(ablum.ablumName);
         }else{
             setTitle(title);
         }
        // Passes the source and album; the presenter swaps in the latest images when the source is
        // not the album list.
        mIwork.Execute(AblumDetailWork.INIT_TASK,null,whichFrom,ablum);
        // Hides the bottom bar by shifting it down by its own height; setGridVisible(true) slides
        // it back to 0.
        ViewHelper.setTranslationY($(R.id.bottomBar), Utils.getViewHeight($(R.id.bottomBar)));
    }
    private void initTransition() {
        // On Lollipop and later, registers an exit shared-element callback so the return
        // transition lands on the right grid cell.
        if(ApiUtils.isLolinpop()) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(
                        List<String> names, Map<String, View> sharedElements) {
                    LogUtils.debug("1","1");
                    if (mTmpReenterState != null) {
                        int  getclickPosition=adapter.getclickPosition();
                        // Example: cell 3 was clicked and the returning screen reports 7 in key2;
                        // the name and view are remapped to item 7. If item 7's view is not found,
                        // the default mapping stays.
                        int     startingPosition = mTmpReenterState.getInt("key2", getclickPosition);
                        LogUtils.debug("1","currentPosition--" + startingPosition);
                        if (getclickPosition != startingPosition) {
                            // Returning at another position: map the shared element to that item's view.
                            String newTransitionName = adapter.getItem(startingPosition).imagePath;
                            // Grid cells are found by a tag equal to the photo's imagePath, which
                            // is also the transition name.
                            View newSharedElement = $(R.id.gridview).findViewWithTag(newTransitionName);

                            if (newSharedElement != null) {
                                names.clear();
                                names.add(newTransitionName);
                                sharedElements.clear();
                                sharedElements.put(newTransitionName, newSharedElement);
                            }
                        }
                        // Cleared so the next callback is handled as an exit.
                        mTmpReenterState = null;
                    } else {
                        // If mTmpReenterState is null, then the activity is exiting.
                        View navigationBar = findViewById(android.R.id.navigationBarBackground);
                        View statusBar = findViewById(android.R.id.statusBarBackground);
                        if (navigationBar != null) {
                            // On exit the status and navigation bar backgrounds are added as
                            // shared elements.
                            names.add(navigationBar.getTransitionName());
                            sharedElements.put(navigationBar.getTransitionName(), navigationBar);
                        }
                        if (statusBar != null) {
                            names.add(statusBar.getTransitionName());
                            sharedElements.put(statusBar.getTransitionName(), statusBar);
                        }
                    }
                }
            });
        }
    }
    private void initUI(){
        addClickEffect(onCreateTitleLeftTxt(R.id.title_back,R.drawable.back,getString(R.string.photo_ablum)))
                .setOnClickListener(this);
        // The right title button gets id 7, which onClick handles as cancel.
        onCreateTitleRightTxt(7,-1, getString(R.string.cancel)).setOnClickListener(this);
        $(R.id.preview,this);
        $(R.id.confirm,this);
        // The adapter starts with no data; it needs type and max_multi_select, which is why
        // onCreate reads them first.
        adapter=new PhotoAdapter(context,null,type,max_multi_select);
        ((GridView)$(R.id.gridview)).setAdapter(adapter);
        // The bottom bar with preview and confirm is shown only in multi-select mode.
        if(type== MultiPhotoPicker.MULTI_SELECT_PIC) VISIBLE(R.id.bottomBar);
        adapter.addOnSelect(new PhotoAdapter.OnSelect() {
            @Override
            public void onSelected(PhotoBean photoBean, int selectSize) {
                if(type== MultiPhotoPicker.SELECT_PIC){
                    //单选
                    Intent intent=new Intent();
                    // Single mode returns the tapped photo in key5 and closes at once.
                    intent.putExtra("key5",photoBean);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else{
                    //多选
                    if(selectSize>selectedList.size()){
                        selectedList.add(photoBean);
                    }else if(selectSize<selectedList.size()){
                        selectedList.remove(photoBean);
                    }
                    setCompleteText(selectSize);
                }
            }
        });
    }

    public PhotoAdapter getAdapter() {
        return adapter;
    }

    /**
     * 按左键返回到列表页
     */
    public void leftAction() {
        // Opens the album list for request 100 and hides the grid after a delay; onActivityResult
        // handles the answer.
        startActivityForResult(new Intent(this,AblumListActivity.class), 100);
        overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.push_out);
        setGridVisible(false);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The returning screen puts the position it ended on in key2; the exit callback in
        // initTransition reads this copy.
        mTmpReenterState = new Bundle(data.getExtras());
        if (mTmpReenterState != null) {
            int  getclickPosition=adapter.getclickPosition();
            int  startingPosition = mTmpReenterState.getInt("key2",getclickPosition);
            Log.e("1","currentPosition--"+startingPosition);
            // Scrolls to the returned position so its cell view exists when the shared element is
            // remapped.
            if (getclickPosition != startingPosition) {
                ((GridView)$(R.id.gridview)).smoothScrollToPosition(startingPosition);
            }
        }
        // Postpone the shared element enter transition.
        postponeEnterTransition();
        // Restarts the postponed transition on the grid's next pre-draw, removing the listener
        // first so it runs only once.
        $(R.id.gridview).getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        $(R.id.gridview).getViewTreeObserver().removeOnPreDrawListener(this);
                        $(R.id.gridview).requestLayout();
                        startPostponedEnterTransition();
                        return true;
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==100){
            // RESULT_CANCELED from the list closes this picker too with a slide-down; RESULT_OK
            // reloads with the chosen album.
            if(resultCode==0) {
                finish();
                overridePendingTransition(0,R.anim.push_from_top_to_bottom);
            }else if(resultCode== Activity.RESULT_OK){
                handleIntent(data);
            }
        }else if(requestCode==101){
            //从预览页面返回
            if(resultCode!=Activity.RESULT_OK){
                // From preview, result code 101 is forwarded as RESULT_OK with the same data and
                // closes this screen; other codes leave it open.
                if(resultCode==101){
                    setResult(Activity.RESULT_OK,data);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.preview:
                Bundle bundle=new Bundle();
                // Preview gets the selected list in key1 and its size in key6, opened for request
                // 101.
                bundle.putSerializable("key1",(Serializable)selectedList);
                bundle.putInt("key6",selectedList.size());
                IntentHelper.openClassForResult(context, PreviewActivity.class,101,bundle);
            break;
            case R.id.confirm:
                Intent intent=new Intent();
                // key5 carries the whole list here, while in single mode it carries one PhotoBean.
                intent.putExtra("key5",(Serializable)selectedList);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.title_back:
                 leftAction();
                break;
            case 7:
                // Cancel ends with result code 1, the value of Activity.RESULT_FIRST_USER.
                setResult(1);
                finish();
                overridePendingTransition(0,R.anim.push_from_top_to_bottom);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ablum_detail);
        initTransition();
        // A missing key1 extra means single select.
        type=getIntent().getIntExtra("key1", MultiPhotoPicker.SELECT_PIC);
        mIwork=new AblumDetailWork(this);
        // handleIntent runs before initUI, so the adapter is still null and its reset is skipped;
        // initUI then builds the adapter with the limit handleIntent read.
        handleIntent(getIntent());
        initUI();
    }

    /**
     * 完成按钮
     *
     * @param size
     */
    public void setCompleteText(int size){
        // A count of zero or less disables preview and confirm; any positive count enables both.
        if(size<=0){
            $(R.id.preview).setEnabled(false);
            $(R.id.confirm).setEnabled(false);
        }else{
            $(R.id.preview).setEnabled(true);
            $(R.id.confirm).setEnabled(true);
        }
        // Example: size 3 with a limit of 9 formats confirmSelected with 3 and 9; a size of zero
        // or less formats it with 0.
        setText(R.id.confirm,size<=0?getString(R.string.confirmSelected,0,max_multi_select):getString(R.string.confirmSelected,size,max_multi_select));
    }

    /**
     * 延时显示或隐藏图片列表
     * @param isVisble
     */
    public void setGridVisible(final boolean isVisble){
        // Runs 300 ms later on the grid's message queue, after the list-page animation.
        $(R.id.gridview).postDelayed(new Runnable() {
            @Override
            public void run() {
                int visble=isVisble?View.VISIBLE:View.GONE;
                $(R.id.gridview).setVisibility(visble);
                ((GridView)$(R.id.gridview)).smoothScrollToPosition(0);
                if(isVisble) {
                    // Slides the bar from its current offset back to 0 over 300 ms.
                    ObjectAnimator.ofFloat($(R.id.bottomBar), "translationY",  $(R.id.bottomBar).getTranslationY(), 0).setDuration(300).start();
                }else{
                    // Pushes the bar down by its current height, hiding it below the grid.
                    ViewHelper.setTranslationY($(R.id.bottomBar), $(R.id.bottomBar).getHeight());
                }
            }
        },300);
    }
}
