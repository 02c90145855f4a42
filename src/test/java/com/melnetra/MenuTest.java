package com.melnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melnetra.view.AboutUsActivity;
import com.melnetra.view.CollectActivity;
import com.melnetra.view.ErweimaActivity;
import com.melnetra.view.MainActivity;
import com.melnetra.view.MenuMessageActivity;
import com.melnetra.view.SearchActivity;
import com.melnetra.view.UserActivity;
import com.norrodex.ui.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 12 and 13: the side menu, the grid menu, about us, the QR code and the versions. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private MainActivity main;

	@Before
	public void launcher() throws Exception {
		main = StandIn.launcher();
	}

	@Test
	public void sideMenuHighlightsTheTouchedRowAndShowsVersions() throws Exception {
		View aboutUs = main.findViewById(R.id.menu_linear_aboutus);
		aboutUs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(R.drawable.item2, background(aboutUs));
		assertEquals(R.drawable.item1, background(main.findViewById(R.id.menu_linear_cp)));
		main.findViewById(R.id.menu_linear_ewm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(R.drawable.item1, background(aboutUs));

		aboutUs.performClick();
		StandIn.next(main, AboutUsActivity.class);
		main.findViewById(R.id.menu_linear_ewm).performClick();
		StandIn.next(main, ErweimaActivity.class);
		assertVersionToasts(() -> main.findViewById(R.id.menu_linear_gx).performClick(),
				() -> main.findViewById(R.id.menu_linear_nowversion).performClick());
	}

	@Test
	public void gridMenuItemsOpenTheirScreens() throws Exception {
		GridView grid = main.findViewById(R.id.gridview1);
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("会员", ((android.widget.TextView) first.findViewById(R.id.name)).getText());
		assertEquals(R.drawable.ic_1, shadowOf(((ImageView) first.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

		Class<?>[] opened = { UserActivity.class, SearchActivity.class, UserActivity.class,
				MenuMessageActivity.class, AboutUsActivity.class, ErweimaActivity.class };
		for (int i = 0; i < opened.length; i++) {
			shadowOf(grid).performItemClick(i);
			assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		StandIn.logIn("demo");
		shadowOf(grid).performItemClick(2);
		assertEquals(CollectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(grid).performItemClick(0);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertVersionToasts(() -> shadowOf(grid).performItemClick(6), () -> shadowOf(grid).performItemClick(7));
	}

	@Test
	public void aboutUsShowsTheServiceContactLines() throws Exception {
		main.findViewById(R.id.menu_linear_aboutus).performClick();
		AboutUsActivity about = StandIn.next(main, AboutUsActivity.class);
		StandIn.waitFor(() -> BrowseTest.text(about, R.id.ab_tel).length() > 0);
		assertEquals("本平台提供企业、产品与供求信息服务。", BrowseTest.text(about, R.id.ab_mark));
		assertEquals("电话：0571-88000000", BrowseTest.text(about, R.id.ab_tel));
		assertEquals("邮箱：service@platform.example", BrowseTest.text(about, R.id.ab_email));
		assertEquals("QQ：800012345", BrowseTest.text(about, R.id.ab_qq));
		back(about);
	}

	@Test
	public void qrCodeShowsTheServiceTextKeepsItAndRefusesAnEmptyOne() throws Exception {
		main.findViewById(R.id.menu_linear_ewm).performClick();
		ErweimaActivity qr = StandIn.next(main, ErweimaActivity.class);
		ImageView pic = qr.findViewById(R.id.er_pic);
		StandIn.waitFor(() -> pic.getDrawable() != null);
		Bitmap code = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		assertEquals(350, code.getWidth());
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals("http://service.example/app", text);
		assertEquals(text, main.getSharedPreferences("db_erweima", Context.MODE_PRIVATE).getString("erweima", null));
		back(qr);

		main.getSharedPreferences("db_erweima", Context.MODE_PRIVATE).edit().putString("erweima", "").commit();
		ShadowToast.reset();
		main.findViewById(R.id.menu_linear_ewm).performClick();
		StandIn.next(main, ErweimaActivity.class);
		assertEquals("显示内容不能为空", ShadowToast.getTextOfLatestToast());

		main.getSharedPreferences("db_erweima", Context.MODE_PRIVATE).edit().clear().commit();
		StandIn.down();
		ShadowToast.reset();
		main.findViewById(R.id.menu_linear_ewm).performClick();
		StandIn.next(main, ErweimaActivity.class);
		StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("读取数据失败,请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void searchAndMessageBackButtonsClose() {
		main.findViewById(R.id.menu_linear_ss).performClick();
		back(StandIn.next(main, SearchActivity.class));
		main.findViewById(R.id.menu_linear_ly).performClick();
		back(StandIn.next(main, MenuMessageActivity.class));
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** 版本更新 answers after a second, 版本信息 at once. */
	private static void assertVersionToasts(Runnable update, Runnable version) {
		ShadowToast.reset();
		update.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		version.run();
		assertEquals("*版本信息：1.0", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the screen's 返回 button. */
	private static void back(Activity screen) {
		find((ViewGroup) screen.getWindow().getDecorView()).performClick();
		assertTrue(screen.isFinishing());
	}

	private static View find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && "返回".equals(((Button) child).getText().toString())) {
				return child;
			}
			View found = child instanceof ViewGroup ? find((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
