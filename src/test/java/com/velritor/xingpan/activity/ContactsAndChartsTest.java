/*
 * Drives the contacts grid, the add and edit contact screen, and the hand-drawn and saved chart
 * screens under Robolectric, checking both what the screens show and what UserService and
 * DishesService hold afterwards. Contacts and saved charts are seeded straight through the
 * services and found again by name through find, which reads the logged-in account's users, so
 * each name must be unique within a test. Wheel dialogs are driven by pick, which relies on the
 * clicked view opening the latest dialog. Rows are located by row, which lays a list out at a
 * fixed size and matches the text of one text view.
 */
package com.velritor.xingpan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velritor.xingpan.AppTestBase;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.DishesService;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.ui.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The contacts grid, adding and editing contacts with the wheel dialogs, and charts drawn by hand. */
public class ContactsAndChartsTest extends AppTestBase {

	/**
	 * Only the most recent toast is compared, so a matching toast followed by any other toast
	 * never satisfies the wait.
	 */
	private static void toast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens a wheel dialog, turns its wheels and presses OK. */
	private static void pick(View opener, int[] wheels, int... items) {
		// The click must open a dialog that becomes the latest one, because the next line takes
		// ShadowDialog's latest dialog rather than one tied to the opener.
		opener.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// wheels and items pair up by index, so items needs at least as many values as wheels;
		// each value is a wheel index, not the shown value, e.g. year index 90 shows as 1990
		// below.
		for (int i = 0; i < wheels.length; i++) ((WheelView) d.findViewById(wheels[i])).setCurrentItem(items[i]);
		d.findViewById(R.id.btn_ok).performClick();
	}

	private static User find(String name) {
		// Returns the first user with that name among the logged-in account's users, or null when
		// none matches.
		for (User u : UserService.getUsersByApp(login().getId()).getReturnObj()) if (name.equals(u.getName())) return u;
		return null;
	}

	private static User contact(String name) {
		// Fixed birth data: 1990-07-15 08:30:00, zone 8, longitude 121.47, latitude 31.23, gender
		// 1; editContactFromLongPress reads it back as 1990-07-15 08:30 and +08:00.
		UserService.addUserInfo(login().getId(), name, "1990-07-15", "08:30:00", "8", "121.47", "31.23", "1");
		return find(name);
	}

	/** The child of a list or grid whose text view shows the text, after a layout pass. */
	private static View row(AbsListView list, int textId, String text) {
		// An exact 480 by 1600 pass makes the list create its visible children, so rows that do
		// not fit in 1600 pixels are never found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each child must hold a TextView under textId, otherwise the cast or lookup throws
			// instead of giving null.
			if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) return list.getChildAt(i);
		}
		return null;
	}

	private static AbsListView grid(Activity a) {
		// The grid is the first child of the gv_users container, not gv_users itself.
		return (AbsListView) ((ViewGroup) a.findViewById(R.id.gv_users)).getChildAt(0);
	}

	private static View contactView(final Activity a, final String name) throws Exception {
		// The grid is looked up again on every check because its adapter is filled after the users
		// load.
		waitUntil(() -> row(grid(a), R.id.tv_nickname, name) != null);
		return row(grid(a), R.id.tv_nickname, name);
	}

	private static UsersSelectActivity contacts() {
		login();
		return Robolectric.buildActivity(UsersSelectActivity.class).setup().get();
	}

	@Test
	public void gridListsContactsAfterAddEntry() throws Exception {
		// Seeded before the screen starts, so the first load already has the contact.
		contact("陈晨");
		UsersSelectActivity a = contacts();
		contactView(a, "陈晨");
		// The first cell is the add entry: its add icon shows and its portrait stays hidden.
		assertEquals(View.VISIBLE, grid(a).getChildAt(0).findViewById(R.id.iv_add).getVisibility());
		assertEquals(View.INVISIBLE, grid(a).getChildAt(0).findViewById(R.id.iv_portrait).getVisibility());
	}

	@Test
	public void addContactWithWheelDialogs() throws Exception {
		UsersSelectActivity a = contacts();
		// The add entry is matched by its label 添加用户; its tap opens a choice dialog whose first
		// button leads to the add screen.
		contactView(a, "添加用户").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_first_button).performClick();
		UserAddEditActivity add = start(nextStarted(a));
		type(add, R.id.et_name, "韩梅梅");
		add.findViewById(R.id.ll_sex).performClick();
		// Wheel indexes 90, 6, 14, 8, 30 give 1990-07-15 08:30 as asserted below, so month index 6
		// is July and day index 14 is the 15th.
		pick(add.findViewById(R.id.ll_time), new int[]{R.id.year, R.id.month, R.id.day, R.id.hour, R.id.mins}, 90, 6, 14, 8, 30);
		pick(add.findViewById(R.id.ll_timezone), new int[]{R.id.timezone}, 7);
		int[] lgla = {R.id.wv_front, R.id.wv_middle, R.id.wv_back};
		// Front wheel holds degrees, middle minutes, back the hemisphere; back index 1 gives W for
		// longitude and S for latitude.
		pick(add.findViewById(R.id.et_longitude), lgla, 121, 28, 1);
		pick(add.findViewById(R.id.et_latitude), lgla, 31, 13, 1);
		assertEquals("1990-07-15 08:30", text(add, R.id.tv_time));
		assertEquals("-05:00", text(add, R.id.tv_time_zone));
		assertEquals("121°28'W", text(add, R.id.et_longitude));
		assertEquals("31°13'S", text(add, R.id.et_latitude));
		add.findViewById(R.id.btn_submit).performClick();
		toast("用户保存成功");
		UsersSelectActivity back = start(nextStarted(add));
		contactView(back, "韩梅梅");
		User u = find("韩梅梅");
		// The single tap on ll_sex changed gender to "2", and the zone shown as -05:00 is stored
		// as "-5".
		assertEquals("1990-07-15 08:30:00 -5 2", u.getBirthdt() + " " + u.getBirthtm() + " " + u.getBirthtz() + " " + u.getGender());
		// Expected values are degrees plus minutes over 60, cut rather than rounded to two places,
		// negative for west and south: 121 + 28/60 = 121.4667 gives -121.46, 31 + 13/60 = 31.2167
		// gives -31.21.
		assertEquals(-121.46, u.getBirthlg(), 1e-9);
		assertEquals(-31.21, u.getBirthla(), 1e-9);

		// opened for edit it shows W/S without a minus and zone -05:00; saved unchanged, it keeps its place
		View item = contactView(back, "韩梅梅");
		// A long press puts the grid into edit mode, which shows the edit icon tapped next.
		item.performLongClick();
		item.findViewById(R.id.iv_edit).performClick();
		UserAddEditActivity edit = start(nextStarted(back));
		assertEquals("121°28'W", text(edit, R.id.et_longitude));
		assertEquals("31°13'S", text(edit, R.id.et_latitude));
		assertEquals("-05:00", text(edit, R.id.tv_time_zone));
		edit.findViewById(R.id.btn_submit).performClick();
		toast("用户信息编辑成功");
		UsersSelectActivity again = start(nextStarted(edit));
		u = find("韩梅梅");
		// Saving without changes must not shift the stored place, so the round trip through the
		// W/S text form keeps -121.46 and -31.21.
		assertEquals(-121.46, u.getBirthlg(), 1e-9);
		assertEquals(-31.21, u.getBirthla(), 1e-9);
		contactView(again, "韩梅梅").performClick();
		// Outside edit mode a tap on a contact opens the chart, with the place passed as display
		// text carrying hemisphere letters.
		Intent chart = nextStarted(again);
		assertEquals("121°28'W", chart.getStringExtra("longitude"));
		assertEquals("31°13'S", chart.getStringExtra("latitude"));
		start(chart);
	}

	@Test
	public void contactSavedWithoutPickingZoneOpensChart() throws Exception {
		login();
		// Opened directly with only a name typed, the add screen saves its own starting values.
		UserAddEditActivity add = Robolectric.buildActivity(UserAddEditActivity.class).setup().get();
		type(add, R.id.et_name, "周七");
		add.findViewById(R.id.btn_submit).performClick();
		toast("用户保存成功");
		// The starting zone is stored as "8" and reaches the chart as GMT+08:00.
		assertEquals("8", find("周七").getBirthtz());
		UsersSelectActivity a = start(nextStarted(add));
		contactView(a, "周七").performClick();
		Intent chart = nextStarted(a);
		assertEquals("GMT+08:00", chart.getStringExtra("timezone"));
		start(chart);
	}

	@Test
	public void editContactFromLongPress() throws Exception {
		User c = contact("李雷");
		UsersSelectActivity a = contacts();
		View item = contactView(a, "李雷");
		assertTrue(item.performLongClick());
		assertEquals(View.VISIBLE, item.findViewById(R.id.iv_del).getVisibility());
		assertEquals(View.VISIBLE, item.findViewById(R.id.iv_edit).getVisibility());
		item.findViewById(R.id.iv_edit).performClick();
		Intent intent = nextStarted(a);
		// Extra type 1 marks the screen as editing; the default 0 makes a missing extra fail the
		// assert.
		assertEquals(1, intent.getIntExtra("type", 0));
		UserAddEditActivity edit = start(intent);
		assertEquals("1990-07-15 08:30", text(edit, R.id.tv_time));
		assertEquals("+08:00", text(edit, R.id.tv_time_zone));
		type(edit, R.id.et_name, "李雷雷");
		edit.findViewById(R.id.btn_submit).performClick();
		toast("用户信息编辑成功");
		assertEquals(UsersSelectActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
		// Editing updates the same record: the id stays and the old name no longer exists.
		assertEquals(c.getId(), find("李雷雷").getId());
		assertNull(find("李雷"));
	}

	@Test
	public void editModeShowsOnRowsMadeAgain() throws Exception {
		contact("赵一");
		contact("钱二");
		UsersSelectActivity a = contacts();
		contactView(a, "赵一").performLongClick();
		((BaseAdapter) grid(a).getAdapter()).notifyDataSetChanged(); // rows made again, as on a scroll
		assertEquals(View.VISIBLE, contactView(a, "钱二").findViewById(R.id.iv_del).getVisibility());
		assertEquals(View.VISIBLE, contactView(a, "赵一").findViewById(R.id.iv_edit).getVisibility());
	}

	@Test
	public void deleteContactAfterConfirm() throws Exception {
		contact("王芳");
		final UsersSelectActivity a = contacts();
		View item = contactView(a, "王芳");
		item.performLongClick();
		item.findViewById(R.id.iv_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		assertNull(find("王芳"));
		// The row must leave the grid once the list reloads after the delete.
		waitUntil(() -> row(grid(a), R.id.tv_nickname, "王芳") == null);
	}

	@Test
	public void longitudeOver180IsRefused() throws Exception {
		login();
		UserAddEditActivity add = Robolectric.buildActivity(UserAddEditActivity.class).setup().get();
		type(add, R.id.et_name, "赵六");
		// 181° is past the 180° limit and is typed in directly, bypassing the wheel.
		type(add, R.id.et_longitude, "181°00'E");
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确经度值", ShadowToast.getTextOfLatestToast());
		// Running the main looper for 50 ms gives any queued start or save the chance to happen
		// before checking that none did.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertNull(shadowOf(add).getNextStartedActivity());
		assertNull(find("赵六"));
	}

	private static Activity settings() {
		return Robolectric.buildActivity(SetActivity.class, new Intent().putExtra("user", login())).setup().get();
	}

	/** My saved charts, from the settings screen, once the list shows the chart. */
	private static DishesSaveActivity savedCharts(final String name) throws Exception {
		Activity set = settings();
		set.findViewById(R.id.rl_mystarplate).performClick();
		final DishesSaveActivity a = start(nextStarted(set));
		waitUntil(() -> savedRow(a, name) != null);
		return a;
	}

	private static View savedRow(Activity a, String name) {
		// Saved charts are listed as the name followed by 的星盘.
		return row((ListView) a.findViewById(R.id.lv_dishessave), R.id.tv_content, name + "的星盘");
	}

	private static void clickRow(DishesSaveActivity a, String name) {
		ListView lv = (ListView) a.findViewById(R.id.lv_dishessave);
		View row = savedRow(a, name);
		// The child's index stands in for both the position and the id passed to the click
		// listener.
		lv.performItemClick(row, lv.indexOfChild(row), lv.indexOfChild(row));
	}

	private static void saveChart(String name) {
		// Seeds a chart born 1988-02-03 10:20:00, zone 8, west and south at -43.16, -22.9;
		// savedChartEdited relies on that year.
		DishesService.saveTodishes(login().getId(), name, "1988-02-03", "10:20:00", "8", "-43.16", "-22.9");
	}

	@Test
	public void drawChartByHandAndSaveIt() throws Exception {
		Activity set = settings();
		set.findViewById(R.id.rl_first_person).performClick();
		EditStarplateActivity edit = start(nextStarted(set));
		type(edit, R.id.et_name, "手绘盘");
		// Only year and hour are turned: index 100 gives 2000 and index 6 gives 06; month, day and
		// minute come from the screen's starting values, giving 03-21 and 45.
		pick(edit.findViewById(R.id.ll_time), new int[]{R.id.year, R.id.hour}, 100, 6);
		int[] lgla = {R.id.wv_front, R.id.wv_middle, R.id.wv_back};
		// 43°10'W and 22°54'S are expected back as -43.16 (10/60 = 0.1667 cut) and -22.9.
		pick(edit.findViewById(R.id.et_longitude), lgla, 43, 10, 1);
		pick(edit.findViewById(R.id.et_latitude), lgla, 22, 54, 1);
		edit.findViewById(R.id.iv_select_save).performClick();
		edit.findViewById(R.id.btn_submit).performClick();
		Intent chart = nextStarted(edit);
		assertEquals("星盘保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(DishesInfoActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals("2000-03-21 06:45", chart.getStringExtra("date"));
		// the chart was requested for the western and southern place
		Map<String, String> params = new HashMap<String, String>();
		// Requesting the chart directly with the signed western and southern place must yield the
		// same house cusps with zero tolerance.
		params.put("date", "2000-03-21 06:45");
		params.put("timezone", "GMT+08:00");
		params.put("longitude", "-43.16");
		params.put("latitude", "-22.90");
		params.put("cmtType", "xingpan");
		assertArrayEquals(DishesService.astro(params).getReturnObj().getHouseLongitudes(),
				((Astro) chart.getSerializableExtra("astro")).getHouseLongitudes(), 0f);
		DishesSaveActivity saved = savedCharts("手绘盘");
		User u = find("手绘盘");
		assertEquals("2000-03-21 8", u.getBirthdt() + " " + u.getBirthtz());
		assertEquals(-43.16, u.getBirthlg(), 1e-9);
		assertEquals(-22.9, u.getBirthla(), 1e-9);
		clickRow(saved, "手绘盘");
		assertEquals("43°10'W", nextStarted(saved).getStringExtra("longitude"));
	}

	@Test
	public void handChartTakesTheCurrentPlaceUntilLeft() throws Exception {
		LocationManager places = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.95);
		fix.setLongitude(116.4);
		// Robolectric's LocationManager shadow hands this fix out as the GPS last known location.
		shadowOf(places).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ActivityController<EditStarplateActivity> screen = Robolectric.buildActivity(EditStarplateActivity.class,
				new Intent().putExtra("user", login())).setup();
		EditStarplateActivity edit = screen.get();
		edit.findViewById(R.id.set_currentadd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 39.95° shows as 39°57'N, since 0.95 × 60 = 57.
		assertEquals("39°57'N", text(edit, R.id.et_latitude));
		// tapped again and left: the screen's location client stops with it
		fix.setLatitude(60.17);
		shadowOf(places).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		edit.findViewById(R.id.set_currentadd).performClick();
		// The second lookup is under way when the screen is destroyed, before the main looper runs
		// it.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The field still shows the first fix, so the new 60.17 fix never reached it after
		// destroy.
		assertEquals("39°57'N", text(edit, R.id.et_latitude));
	}

	@Test
	public void savedChartsEditTappedBeforeTheListCame() throws Exception {
		saveChart("存盘四");
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTask work is collected in held instead of running, so the list load is still
		// pending when edit is tapped.
		ShadowPausedAsyncTask.overrideExecutor(held::add); // the list is still on its way
		final DishesSaveActivity a = Robolectric.buildActivity(DishesSaveActivity.class).setup().get();
		a.findViewById(R.id.ll_edit).performClick();
		// Running the held tasks delivers the list after the early tap.
		for (Runnable r : held) r.run();
		waitUntil(() -> savedRow(a, "存盘四") != null);
		// One more tap after the list arrives must leave the screen in edit mode, shown as 完成 just
		// as after the single tap in savedChartEdited.
		a.findViewById(R.id.ll_edit).performClick();
		assertEquals("完成", text(a, R.id.tv_edit));
	}

	@Test
	public void savedChartOpens() throws Exception {
		saveChart("存盘一");
		DishesSaveActivity a = savedCharts("存盘一");
		clickRow(a, "存盘一");
		Intent chart = nextStarted(a);
		assertEquals(DishesInfoActivity.class.getName(), chart.getComponent().getClassName());
		assertNotNull(chart.getSerializableExtra("astro"));
		assertEquals("存盘一", chart.getStringExtra("name"));
	}

	@Test
	public void savedChartEdited() throws Exception {
		saveChart("存盘二");
		DishesSaveActivity a = savedCharts("存盘二");
		a.findViewById(R.id.ll_edit).performClick();
		assertEquals("完成", text(a, R.id.tv_edit));
		clickRow(a, "存盘二");
		Intent intent = nextStarted(a);
		// In edit mode a row opens the edit screen with isSave true instead of the chart.
		assertTrue(intent.getBooleanExtra("isSave", false));
		EditStarplateActivity edit = start(intent);
		// Year index 89 gives 1989; only the year changes, so the seeded place must stay.
		pick(edit.findViewById(R.id.ll_time), new int[]{R.id.year}, 89);
		edit.findViewById(R.id.btn_submit).performClick();
		Intent chart = nextStarted(edit);
		assertEquals(DishesInfoActivity.class.getName(), chart.getComponent().getClassName());
		User u = find("存盘二");
		assertEquals("1989-02-03", u.getBirthdt());
		assertEquals(-43.16, u.getBirthlg(), 1e-9);
		assertEquals(-22.9, u.getBirthla(), 1e-9);
	}

	@Test
	public void savedChartDeletedAfterConfirm() throws Exception {
		saveChart("存盘三");
		final DishesSaveActivity a = savedCharts("存盘三");
		a.findViewById(R.id.ll_edit).performClick();
		// The row's delete button shows once edit mode is on.
		View delete = savedRow(a, "存盘三").findViewById(R.id.ll_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		assertNull(find("存盘三"));
		waitUntil(() -> savedRow(a, "存盘三") == null);
	}
}
