/*
 * Shows a list of companies under a row of type tabs, with an auto-advancing image slideshow and
 * indicator dots above it when the "全部" tab is active. onActivityCreated shows a progress dialog
 * and starts a worker thread that fetches all companies and all company types through GetData and
 * fills the four parallel pro_ lists. It then messages myHandler, which on the UI thread builds
 * the tab buttons, wires them through BG_change, sets up the gallery and dot grid, starts autoPlay
 * and binds the list. Each tab click repeats this: a worker fetches into fresh lists, and a
 * handler swaps them in and rebinds the list. Row images download through AsyncImageTask. The
 * list's height is forced to the sum of its rows.
 */
package com.melnetra.fragment;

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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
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
import com.melnetra.view.ComContentActivity;
import com.melnetra.view.InformationActivity;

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

public class CompanyFragment extends Fragment {
	private String companyJson;
	private Context mContext;
	private String companyJsonAll;
	private String companyJsonByType;
	private String typeJson;
	private ListView listview;
	private View layout;
	private Handler myHandler;
	private Handler myHandler1;
	private Handler myHandler2;
	/**
	 * Date parts written as a side effect of each StringData call; nothing else in this class
	 * reads them.
	 */
	private static String mYear;
	private ProgressDialog P_Dialog;
	private static String mMonth;
	private static String mDay;
	private static String mWay;
	private LinearLayout btn_layout;
	private long mExitTime;
	/**
	 * Read by the autoPlay thread on every loop pass, so a write from the UI thread (myHandler
	 * sets it, onDestroy clears it) is seen there; it is volatile for this reason.
	 */
	private volatile boolean isAlive_;
	private Gallery infoshow_gallery;
	private GalleryAdapter galleryAdapter;
	private GridViewAdapter gridviewAdapter;
	private GridView infoshow_gridview;
	/**
	 * Index 0 is the dot for the selected slide and index 1 the dot for every other slide;
	 * GridViewAdapter chooses by comparing a position with currentIndex_.
	 */
	private Integer thumbIds[] = { R.drawable.home_ratio_selected,
			R.drawable.home_ratio };
	private HorizontalScrollView ScrollView;
	private LinearLayout radio_layout;
	/**
	 * Slide position shared by the autoPlay thread, the gallery selection listener and the
	 * dot-click listener; the dot grid highlights whichever position it holds when redrawn.
	 */
	private int currentIndex_ = 0;

	/**
	 * Pixel values used both to pad the dot grid and to compute its width and height in myHandler.
	 */
	private int gridview_horSpac = 3;
	private int gridview_xpadding = 10;
	private int gridview_ypadding = 5;
	private GestureDetector gestureDetector;
	private static final int SWIPE_MIN_DISTANCE = 200;// 滑动的最小距离
	/**
	 * Index of the last tab button in btn, set after the buttons are built; with three types there
	 * are four buttons, so it is 3. Flings wrap around at this value.
	 */
	private int maxTabIndex;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;// 滑动的最小速度
	/**
	 * Largest vertical drift, in pixels, that a fling may have and still count as a horizontal tab
	 * swipe.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;

	/**
	 * Rows are read from the pro_ lists at the moment getView runs, and the row count comes from
	 * pro_title alone. getItem and getItemId return placeholders; the click listener looks a row
	 * up in pro_ID by position instead.
	 */
	private class MyAdapter extends BaseAdapter { // 自定义BaseAdapter

		@Override
		public int getCount() { // 总共Item的条数

			return pro_title.size();
		}

		@Override
		public Object getItem(int position) { // 获取数据集中与指定索引对应的数据项

			return null;
		}

		@Override
		public long getItemId(int position) { // 取在列表中与指定索引对应的行id
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { // 绘制每一个Item的View

			// A new row view is inflated on every call and each call starts its own image
			// download, so the measuring pass in setListViewHeightBasedOnChildren also starts one
			// download per row.
			View mView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_item, null);
			ImageView item_pic = (ImageView) mView.findViewById(R.id.item_pic);
			TextView item_text_title = (TextView) mView
					.findViewById(R.id.item_text_title);
			TextView item_text_time = (TextView) mView
					.findViewById(R.id.item_text_time);
			// The stored picture value is appended to GetData.URL_BASE to form the download URL.
			asyncImageLoad(
					item_pic,
					GetData.URL_BASE
							+ pro_picture.get(position));

			System.out.println(position);
			item_text_title.setText(pro_title.get(position));
			item_text_time.setText(pro_time.get(position));
			return mView;
		}
	}

	/**
	 * pro_ID, pro_title, pro_time and pro_picture are parallel lists: one position in each
	 * describes the same company. They must always be filled together; a tab reload replaces all
	 * four on the UI thread.
	 */
	private List<String> pro_ID = new ArrayList<String>();
	private List<String> pro_title = new ArrayList<String>();
	private List<String> pro_time = new ArrayList<String>();
	private List<String> pro_picture = new ArrayList<String>();
	private MyAdapter adapter = new MyAdapter();

	/**
	 * The same list object as InformationActivity.i_pic; the gallery, the dot grid, the grid width
	 * and autoPlay's wrap-around all take their counts from it.
	 */
	private List<Drawable> pic = InformationActivity.i_pic;
	private List<Drawable> pic_pro = new ArrayList<Drawable>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Kept in the layout field because onActivityCreated, the handlers and the worker threads
		// all find views or post toasts through it.
		layout = inflater.inflate(R.layout.activity_company, null);

		return layout;

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set here rather than in onCreateView; the adapters, dialogs, buttons and toasts all use
		// mContext, so none of them may run before this line.
		mContext=getActivity();
		btn_layout = (LinearLayout) layout.findViewById(R.id.com_btn_layout);
		radio_layout = (LinearLayout) layout
				.findViewById(R.id.com_linerlayout);
		ScrollView = (HorizontalScrollView) layout
				.findViewById(R.id.com_btn_Scroll);
		// Shown before the load starts; myHandler cancels it as its last step.
		P_Dialog = new ProgressDialog(mContext);
		P_Dialog.setTitle(null);
		P_Dialog.setMessage("加载中...");
		P_Dialog.show();

		
	

		// Flings caught by MyGestureDetector switch tabs by clicking the neighbouring button;
		// gestureListener forwards touch events to it.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		

		// Runs both network requests off the UI thread and writes the pro_ lists directly; it must
		// finish before myHandler binds the adapter, which the message at the end ensures.
		Thread loader = new Thread() {
			public void run() {

				try {
					companyJson = GetData.GetData("selectCompanyAll", null,
							null);
					// Kept as raw text; myHandler parses it on the UI thread, where the buttons it
					// describes can be created.
					typeJson = GetData.GetData("selectCompanyType", null, null);
			
					try {

						JSONObject demoJson = new JSONObject(companyJson);
						JSONArray jsonList = demoJson.getJSONArray("json");
						// An empty "json" array leaves the lists empty. The toast is posted
						// through layout because this code runs on the worker thread.
						if (jsonList.length() != 0) {
							SimpleDateFormat sDateFormat = new SimpleDateFormat(
									"yyyy/MM/dd");

							for (int i = 0; i < jsonList.length(); i++) { // 获取数据源

								pro_ID.add(jsonList.getJSONObject(i).getString(
										"com_ID"));
								pro_title.add(jsonList.getJSONObject(i)
										.getString("com_name"));
								pro_picture.add(jsonList.getJSONObject(i)
										.getString("com_picture"));
								// The date text is parsed and reformatted with the same pattern,
								// so single-digit months and days come out padded to two digits. A
								// value that does not parse throws, and the catch below clears
								// pro_title; the other three lists keep any entries added before
								// the failure, but the row count becomes zero.
								pro_time.add(sDateFormat.format(sDateFormat
										.parse(jsonList.getJSONObject(i)
												.getString("com_date"))));

							}
							System.out.println("产品标题" + pro_title);
							System.out.println("图片" + pro_picture);

						} else {
							layout.post(new Runnable() {
								public void run() {
									Toast.makeText(mContext, "读取数据失败,请检查网络3",
											Toast.LENGTH_LONG).show();
								}
							});
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A failed load shows no rows; the adapter counts them by pro_title.
						pro_title.clear();
					} catch (Exception e) {
						pro_title.clear();
						layout.post(new Runnable() {
							public void run() {
								Toast.makeText(mContext, "读取数据失败,请检查网络4",
										Toast.LENGTH_LONG).show();
							}
						});
					}
					// Reached whether the inner parse succeeded or failed; only an exception from
					// the GetData calls themselves skips the message and leaves the dialog
					// showing.
					Message msg = myHandler.obtainMessage(0, "1");
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		// Created with no Looper argument on the UI thread, so handleMessage runs on the UI thread
		// and may touch views.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// handler中接收消息，更新ui
				listview = (ListView) layout
						.findViewById(R.id.company_listview);
				// Both lists are emptied before the buttons are rebuilt from typeJson.
				btn_list.clear();
				btn.clear();
				try {

					JSONObject demoJson = new JSONObject(typeJson);
					JSONArray jsonList = demoJson.getJSONArray("json");

					if (jsonList.length() != 0) {
						for (int i = 0; i < jsonList.length(); i++) { // 添加导航条
							// Each type adds two entries, ID then name, so two types give [id0,
							// name0, id1, name1]; BG_change and the label loop below rely on this
							// pairing.
							btn_list.add(jsonList.getJSONObject(i).getString(
									"cType_ID"));
							btn_list.add(jsonList.getJSONObject(i).getString(
									"cType_content"));
						}
						System.out.println("顶部导航" + btn_list);
						// The "全部" button always goes first, at btn index 0, and starts with the
						// pressed background as the selected tab.
						Button btall = new Button(mContext);
						btall.setText("全部");
						btall.setTextSize(15);
						btall.setTextColor(Color.rgb(60, 60, 60));
						btall.setBackgroundResource(R.drawable.title_pressed);
						btall.setPadding(15, 0, 10, 0);
						btn_layout.addView(btall);
						btn.add(btall);
						// Steps by two and reads the odd entry as the label, so button k (from 1)
						// shows the name of the type whose ID sits at index 2*(k-1).
						for (int i = 0; i < btn_list.size(); i = i + 2) {
							Button bt = new Button(mContext);
							bt.setText(btn_list.get(i + 1).toString());
							bt.setTextSize(15);
							bt.setTextColor(Color.rgb(60, 60, 60));
							bt.setBackgroundColor(Color.TRANSPARENT);
							bt.setPadding(10, 0, 10, 0);
							btn_layout.addView(bt);
							btn.add(bt);
						}
						maxTabIndex = btn.size() - 1;

					} else {
						Toast.makeText(mContext, "读取数据失败,请检查网络1",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Toast.makeText(mContext, "读取数据失败,请检查网络2",
							Toast.LENGTH_LONG).show();
				}
				// Positions map straight into pro_ID, the same order the rows were built in.
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (pro_ID.size() != 0) {
							System.out.println("############所选ID########"
									+ pro_ID.get(position));

							Intent intent = new Intent(mContext,
									ComContentActivity.class);
							intent.putExtra("ID", pro_ID.get(position));

							startActivity(intent);

						}

					}
				});
				TextView date = (TextView) layout
						.findViewById(R.id.company_date);
				// Today's date, computed in GMT+8, appears in the header.
				date.setText(StringData());

				// Listeners are wired only after every type button exists, because BG_change walks
				// the whole btn list; a failed type load leaves no buttons to wire.
				if (btn.size() != 0) {
					BG_change(btn.get(0), btn, btn_list);
				}
				
				// Must be true before autoPlay starts, or its loop exits at once.
				isAlive_ = true;
				infoshow_gallery = (Gallery) layout
						.findViewById(R.id.infoshow_gallery);
				infoshow_gridview = (GridView) layout
						.findViewById(R.id.infoshow_gridview);
				infoshow_gallery.setFocusable(true);
				infoshow_gallery.setFocusableInTouchMode(true);
				infoshow_gallery.requestFocus();
				
				galleryAdapter = new GalleryAdapter(mContext);
				infoshow_gallery.setAdapter(galleryAdapter);
				
				gridviewAdapter = new GridViewAdapter(mContext);
				infoshow_gridview.setAdapter(gridviewAdapter);
				

				// 计算GridView宽度（定位点bitmap的大小以及个数已定）
				Bitmap bmp = BitmapFactory.decodeResource(
						mContext.getResources(),
						R.drawable.home_ratio_selected);
				int bmpWidth = bmp.getWidth();
				int bmpHeight = bmp.getHeight();
				
				infoshow_gridview.setColumnWidth(bmpWidth);
				infoshow_gridview.setHorizontalSpacing(gridview_horSpac);
				// One column per slide keeps all dots on a single row.
				infoshow_gridview.setNumColumns(pic.size());
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoshow_gridview
						.getLayoutParams();
				// With three slides and a 20 px dot: 20*3 + 3*2 + 10*2 = 86 px wide; with a 20 px
				// tall dot the height is 20 + 5*2 = 30 px.
				params.width = bmpWidth * pic.size()
						+ gridview_horSpac * (pic.size() - 1)
						+ (gridview_xpadding << 1);
				params.height = bmpHeight + (gridview_ypadding << 1);

				infoshow_gridview.setLayoutParams(params);
				infoshow_gridview.setPadding(gridview_xpadding,
						gridview_ypadding, gridview_xpadding, gridview_ypadding);

				// Keeps currentIndex_ in step with the gallery, whether it moved by swipe or by
				// autoPlay, and redraws the dots.
				infoshow_gallery
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								currentIndex_ = position;
								gridviewAdapter.notifyDataSetInvalidated();
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
				// Tapping a dot selects that slide; the gallery's own selection listener then
				// fires as well.
				infoshow_gridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								currentIndex_ = position;
								gridviewAdapter.notifyDataSetInvalidated();
								infoshow_gallery.setSelection(currentIndex_);
							}
						});
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
				// Started after the gallery and dots exist, since its thread posts selections to
				// the gallery.
				autoPlay();
				radio_layout.setVisibility(View.VISIBLE);
				// The adapter must be set first; setListViewHeightBasedOnChildren returns without
				// change when the list has no adapter.
				listview.setAdapter(adapter);
				setListViewHeightBasedOnChildren(listview);
				P_Dialog.cancel();
			}

		};
		// Started once myHandler exists, since the thread sends to it.
		loader.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the slideshow thread that autoPlay started.
		isAlive_ = false;
	}

	/**
	 * Every five seconds the loop wraps currentIndex_ into range and posts the selection to the
	 * gallery's UI thread. With three slides, index 3 wraps to 0; with no slides, % 1 keeps it at
	 * 0. The loop checks isAlive_ only between sleeps, so it ends up to five seconds after
	 * onDestroy.
	 */
	private void autoPlay() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isAlive_) {
					if (pic.size() == 0) {
						currentIndex_ = currentIndex_ % 1;
					} else {
						currentIndex_ = currentIndex_ % pic.size();
					}

					infoshow_gallery.post(new Runnable() {
						@Override
						public void run() {
							infoshow_gallery.setSelection(currentIndex_);
						}
					});

					try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Advances after the sleep; a selection made meanwhile by the user has already
					// replaced currentIndex_, so the slideshow continues from there.
					currentIndex_++;
				}
			}
		});
		thread.start();
	}

	/**
	 * Type ID and name pairs as described where myHandler fills it.
	 */
	List<String> btn_list = new ArrayList<String>();
	/**
	 * Index 0 is the "全部" button; index i from 1 is the button for the i-th type in btn_list.
	 */
	private List<Button> btn = new ArrayList<Button>();

	// 监听顶部导航点击事件
	public void BG_change(final Button button1, final List<Button> btnlist,
			final List<String> btn_id_list) {

		// The "全部" tab reloads every company and shows the slideshow again.
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog replaces P_Dialog; the handler cancels whichever dialog P_Dialog
				// refers to when it runs.
				P_Dialog = new ProgressDialog(mContext);
				P_Dialog.setTitle(null);
				P_Dialog.setMessage("加载中...");
				P_Dialog.show();
				// The thread fills lists of its own, which the handler puts in place of the
				// adapter's lists on the UI thread.
				final List<String> picture = new ArrayList<String>();
				final List<String> time = new ArrayList<String>();
				final List<String> title = new ArrayList<String>();
				final List<String> ID = new ArrayList<String>();
				// Lets later flings step from this tab.
				currentView = 0;
				pic_pro.clear();
				button1.setFocusable(true);
				button1.setFocusableInTouchMode(true);
				button1.requestFocus();
				
				
				Thread thread = new Thread() {
					public void run() {

						try {
							// The same request as the first load, so this tab shows the same data
							// set as the startup list.
							companyJsonAll = GetData.GetData(
									"selectCompanyAll", null, null);
							JSONObject demoJson = new JSONObject(companyJsonAll);
							JSONArray jsonList = demoJson.getJSONArray("json");
							if (jsonList.length() != 0) {
								SimpleDateFormat sDateFormat = new SimpleDateFormat(
										"yyyy/MM/dd");

								for (int i = 0; i < jsonList.length(); i++) { // 获取数据源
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

							} else {
								layout.post(new Runnable() {
									public void run() {
										Toast.makeText(mContext, "读取数据失败,请检查网络",
												Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A failed load shows no rows; the adapter counts them by title.
							title.clear();
							layout.post(new Runnable() {
								public void run() {
									Toast.makeText(mContext, "读取数据失败,请检查网络",
											Toast.LENGTH_LONG).show();
								}
							});
						}
						// The four lists travel in the order ID, title, picture, time; both
						// handlers unpack them by index, so the order must match.
						Message msg = myHandler1.obtainMessage(0, new List[] { ID, title, picture, time });

						myHandler1.sendMessage(msg);

					}
				};
				// Created inside onClick, which runs on the UI thread, so its handleMessage also
				// runs there.
				myHandler1 = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						List<String>[] rows = (List<String>[]) msg.obj;
						// The fields are pointed at the new lists rather than copied into;
						// MyAdapter reads the fields on each getView, so rebinding below shows the
						// new rows.
						pro_ID = rows[0];
						pro_title = rows[1];
						pro_picture = rows[2];
						pro_time = rows[3];

						infoshow_gallery = (Gallery) layout
								.findViewById(R.id.infoshow_gallery);
						LinearLayout liner = (LinearLayout) layout
								.findViewById(R.id.com_linerlayout);
						// Only this tab shows the gallery and dot row; type tabs hide them.
						infoshow_gallery.setVisibility(View.VISIBLE);
						liner.setVisibility(View.VISIBLE);
						// Highlights button1 and clears every button from index 1, which assumes
						// button1 is the button at index 0.
						button1.setBackgroundResource(R.drawable.title_pressed);
						button1.setTextColor(Color.rgb(60, 60, 60));
						for (int i = 1; i < btnlist.size(); i++) {
							btnlist.get(i).setBackgroundResource(0);
							btnlist.get(i).setTextColor(Color.rgb(60, 60, 60));
						}
						// Setting the adapter again makes the list rebuild from the swapped lists
						// before its height is recomputed.
						listview.setAdapter(adapter);
						setListViewHeightBasedOnChildren(listview);
						P_Dialog.cancel();

					}

				};
				// Started once myHandler1 exists, since the thread sends to it.
				thread.start();

			}
		});
		// 遍历给button绑定点击事件
		for (int i = 1; i < btn.size(); i++) {
			// Maps button i to the type ID at even index 2*(i-1) of btn_list; button 2, for
			// example, gets the ID at index 2, the second type's ID.
			final int tabIndex = i;
			final String typeId = btn_id_list.get((i - 1) * 2).toString();
			btn.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					P_Dialog = new ProgressDialog(mContext);
					P_Dialog.setTitle(null);
					P_Dialog.setMessage("加载中...");
					P_Dialog.show();
					final List<String> picture = new ArrayList<String>();
					final List<String> time = new ArrayList<String>();
					final List<String> title = new ArrayList<String>();
					final List<String> ID = new ArrayList<String>();
					// Records this tab for fling navigation.
					currentView = tabIndex;
					pic_pro.clear();
					btn.get(tabIndex).setFocusable(true);
					btn.get(tabIndex).setFocusableInTouchMode(true);
					btn.get(tabIndex).requestFocus();
					Thread thread = new Thread() {
						public void run() {

							try {
								// Requests only companies of this type, passing typeId under the
								// "type" key.
								companyJsonByType = GetData.GetData("selectCompanyAllByType",
												"type", typeId);

								JSONObject demoJson = new JSONObject(
										companyJsonByType);
								JSONArray jsonList = demoJson
										.getJSONArray("json");
								if (jsonList.length() != 0) {
									SimpleDateFormat sDateFormat = new SimpleDateFormat(
											"yyyy/MM/dd");

									for (int i = 0; i < jsonList.length(); i++) { // 获取数据源
										ID.add(jsonList.getJSONObject(i)
												.getString("com_ID"));
										title.add(jsonList.getJSONObject(i)
												.getString("com_name"));
										picture.add(jsonList
												.getJSONObject(i).getString(
														"com_picture"));
										time.add(sDateFormat
												.format(sDateFormat.parse(jsonList
														.getJSONObject(i)
														.getString("com_date"))));
									}

								} else {
									layout.post(new Runnable() {
										public void run() {
											Toast.makeText(mContext, "读取数据失败,请检查网络10",
													Toast.LENGTH_LONG).show();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A failed load shows no rows; the adapter counts them by title.
								title.clear();
								layout.post(new Runnable() {
									public void run() {
										Toast.makeText(mContext, "读取数据失败,请检查网络",
												Toast.LENGTH_LONG).show();
									}
								});
							}
							// Same order as the "全部" tab's message, since the handler below
							// unpacks by index.
							Message msg = myHandler2.obtainMessage(0, new List[] { ID, title, picture, time });

							myHandler2.sendMessage(msg);

						}
					};
					myHandler2 = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							List<String>[] rows = (List<String>[]) msg.obj;
							pro_ID = rows[0];
							pro_title = rows[1];
							pro_picture = rows[2];
							pro_time = rows[3];

							infoshow_gallery = (Gallery) layout
									.findViewById(R.id.infoshow_gallery);
							LinearLayout liner = (LinearLayout) layout
									.findViewById(R.id.com_linerlayout);
							// GONE rather than INVISIBLE, so the gallery and dot row take no space
							// and the list moves up.
							infoshow_gallery.setVisibility(View.GONE);
							liner.setVisibility(View.GONE);
							listview.setAdapter(adapter);
							setListViewHeightBasedOnChildren(listview);

							// Every button is cleared, including "全部" at index 0, before this tab
							// alone is highlighted.
							for (int j = 0; j < btn.size(); j++) {
								btn.get(j).setBackgroundResource(0);
								btn.get(j).setTextColor(Color.rgb(60, 60, 60));
							}
							btn.get(tabIndex).setBackgroundResource(
									R.drawable.title_pressed);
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

	/**
	 * The calendar is switched to GMT+8 before the fields are read. Calendar.MONTH counts from
	 * zero, hence the +1, and DAY_OF_WEEK runs from 1 for Sunday, which maps to "天". The numbers
	 * are not padded, giving year年month月day日 followed by 星期 and the weekday character.
	 */
	public static String StringData() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));// 获取指定日期转换成星期几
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

	/**
	 * One slide per drawable in pic, each stretched with FIT_XY to fill the gallery cell.
	 */
	public class GalleryAdapter extends BaseAdapter {

		private Context context_;

		public GalleryAdapter(Context context) {

			context_ = context;

		}

		public int getCount() {

			return pic.size();

		}

		public Object getItem(int position) {

			return pic.get(position);

		}

		public long getItemId(int position) {

			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView is made on every call rather than reusing convertView.
			ImageView imageView = new ImageView(context_);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setImageDrawable(pic.get(position));

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

	}

	/**
	 * One dot per slide; the dot at currentIndex_ uses the selected image, so calling
	 * notifyDataSetInvalidated after a change of currentIndex_ moves the highlight.
	 */
	public class GridViewAdapter extends BaseAdapter {

		private Context context_;

		public GridViewAdapter(Context context) {

			context_ = context;

		}

		public int getCount() {

			return pic.size();

		}

		/**
		 * Returns the drawable resource ID for the dot at this position.
		 */
		public Object getItem(int position) {

			// 对传入的position进行检查判断，符合条件的才去更新指示点位图
			return thumbIds[position == currentIndex_ ? 0 : 1];

		}

		public long getItemId(int position) {

			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView = new ImageView(context_);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			if (position == currentIndex_) {
				imageView.setImageResource(thumbIds[0]);
			} else {
				imageView.setImageResource(thumbIds[1]);
			}

			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageView;
		}
	}

	/**
	 * Turns a quick horizontal fling in the lower part of the screen into a click on the
	 * neighbouring tab button.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			System.out.println("*****" + e1.getY() + "***" + e1.getY() + "****");
			try {
				// 纵向偏移过大则忽略
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// 只处理屏幕下方区域的滑动
				if (!(e1.getY() > 300 && e2.getY() > 300))
					return false;
				// 向左滑动足够距离且速度足够，切换到下一个标签
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A leftward fling moves to the next tab and wraps from the last to "全部": with
					// maxTabIndex 3, currentView 3 becomes 0. performClick runs the same listener
					// as a tap, so the tab reloads.
					if (currentView == maxTabIndex) {
						currentView = 0;
					} else {
						currentView++;
					}
					btn.get(currentView).performClick();
					System.out.println("******" + currentView + "******");
				}
				// 向右滑动足够距离且速度足够，切换到上一个标签
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A rightward fling moves back a tab and wraps from "全部" to the last tab.
					if (currentView == 0) {
						currentView = maxTabIndex;
					} else {
						currentView--;
					}

					btn.get(currentView).performClick();
					System.out.println("******" + currentView + "******");
				}
			} catch (Exception e) {

			}
			// Every path returns false, so the fling is never reported as consumed.
			return false;
		}

	}

	public View.OnTouchListener gestureListener;
	/**
	 * Index into btn of the tab last chosen by a click or a fling.
	 */
	private int currentView = 0;

	/**
	 * Each call starts its own task; the bitmap is set on the ImageView on the UI thread when the
	 * download ends.
	 */
	public void asyncImageLoad(ImageView imageView, String url) {

		AsyncImageTask newsAsyncTask = new AsyncImageTask(imageView);
		newsAsyncTask.execute(url);

	}

	/**
	 * Holds the target ImageView for the whole download; when no bitmap comes back, the view keeps
	 * whatever image its layout gave it.
	 */
	private final class AsyncImageTask extends
			AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;

		public AsyncImageTask(ImageView imageView) {
			this.imageView = imageView;
		}

		// 后台运行的子线程
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// Any exception from the download becomes a null result, which onPostExecute
				// ignores.
				bitmap = getImage(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		// doInBackground方法执行后的返回值传到这里
		protected void onPostExecute(Bitmap result) {
			if (result != null && imageView != null) {
				imageView.setImageBitmap(result);
			}
		}
	}

	/**
	 * Returns null for a null URL or for any response other than HTTP 200; otherwise returns
	 * whatever BitmapFactory decodes from the body. The connect timeout is five seconds.
	 */
	public static Bitmap getImage(String url) throws Exception {
		Bitmap bit = null;
		if (url != null) {
			URL imgurl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imgurl
					.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				bit = BitmapFactory.decodeStream(inStream);
				inStream.close();
			}
			// The connection is closed on both the 200 and non-200 paths.
			conn.disconnect();
		}
		return bit;
	}
	/**
	 * Measures each row at its natural size, with measure specs of 0 meaning unspecified, and sets
	 * the list's height to the rows' sum plus one divider between each pair. Three 80 px rows with
	 * 1 px dividers give 240 + 2 = 242 px. Each getView call here builds a fresh row.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { // 重新调整ListView的高度以便和ScrollView共存
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter
					.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度

		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
