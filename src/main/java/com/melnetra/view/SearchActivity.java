/*
 * Runs a keyword search in one of four categories, chosen by radio buttons, and lists the hits. A
 * tap on the search button shows a progress dialog and starts a thread that calls GetData with the
 * category's method name and the typed text. The thread turns the returned json array into four
 * parallel lists and posts them to myHandler. The handler swaps those lists into the fields
 * MyAdapter reads, rebinds the list, installs an item click listener and clears the search box.
 * While each row is built, its picture is fetched on its own through AsyncImageTask and getImage.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.util.GetData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity {
	private EditText search_content;
	private ListView listview;
	/**
	 * These four lists run in parallel: index i in each one describes the same result row. The
	 * adapter's row count comes from _ID. A search replaces all four at once, on the UI thread.
	 */
	private List<String> _ID = new ArrayList<String>();
	private List<String> _title = new ArrayList<String>();
	private List<String> _time = new ArrayList<String>();
	private List<String> _picture = new ArrayList<String>();
	private RadioButton r_btnCompany, r_btnSupply, r_btnProduct,
			r_btnInformation;
	private ProgressDialog P_Dialog;
	private ImageButton searchBtn;
	/**
	 * Reads the list fields each time it is called, so replacing the fields and rebinding is
	 * enough to show new results.
	 */
	private MyAdapter adapter = new MyAdapter();
	/**
	 * Assigned at the end of onCreate; the search threads that post to it start only from a button
	 * tap, which comes after onCreate has returned.
	 */
	private Handler myHandler;
	// json
	private String companyJson, supplyJson, productJson, informationJson;
	// method name
	private String[] methodName = { "selectCompanyAllByName",
			"selectSupplyAllByName", "selectProductAllByName",
			"selectInformationAllByName" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		search_content = (EditText) findViewById(R.id.search_content);
		r_btnCompany = (RadioButton) findViewById(R.id.radioCompany);
		r_btnSupply = (RadioButton) findViewById(R.id.radioSupply);
		r_btnProduct = (RadioButton) findViewById(R.id.radioProduct);
		r_btnInformation = (RadioButton) findViewById(R.id.radioInformation);
		listview = (ListView) findViewById(R.id.search_listview);

		searchBtn = (ImageButton) findViewById(R.id.search_content_btn);

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				P_Dialog = new ProgressDialog(SearchActivity.this);
				P_Dialog.setTitle(null);
				P_Dialog.setMessage("加载中...");
				P_Dialog.show();

				// Each search fills lists of its own, so results from earlier searches do not pile
				// up; the handler puts them in place of the adapter's lists on the UI thread.
				final List<String> picture = new ArrayList<String>();
				final List<String> time = new ArrayList<String>();
				final List<String> title = new ArrayList<String>();
				final List<String> ID = new ArrayList<String>();

				// Only the first checked button's branch runs. The four branches differ only in
				// the methodName index and the JSON key prefix: com_, s_, pro_ or i_.
				if (r_btnCompany.isChecked()) {
					new Thread() {
						public void run() {
							try {
								companyJson = GetData
										.GetData(methodName[0], "name",
												search_content.getText()
														.toString());
								JSONObject demoJson = new JSONObject(
										companyJson);
								JSONArray jsonList = demoJson
										.getJSONArray("json");
								if (jsonList.length() != 0) {
									SimpleDateFormat sDateFormat = new SimpleDateFormat(
											"yyyy/MM/dd");
									// Each JSON row adds one entry to every list in the same
									// order, which keeps index i aligned across ID, title, time
									// and picture; e.g. com_date "2015/3/7" is stored as
									// "2015/03/07".
									for (int i = 0; i < jsonList.length(); i++) {
										ID.add(jsonList.getJSONObject(i)
												.getString("com_ID"));
										title.add(jsonList.getJSONObject(i)
												.getString("com_name"));
										picture.add(jsonList.getJSONObject(i)
												.getString("com_picture"));
										time.add(sDateFormat.format(sDateFormat
												.parse(jsonList.getJSONObject(i)
														.getString("com_date"))));
									}
								}
								// The message hands the filled lists to the handler, which ignores
								// what.
								Message msg = myHandler.obtainMessage(0, new List[] { ID, title, time, picture });
								myHandler.sendMessage(msg);
							} catch (Exception e) {
								// Any failure, including one row with a missing key or a date that
								// does not parse, drops the whole result. The new lists are
								// discarded and the list on screen stays as it was.
								P_Dialog.cancel();
								e.printStackTrace();
								// Toast is shown from a UI-thread Runnable, since this code runs
								// on the search thread.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(SearchActivity.this, "读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}.start();

				} else if (r_btnSupply.isChecked()) {
					// Same steps as the company branch, using methodName[1] and s_ keys.
					new Thread() {
						public void run() {
							try {
								supplyJson = GetData
										.GetData(methodName[1], "name",
												search_content.getText()
														.toString());
								JSONObject demoJson = new JSONObject(
										supplyJson);
								JSONArray jsonList = demoJson
										.getJSONArray("json");
								if (jsonList.length() != 0) {
									SimpleDateFormat sDateFormat = new SimpleDateFormat(
											"yyyy/MM/dd");
									for (int i = 0; i < jsonList.length(); i++) {
										ID.add(jsonList.getJSONObject(i)
												.getString("s_ID"));
										title.add(jsonList.getJSONObject(i)
												.getString("s_name"));
										picture.add(jsonList.getJSONObject(i)
												.getString("s_picture"));
										time.add(sDateFormat.format(sDateFormat
												.parse(jsonList.getJSONObject(i)
														.getString("s_date"))));
									}
								}
								Message msg = myHandler.obtainMessage(0, new List[] { ID, title, time, picture });
								myHandler.sendMessage(msg);
							} catch (Exception e) {
								P_Dialog.cancel();
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(SearchActivity.this, "读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}.start();

				} else if (r_btnProduct.isChecked()) {
					// Same steps as the company branch, using methodName[2] and pro_ keys.
					new Thread() {
						public void run() {
							try {
								productJson = GetData
										.GetData(methodName[2], "name",
												search_content.getText()
														.toString());
								JSONObject demoJson = new JSONObject(
										productJson);
								JSONArray jsonList = demoJson
										.getJSONArray("json");
								if (jsonList.length() != 0) {
									SimpleDateFormat sDateFormat = new SimpleDateFormat(
											"yyyy/MM/dd");
									for (int i = 0; i < jsonList.length(); i++) {
										ID.add(jsonList.getJSONObject(i)
												.getString("pro_ID"));
										title.add(jsonList.getJSONObject(i)
												.getString("pro_name"));
										picture.add(jsonList.getJSONObject(i)
												.getString("pro_picture"));
										time.add(sDateFormat.format(sDateFormat
												.parse(jsonList.getJSONObject(i)
														.getString("pro_date"))));
									}
								}
								Message msg = myHandler.obtainMessage(0, new List[] { ID, title, time, picture });
								myHandler.sendMessage(msg);
							} catch (Exception e) {
								P_Dialog.cancel();
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(SearchActivity.this, "读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}.start();

				} else if (r_btnInformation.isChecked()) {
					// Same steps as the company branch, using methodName[3] and i_ keys.
					new Thread() {
						public void run() {
							try {
								informationJson = GetData.GetData(
										methodName[3], "name", search_content
												.getText().toString());
								JSONObject demoJson = new JSONObject(
										informationJson);
								JSONArray jsonList = demoJson
										.getJSONArray("json");
								if (jsonList.length() != 0) {
									SimpleDateFormat sDateFormat = new SimpleDateFormat(
											"yyyy/MM/dd");
									for (int i = 0; i < jsonList.length(); i++) {
										ID.add(jsonList.getJSONObject(i)
												.getString("i_ID"));
										title.add(jsonList.getJSONObject(i)
												.getString("i_title"));
										picture.add(jsonList.getJSONObject(i)
												.getString("i_picture"));
										time.add(sDateFormat.format(sDateFormat
												.parse(jsonList.getJSONObject(i)
														.getString("i_date"))));
									}
								}
								Message msg = myHandler.obtainMessage(0, new List[] { ID, title, time, picture });
								myHandler.sendMessage(msg);
							} catch (Exception e) {
								P_Dialog.cancel();
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(SearchActivity.this, "读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}.start();

				}

				// Runs right after the thread starts, so it rebinds whatever lists are current;
				// the handler binds again once the new ones arrive.
				listview.setAdapter(adapter);

			}
		});

		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// The order ID, title, time, picture that the search thread used when building
					// the array decides which list goes into which field.
					List<String>[] rows = (List<String>[]) msg.obj;
					_ID = rows[0];
					_title = rows[1];
					_time = rows[2];
					_picture = rows[3];
					listview.setAdapter(adapter);
					// 监听
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						// A new listener replaces the old one on each result. It checks the radio
						// buttons when a row is tapped, not when the search ran, and passes that
						// row's id under the "ID" extra.
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if (r_btnCompany.isChecked()) {
								Intent intent = new Intent(SearchActivity.this,
										ComContentActivity.class);
								intent.putExtra("ID", _ID.get(arg2));
								startActivity(intent);
							} else if (r_btnSupply.isChecked()) {
								Intent intent = new Intent(SearchActivity.this,
										SupContentActivity.class);
								intent.putExtra("ID", _ID.get(arg2));
								startActivity(intent);
							} else if (r_btnProduct.isChecked()) {
								Intent intent = new Intent(SearchActivity.this,
										ProContentActivity.class);
								intent.putExtra("ID", _ID.get(arg2));
								startActivity(intent);
							} else if (r_btnInformation.isChecked()) {
								Intent intent = new Intent(SearchActivity.this,
										InfContentActivity.class);
								intent.putExtra("ID", _ID.get(arg2));
								startActivity(intent);
							}

						}
					});

					// The box is cleared only after results arrive, so a failed search leaves the
					// typed text in place.
					search_content.setText("");
					P_Dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	// 列表显示图片
	private void asyncImageLoad(ImageView imageView, String url) {
		// Each call starts its own task, which sets the bitmap on this ImageView when the download
		// finishes.
		AsyncImageTask task = new AsyncImageTask(imageView);
		task.execute(url);
	}

	/**
	 * Downloads one bitmap off the UI thread and sets it on the UI thread in onPostExecute.
	 */
	private final class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;

		public AsyncImageTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// Any exception is printed and becomes a null result.
				bitmap = getImage(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap leaves the ImageView unchanged.
			if (result != null) {
				if (imageView != null) {
					imageView.setImageBitmap(result);
				}
			}
		}

	}

	/**
	 * Fetches and decodes an image with a GET request. It returns null for a null path, for any
	 * response code other than 200, or when the stream cannot be decoded; other errors are thrown
	 * to the caller.
	 */
	public static Bitmap getImage(String path) throws Exception {

		Bitmap bitmap = null;
		if (path != null) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The 5 * 1000 ms timeout limits only the wait for a connection, not the download
			// itself.
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");

			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();
			}
			conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * Ends the activity; the View parameter lets it act as a click handler.
	 */
	public void onclic(View v) {
		finish();
	}

	/**
	 * The row count comes from _ID, so the other three lists must be at least as long as _ID.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return _ID.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; the click listener uses the position to index
			// _ID instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call and convertView is not reused, so every call
			// also starts a new picture download, from GetData.URL_BASE followed by the row's
			// picture value.
			convertView = LayoutInflater.from(SearchActivity.this).inflate(
					R.layout.adapter_item, null);
			ImageView pic = (ImageView) convertView.findViewById(R.id.item_pic);
			TextView title = (TextView) convertView
					.findViewById(R.id.item_text_title);
			TextView time = (TextView) convertView
					.findViewById(R.id.item_text_time);

			// 图片
			asyncImageLoad(pic,
					GetData.URL_BASE + _picture.get(position));

			title.setText(_title.get(position));
			time.setText(_time.get(position));

			return convertView;
		}
	}

}
