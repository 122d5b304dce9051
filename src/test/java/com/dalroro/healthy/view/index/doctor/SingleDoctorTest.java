package com.dalroro.healthy.view.index.doctor;

import static com.dalroro.healthy.view.docteam.DocTeamTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.view.docteam.DocTeamTest;
import com.dalroro.healthy.view.index.AppraiseListActivity;
import com.dalroro.healthy.view.index.DoctorInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 单个医生的旧流程：医生详情（无入口，由宿主打开）、证书、评价列表 */
@RunWith(RobolectricTestRunner.class)
public class SingleDoctorTest {

	@Test
	public void doctorInformation() {
		DocTeamTest.loginVerified();
		DoctorBean doctor = new DoctorBean();
		doctor.did = 1;
		Bundle b = new Bundle();
		b.putSerializable("key1", doctor);
		b.putInt("key2", 0);
		DoctorInformationActivity info = Robolectric.buildActivity(DoctorInformationActivity.class, new Intent().putExtras(b)).setup().get();
		until("医生详情", () -> "王医生".equals(text(info, R.id.name)));
		assertEquals("玄武社区卫生服务中心", text(info, R.id.hospital));
		click(info.findViewById(R.id.certificate));
		assertEquals("该医生暂无资格证书", ShadowToast.getTextOfLatestToast());
		click(info.findViewById(R.id.appraise));
		AppraiseListActivity list = next(AppraiseListActivity.class);
		until("评价列表", () -> backend.Backend.requests().stream().anyMatch(r -> r.operation.equals("lifesea.doctor.evaluate.list")));
	}
}
