/*
 * Drives the medical-record screens end to end against the test backend. A routed URI opens the
 * upload screen, and the hospital and disease pickers write their choices back into it. Saving
 * creates one record in the backend's medrecords collection, and that record's id then opens the
 * details and edit screens. setUp starts the backend and logs in before each test, and the home
 * activity it keeps is the context for every route opened. Flow.until and pause let asynchronous
 * loads and delayed work finish before the next step.
 */
package com.dalroro.healthy.view.healthfile;

import static testsupport.Touch.tap;
import static com.dalroro.healthy.view.appointment.BookingTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.Flow;
import testsupport.Touch;

/** 健康档案与病历：上传病历（选医院、选疾病），查看，编辑后保存 */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordsTest {

	/**
	 * Activity returned by login in setUp; it is only used as the launch context for
	 * IntentHelper.openClass.
	 */
	private Activity home;

	@Before
	public void setUp() {
		Flow.backend();
		home = login();
	}

	/**
	 * Advances the main looper clock by 1100 ms, just over one second, so delayed main-thread work
	 * runs before the next tap.
	 */
	private static void pause() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/**
	 * Reads the text shown by the view with this id; an id that is not a TextView fails with
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void archiveOpensResidentsRecordPage() {
		// The archive route must open HeathyFileActivity with a url extra that names the
		// resident/ehr page.
		IntentHelper.openClass(home, IntentHelper.ACTION_ARCHIVE);
		HeathyFileActivity file = next(HeathyFileActivity.class);
		assertTrue(file.getIntent().getStringExtra("url").contains("resident/ehr?ehr_ecn=9001"));
	}

	@Test
	public void addViewAndEditRecord() {
		IntentHelper.openClass(home, "aijk://resident/healthdoc/medicalRecord/upload");
		MedicalRecordsActivity add = next(MedicalRecordsActivity.class);
		// The title button is tapped once before any field is filled, and the flow then carries on
		// with the same upload screen.
		tap(add.findViewById(R.id.title_btn_reight1));
		pause();
		tap(add.findViewById(R.id.med_hos_layout));
		pause();
		MedHosActivity hos = next(MedHosActivity.class);
		// The hospital picker must hold its expected row count, and 玄武社区 must not be offered.
		ListView hl = list(hos, R.id.pulllist);
		rows(hl, 1);
		assertNull(row(hl, "玄武社区"));
		// Choosing a row must write the hospital name back into the upload screen's med_hos field,
		// which the next line polls for.
		click(hl, "市第一人民医院", R.id.item_body);
		Flow.until("医院", () -> text(add, R.id.med_hos).equals("市第一人民医院"));
		tap(add.findViewById(R.id.med_disease_layout));
		pause();
		MedDiseaseActivity dis = next(MedDiseaseActivity.class);
		ListView dl = dis.findViewById(R.id.list_disease);
		rows(dl, 3);
		click(dl, "糖尿病", R.id.item_body);
		Flow.until("疾病", () -> text(add, R.id.med_disease).equals("糖尿病"));
		Touch.type(add.findViewById(R.id.med_edit), "空腹血糖偏高");
		tap(add.findViewById(R.id.title_btn_reight1));
		// Saving is asynchronous, so the test waits for medrecords to hold exactly one record
		// before reading it.
		Flow.until("保存", () -> Backend.records("medrecords").size() == 1);
		JsonObject rec = Backend.records("medrecords").get(0);
		assertEquals("糖尿病", rec.get("diseaseName").getAsString());

		// The backend-assigned id becomes the rid query parameter, so the details route opens the
		// record just saved.
		int rid = rec.get("id").getAsInt();
		IntentHelper.openClass(home, "aijk://resident/healthdoc/medicalRecord/get?rid=" + rid);
		MedDetailsRecordsActivity view = next(MedDetailsRecordsActivity.class);
		Flow.until("病历", () -> text(view, R.id.med_edit).equals("空腹血糖偏高"));
		assertEquals("市第一人民医院", text(view, R.id.med_hos));
		tap(view.findViewById(R.id.title_btn_reight1));
		MedRecordsModifyActivity edit = next(MedRecordsModifyActivity.class);
		// Waiting for the prefilled content first means the new text replaces the loaded record
		// rather than arriving before it.
		Flow.until("编辑", () -> text(edit, R.id.med_edit).equals("空腹血糖偏高"));
		Touch.type(edit.findViewById(R.id.med_edit), "复查正常");
		pause();
		tap(edit.findViewById(R.id.title_btn_reight1));
		// The edit updates the same record in place: content changes, the count stays at one, and
		// diseaseName is kept.
		Flow.until("修改", () -> Backend.records("medrecords").get(0).get("content").getAsString().equals("复查正常"));
		assertEquals(1, Backend.records("medrecords").size());
		assertEquals("糖尿病", Backend.records("medrecords").get(0).get("diseaseName").getAsString());
	}
}
