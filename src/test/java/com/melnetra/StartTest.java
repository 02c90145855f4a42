package com.melnetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetra.model.ImageModel;
import com.melnetra.view.MainActivity;
import com.norrodex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSideMenuLoginHeadAndGrid() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.waitFor(() -> main.findViewById(R.id.gridview1) != null);

		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_linear_zx).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menu_linear_logoff).getVisibility());
		assertEquals("帐号未登录", ((TextView) main.findViewById(R.id.menu_text_uname)).getText().toString());
		assertEquals(R.drawable.login_head1, shadowOf(((ImageView) main.findViewById(R.id.menu_btn_login))
				.getDrawable()).getCreatedFromResId());

		GridView grid = (GridView) main.findViewById(R.id.gridview1);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("会员", ((ImageModel) grid.getAdapter().getItem(0)).getName());
		assertEquals("版本信息", ((ImageModel) grid.getAdapter().getItem(7)).getName());
	}
}
