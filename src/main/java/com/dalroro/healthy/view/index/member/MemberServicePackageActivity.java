/*
 * Shows a member's service packages by placing a UserServiceListFragment in R.id.container, under
 * a back button and a title.
 */
package com.dalroro.healthy.view.index.member;

import android.os.Bundle;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseActivity2;
import com.dalroro.healthy.view.user.service.UserServiceListFragment;

public class MemberServicePackageActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_service_package);
        this.addBackButton();
        this.setTitle("Ta的服务包");

        UserServiceListFragment f = new UserServiceListFragment();
        // The inherited currentFragment is passed as the fragment being replaced.
        switchFragment(this.currentFragment, f, R.id.container);
    }
}
