/*
 * Robolectric tests of the four lists reached from MainActivity's side menu: information,
 * products, companies and supply. Each test opens a list and waits for its adapter, checks the
 * type buttons, row titles and highlighted button after taps or swipes, and then opens a row and
 * checks the detail screen's fields before going back. Further tests check that a failed load
 * closes the loading dialog, shows the failure toast and leaves an empty list, and that closing a
 * list screen lets its threads end. The text and titles helpers are also used by the collect and
 * search tests.
 */
package com.melnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetra.fragment.CompanyFragment;
import com.melnetra.view.ComContentActivity;
import com.melnetra.view.CompanyActivity;
import com.melnetra.view.InfContentActivity;
import com.melnetra.view.InformationActivity;
import com.melnetra.view.MainActivity;
import com.melnetra.view.ProContentActivity;
import com.melnetra.view.ProductActivity;
import com.melnetra.view.SupContentActivity;
import com.melnetra.view.SupplyActivity;
import com.norrodex.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 6: each list from the side menu, its type buttons, a row and its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private MainActivity main;

	@Before
	public void launcher() throws Exception {
		// StandIn.launcher supplies the MainActivity whose menu each test taps.
		main = StandIn.launcher();
	}

	@Test
	public void informationListsTypesSlideshowSwipesAndDetail() throws Exception {
		main.findViewById(R.id.menu_linear_zx).performClick();
		InformationActivity info = StandIn.next(main, InformationActivity.class);
		ListView list = info.findViewById(R.id.information_listview);
		View gallery = info.findViewById(R.id.infoshow_information_gallery);
		GridView dots = info.findViewById(R.id.infoshow_information_gridview);
		// The list and the slideshow's dot grid load separately, so the test waits for both
		// adapters.
		StandIn.waitFor(() -> list.getAdapter() != null && dots.getAdapter() != null);
		assertEquals(InformationActivity.StringData(), text(info, R.id.information_date));
		assertEquals(4, list.getAdapter().getCount());
		LinearLayout buttons = info.findViewById(R.id.inf_btn_layout);
		assertEquals(List.of("全部", "行业动态", "政策法规"), labels(buttons));
		assertEquals(3, dots.getAdapter().getCount());
		// With "全部" chosen, all four items are listed and the slideshow is visible with three
		// dots.
		assertEquals(View.VISIBLE, gallery.getVisibility());

		// Child 2 is the second type, 政策法规. Choosing a type hides the slideshow.
		buttons.getChildAt(2).performClick();
		// Called straight after the tap, while the reload is still under way.
		StandIn.assertListUnchanged(list);
		StandIn.waitFor(() -> gallery.getVisibility() == View.GONE);
		assertEquals(List.of("小微企业税收优惠延续", "电子商务经营者登记办法"), titles(list));

		// A rightward swipe from x 50 to x 300 moves the selection from button 2 to its left
		// neighbour, button 1 (行业动态).
		swipe(info, 50, 300);
		StandIn.waitFor(() -> pressed(buttons.getChildAt(1)));
		assertEquals(List.of("春季农产品展销会开幕", "物流园区新增冷链仓库"), titles(list));

		// Going back to "全部" brings back the slideshow and all four rows.
		buttons.getChildAt(0).performClick();
		StandIn.waitFor(() -> gallery.getVisibility() == View.VISIBLE);
		assertEquals(4, list.getAdapter().getCount());

		// Row 1 of the full list is the cold-storage item, whose title, date, content and picture
		// the detail screen must show.
		shadowOf(list).performItemClick(1);
		InfContentActivity detail = StandIn.next(info, InfContentActivity.class);
		StandIn.waitFor(() -> text(detail, R.id.txt_inf_title).length() > 0);
		assertEquals("资讯标题：物流园区新增冷链仓库", text(detail, R.id.txt_inf_title));
		assertEquals("发布日期：2026/04/12", text(detail, R.id.txt_inf_date));
		assertEquals("资讯内容：新仓库可存放五千吨生鲜产品。", text(detail, R.id.txt_inf_neirong));
		assertNotNull(((ImageView) detail.findViewById(R.id.img_inf)).getDrawable());
		detail.findViewById(R.id.btn_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void informationListStopsItsThreadsWhenClosed() throws Exception {
		// Threads are counted first, so threads left by earlier tests don't count against this
		// one.
		int before = StandIn.threadsOf(InformationActivity.class);
		ActivityController<InformationActivity> info = Robolectric.buildActivity(InformationActivity.class).setup();
		Gallery gallery = info.get().findViewById(R.id.infoshow_information_gallery);
		StandIn.waitFor(() -> gallery.getAdapter() != null);
		// After destroy, the count must fall back to the baseline, meaning the screen's own
		// threads have ended.
		info.pause().stop().destroy();
		StandIn.waitFor(() -> StandIn.threadsOf(InformationActivity.class) <= before);
	}

	@Test
	public void productListsTypesAndDetail() throws Exception {
		main.findViewById(R.id.menu_linear_cp).performClick();
		ProductActivity products = StandIn.next(main, ProductActivity.class);
		ListView list = products.findViewById(R.id.product_listview);
		LinearLayout buttons = products.findViewById(R.id.pro_btn_layout);
		StandIn.waitFor(() -> list.getAdapter() != null);
		assertEquals(InformationActivity.StringData(), text(products, R.id.product_date));
		assertEquals(List.of("全部", "食品", "机械"), labels(buttons));
		assertEquals(4, list.getAdapter().getCount());

		// Child 2 is the second type, 机械. It must both highlight that button and list its two
		// products.
		buttons.getChildAt(2).performClick();
		StandIn.waitFor(() -> pressed(buttons.getChildAt(2)));
		assertEquals(List.of("全自动包装机", "电动叉车"), titles(list));
		buttons.getChildAt(0).performClick();
		StandIn.waitFor(() -> pressed(buttons.getChildAt(0)));
		assertEquals(4, list.getAdapter().getCount());

		// Row 0 of the full list is the frozen dumpling product checked field by field below.
		shadowOf(list).performItemClick(0);
		ProContentActivity detail = StandIn.next(products, ProContentActivity.class);
		StandIn.waitFor(() -> text(detail, R.id.txt_pro_title).length() > 0);
		assertEquals("名称：速冻水饺", text(detail, R.id.txt_pro_title));
		assertEquals("发布日期：2026/03/18", text(detail, R.id.txt_pro_date));
		assertEquals("价格：25元/袋", text(detail, R.id.txt_pro_price));
		assertEquals("分类：速冻食品", text(detail, R.id.txt_pro_type));
		assertEquals("企业名称：远山食品有限公司", text(detail, R.id.txt_pro_factory));
		assertEquals("联系电话：0571-88001122", text(detail, R.id.txt_pro_tel));
		assertEquals("介绍：猪肉白菜馅，每袋一千克。", text(detail, R.id.txt_pro_content));
		assertNotNull(((ImageView) detail.findViewById(R.id.img_pro)).getDrawable());
		detail.findViewById(R.id.btn_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void companyListsTypesSwipesAndDetail() throws Exception {
		main.findViewById(R.id.menu_linear_qy).performClick();
		CompanyActivity companies = StandIn.next(main, CompanyActivity.class);
		// The list lives in CompanyFragment, which is added by a fragment transaction, so its view
		// appears after the activity does.
		StandIn.waitFor(() -> companies.findViewById(R.id.company_listview) != null);
		ListView list = companies.findViewById(R.id.company_listview);
		StandIn.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		LinearLayout buttons = companies.findViewById(R.id.com_btn_layout);
		assertEquals(List.of("全部", "生产企业", "贸易公司"), labels(buttons));

		buttons.getChildAt(1).performClick();
		StandIn.assertListUnchanged(list);
		StandIn.waitFor(() -> pressed(buttons.getChildAt(1)));
		// Choosing a type hides the company slideshow as well.
		assertEquals(View.GONE, companies.findViewById(R.id.infoshow_gallery).getVisibility());
		assertEquals(List.of("远山食品有限公司", "华恒机械制造厂"), titles(list));

		// A leftward swipe from x 300 to x 50 moves the selection from button 1 to button 2
		// (贸易公司).
		swipe(companies, 300, 50);
		StandIn.waitFor(() -> pressed(buttons.getChildAt(2)));
		assertEquals(List.of("通达商贸公司", "海川进出口公司"), titles(list));

		shadowOf(list).performItemClick(1);
		ComContentActivity detail = StandIn.next(companies, ComContentActivity.class);
		StandIn.waitFor(() -> text(detail, R.id.txt_com_title).length() > 0);
		assertEquals("企业名称：海川进出口公司", text(detail, R.id.txt_com_title));
		assertEquals("企业地址：港口路3号", text(detail, R.id.txt_com_address));
		assertEquals("企业电话：0571-88007788", text(detail, R.id.txt_com_tel));
		assertEquals("企业邮箱：trade@haichuan.example", text(detail, R.id.txt_com_email));
		assertEquals("企业介绍：代理农产品进出口。", text(detail, R.id.txt_com_content));
		detail.findViewById(R.id.btn_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void supplyListShowsSaleOrBuyIconAndDetail() throws Exception {
		main.findViewById(R.id.menu_linear_gq).performClick();
		SupplyActivity supply = StandIn.next(main, SupplyActivity.class);
		ListView list = supply.findViewById(R.id.supply_listview);
		StandIn.waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("出售新鲜苹果", "求购优质大米", "出售二手包装机", "求购叉车两台"), titles(list));
		// Rows whose titles say 出售 get the sale icon, and rows whose titles say 求购 get the buy
		// icon.
		assertEquals(R.drawable.sale, icon(list, 0));
		assertEquals(R.drawable.buy, icon(list, 1));

		LinearLayout buttons = supply.findViewById(R.id.sup_btn_layout);
		buttons.getChildAt(2).performClick();
		StandIn.assertListUnchanged(list);
		StandIn.waitFor(() -> pressed(buttons.getChildAt(2)));
		assertEquals(List.of("出售二手包装机", "求购叉车两台"), titles(list));

		shadowOf(list).performItemClick(1);
		SupContentActivity detail = StandIn.next(supply, SupContentActivity.class);
		StandIn.waitFor(() -> text(detail, R.id.txt_sup_title).length() > 0);
		assertEquals("名称：求购叉车两台", text(detail, R.id.txt_sup_title));
		assertEquals("价格：面议", text(detail, R.id.txt_sup_price));
		assertEquals("企业名称：海川进出口公司", text(detail, R.id.txt_sup_factory));
		detail.findViewById(R.id.btn_sup_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void listsReportFailedLoads() throws Exception {
		// Each pair holds a screen's list id and button layout id, matched to screens by index.
		int[][] ids = { { R.id.company_listview, R.id.com_btn_layout }, { R.id.supply_listview, R.id.sup_btn_layout },
				{ R.id.information_listview, R.id.inf_btn_layout } };
		Class<?>[] screens = { CompanyActivity.class, SupplyActivity.class, InformationActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Class<? extends Activity> screen = screens[i].asSubclass(Activity.class);
			// The service is down before the first launch, so the initial load must fail.
			StandIn.down();
			ShadowToast.reset();
			Robolectric.buildActivity(screen).setup();
			assertFailureShown();
			// Restarted so a second instance loads normally. The service is then stopped again, so
			// the tab taps below fail.
			StandIn.start();
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			int listId = ids[i][0];
			StandIn.waitFor(() -> activity.findViewById(listId) != null);
			ListView list = activity.findViewById(listId);
			StandIn.waitFor(() -> list.getAdapter() != null);
			LinearLayout buttons = activity.findViewById(ids[i][1]);
			StandIn.down();
			// Tab 1 tests a type reload and tab 0 the "全部" reload. Each must fail with the toast
			// and empty the list.
			for (int tab : new int[] { 1, 0 }) {
				ShadowToast.reset();
				buttons.getChildAt(tab).performClick();
				assertFailureShown();
				assertEquals(0, list.getAdapter().getCount());
			}
		}
	}

	@Test
	public void companyAndSupplyListsStopTheirThreadsWhenClosed() throws Exception {
		// The threads of both screens are summed so one baseline covers the two launches.
		int before = StandIn.threadsOf(CompanyFragment.class) + StandIn.threadsOf(SupplyActivity.class);
		ActivityController<CompanyActivity> companies = Robolectric.buildActivity(CompanyActivity.class).setup();
		ActivityController<SupplyActivity> supply = Robolectric.buildActivity(SupplyActivity.class).setup();
		StandIn.waitFor(() -> companies.get().findViewById(R.id.company_listview) != null);
		ListView companyList = companies.get().findViewById(R.id.company_listview);
		ListView supplyList = supply.get().findViewById(R.id.supply_listview);
		StandIn.waitFor(() -> companyList.getAdapter() != null && supplyList.getAdapter() != null);
		companies.pause().stop().destroy();
		supply.pause().stop().destroy();
		StandIn.waitFor(() -> StandIn.threadsOf(CompanyFragment.class) + StandIn.threadsOf(SupplyActivity.class) <= before);
	}

	/** The loading dialog closes and the failure toast shows. */
	static void assertFailureShown() throws InterruptedException {
		// Waits for the loading dialog to close, so the toast is read only after the load has
		// ended.
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// startsWith accepts the failure text even if more text follows it.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("读取数据失败,请检查网络"));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built through getView with no recycled view, so the titles can be read
			// without laying out the list.
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.item_text_title)).getText().toString());
		}
		return titles;
	}

	private static int icon(ListView list, int row) {
		ImageView pic = list.getAdapter().getView(row, null, list).findViewById(R.id.item_pic);
		// Returns the resource id the row's picture was created from, to compare with the sale and
		// buy drawables.
		return shadowOf(pic.getDrawable()).getCreatedFromResId();
	}

	private static List<String> labels(LinearLayout buttons) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			labels.add(((Button) buttons.getChildAt(i)).getText().toString());
		}
		return labels;
	}

	private static boolean pressed(View button) {
		// A button counts as pressed only if its background was created from title_pressed. A null
		// background means not pressed.
		return button.getBackground() != null
				&& shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.title_pressed;
	}

	/** A quick horizontal fling in the lower part of the screen. */
	private static void swipe(Activity activity, float fromX, float toX) {
		// The three events share one down time, with the move 50 ms and the up 100 ms later, all
		// at y 400. From x 50 to x 300, the move lands at x 175.
		long down = 1000;
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 400, 0));
	}
}
