/*
 * Adds a contact at time zone "0" through UserService and finds its cell in the contacts grid. It
 * then checks the Intent the cell starts and where the chart's back button leads. The cell helper
 * repeats its search until the contact's name appears, because the grid fills after a server
 * answer.
 */
package com.velritor.xingpan.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritor.xingpan.AppTestBase;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.User;


import org.junit.Test;
import org.robolectric.Robolectric;

/** A contact at time zone 0 opens its chart, whose back goes where backType says. */
public class TimeZoneZeroChartTest extends AppTestBase {

	/** The contacts grid's cell that shows the name, after a layout pass. */
	static View cell(Activity contacts, String name) throws Exception {
		// A one-element array lets the lambda hand the found cell back out, since a captured local
		// must stay effectively final.
		View[] found = new View[1];
		waitUntil(() -> {
			// An adapter view creates its cells during layout, so each attempt measures and lays
			// out the grid at a fixed 480 by 1600 before scanning. A cell laid out below that
			// height would not be found.
			ViewGroup grid = (ViewGroup) ((ViewGroup) contacts.findViewById(R.id.gv_users)).getChildAt(0);
			grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
			grid.layout(0, 0, 480, 1600);
			for (int i = 0; i < grid.getChildCount(); i++) {
				TextView tv = grid.getChildAt(i).findViewById(R.id.tv_nickname);
				if (name.equals(tv.getText().toString())) found[0] = grid.getChildAt(i);
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void contactAtZoneZeroOpensChartAndBackGoesHome() throws Exception {
		User me = login();
		// The suffix keeps earlier runs' contacts from matching the name. nanoTime modulo 100000
		// can still repeat.
		String name = "伦敦" + System.nanoTime() % 100000;
		assertEquals(true, UserService.addUserInfo(me.getId(), name, "1990-01-01", "12:00:00", "0", "-0.12", "51.5", "1").isSuccess());
		UsersSelectActivity contacts = Robolectric.buildActivity(UsersSelectActivity.class).setup().get();
		cell(contacts, name).performClick();
		Intent chart = nextStarted(contacts);
		assertEquals(DishesInfoActivity.class.getName(), chart.getComponent().getClassName());
		// Zone "0" reaches the chart as "GMT+00:00": zero gets a plus sign and two-digit hours and
		// minutes.
		assertEquals("GMT+00:00", chart.getStringExtra("timezone"));
		assertEquals(2, chart.getIntExtra("backType", -1));

		DishesInfoActivity dishes = start(chart);
		dishes.findViewById(R.id.btn_back).performClick();
		Intent back = nextStarted(dishes);
		// backType 2 with a person: back to the home screen (UserInfoActivity) with that person
		assertEquals(UserInfoActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(name, ((User) back.getSerializableExtra("user")).getName());
	}
}
