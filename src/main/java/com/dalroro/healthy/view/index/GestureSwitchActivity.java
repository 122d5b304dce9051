/*
 * Turns the gesture lock on or off through GestureLockActivity rather than by flipping the switch
 * directly. Each user flip launches the lock screen for a result, with request 1000 to enable and
 * 1001 to disable, and the switch is immediately put back to isGestureEnabled. onActivityResult
 * updates that state, shows or hides the modify row, and syncs the switch again. The listener acts
 * only while ignoreSwitchChange is true, and each programmatic setChecked lowers the flag around
 * the call so it does not trigger itself.
 */
package com.dalroro.healthy.view.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.user.GestureLockActivity;

public class GestureSwitchActivity extends BaseActivity {

    Switch gestureSwitch;
    SessionData sessionData;
    /**
     * Starts from extra "key1", defaulting to false. After that it changes only in
     * onActivityResult.
     */
    boolean isGestureEnabled;
    // while false, programmatic setChecked calls are not handled by the listener
    boolean ignoreSwitchChange = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the state as it was, but the switch is still synced
        // below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    VISIBLE(R.id.modify_gesturelock);
                    isGestureEnabled = true;
                    break;
                case 1001:
                    // Disabling also clears the stored gesture lock through SessionData.
                    sessionData.clearGestureLock();
                    isGestureEnabled = false;
                    GONE(R.id.modify_gesturelock);
                    break;

            }
        }
        // Lowering the flag keeps this setChecked from reaching the listener, which would
        // otherwise open another lock screen.
        ignoreSwitchChange = false;
        gestureSwitch.setChecked(isGestureEnabled);
        ignoreSwitchChange = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getsturelock_switch);
        sessionData = SessionData.getInstance(context);
        isGestureEnabled = getIntent().getBooleanExtra("key1", false);
        onCreateBack();
        setTitleStr(getString(R.string.gesture_switch));
        gestureSwitch = (Switch) $(R.id.switchBar);
        // Set before the listener is attached, so the initial state launches nothing.
        gestureSwitch.setChecked(isGestureEnabled);
        if (isGestureEnabled) {
            VISIBLE(R.id.modify_gesturelock);
        }
        gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isRealCheck) {
                if (ignoreSwitchChange) {
                    Bundle extras = new Bundle();
                    // Unchecking sends request 1001 with extra key1=1001. Checking sends request
                    // 1000 with no extras.
                    if (!isRealCheck) {//用户点了关闭
                        extras.putInt("key1", 1001);
                        IntentHelper.openClassForResult(context, GestureLockActivity.class, 1001, extras);
                    } else {
                        IntentHelper.openClassForResult(context, GestureLockActivity.class, 1000);
                    }
                    ignoreSwitchChange = false;
                    // The switch snaps back at once and only moves once a result arrives.
                    gestureSwitch.setChecked(isGestureEnabled);//不让手动改变
                    ignoreSwitchChange = true;
                }

            }
        });
        $(R.id.modify_gesturelock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                // The modify flow passes 1002 and is opened without waiting for a result, so it
                // does not touch this screen's state.
                extras.putInt("key1", 1002);
                IntentHelper.openClass(context, GestureLockActivity.class, extras);
            }
        });
    }

}
