/*
 * Opens the chart screens under Robolectric the way the selector screens launch them, then checks
 * the lists, the drawn wheel and the interpretation screen against fixed values derived from the
 * logged-in user's birth data. Every list row is read through the adapter and its three text
 * fields are joined with | so a whole row compares as one string. The two-person and forecast
 * selectors read the static UserInfoActivity.status_list, so tests fill it from
 * UserService.getAppOnOff before opening them. Legacy graphics mode lets ShadowCanvas record the
 * text a view draws, which drawnTexts collects.
 */
package com.velritor.xingpan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velritor.xingpan.AppTestBase;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.view.DishesView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The chart screens: natal, two-person and forecast charts, the wheel and the interpretation. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DishesInfoActivityTest extends AppTestBase {

	/**
	 * The contact twoPeople adds, whose name must appear in the comparison title and descriptions.
	 */
	private static final String FRIEND = "林小友";

	private static <T extends Activity> T screen(Class<T> cls, Intent extras) {
		// The extras are copied onto an intent aimed at the class, so the activity receives them
		// as if launched normally.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View v, int id) {
		// Trimmed so padding spaces in the layouts do not change the compared strings.
		return ((TextView) v.findViewById(id)).getText().toString().trim();
	}

	/** The rows of a chart list as the user reads them: "one|two|three". */
	private static List<String> rows(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for each adapter position, so
			// rows that would be off-screen count too.
			View v = lv.getAdapter().getView(i, null, lv);
			rows.add(text(v, R.id.tv_item1) + "|" + text(v, R.id.tv_item2) + "|" + text(v, R.id.tv_item3));
		}
		return rows;
	}

	private static DishesDescribeActivity tap(Activity chart, int list, int i) throws Exception {
		ListView lv = (ListView) chart.findViewById(list);
		// Position and id are both i; whatever activity the listener starts is then launched and
		// returned.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return start(shadowOf(chart).getNextStartedActivity());
	}

	private static DishesInfoActivity natal(User user) throws Exception {
		SelecterThisLifeActivity select = screen(SelecterThisLifeActivity.class, new Intent().putExtra("user", user));
		select.findViewById(R.id.btn_goon).performClick();
		return start(nextStarted(select));
	}

	/** The two-person screen for the logged-in user and a new contact, with the server's switches. */
	private static SelecterDoubleRelationActivity twoPeople(User me) {
		// Added through the service first so getUsersByApp returns it with an id.
		UserService.addUserInfo(me.getId(), FRIEND, "1990-08-08", "12:00:00", "8", "121.47", "31.23", "1");
		User friend = null;
		for (User u : UserService.getUsersByApp(me.getId()).getReturnObj()) {
			// No break: if the name occurs more than once, the last match is kept.
			if (FRIEND.equals(u.getName())) friend = u;
		}
		// Filled before the screen is built, since the selector reads the server switches from
		// this static field.
		UserInfoActivity.status_list = UserService.getAppOnOff().getReturnObj();
		return screen(SelecterDoubleRelationActivity.class, new Intent().putExtra("user", me).putExtra("user2", friend));
	}

	private static DishesInfoActivity comparison(SelecterDoubleRelationActivity select) throws Exception {
		select.findViewById(R.id.btn_01).performClick();
		return start(nextStarted(select));
	}

	/** The texts the wheel writes when drawn on a canvas. */
	private static List<String> drawnTexts(View wheel) {
		// Text history belongs to the canvas, so a fresh 600 by 600 canvas records only this draw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	@Test
	public void natalChartListsItsObjectsAndDrawsTheWheel() throws Exception {
		DishesInfoActivity chart = natal(login()); // 1994-03-21 16:45 GMT+08:00, 116.38E 39.92N
		assertEquals("本命盘", text(chart, R.id.tv_title));
		List<String> signs = rows(chart, R.id.lv_plants);
		assertEquals(14, signs.size());
		// Rows read object|sign and degree|retrograde mark, e.g. row 5 is Jupiter in Scorpio
		// 13°59', retrograde.
		assertEquals("太阳|白羊座 0°30'|", signs.get(0));
		assertEquals("木星|天蝎座 13°59'|逆行", signs.get(5));
		assertEquals("太阳|第7宫|", rows(chart, R.id.lv_plants2).get(0));
		assertEquals("太阳|天王星|半拱相", rows(chart, R.id.lv_plants3).get(0));
		List<String> houses = rows(chart, R.id.lv_plants4);
		assertEquals(12, houses.size());
		assertEquals("第1宫|处女座 11°03'|", houses.get(0));

		DishesView wheel = (DishesView) chart.findViewById(R.id.dv_background);
		List<String> icons = drawnTexts(wheel);
		// With icons on, house numbers appear as text while the sign abbreviation Ar does not.
		assertTrue(icons.contains("12")); // house numbers
		assertFalse(icons.contains("Ar")); // signs drawn as icons
		chart.findViewById(R.id.btn_style).performClick();
		// btn_style turns isDrawIcon off, after which the same draw writes sign abbreviations as
		// text.
		assertFalse(wheel.isDrawIcon);
		assertTrue(drawnTexts(wheel).contains("Ar"));
	}

	@Test
	public void twoPersonChartShowsTrueSignsAndOpensComparison() throws Exception {
		SelecterDoubleRelationActivity select = twoPeople(login());
		assertEquals("真•白羊座", text(select, R.id.tv_cons));
		assertEquals("真•狮子座", text(select, R.id.tv_cons2));
		assertTrue(select.findViewById(R.id.btn_01).isClickable());

		DishesInfoActivity chart = comparison(select);
		assertEquals("比较盘", text(chart, R.id.tv_title));
		assertEquals(ACC + "和" + FRIEND, text(chart, R.id.tv_title_nickname));
		assertEquals("时间： 1990-08-08 12:00", text(chart, R.id.tv_time2));
		// The planet info block is hidden on the comparison chart, while its aspect list still has
		// rows.
		assertEquals(View.GONE, chart.findViewById(R.id.ll_plantsinfo).getVisibility());
		assertFalse(rows(chart, R.id.lv_plants3).isEmpty());
	}

	@Test
	public void forecastChartStepsItsTimeForwardAndBack() throws Exception {
		UserInfoActivity.status_list = UserService.getAppOnOff().getReturnObj();
		SelecterProfessionalActivity select = screen(SelecterProfessionalActivity.class, new Intent()
				.putExtra("user", login()).putExtra("back_date", "2024-06-15 12:00")
				.putExtra("back_lg", "116°23'E").putExtra("back_la", "39°55'N"));
		select.findViewById(R.id.btn_01).performClick();
		final DishesInfoActivity chart = start(nextStarted(select));
		assertEquals("行运盘", text(chart, R.id.tv_title));
		assertEquals("时间： 2024-06-15 12:00", text(chart, R.id.tv_time2));
		assertFalse(rows(chart, R.id.lv_plants3).isEmpty());

		chart.findViewById(R.id.btn_style_add).performClick();
		// The starting step is one day: 06-15 goes to 06-16 and back.
		waitUntil(() -> text(chart, R.id.tv_time2).equals("时间： 2024-06-16 12:00"));
		chart.findViewById(R.id.btn_style_minus).performClick();
		waitUntil(() -> text(chart, R.id.tv_time2).equals("时间： 2024-06-15 12:00"));

		assertEquals("年", text(chart, R.id.btn_01)); // the unit buttons are plain colours: each carries its unit
		chart.findViewById(R.id.btn_01).performClick(); // by year: no 29 Feb between June and June
		// The chosen unit is shown on btn_style_select.
		assertEquals("年", text(chart, R.id.btn_style_select));
		chart.findViewById(R.id.btn_style_add).performClick();
		waitUntil(() -> text(chart, R.id.tv_time2).equals("时间： 2025-06-15 12:00"));
		chart.findViewById(R.id.btn_style_minus).performClick();
		waitUntil(() -> text(chart, R.id.tv_time2).equals("时间： 2024-06-15 12:00"));
	}

	@Test
	public void forecastChartNorthOf60() throws Exception {
		UserInfoActivity.status_list = UserService.getAppOnOff().getReturnObj();
		SelecterProfessionalActivity select = screen(SelecterProfessionalActivity.class, new Intent()
				.putExtra("user", login()).putExtra("back_date", "2024-06-15 12:00")
				.putExtra("back_lg", "21°56'W").putExtra("back_la", "64°08'N"));
		select.findViewById(R.id.btn_01).performClick();
		// A latitude north of 60° raises no toast and reaches the chart unchanged as latitude2.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("64°08'N", nextStarted(select).getStringExtra("latitude2"));
	}

	@Test
	public void natalScreenAfterRestartShowsTheLoggedInUser() throws Exception {
		login();
		// With the static user cleared and no extra, the screen falls back to the logged-in
		// account, shown as ACC.
		ReflectionHelpers.setStaticField(SelecterThisLifeActivity.class, "user", null); // as after a process restart
		SelecterThisLifeActivity select = screen(SelecterThisLifeActivity.class, new Intent());
		assertEquals(ACC, text(select, R.id.tv_nickname));
		select.findViewById(R.id.btn_goon).performClick();
		assertEquals("本命盘", text(start(nextStarted(select)), R.id.tv_title));
	}

	@Test
	public void tappingARowOpensItsInterpretation() throws Exception {
		User me = login();
		DishesInfoActivity chart = natal(me);
		DishesDescribeActivity describe = tap(chart, R.id.lv_plants, 0);
		assertEquals("太阳落在白羊座", text(describe, R.id.tv_title_head));
		// The description opens with the title followed by a full-width colon.
		assertTrue(text(describe, R.id.tv_des).startsWith("太阳落在白羊座："));
		describe = tap(chart, R.id.lv_plants2, 0);
		assertEquals("太阳落在第7宫", text(describe, R.id.tv_title_head));
		assertTrue(text(describe, R.id.tv_des).startsWith("太阳落在第7宫："));

		chart = comparison(twoPeople(me));
		String[] row = rows(chart, R.id.lv_plants3).get(0).split("\\|");
		describe = tap(chart, R.id.lv_plants3, 0);
		// Aspect titles read first object, a dash, second object, a space, then the aspect; the
		// description names each person with their object.
		assertEquals(row[0] + "-" + row[1] + " " + row[2], text(describe, R.id.tv_title_head));
		String des = text(describe, R.id.tv_des);
		assertTrue(des, des.startsWith(ACC + "的" + row[0]) && des.contains("与" + FRIEND + "的" + row[1]));
	}

	@Test
	public void houseAcrossAriesZero() throws Exception {
		User me = login();
		// At 07:00 houses 12 and 1 straddle 0° Aries, so house 12 spans from 331.38 past 360 to
		// 16.29, and 0.10 must land in it.
		me.setBirthtm("07:00:00"); // cusp 12 ≈ 331.38, cusp 1 ≈ 16.29
		// lv_plants2 rows read object|house|.
		List<String> houses = rows(natal(me), R.id.lv_plants2);
		assertTrue(houses.contains("太阳|第12宫|")); // 0.10, past 0° Aries
		assertTrue(houses.contains("金星|第12宫|")); // 15.35, just before the Ascendant
		assertTrue(houses.contains("水星|第12宫|")); // 332.53, before 0° Aries
		assertTrue(houses.contains("上升|第1宫|"));
	}
}
