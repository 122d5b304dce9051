package s8probe;

import static com.dalroro.healthy.view.docteam.DocTeamTest.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.view.docteam.DocTeamTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class S8ProbeTest {
	void start(Class<? extends Activity> c, Intent i) {
		try {
			Activity a = Robolectric.buildActivity(c, i).setup().get();
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
			System.out.println("PROBE OK " + c.getSimpleName() + " " + texts(a.getWindow().getDecorView()));
		} catch (Throwable t) {
			System.out.println("PROBE FAIL " + c.getSimpleName() + " " + t);
			for (StackTraceElement e : t.getStackTrace()) if (e.getClassName().startsWith("com.dalroro")) { System.out.println("   at " + e); }
		}
	}
	static String texts(android.view.View v) {
		if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
	@Test
	public void probe() {
		DocTeamTest.loginVerified();
		seedSign(11);
		DoctorBean d = new DoctorBean(); d.did = 1; d.team_id = 1; d.title = "王医生"; d.img_url = "http://127.0.0.1:8090/x.png";
		start(com.dalroro.healthy.view.index.member.ResidentServiceActivity.class, new Intent().putExtra("key1", "1").putExtra("key2", "1"));
		start(com.dalroro.healthy.view.index.member.MemberServicePackageActivity.class, new Intent());
		start(com.dalroro.healthy.view.index.JurisdictionSettingActivity.class, new Intent());
		start(com.dalroro.healthy.view.docteam.BasicServiceActivity.class, new Intent().putExtra("key1", 1L));
		start(com.dalroro.healthy.view.docteam.ValueAddServiceActivity.class, new Intent().putExtra("key1", 1L));
		start(com.dalroro.healthy.view.index.doctor.DoctorTeamActivity.class, new Intent().putExtra("key1", 1L));
		start(com.dalroro.healthy.view.index.doctor.SignDoctorInfoActivity.class, new Intent());
		start(com.dalroro.healthy.view.index.LookAtCertificateActivity.class, new Intent().putExtra("key1", d));
		start(com.dalroro.healthy.view.index.TeamPeopleListActivity.class, new Intent().putExtra("key1", d));
		start(com.dalroro.healthy.view.index.doctor.DoctorServicePackageActivity.class, new Intent());
		start(com.dalroro.healthy.view.index.AppraiseActivity.class, new Intent().putExtra("key1", 0).putExtra("key2", d));
		start(com.dalroro.healthy.view.index.DoctorListActivity.class, new Intent().putExtra("key1", 0));
		start(com.dalroro.healthy.view.index.doctor.MyDoctorH5Activity.class, new Intent().putExtra("url", "http://127.0.0.1:8090/h5/spck/signinfo?ecn=1"));
	}
}
