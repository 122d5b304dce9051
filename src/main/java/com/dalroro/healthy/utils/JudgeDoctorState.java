/*
 * Reports whether the doctor saved in CacheManager is authenticated: JudgeState returns true only
 * when a cached DoctorBean exists and its status equals DoctorBean.STATIC_SUCCESS; no cached
 * doctor, or any other status, gives false.
 */
package com.dalroro.healthy.utils;

import android.content.Context;

import com.dalroro.healthy.bean.DoctorBean;

public class JudgeDoctorState {
    Context context;

    public JudgeDoctorState(Context context) {
        super();
        this.context = context;
    }

    public boolean JudgeState() {
        boolean isAuth = false;
        DoctorBean doctor = CacheManager.getInstance().readCacheDoctorBean(context);
        if (doctor != null) {
            if (doctor.status == DoctorBean.STATIC_SUCCESS) {
                isAuth = true;
            }
        }
        return isAuth;
    }
}
