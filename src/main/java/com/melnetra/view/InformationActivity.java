/*
 * Shows a news screen: a row of type buttons over a list of items, with a picture slideshow and a
 * strip of indicator dots above it. Each network load runs on a background thread and passes its
 * result through a Handler, which builds or updates the views on the UI thread. Each Handler is
 * created before the thread that sends to it is started. The first load fills the shared item
 * lists and the button row, and BG_change then gives every button a reload listener. The slideshow
 * pictures go into the static i_pic, which the gallery, the dot grid and the autoplay thread all
 * read, while currentIndex_ marks the shown picture for all three.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.util.GetData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps all of its state in fields that are shared between its worker threads, its
 * handlers and its inner adapters.
 */
public class InformationActivity extends Activity {
	/**
	 * Thresholds used by onFling, in pixels and pixels per second: a vertical drift over 250
	 * rejects the fling, and a horizontal move needs more than 200 of distance and of absolute
	 * velocityX.
	 */
	private static final int SWIPE_MIN_DISTANCE = 200;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * Raw JSON responses: str holds the type list and str1 all items from the first load, and str3
	 * and str5 the later reloads for "all" and for a single type.
	 */
	private String str;
	private String str1;
	private String str3;
	private String str5;
	private ListView listview;
	/**
	 * Replaced by a new dialog on every button tap, so each handler cancels whichever dialog is
	 * current when it runs.
	 */
	private ProgressDialog P_Dialog;
	private Gallery infoshow_gallery;
	private GridView infoshow_gridview;
	/**
	 * Each Handler is built with the no-argument constructor on the UI thread, so it is bound to
	 * the main looper. myHandler finishes the first load, myHandler1 the "all" reload, myHandler2
	 * a type reload, and myHandler3 the slideshow setup.
	 */
	private Handler myHandler;
	private Handler myHandler1;
	private Handler myHandler2;
	private Handler myHandler3;

	private GalleryAdapter galleryAdapter;
	private GridViewAdapter gridviewAdapter;
	/**
	 * Index 0 is the selected dot and index 1 the unselected dot, as chosen by GridViewAdapter.
	 */
	private Integer[] thumbIds = { R.drawable.home_ratio_selected,
			R.drawable.home_ratio };

	/**
	 * Written by the autoplay thread, by the gallery's selection listener and by dot clicks, and
	 * read by GridViewAdapter to pick which dot is drawn as selected.
	 */
	private int currentIndex_ = 0;
	/**
	 * Volatile, so the autoplay loop sees the false written by onDestroy on the UI thread.
	 */
	private volatile boolean isAlive_;

	private String str_p;
	private LinearLayout btn_layout;
	private LinearLayout radio_layout;
	/**
	 * These are pixel values used both for the grid's padding and to compute its total width in
	 * myHandler3.
	 */
	private int gridview_horSpac = 3;
	private int gridview_xpadding = 10;
	private int gridview_ypadding = 5;
	/**
	 * Static, so its pictures outlive the activity instance. The gallery load clears it before
	 * refilling it.
	 */
	public static List<Drawable> i_pic = new ArrayList<Drawable>();

	/**
	 * These four lists run in parallel: index i in each one describes the same item. MyAdapter
	 * takes its row count from i_title. Reloads replace all four with fresh lists instead of
	 * editing them in place.
	 */
	private List<String> i_ID = new ArrayList<String>();
	private List<String> i_title = new ArrayList<String>();
	private List<String> i_time = new ArrayList<String>();
	private List<String> i_picture = new ArrayList<String>();
	private MyAdapter adapter = new MyAdapter();

	/**
	 * pic_p holds the relative picture paths from selectPicture, and each one is prefixed with
	 * GetData.URL_BASE when it is downloaded.
	 */
	private List<String> pic_p = new ArrayList<String>();
	private List<Drawable> pic_pro = new ArrayList<Drawable>();

	/**
	 * A flat list of pairs: an even index holds a type ID and the next odd index holds its name,
	 * so the pair for button i (i ≥ 1) starts at (i - 1) * 2.
	 */
	private List<String> btn_list = new ArrayList<String>();
	/**
	 * Index 0 is the "all" button, and index i is the type from the (i - 1)th pair of btn_list.
	 */
	private List<Button> btn = new ArrayList<Button>();

	private long mExitTime;
	/**
	 * Static scratch fields that StringData overwrites on each call.
	 */
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String mWay;
	private HorizontalScrollView ScrollView;

	private Drawable image = null;
	/**
	 * Equal to btn.size() - 1 once the buttons exist. Fling navigation wraps around at this index.
	 */
	private int maxTabIndex;
	/**
	 * The index into btn of the selected tab. Taps set it and flings step it.
	 */
	private int currentView = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		btn_layout = (LinearLayout) findViewById(R.id.inf_btn_layout);
		radio_layout = (LinearLayout) findViewById(R.id.inf_linerlayout);
		ScrollView = (HorizontalScrollView) findViewById(R.id.inf_btn_Scroll);

		// 创建手势
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// This dialog stays up until myHandler cancels it after the first load.
		P_Dialog = new ProgressDialog(InformationActivity.this);
		P_Dialog.setTitle(null);
		P_Dialog.setMessage("加载中...");
		P_Dialog.show();
		// 第一次加载线程 按钮、内容加载
		Thread T_firstload = new Thread() {
			public void run() {
				try {
					// Both requests are made up front, and each one is retried once below if it
					// came back null or empty.
					str = GetData.GetData("selectInformationType", null, null);
					str1 = GetData
							.GetData("selectInformationAll", null, null);

					if (str == null || str.equals("")) {
						str = GetData.GetData("selectInformationType", null,
								null);
					}
					if (str1 == null || str1.equals("")) {
						str1 = GetData.GetData("selectInformationAll", null,
								null);
					}

					try {
						// JSON解析
						JSONArray jsonList1 = new JSONObject(str1)
								.getJSONArray("json");
						// Each date is parsed and then formatted again with the same pattern,
						// which makes it zero-padded. A date that fails to parse throws into the
						// general catch, and that catch clears i_title.
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy/MM/dd");
						if (jsonList1.length() != 0) {
							for (int i = 0; i < jsonList1.length(); i++) {
								i_ID.add(jsonList1.getJSONObject(i).getString(
										"i_ID"));
								i_title.add(jsonList1.getJSONObject(i)
										.getString("i_title"));
								i_picture.add(jsonList1.getJSONObject(i)
										.getString("i_picture"));
								i_time.add(sDateFormat.format(sDateFormat
										.parse(jsonList1.getJSONObject(i)
												.getString("i_date"))));
							}
							System.out.println("资讯标题" + i_title);
							System.out.println("资讯图片" + i_picture);

						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(InformationActivity.this,
											"读取数据失败,请检查网络3", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A failed load shows no rows; the adapter counts them by title.
						i_title.clear();
					} catch (Exception e) {
						i_title.clear();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(InformationActivity.this,
										"读取数据失败,请检查网络4", Toast.LENGTH_LONG).show();
							}
						});
					}
					// The message is sent after a successful parse and after a handled parse
					// failure alike, so the button row and the list are built either way. An
					// exception from GetData itself goes to the outer catch, which skips this
					// message.
					Message msg = myHandler.obtainMessage(0, "1");
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// 消息处理(绑定数据适配器到所在的控件上)
		myHandler = new Handler() {
			// Runs on the UI thread, after the worker has finished writing str and the item lists.
			public void handleMessage(Message msg) {
				listview = (ListView) findViewById(R.id.information_listview);
				btn_list.clear();

				// 创建按钮
				try {
					// A failure while parsing the type list still lets the rest of this method
					// attach the list, the date and the adapter.
					JSONArray jsonList = new JSONObject(str)
							.getJSONArray("json");
					if (jsonList.length() != 0) {
						for (int i = 0; i < jsonList.length(); i++) {
							btn_list.add(jsonList.getJSONObject(i).getString(
									"iType_ID"));
							btn_list.add(jsonList.getJSONObject(i).getString(
									"iType_content"));
						}
						System.out.println("顶部导航" + btn_list);
						// The "all" button is added first, so it becomes btn index 0, and it
						// starts with the pressed background because it is the initial selection.
						Button btall = new Button(InformationActivity.this);
						btall.setText("全部");
						btall.setTextSize(15);
						btall.setTextColor(Color.rgb(60, 60, 60));
						btall.setBackgroundResource(R.drawable.title_pressed);
						btall.setPadding(15, 0, 10, 0);
						btn_layout.addView(btall);
						btn.add(btall);
						// j steps two at a time, so j + 1 is the type name and j is the ID that
						// BG_change later reads. For example, with two types the list is [id1,
						// name1, id2, name2], j takes the values 0 and 2, and that makes buttons 1
						// and 2.
						for (int j = 0; j < btn_list.size(); j = j + 2) {
							Button bt = new Button(InformationActivity.this);
							bt.setText(btn_list.get(j + 1).toString());
							bt.setTextSize(15);
							bt.setTextColor(Color.rgb(60, 60, 60));
							// Type buttons have no background until selected.
							bt.setBackgroundColor(Color.TRANSPARENT);
							bt.setPadding(10, 3, 10, 0);

							btn_layout.addView(bt);
							btn.add(bt);
						}
						maxTabIndex = btn.size() - 1;
					} else {
						Toast.makeText(InformationActivity.this,
								"读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();

					Toast.makeText(InformationActivity.this, "读取数据失败,请检查网络",
							Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					Toast.makeText(InformationActivity.this, "读取数据失败,请检查网络",
							Toast.LENGTH_LONG).show();
				}

				// 每条资讯单独点击时进入资讯内容页面
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The position indexes i_ID directly. This works because i_ID is
						// index-aligned with i_title, which sets the row count.
						System.out.println("############所选ID########"
								+ i_ID.get(arg2));
						Intent intent = new Intent(InformationActivity.this,
								InfContentActivity.class);
						intent.putExtra("ID", i_ID.get(arg2));
						startActivity(intent);
					}
				});
				// 获取时间
				TextView date = (TextView) findViewById(R.id.information_date);
				date.setText(StringData());

				// BG_change needs at least the "all" button, and it wires every button in btn.
				if (btn.size() != 0) {
					BG_change(btn.get(0), btn, btn_list);
				}
				// The adapter is set before measuring because setListViewHeightBasedOnChildren
				// reads the item count and row views from listView.getAdapter().
				listview.setAdapter(adapter);
				setListViewHeightBasedOnChildren(listview);

				P_Dialog.cancel();
			}
		};
		// Started once myHandler exists, since the thread sends to it.
		T_firstload.start();

		// 滑动图片加载
		Thread T_gallery_load = new Thread() {
			public void run() {
				// Looper.prepare gives this thread a message queue; the Toast calls below go to the
				// UI thread, and the looper quits before Looper.loop, so the thread ends.
				Looper.prepare();
				try {
					// The picture list is retried once when empty. The JSON parse below is in the
					// same inner try, so its failures end in toast 7.
					str_p = GetData.GetData("selectPicture", null, null);
					if (str_p == null || str_p.equals("")) {
						str_p = GetData.GetData("selectPicture", null, null);
					}
					try {
						JSONArray jsonList2 = new JSONObject(str_p)
								.getJSONArray("json");
						if (jsonList2.length() != 0) {
							for (int i = 0; i < jsonList2.length(); i++) {
								pic_p.add(jsonList2.getJSONObject(i).getString(
										"pic_way"));
							}
							System.out.println("滑动图片信息"
									+ String.valueOf(pic_p));
							// i_pic is static and may still hold pictures from an earlier load, so
							// it is cleared right before refilling.
							i_pic.clear();

							for (int i = 0; i < pic_p.size(); i++) {
								try {
									URL thumb_u = new URL(GetData.URL_BASE
											+ pic_p.get(i));
									InputStream in = thumb_u.openStream();
									image = Drawable.createFromStream(in, null);
									in.close();
									i_pic.add(image);

								} catch (Exception e) {
									// If a download fails, the default picture takes its place, so
									// i_pic keeps one entry per path and stays index-aligned with
									// pic_p.
									i_pic.add(getResources().getDrawable(
											R.drawable.default_pic));
								}
							}
							System.out.println("欢迎界面加载数据" + i_pic);

						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(InformationActivity.this,
											"读取数据失败,请检查网络6", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(InformationActivity.this,
										"读取数据失败,请检查网络7", Toast.LENGTH_LONG).show();
							}
						});
					}

					// As with the first load, myHandler3 is messaged even after a handled failure,
					// and it then sets up the gallery with whatever i_pic holds.
					Message msg = myHandler3.obtainMessage(0, "1");
					myHandler3.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
				Looper.loop();

			}

		};

		myHandler3 = new Handler() {
			public void handleMessage(Message msg) {
				// Set before autoPlay starts its loop, which runs only while this flag is true.
				isAlive_ = true;
				infoshow_gallery = (Gallery) findViewById(R.id.infoshow_information_gallery);
				infoshow_gridview = (GridView) findViewById(R.id.infoshow_information_gridview);
				infoshow_gallery.setFocusable(true);
				infoshow_gallery.setFocusableInTouchMode(true);
				infoshow_gallery.requestFocus();

				galleryAdapter = new GalleryAdapter(InformationActivity.this);
				infoshow_gallery.setAdapter(galleryAdapter);
				gridviewAdapter = new GridViewAdapter(InformationActivity.this);
				infoshow_gridview.setAdapter(gridviewAdapter);

				// The selected-dot bitmap is decoded only to read its size for the grid columns.
				// It is recycled further down, once width and height have been read.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.home_ratio_selected);

				int width = bmp.getWidth();
				int height = bmp.getHeight();
				infoshow_gridview.setColumnWidth(width);
				infoshow_gridview.setHorizontalSpacing(gridview_horSpac);
				// There is one column per picture, so the dots form a single row.
				infoshow_gridview.setNumColumns(i_pic.size());
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) infoshow_gridview
						.getLayoutParams();
				// The width is n dot widths, plus n - 1 gaps, plus padding on both sides. For
				// example, 5 pictures with 20 px dots gives 5*20 + 3*4 + 2*10 = 132 px.
				lp.width = i_pic.size() * width + gridview_horSpac
						* (i_pic.size() - 1) + (gridview_xpadding << 1);
				// The height is one dot plus the top and bottom padding: 2*5 + height.
				lp.height = (gridview_ypadding << 1) + height;
				infoshow_gridview.setLayoutParams(lp);
				infoshow_gridview.setPadding(gridview_xpadding,
						gridview_ypadding, gridview_xpadding, gridview_ypadding);
				infoshow_gallery
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								// notifyDataSetInvalidated makes the grid rebuild its views, so
								// getView draws the selected dot at the new position.
								currentIndex_ = position;
								gridviewAdapter.notifyDataSetInvalidated();
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> arg0) {
							}
						});
				infoshow_gridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent, View view,
									int position, long id) {

								// Clicking a dot moves the gallery too. The selection listener
								// then sets the same index again.
								currentIndex_ = position;
								gridviewAdapter.notifyDataSetInvalidated();
								infoshow_gallery.setSelection(currentIndex_);
							}
						});
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
				autoPlay();

				// The strip and the gallery are shown only after their adapters and sizes are in
				// place.
				radio_layout.setVisibility(View.VISIBLE);
				infoshow_gallery.setVisibility(View.VISIBLE);
			}
		};
		// Started once myHandler3 exists, since the thread sends to it.
		T_gallery_load.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the slideshow thread that autoPlay started.
		isAlive_ = false;
	}

	/**
	 * Starts one thread that, every 5 seconds, selects picture currentIndex_ and then advances it.
	 * The loop ends when isAlive_ goes false.
	 */
	private void autoPlay() {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The modulo keeps the index in range: with 3 pictures, an index of 3 wraps to 0.
				// With no pictures, % 1 forces 0 and avoids a division by zero.
				while (isAlive_) {
					if (i_pic.size() == 0) {
						currentIndex_ %= 1;
					} else {
						currentIndex_ %= i_pic.size();
					}
					// setSelection is posted to the gallery so that the view is changed only on
					// the UI thread.
					infoshow_gallery.post(new Runnable() {
						@Override
						public void run() {
							infoshow_gallery.setSelection(currentIndex_);
						}
					});
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The increment comes after the sleep, so if a swipe or dot click changed
					// currentIndex_ during the wait, the next slide follows the user's choice.
					currentIndex_++;
				}
			}
		});

		thread.start();
	}

	/**
	 * button1 must be the "all" button at index 0 of btnlist. Each tap shows a dialog and resets
	 * the list lists, and a worker thread then fills them and messages a handler that swaps them
	 * into the adapter. The per-type listeners below read the field btn, which is the same list
	 * myHandler passes in.
	 */
	public void BG_change(final Button button1, final List<Button> btnlist,
			List<String> btn_id_list) {

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				P_Dialog = new ProgressDialog(InformationActivity.this);
				P_Dialog.setTitle(null);
				P_Dialog.setMessage("加载中...");
				P_Dialog.show();

				// The loader thread fills lists of its own, which the handler puts in place of the
				// adapter's lists on the UI thread, so the list never mixes old and new entries.
				final List<String> picture = new ArrayList<String>();
				final List<String> time = new ArrayList<String>();
				final List<String> title = new ArrayList<String>();
				final List<String> ID = new ArrayList<String>();
				// Keeps fling navigation in step with a tap on "all".
				currentView = 0;
				pic_pro.clear();
				button1.setFocusable(true);
				button1.setFocusableInTouchMode(true);
				button1.requestFocus();
				// 子线程加载数据
				Thread thread = new Thread() {
					public void run() {
						try {
							// 读取数据
							str3 = GetData.GetData("selectInformationAll", null,
									null);

							// Unlike the first load, this reload has no retry, so a null or
							// unparsable response goes straight to the catch and shows an empty
							// list.
							JSONArray jsonList3 = new JSONObject(str3)
									.getJSONArray("json");
							if (jsonList3.length() != 0) {
								SimpleDateFormat sDateFormat = new SimpleDateFormat(
										"yyyy/MM/dd");
								for (int i = 0; i < jsonList3.length(); i++) {
									ID.add(jsonList3.getJSONObject(i)
											.getString("i_ID"));
									title.add(jsonList3.getJSONObject(i)
											.getString("i_title"));
									picture.add(jsonList3.getJSONObject(i)
											.getString("i_picture"));
									time.add(sDateFormat.format(sDateFormat
											.parse(jsonList3.getJSONObject(i)
													.getString("i_date"))));
								}
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(InformationActivity.this,
												"读取数据失败,请检查网络", Toast.LENGTH_LONG)
												.show();
									}
								});

							}

						} catch (Exception e) {
							e.printStackTrace();
							// A failed load shows no rows; the adapter counts them by title.
							title.clear();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(InformationActivity.this, "读取数据失败,请检查网络",
											Toast.LENGTH_LONG).show();
								}
							});
						}
						// The four lists travel in the order ID, title, picture, time, and the
						// handler unpacks them by that index.
						Message msg = myHandler1.obtainMessage(0, new List[] { ID, title, picture, time });
						myHandler1.sendMessage(msg);
					}
				};

				myHandler1 = new Handler() {
					public void handleMessage(Message msg) {
						// Runs on the UI thread, so the adapter's lists are swapped only while the
						// ListView is not reading them.
						List<String>[] rows = (List<String>[]) msg.obj;
						i_ID = rows[0];
						i_title = rows[1];
						i_picture = rows[2];
						i_time = rows[3];
						infoshow_gallery = (Gallery) findViewById(R.id.infoshow_information_gallery);
						LinearLayout liner = (LinearLayout) findViewById(R.id.inf_linerlayout);
						// The "all" view shows the slideshow and the dot strip, and the
						// single-type handler hides both.
						infoshow_gallery.setVisibility(View.VISIBLE);
						liner.setVisibility(View.VISIBLE);
						// Binding the adapter again makes the ListView re-read the row count from
						// the new lists. The height set after the first load is not recomputed
						// here.
						listview.setAdapter(adapter);
						button1.setBackgroundResource(R.drawable.title_pressed);
						button1.setTextColor(Color.rgb(60, 60, 60));

						// Starts at 1 so that the "all" button at index 0 keeps its pressed
						// background.
						for (int i = 1; i < btnlist.size(); i++) {
							btnlist.get(i).setBackgroundResource(0);
							btnlist.get(i).setTextColor(Color.rgb(60, 60, 60));
						}
						P_Dialog.cancel();

					}
				};
				// Started once myHandler1 exists, since the thread sends to it.
				thread.start();
			}
		});

		// Each type button i takes the ID at (i - 1) * 2 in btn_id_list. For example, tab 1 reads
		// index 0 and tab 2 reads index 2. The ID and the tab index are copied into final locals
		// so that the listener captures this iteration's values.
		for (int i = 1; i < btn.size(); i++) {
			final String typeId = btn_id_list.get((i - 1) * 2).toString();
			final int tabIndex = i;
			btn.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					P_Dialog = new ProgressDialog(InformationActivity.this);
					P_Dialog.setTitle(null);
					P_Dialog.setMessage("加载中...");
					P_Dialog.show();

					final List<String> picture = new ArrayList<String>();
					final List<String> time = new ArrayList<String>();
					final List<String> title = new ArrayList<String>();
					final List<String> ID = new ArrayList<String>();
					pic_pro.clear();
					currentView = tabIndex;
					btn.get(tabIndex).setFocusable(true);
					btn.get(tabIndex).setFocusableInTouchMode(true);
					btn.get(tabIndex).requestFocus();
					// 子线程加载数据
					Thread thread = new Thread() {
						public void run() {
							try {
								// 读取数据
								str5 = GetData.GetData(
										"selectInformationAllByType", "type", typeId);

								// The typed request sends the captured type ID as the "type"
								// parameter, and its response uses the same item fields as the
								// full list.
								JSONArray jsonList5 = new JSONObject(str5)
										.getJSONArray("json");
								if (jsonList5.length() != 0) {
									for (int i = 0; i < jsonList5.length(); i++) {
										SimpleDateFormat sDateFormat = new SimpleDateFormat(
												"yyyy/MM/dd");
										ID.add(jsonList5.getJSONObject(i)
												.getString("i_ID"));
										title.add(jsonList5.getJSONObject(i)
												.getString("i_title"));
										picture.add(jsonList5
												.getJSONObject(i).getString(
														"i_picture"));
										time.add(sDateFormat.format(sDateFormat
												.parse(jsonList5
														.getJSONObject(i)
														.getString("i_date"))));
									}
								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(InformationActivity.this,
													"读取数据失败,请检查网络",
													Toast.LENGTH_LONG).show();
										}
									});

								}

							} catch (Exception e) {
								e.printStackTrace();
								// A failed load shows no rows; the adapter counts them by title.
								title.clear();
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(InformationActivity.this, "读取数据失败,请检查网络",
												Toast.LENGTH_LONG).show();
									}
								});
							}
							Message msg = myHandler2.obtainMessage(0, new List[] { ID, title, picture, time });
							myHandler2.sendMessage(msg);
						}
					};

					myHandler2 = new Handler() {
						public void handleMessage(Message msg) {
							List<String>[] rows = (List<String>[]) msg.obj;
							i_ID = rows[0];
							i_title = rows[1];
							i_picture = rows[2];
							i_time = rows[3];
							infoshow_gallery = (Gallery) findViewById(R.id.infoshow_information_gallery);
							LinearLayout liner = (LinearLayout) findViewById(R.id.inf_linerlayout);
							// A single type hides the slideshow and the dot strip. Only "all"
							// shows them again.
							infoshow_gallery.setVisibility(View.GONE);
							liner.setVisibility(View.GONE);

							listview.setAdapter(adapter);
							// Every button is cleared first, including "all", and then only the
							// tapped tab is marked pressed.
							for (int j = 0; j < btn.size(); j++) {
								btn.get(j).setBackgroundResource(0);
								btn.get(j).setTextColor(Color.rgb(60, 60, 60));
							}
							btn.get(tabIndex).setBackgroundResource(R.drawable.title_pressed);
							btn.get(tabIndex).setTextColor(Color.rgb(60, 60, 60));

							P_Dialog.cancel();

						}
					};
					// Started once myHandler2 exists, since the thread sends to it.
					thread.start();

				}
			});

		}

	}

	// 获取系统时间
	public static String StringData() {
		// Builds a line of the form year年month月day日 星期X, for example 2025年3月7日 星期五, and it writes
		// the static date fields as a side effect.
		Calendar c = Calendar.getInstance();
		// The calendar's fields are read in the fixed GMT+8 zone, whatever the device's zone is.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so January reads as 0 and is shown as "1".
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to 天 and 2 through 7 map
		// to 一 through 六.
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return mYear + "年" + mMonth + "月" + mDay + "日" + "  星期" + mWay;
	}

	// 异步加载图片
	private void asyncImageLoad(ImageView imageView, String path) {
		// Each call makes a new task. Because MyAdapter inflates a fresh row on every getView,
		// each redraw of a row starts another download.
		AsyncImageTask asyncImageTask = new AsyncImageTask(imageView);
		// 启动线程加载url图片路径
		asyncImageTask.execute(path);
	}

	// 异步加载URL图片类
	public final class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * The view that receives the bitmap in onPostExecute, which runs on the UI thread.
		 */
		private ImageView imageView;

		// 构造函数，传入imageView
		public AsyncImageTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Any exception from getImage is printed, and the task then returns null.
			Bitmap bitmap = null;
			try {
				bitmap = getImage(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		// 需要bitmap,可能返回null
		@Override
		protected void onPostExecute(Bitmap result) {
			// On a null result the view keeps the image it already has.
			if (result != null && imageView != null)
				imageView.setImageBitmap(result);
		}

	}

	// 返回对应URL的Bitmap
	public static Bitmap getImage(String path) throws Exception {

		// Returns null for a null path or for any response other than HTTP 200. Connection
		// failures propagate as exceptions, which doInBackground catches.
		Bitmap bitmap = null;
		// 判断url路径是否存在
		if (path != null) {
			// 创建url对象
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// This 5000 ms limit covers opening the connection only.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");

			// 判断连接是否成功
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();
				conn.disconnect();
				if (bitmap != null)
					return bitmap;
			}
		}
		return bitmap;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// 测量ListView下每条内容高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Makes the ListView as tall as all of its rows together, so it does not scroll by itself.
		// It has no effect when no adapter is set.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount() 返回数据项的数目
			// The call asks the adapter for a fresh row view at each position, which for MyAdapter
			// also starts an image download.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is the sum of the rows plus one divider between each pair of rows. For
		// example, 3 rows of 80 px with a 2 px divider gives 240 + 2*2 = 244 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
																				// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Shows the pictures from the static i_pic, one new ImageView per call, with each picture
	 * stretched to fill the gallery cell by FIT_XY.
	 */
	public class GalleryAdapter extends BaseAdapter {
		private Context mContext;

		public GalleryAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return i_pic.size();
		}

		@Override
		public Object getItem(int position) {
			return i_pic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No view is reused: convertView is ignored, and a new view is made on every call.
			ImageView img = new ImageView(mContext);
			img.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			img.setImageDrawable(i_pic.get(position));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			return img;
		}
	}

	/**
	 * Draws one dot per picture in i_pic. The dot at currentIndex_ uses the selected image.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context mContext;

		public GridViewAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return i_pic.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the drawable resource ID of the dot, not a picture.
			int id = 0;
			if (position == currentIndex_)
				id = 0;
			else
				id = 1;
			return thumbIds[id];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = new ImageView(mContext);
			img.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Because getView compares the position with currentIndex_ on each call, the adapter
			// needs notifyDataSetInvalidated to move the selected dot.
			if (position == currentIndex_)
				img.setImageResource(thumbIds[0]);
			else
				img.setImageResource(thumbIds[1]);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);

			return img;
		}
	}

	// 定义一个自己的适配器类（适配器类是一个桥梁的作用）
	private class MyAdapter extends BaseAdapter {
		/**
		 * Rows are counted from i_title. The loaders clear it on failure, so a partly parsed
		 * response shows no rows even if the other lists have entries.
		 */
		@Override
		// 返回行数
		public int getCount() {
			return i_title.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data. The list's click listener works from the
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		// 显示每一行的视图方法
		public View getView(int position, View convertView, ViewGroup parent) {
			// 0.给出初始view资源。它关联着自定义view
			View view = LayoutInflater.from(InformationActivity.this).inflate(
					R.layout.adapter_item, null);
			// 1.找到控件（图片/标题/时间）
			ImageView image = (ImageView) view.findViewById(R.id.item_pic);
			TextView text_title = (TextView) view
					.findViewById(R.id.item_text_title);
			TextView text_time = (TextView) view
					.findViewById(R.id.item_text_time);

			// 2.给控件赋值
			asyncImageLoad(image, GetData.URL_BASE + i_picture.get(position));
			// The picture, title and time are all read at the same position, so the four lists
			// must keep the same length.
			text_title.setText(i_title.get(position));
			text_time.setText(i_time.get(position));
			return view;
		}
	}

	/**
	 * Turns horizontal flings into tab changes by calling performClick on the next or previous
	 * button, which runs the same listener as a tap.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			System.out.println("*****" + e1.getY() + "***" + e1.getY() + "****");

			try {
				// A fling that drifts more than 250 px vertically is ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// Only flings whose start and end points both lie below y = 300 are handled.
				if (e1.getY() > 300 && e2.getY() > 300) {
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						// A leftward fling moves to the next tab, and from the last tab it wraps
						// to "all". For example, with maxTabIndex 3, a fling at tab 3 goes to tab
						// 0.
						if (currentView == maxTabIndex)
							currentView = 0;
						else
							currentView++;
						// If no buttons were built, btn.get throws here, and the empty catch below
						// swallows the exception.
						btn.get(currentView).performClick();
						System.out.println("******" + currentView + "******");

					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						if (currentView == 0)
							currentView = maxTabIndex;
						else
							currentView--;
						btn.get(currentView).performClick();
						System.out.println("******" + currentView + "******");
					}
				}
			} catch (Exception e) {
			}
			// Always returns false, so a fling is never reported as consumed.
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector before normal dispatch, so flings are seen
		// anywhere on the screen. An event the detector reports as handled is turned into a
		// cancel, so child views drop that gesture.
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
