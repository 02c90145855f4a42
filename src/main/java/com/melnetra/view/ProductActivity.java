/*
 * Shows the product catalogue. On create, one background thread fetches the product types into str
 * and then all products through load, whose UI-thread step refills the four parallel lists and
 * messages myHandler. myHandler builds the type buttons, wires each with BG_change, highlights
 * "全部", sets the date and the list adapter, and closes the loading dialog. A type tap repeats the
 * product fetch through load with a new myHandler1, which re-highlights that button and reattaches
 * the adapter. A parse error only shows a toast, and the handler is still messaged.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.util.GetData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product list: the date line, a "全部" button and one button per product type, and the products of
 * the chosen type. A row opens ProContentActivity with its pro_ID as the "ID" extra.
 */
public class ProductActivity extends Activity {
	private ListView listview;
	private LinearLayout btn_layout;
	private ProgressDialog P_Dialog;
	/**
	 * str holds the type JSON and str1 the product JSON. Both are written on worker threads and
	 * read on the UI thread.
	 */
	private String str, str1;
	private Handler myHandler, myHandler1;
	/**
	 * pro_ID, pro_title, pro_picture and pro_time are parallel lists read by row position.
	 */
	private List<String> pro_ID = new ArrayList<String>();
	private List<String> pro_title = new ArrayList<String>();
	private List<String> pro_picture = new ArrayList<String>();
	private List<String> pro_time = new ArrayList<String>();
	private MyAdapter adapter = new MyAdapter();
	/**
	 * A flat list of alternating pType_ID and pType_content values. For example,
	 * ["1","食品","2","机械"] yields two type buttons.
	 */
	private List<String> btn_list = new ArrayList<String>();
	/**
	 * Buttons in layout order. Index 0 is "全部" and index i is the type at btn_list position (i -
	 * 1) * 2.
	 */
	private List<Button> btn = new ArrayList<Button>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		listview = (ListView) findViewById(R.id.product_listview);
		btn_layout = (LinearLayout) findViewById(R.id.pro_btn_layout);

		P_Dialog = new ProgressDialog(ProductActivity.this);
		P_Dialog.setTitle(null);
		P_Dialog.setMessage("加载中...");
		P_Dialog.show();

		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Cleared before parsing. If the JSON fails before any pair is read, only the "全部"
				// button is built.
				btn_list.clear();
				try {
					JSONArray jsonList = new JSONObject(str).getJSONArray("json");
					for (int i = 0; i < jsonList.length(); i++) {
						btn_list.add(jsonList.getJSONObject(i).getString("pType_ID"));
						btn_list.add(jsonList.getJSONObject(i).getString("pType_content"));
					}
				} catch (Exception e) {
					Toast.makeText(ProductActivity.this, "读取数据失败,请检查网络",
							Toast.LENGTH_LONG).show();
				}
				// btn index 0 is "全部"; button i stands for the pair at (i - 1) * 2.
				btn.add(button("全部"));
				// Steps over the pairs, taking the label at j + 1. With four entries, j is 0 and
				// then 2, reading labels at 1 and 3.
				for (int j = 0; j < btn_list.size(); j += 2) {
					btn.add(button(btn_list.get(j + 1)));
				}
				BG_change(btn.get(0), null);
				for (int i = 1; i < btn.size(); i++) {
					// For example, button 2 gets btn_list.get(2), the second type's ID, which
					// BG_change sends as the filter.
					BG_change(btn.get(i), btn_list.get((i - 1) * 2));
				}
				select(btn.get(0));

				// The tapped row position indexes pro_ID directly, so the adapter must show the
				// lists in their stored order.
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(ProductActivity.this,
								ProContentActivity.class);
						intent.putExtra("ID", pro_ID.get(arg2));
						startActivity(intent);
					}
				});
				TextView date = (TextView) findViewById(R.id.product_date);
				date.setText(InformationActivity.StringData());
				listview.setAdapter(adapter);
				P_Dialog.cancel();
			}
		};

		// Both fetches run in order on this one thread, so str is set before load posts the step
		// that makes myHandler read it.
		new Thread() {
			public void run() {
				str = GetData.GetData("selectProductType", null, null);
				load("selectProductAll", null, null, myHandler);
			}
		}.start();
	}

	/**
	 * Each call appends to btn_layout, so the order of calls sets the left-to-right order of the
	 * buttons.
	 */
	private Button button(String text) {
		Button bt = new Button(ProductActivity.this);
		bt.setText(text);
		bt.setTextSize(15);
		bt.setTextColor(Color.rgb(60, 60, 60));
		bt.setBackgroundColor(Color.TRANSPARENT);
		bt.setPadding(10, 0, 10, 0);
		btn_layout.addView(bt);
		return bt;
	}

	/** Highlights the tapped button only. */
	private void select(Button button) {
		// Every background in btn is cleared first, so only the tapped button keeps the
		// title_pressed drawable.
		for (Button b : btn) {
			b.setBackgroundResource(0);
		}
		button.setBackgroundResource(R.drawable.title_pressed);
	}

	/** A tap lists every product (type null) or the products of that type. */
	public void BG_change(final Button button, final String type) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap makes a new dialog and handler. The handler captures this button, so
				// the highlight moves only once the data has arrived.
				P_Dialog = new ProgressDialog(ProductActivity.this);
				P_Dialog.setTitle(null);
				P_Dialog.setMessage("加载中...");
				P_Dialog.show();
				myHandler1 = new Handler() {
					public void handleMessage(Message msg) {
						select(button);
						// Setting the adapter again makes the list re-read the refilled lists.
						listview.setAdapter(adapter);
						P_Dialog.cancel();
					}
				};
				new Thread() {
					public void run() {
						// A null type stands for "全部" and fetches every product. Otherwise the
						// type ID is sent as the "type" parameter.
						if (type == null) {
							load("selectProductAll", null, null, myHandler1);
						} else {
							load("selectProductAllByType", "type", type, myHandler1);
						}
					}
				}.start();
			}
		});
	}

	/**
	 * Runs off the UI thread: fetches the products into str1, refills the lists on the handler's
	 * thread, and then lets the handler show them.
	 */
	private void load(String method, String key, String value, final Handler handler) {
		// The network call runs on the caller's worker thread. The clearing and refilling happen
		// on the UI thread, so the adapter never sees the lists change from another thread.
		str1 = GetData.GetData(method, key, value);
		runOnUiThread(new Runnable() {
			public void run() {
				pro_ID.clear();
				pro_title.clear();
				pro_picture.clear();
				pro_time.clear();
				try {
					JSONArray jsonList = new JSONObject(str1).getJSONArray("json");
					// The same pattern parses and formats the date, so "2026/3/18" comes out as
					// "2026/03/18". A date that doesn't parse throws and ends the loop with a
					// toast.
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject product = jsonList.getJSONObject(i);
						pro_ID.add(product.getString("pro_ID"));
						pro_title.add(product.getString("pro_name"));
						pro_picture.add(product.getString("pro_picture"));
						pro_time.add(sDateFormat.format(sDateFormat.parse(product.getString("pro_date"))));
					}
				} catch (Exception e) {
					Toast.makeText(ProductActivity.this, "读取数据失败,请检查网络",
							Toast.LENGTH_LONG).show();
				}
				// Sent after a failure as well, so the handler still runs and closes the loading
				// dialog.
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Builds rows from the four parallel lists by position, and the row count follows pro_title.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pro_title.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and starts its own picture download, because
			// convertView is not reused.
			View view = LayoutInflater.from(ProductActivity.this).inflate(
					R.layout.adapter_item, null);
			final ImageView image = (ImageView) view.findViewById(R.id.item_pic);
			TextView text_title = (TextView) view.findViewById(R.id.item_text_title);
			TextView text_time = (TextView) view.findViewById(R.id.item_text_time);
			// The download runs on AsyncTask's worker thread. A failure returns null and leaves
			// the row's picture as inflated.
			new AsyncTask<String, Integer, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					try {
						return InformationActivity.getImage(params[0]);
					} catch (Exception e) {
						return null;
					}
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (result != null)
						image.setImageBitmap(result);
				}
			}.execute(GetData.URL_BASE + pro_picture.get(position));
			text_title.setText(pro_title.get(position));
			text_time.setText(pro_time.get(position));
			return view;
		}
	}
}
