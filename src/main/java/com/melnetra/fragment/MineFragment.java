/*
 * Builds a grid menu of eight icon-and-label entries and routes each tap, by its grid position, to
 * another screen, a toast or a login check. onCreateView inflates the layout and then fills the
 * grid, so the view must exist before initViw runs. Login state lives in the db_login preferences
 * under the login key. The member and collect entries read it, and logoffDialog clears it before
 * closing the host activity.
 */
package com.melnetra.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.adapter.GridViewAdapter;
import com.melnetra.model.ImageModel;
import com.melnetra.view.MainActivity;
import com.melnetra.view.AboutUsActivity;
import com.melnetra.view.CollectActivity;
import com.melnetra.view.ErweimaActivity;
import com.melnetra.view.MenuMessageActivity;
import com.melnetra.view.SearchActivity;
import com.melnetra.view.UserActivity;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment {
	private View view;
	private GridView gridview;
	/**
	 * Host activity, set once in initViw and used as the context for every intent, toast,
	 * preference read and the logout dialog.
	 */
	private MainActivity activity;
	private GridViewAdapter adapter;
	private List<ImageModel> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_menu, null);
		// Must follow the inflate above, because initViw looks up the grid inside view.
		initViw();
		return view;
	}

	private void initViw() {
		// The host must be a MainActivity, or this cast throws ClassCastException.
		activity = (MainActivity) getActivity();
		gridview = (GridView) view.findViewById(R.id.gridview1);
		adapter = new GridViewAdapter(getActivity());
		gridview.setAdapter(adapter);
		// Insertion order fixes the positions the click switch handles: the first entry is
		// position 0 and the eighth is position 7.
		list = new ArrayList<ImageModel>();
		list.add(new ImageModel(R.drawable.ic_1, "会员"));
		list.add(new ImageModel(R.drawable.ic_3, "搜索"));
		list.add(new ImageModel(R.drawable.ic_2, "我的收藏"));
		list.add(new ImageModel(R.drawable.ic_4, "留言反馈"));
		list.add(new ImageModel(R.drawable.ic_7, "关于我们"));
		list.add(new ImageModel(R.drawable.ic_8, "二维码"));
		list.add(new ImageModel(R.drawable.ic_5, "版本更新"));
		list.add(new ImageModel(R.drawable.ic_6, "版本信息"));
		adapter.setList(list);
		// Asks the grid to redraw with the entries just set, since the adapter was attached before
		// it had data.
		adapter.notifyDataSetChanged();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// The login flag defaults to false when it was never written, and only then is
					// the login screen opened; when it is true, the tap does nothing.
					SharedPreferences sp1 = getActivity().getSharedPreferences(
							"db_login", Context.MODE_APPEND);
					boolean flag = sp1.getBoolean("login", false);
					if (!flag) {
						Intent intent = new Intent(activity,
								UserActivity.class);
						getActivity().startActivity(intent);
					}
					break;
				case 1:
					Intent intent = new Intent(activity, SearchActivity.class);
					activity.startActivity(intent);
					break;
				case 2:
					SharedPreferences sp2 = activity.getSharedPreferences(
							"db_login", Context.MODE_APPEND);
					boolean flag2 = sp2.getBoolean("login", false);
					// Collections need a login: a true flag opens them, and otherwise the login
					// screen opens instead.
					if (flag2) {
						Intent intent1 = new Intent(activity,
								CollectActivity.class);
						activity.startActivity(intent1);
					} else {
						Intent intent1 = new Intent(activity,
								UserActivity.class);
						activity.startActivity(intent1);
					}
					break;
				case 3:
					Intent intent3 = new Intent(activity,
							MenuMessageActivity.class);
					activity.startActivity(intent3);
					break;
				case 4:
					Intent intent5 = new Intent(activity,
							AboutUsActivity.class);
					activity.startActivity(intent5);
					break;
				case 5:
					Intent intent6 = new Intent(activity,
							ErweimaActivity.class);
					activity.startActivity(intent6);
					break;
				case 8:
					logoffDialog();
					break;
				case 6:
					// The handler binds to the thread running the click callback, which is the UI
					// thread, so the toast shows there about 1000 ms after the tap.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}, 1000);
					break;
				case 7:
					Toast.makeText(activity, "*版本信息：1.0", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

	}

	private void logoffDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences sp = activity.getSharedPreferences("db_login",
						Context.MODE_APPEND);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("login", false);
				edit.putString("login_uname", null);

				// commit writes synchronously, so the cleared flag and name are stored before the
				// host activity finishes below.
				edit.commit();
				dialog.dismiss();
				activity.finish();
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
