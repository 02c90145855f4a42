/*
 * Robolectric tests of collecting from the detail screens into the local ProductApp.db, of listing
 * the collected rows under CollectActivity's tabs, and of searching by category. Rows are counted
 * and seeded directly through DBhelper and DButil, so the checks see exactly what the screens
 * stored. detail opens a detail screen with an "ID" extra and waits for its title. toggle collects
 * an item, checks its row and button background, and then uncollects it and checks again. open
 * taps the first row and checks which screen was started next and with which ID.
 */
package com.melnetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.RadioButton;

import com.melnetra.util.DBhelper;
import com.melnetra.util.DButil;
import com.melnetra.view.CollectActivity;
import com.melnetra.view.ComContentActivity;
import com.melnetra.view.InfContentActivity;
import com.melnetra.view.MainActivity;
import com.melnetra.view.ProContentActivity;
import com.melnetra.view.SearchActivity;
import com.melnetra.view.SupContentActivity;
import com.melnetra.view.UserActivity;
import com.norrodex.ui.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 9: collecting on the detail screens, the favourites' tabs and the search. */
@RunWith(RobolectricTestRunner.class)
public class CollectSearchTest {
	private MainActivity main;

	@Before
	public void launcher() throws Exception {
		main = StandIn.launcher();
	}

	@Test
	public void collectNeedsLoginThenAddsAndRemovesTheRow() throws Exception {
		// While logged out, the collect tap opens the login screen instead.
		ProContentActivity product = detail(ProContentActivity.class, "1", R.id.txt_pro_title);
		product.findViewById(R.id.btn_pro_collect).performClick();
		StandIn.next(product, UserActivity.class);

		StandIn.logIn("demo");
		toggle(detail(ProContentActivity.class, "1", R.id.txt_pro_title), R.id.btn_pro_collect, "Product", "1");
		toggle(detail(ComContentActivity.class, "4", R.id.txt_com_title), R.id.btn_com_collect, "Company", "4");
		SupContentActivity supply = detail(SupContentActivity.class, "2", R.id.txt_sup_title);
		// The supply screen stores the item's type (0 here) and title with the row, so the check
		// matches all three columns.
		supply.findViewById(R.id.btn_sup_collect).performClick();
		assertEquals(1, rows("Supply", "p_id='2' and type='0' and title='求购优质大米'"));
		toggle(supply, R.id.btn_sup_collect, "Supply", "2");
	}

	@Test
	public void detailScreensReportAFailedLoadAndCollectNothingFromIt() throws Exception {
		StandIn.logIn("demo");
		// The service goes down before any detail screen opens, so every load fails.
		StandIn.down();
		Class<?>[] screens = { InfContentActivity.class, ProContentActivity.class, ComContentActivity.class, SupContentActivity.class };
		// 0 marks the information screen, which has no collect button, so its collect check is
		// skipped.
		int[] collect = { 0, R.id.btn_pro_collect, R.id.btn_com_collect, R.id.btn_sup_collect };
		for (int i = 0; i < screens.length; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens[i]).putExtra("ID", "1");
			ShadowToast.reset();
			Activity detail = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("读取数据失败,请检查网络", ShadowToast.getTextOfLatestToast());
			assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
			if (collect[i] != 0) {
				// Collecting from a screen whose load failed is refused.
				assertEquals("收藏失败", StandIn.toast(detail.findViewById(collect[i])::performClick));
			}
		}
		// No collection table may gain a row from the failed screens.
		assertEquals(0, rows("Product", null) + rows("Company", null) + rows("Supply", null));
	}

	@Test
	public void favouritesNeedLoginAndListEachTab() throws Exception {
		// While logged out, the favourites item opens the login screen.
		main.findViewById(R.id.menu_linear_sc).performClick();
		StandIn.next(main, UserActivity.class);

		StandIn.logIn("demo");
		// Seeds one company and one product row, plus supply rows of type 0 and type 1.
		store("Company", "3", null, "通达商贸公司");
		store("Product", "2", null, "有机大米");
		store("Supply", "2", "0", "求购优质大米");
		store("Supply", "3", "1", "出售二手包装机");
		main.findViewById(R.id.menu_linear_sc).performClick();
		CollectActivity collect = StandIn.next(main, CollectActivity.class);
		ListView list = collect.findViewById(R.id.collect_listview);
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The company tab is the one shown on opening.
		assertEquals(List.of("通达商贸公司"), BrowseTest.titles(list));
		open(collect, list, ComContentActivity.class, "3");

		// The product, buy and sell tabs line up by index with the titles, detail screens and IDs.
		// The buy tab lists the type 0 row and the sell tab the type 1 row.
		int[] tabs = { R.id.btn_coll_product, R.id.btn_coll_buy, R.id.btn_coll_sell };
		String[] titles = { "有机大米", "求购优质大米", "出售二手包装机" };
		Class<?>[] details = { ProContentActivity.class, SupContentActivity.class, SupContentActivity.class };
		String[] ids = { "2", "2", "3" };
		for (int i = 0; i < tabs.length; i++) {
			collect.findViewById(tabs[i]).performClick();
			StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(List.of(titles[i]), BrowseTest.titles(list));
			open(collect, list, details[i], ids[i]);
		}
	}

	@Test
	public void aTabReloadChangesTheShownRowsOnlyWhenItIsDone() throws Exception {
		StandIn.logIn("demo");
		store("Company", "3", null, "通达商贸公司");
		main.findViewById(R.id.menu_linear_sc).performClick();
		CollectActivity collect = StandIn.next(main, CollectActivity.class);
		ListView list = collect.findViewById(R.id.collect_listview);
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		collect.findViewById(R.id.btn_coll_product).performClick();
		StandIn.assertListUnchanged(list);
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The product tab has no rows, so after its reload the company row must be gone.
		assertEquals(0, list.getAdapter().getCount());

		collect.findViewById(R.id.btn_coll_company).performClick();
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Dropping the Product table makes the next product tab load fail.
		db().execSQL("drop table Product");
		ShadowToast.reset();
		collect.findViewById(R.id.btn_coll_product).performClick();
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("读取数据失败", ShadowToast.getTextOfLatestToast());
		// After the failure the list is empty rather than still showing the company rows.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void searchListsTheCheckedCategoryAndOpensItsDetail() throws Exception {
		main.findViewById(R.id.menu_linear_ss).performClick();
		SearchActivity search = StandIn.next(main, SearchActivity.class);
		ListView list = search.findViewById(R.id.search_listview);
		// Each case gives the radio button, the query, the expected titles, the detail screen for
		// the first row and that row's ID.
		Object[][] cases = {
				{ R.id.radioCompany, "商贸", List.of("通达商贸公司"), ComContentActivity.class, "3" },
				{ R.id.radioSupply, "求购", List.of("求购优质大米", "求购叉车两台"), SupContentActivity.class, "2" },
				{ R.id.radioProduct, "包装", List.of("全自动包装机"), ProContentActivity.class, "3" },
				{ R.id.radioInformation, "企业", List.of("小微企业税收优惠延续"), InfContentActivity.class, "3" } };
		for (Object[] c : cases) {
			((RadioButton) search.findViewById((Integer) c[0])).setChecked(true);
			AccountTest.type(search, R.id.search_content, (String) c[1]);
			search.findViewById(R.id.search_content_btn).performClick();
			StandIn.assertListUnchanged(list);
			// The search field is emptied once a search finishes, and the test uses that as its
			// signal that the search is done.
			StandIn.waitFor(() -> BrowseTest.text(search, R.id.search_content).isEmpty());
			assertEquals(c[2], BrowseTest.titles(list));
			open(search, list, (Class<?>) c[3], (String) c[4]);
		}
	}

	private static <T extends Activity> T detail(Class<T> screen, String id, int title) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ID", id);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		StandIn.waitFor(() -> BrowseTest.text(activity, title).length() > 0);
		return activity;
	}

	private static void toggle(Activity detail, int button, String table, String id) throws Exception {
		// Clicks to collect only when no row exists yet, so a row stored earlier, as with supply,
		// is not toggled off.
		if (rows(table, "p_id='" + id + "'") == 0) {
			assertEquals("收藏成功", StandIn.toast(detail.findViewById(button)::performClick));
		}
		assertEquals(1, rows(table, "p_id='" + id + "'"));
		// The qxsc background marks an item as collected, and btn_collect returns once the row is
		// removed.
		assertEquals(R.drawable.qxsc, shadowOf(detail.findViewById(button).getBackground()).getCreatedFromResId());
		assertEquals("取消收藏", StandIn.toast(detail.findViewById(button)::performClick));
		assertEquals(0, rows(table, "p_id='" + id + "'"));
		assertEquals(R.drawable.btn_collect, shadowOf(detail.findViewById(button).getBackground()).getCreatedFromResId());
	}

	private static SQLiteDatabase db() {
		// Opens the same database name and version 2 that the tests expect the app to use.
		return new DBhelper(RuntimeEnvironment.getApplication(), "ProductApp.db", null, 2).getWritableDatabase();
	}

	private static int rows(String table, String where) {
		SQLiteDatabase db = db();
		// A null where clause counts every row in the table.
		Cursor cursor = DButil.selectData(db, table, null, where);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	private static void store(String table, String id, String type, String title) {
		ContentValues values = new ContentValues();
		values.put("p_id", id);
		// Only supply rows carry a type column value.
		if (type != null) {
			values.put("type", type);
		}
		values.put("title", title);
		values.put("date", "2026/06/02");
		values.put("picture", "pictures/supply.png");
		DButil.insertTable(db(), table, values, RuntimeEnvironment.getApplication());
	}

	private static void open(Activity from, ListView list, Class<?> screen, String id) {
		shadowOf(list).performItemClick(0);
		// getNextStartedActivity consumes the intent, so each open call reads the screen started
		// by its own tap.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("ID"));
	}
}
