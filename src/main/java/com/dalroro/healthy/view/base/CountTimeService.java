/*
 * Runs a two-minute countdown as a started service, ticking once per second, and marks a gesture
 * lock as pending through XApplication when the countdown ends. Each start request turns the timer
 * on when its boolean extra "key1" is true and off otherwise. The flags timedOut and timerRunning
 * are shared between the requests and the timer's onFinish callback, and one timer object is kept
 * and reused.
 */
package com.dalroro.healthy.view.base;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.healthy.XApplication;

public class CountTimeService extends Service {

    /**
     * Created lazily on the first start request and reused after that.
     */
    TimeoutTimer timer;
    boolean timedOut;
    /**
     * Stays true after onFinish, so only a stop request re-arms the timer for the next start.
     */
    boolean timerRunning;

    public void startTimer() {
        if (timer == null) {
            // 2 * 60 * 1000 = 120000 ms in total, with a tick every 1000 ms.
            timer = new TimeoutTimer(2 * 60 * 1000, 1 * 1000);
        }
        if (!timerRunning) {
            timerRunning = true;
            timer.start();
        }
    }

    public void stopTimer() {
        if (timer != null) {
            if (!timedOut) {
                timedOut = false;
                timerRunning = false;
                timer.cancel();
            } else {
                timedOut = false;
                timerRunning = false;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven only through start requests.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a system restart of the service, takes the stop path.
        if(intent != null && intent.getBooleanExtra("key1",false)){
            startTimer();
        }else{
            stopTimer();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 2分钟空闲超时计时器
     */
    class TimeoutTimer extends CountDownTimer {

        /**
         * @param millisInFuture 最长超时时间
         * @param countDownInterval 通知间隔
         */
        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            LogUtils.debug("时~" + millisInFuture/1000);
        }

        @Override
        public void onFinish() {
            // Read by stopTimer to decide whether a cancel is still needed.
            timedOut = true;
            LogUtils.debug("已超时~");
            XApplication.setGestureLockPending(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.debug(millisUntilFinished/1000 + "秒");

        }
    }
}
