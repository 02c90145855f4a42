/*
 * Loads supply records and supply types on a background thread, then a Handler on the UI thread
 * builds a row of tab buttons from the types, fills the record list, and sets up an image gallery
 * with a row of dot thumbnails that a second thread advances every five seconds. Tapping the first
 * tab reloads all records, and tapping any other tab loads the records of that tab's type ID. Each
 * reload runs off the UI thread and hands four parallel lists (IDs, titles, type flags, dates) to
 * a handler that swaps them into the fields MyAdapter reads. Horizontal flings with both points
 * below y 300 step currentView through the tabs and click the matching button.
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
import android.os.Bundle;
import android.os.Handler;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyActivity extends Activity {
	private ListView listview;
	private LinearLayout btn_layout;
	private ProgressDialog P_Dialog;
	/**
	 * Raw JSON responses: str1 holds all records and str the type list at startup, while str3 and
	 * str5 hold the later tab reloads.
	 */
	private String str, str1,str3, str5;
	/**
	 * s_ID, s_title, s_time and s_picture are parallel, so index i in each describes list row i;
	 * the handlers replace all four together, and MyAdapter takes its row count from s_time alone.
	 */
	private List<String> s_ID = new ArrayList<String>();
	private List<String> s_title = new ArrayList<String>();
	private List<String> s_time = new ArrayList<String>();
	private List<String> s_picture = new ArrayList<String>();
	/**
	 * myHandler serves the startup load; myHandler1 and myHandler2 are created again on each click
	 * of the first tab and of a type tab.
	 */
	private Handler myHandler,myHandler1,myHandler2;
	private MyAdapter adapter = new MyAdapter();
	private Gallery infoshow_gallery;
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String mWay;
	/**
	 * Holds the list InformationActivity.i_pic refers to when this activity is constructed; the
	 * gallery's item count and the dot grid's item count both come from it.
	 */
	private List<Drawable> s_pic = InformationActivity.i_pic;
	/**
	 * Type pairs stored flat: the type ID at 2k and its label at 2k+1, so two types give four
	 * entries and buttons btn[1] and btn[2].
	 */
	private List<String> btn_list = new ArrayList<String>();
	/**
	 * Index 0 is the first tab, added before the type buttons; type buttons follow in server
	 * order.
	 */
	private List<Button> btn = new ArrayList<Button>();
	private LinearLayout radio_layout;
	private GalleryAdapter galleryAdapter;
	private GridView infoshow_gridview;
	private GridViewAdapter gridviewAdapter;
	
	/**
	 * Entry 0 marks the gallery's current position in the dot grid, and entry 1 is used for every
	 * other dot.
	 */
	private Integer[] thumbIds = { R.drawable.home_ratio_selected,R.drawable.home_ratio};
	/**
	 * Position of the gallery image being shown; the slideshow thread, gallery selection and dot
	 * taps all write it.
	 */
	private int currentIndex_ = 0;
	/**
	 * Volatile so the slideshow thread sees the false that onDestroy writes.
	 */
	private volatile boolean isAlive_;
	
	/**
	 * Pixel spacing and padding for the dot grid, used both on the grid and in computing its
	 * layout width.
	 */
	private int gridview_horSpac = 3;
	private int gridview_xpadding = 10;
	private int gridview_ypadding = 5;
	private HorizontalScrollView ScrollView;
	private long mExitTime;
	
	/**
	 * Index into btn of the selected tab; flings wrap it between 0 and maxTabIndex, the last btn
	 * index.
	 */
	private int currentView = 0; 
	private int maxTabIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply);
		
		listview = (ListView) findViewById(R.id.supply_listview);
		btn_layout = (LinearLayout) findViewById(R.id.sup_btn_layout);
		radio_layout = (LinearLayout) findViewById(R.id.sup_linerlayout);
		ScrollView = (HorizontalScrollView) findViewById(R.id.sup_btn_Scroll);
		
		// Stays visible until myHandler finishes building the screen and cancels it.
		P_Dialog = new ProgressDialog(SupplyActivity.this);
		P_Dialog.setTitle(null);// 设置标题
		P_Dialog.setMessage("加载中...");
		P_Dialog.show();
		
		//实现滑动监听
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		
		// Fetches both JSON strings, fills the four record lists, then sends message 0 to
		// myHandler even when record parsing failed, so the screen is still built; only an
		// exception from a fetch itself skips the message.
		Thread loader = new Thread() {
			public void run() {
				try {

					str1 = GetData.GetData("selectSupplyAll", null,null);
					str = GetData.GetData("selectSupplyType", null, null);

					try {
						JSONObject demoJson = new JSONObject(str1);
						JSONArray jsonList1 = demoJson.getJSONArray("json");
						if (jsonList1.length() != 0) {
							// Parsing and then formatting with the same pattern normalizes each
							// date to zero-padded year/month/day and drops any text after the day.
							SimpleDateFormat sDateFormat = new SimpleDateFormat(
									"yyyy/MM/dd");
							// s_time is appended last, so if one record's date fails, the other
							// lists may hold one extra entry but the row count, which comes from
							// s_time, excludes it.
							for (int i = 0; i < jsonList1.length(); i++) {
								s_ID.add(jsonList1.getJSONObject(i).getString(
										"s_ID"));
								s_title.add(jsonList1.getJSONObject(i)
										.getString("s_name"));
								s_picture.add(jsonList1.getJSONObject(i)
										.getString("s_sdtype"));
								s_time.add(sDateFormat
										.format(sDateFormat.parse(jsonList1
												.getJSONObject(i).getString(
														"s_date"))));
							}
							System.out.println("供求标题" + s_title);
							System.out.println("供求图片" + s_picture);
						} else {
							// This runs on the worker thread, so the toast is posted to the UI
							// thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(SupplyActivity.this,
											"读取数据失败,请检查网络3", Toast.LENGTH_LONG).show();
								}
							});
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SupplyActivity.this, "读取数据失败,请检查网络4",
										Toast.LENGTH_LONG).show();
							}
						});
					}
					// The "1" payload is not read by the handler, which parses str directly.
					Message msg = myHandler.obtainMessage(0, "1");
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		
		// Created on the UI thread in onCreate, so handleMessage runs there and may touch views;
		// it reads str, which the loader thread set.
		myHandler = new Handler() {

			public void handleMessage(Message msg) {
				// Cleared so the flattened pairs start at index 0 and line up with the (i-1)*2
				// lookup in BG_change.
				btn_list.clear();
				try {
					JSONObject demoJson = new JSONObject(str);
					JSONArray jsonList = demoJson.getJSONArray("json");
					if (jsonList.length() != 0) {

						for (int i = 0; i < jsonList.length(); i++) {
							btn_list.add(jsonList.getJSONObject(i).getString(
									"sType_ID"));
							btn_list.add(jsonList.getJSONObject(i).getString(
									"sType_content"));
						}
						System.out.println("顶部导航" + btn_list);
						// Added first so it sits at btn index 0 and starts in the highlighted
						// style.
						Button btall = new Button(SupplyActivity.this);
						btall.setText("全部");
						btall.setTextSize(15);
						btall.setTextColor(Color.rgb(60, 60, 60));
						btall.setBackgroundResource(R.drawable.title_pressed);
						btall.setPadding(15, 0, 10, 0);
						btn_layout.addView(btall);
						btn.add(btall);
						// Steps over the pairs two at a time and labels each button with the entry
						// at j+1.
						for (int j = 0; j < btn_list.size(); j += 2) {
							final Button bt = new Button(SupplyActivity.this);
							bt.setText(btn_list.get(j + 1).toString());
							bt.setTextSize(15);
							bt.setTextColor(Color.rgb(60, 60, 60));
							bt.setBackgroundColor(Color.TRANSPARENT);
							bt.setPadding(10, 0, 10, 0);
							btn_layout.addView(bt);
							btn.add(bt);

						}
						 // For example, three types give four buttons and a maxTabIndex of 3.
						 maxTabIndex =btn.size()-1;
					} else {
						Toast.makeText(SupplyActivity.this, "读取数据失败,请检查网络",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Toast.makeText(SupplyActivity.this, "读取数据失败,请检查网络4",
							Toast.LENGTH_LONG).show();
				}
				// The tapped row position indexes s_ID, which is replaced together with the
				// adapter's data, so the opened ID matches the row shown.
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						System.out.println("############所选ID########"
								+ s_ID.get(arg2));
						Intent intent = new Intent(SupplyActivity.this,
								SupContentActivity.class);
						intent.putExtra("ID", s_ID.get(arg2));
						SupplyActivity.this.startActivity(intent);
					}

				});
				TextView date = (TextView) findViewById(R.id.supply_date);
				date.setText(StringData());
				// Wires every tab's click handler only after btn is filled. "全部" is passed as the
				// first button; a failed type load leaves no buttons to wire.
				if (btn.size() != 0) {
					BG_change(btn.get(0), btn, btn_list);
				}

				// Set before autoPlay so the slideshow loop starts running.
				isAlive_ = true;
				
				infoshow_gallery  = (Gallery) findViewById(R.id.infoshow_supply_gallery);
				infoshow_gridview = (GridView) findViewById(R.id.infoshow_supply_gridview);

				infoshow_gallery.setFocusable(true);
				infoshow_gallery.setFocusableInTouchMode(true);
				infoshow_gallery.requestFocus();

				galleryAdapter = new GalleryAdapter(SupplyActivity.this);
				infoshow_gallery.setAdapter(galleryAdapter);

				gridviewAdapter = new GridViewAdapter(SupplyActivity.this);
				infoshow_gridview.setAdapter(gridviewAdapter);

				// Decoded only to read the selected dot's size, which sets the grid's column width
				// and height; it is recycled once those values are used.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.home_ratio_selected);
				int width = bmp.getWidth();
				int height = bmp.getHeight();

				infoshow_gridview.setColumnWidth(width);
				infoshow_gridview.setHorizontalSpacing(gridview_horSpac);
				// One column per picture keeps all dots in a single row.
				infoshow_gridview.setNumColumns(s_pic.size());

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) infoshow_gridview
						.getLayoutParams();
				// The grid is sized exactly to its cells, gaps and padding: four pictures with a
				// 20 px dot give 4*20 + 3*3 + 2*10 = 109 px.
				lp.width = s_pic.size() * width
						+ gridview_horSpac * (s_pic.size() - 1)
						+ (gridview_xpadding << 1);
				// Vertical padding on both sides plus one dot, for example 2*5 + 20 = 30 px.
				lp.height = (gridview_ypadding << 1) + height;
				infoshow_gridview.setLayoutParams(lp);
				infoshow_gridview.setPadding(gridview_xpadding,
						gridview_ypadding, gridview_xpadding, gridview_ypadding);

				infoshow_gallery
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								// Redrawing the grid after each selection moves the highlighted
								// dot to the new position.
								currentIndex_ = position;
								gridviewAdapter.notifyDataSetInvalidated();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}

						});

				infoshow_gridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								currentIndex_ = position;
								gridviewAdapter.notifyDataSetInvalidated();
								// A dot tap moves the gallery to the same image.
								infoshow_gallery.setSelection(currentIndex_);
							}
						});

				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null;
				}

				// Started only after both adapters exist, since the loop posts selections to the
				// gallery.
				autoPlay();
				
				radio_layout.setVisibility(View.VISIBLE);

				// The adapter is set before the height pass because that method measures rows
				// through the list's adapter.
				listview.setAdapter(adapter);
				setListViewHeightBasedOnChildren(listview);
				P_Dialog.cancel();
			}

		};
		// Started once myHandler exists, since the thread sends to it.
		loader.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the slideshow thread that autoPlay started.
		isAlive_ = false;
	}
	
	
	/**
	 * Supplies one full-size image per drawable in s_pic, building a new ImageView on every call
	 * without reusing convertView.
	 */
	public class GalleryAdapter extends BaseAdapter {

		private Context context_;
		
		public GalleryAdapter(Context context) {
			context_ = context;
		}
		
		@Override
		public int getCount() {
			return s_pic.size();
		}
		
		@Override
		public Object getItem(int position) {
			return s_pic.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = new ImageView(context_);
			img.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));
			img.setImageDrawable(s_pic.get(position));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			return img;
		}
		
	}
	
	/**
	 * Every five seconds, wraps currentIndex_ into range, posts the selection to the gallery on
	 * the UI thread, then moves to the next index. With three pictures it shows 0, 1 and 2, then 3
	 * wraps back to 0. An empty s_pic uses modulus 1, which keeps the index at 0 and avoids a
	 * division by zero.
	 */
	private void autoPlay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isAlive_) {
					if (s_pic.size() == 0) {
						currentIndex_ %= 1;
					}else {
						currentIndex_ %= s_pic.size();
					}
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
					currentIndex_++;
				}
			}
		}).start();
	}

	/**
	 * Draws one dot per picture, using the first image for currentIndex_ and the second for every
	 * other position.
	 */
	public class GridViewAdapter extends BaseAdapter {

		private Context context_;

		public GridViewAdapter(Context context) {
			context_ = context;
		}

		@Override
		public int getCount() {
			return s_pic.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource ID the dot at this position would show.
			return ((position == currentIndex_) ? thumbIds[0] : thumbIds[1]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = new ImageView(context_);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			if (position == currentIndex_) {
				img.setImageResource(thumbIds[0]);
			} else {
				img.setImageResource(thumbIds[1]);
			}
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return img;
		}

	}

	
	
	/**
	 * Builds one list row per record from the parallel lists, inflating a new row view on every
	 * call.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return s_time.size();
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
			View view = LayoutInflater.from(SupplyActivity.this).inflate(
					R.layout.adapter_item, null);
			ImageView view1 = (ImageView) view.findViewById(R.id.item_pic);
			TextView text1 = (TextView) view.findViewById(R.id.item_text_title);
			TextView text2 = (TextView) view.findViewById(R.id.item_text_time);

			// A type flag of "1" picks the first icon resource; any other value picks the second.
			if (s_picture.get(position).equals("1")) {
				view1.setImageResource(R.drawable.sale);
			} else {
				view1.setImageResource(R.drawable.buy);
			}

			text1.setText(s_title.get(position));
			text2.setText(s_time.get(position));

			return view;
		}

	}
	
	/**
	 * Sets the click handler of button1, the first tab, and of every type button from index 1 up.
	 * The type buttons are read from the btn field, and btn_id_list must hold an ID at (i-1)*2 for
	 * each button i. Each handler shows a dialog, loads records on a new thread and hands the
	 * results to a fresh Handler.
	 */
	public void BG_change(final Button button1, final List<Button> btnlist,
			final List<String> btn_id_list) {

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P_Dialog = new ProgressDialog(SupplyActivity.this);
				P_Dialog.setTitle(null);// 设置标题
				P_Dialog.setMessage("加载中...");
				P_Dialog.show();
				// The background thread fills lists of its own, which the handler puts in place of
				// the adapter's lists on the UI thread before it resets the adapter.
				final List<String> picture = new ArrayList<String>();
				final List<String> time = new ArrayList<String>();
				final List<String> title = new ArrayList<String>();
				final List<String> ID = new ArrayList<String>();
				// Resetting currentView keeps flings in step with a tap on the first tab.
				currentView = 0;
				button1.setFocusable(true);
				button1.setFocusableInTouchMode(true);
				button1.requestFocus();
				
				
				// Reloads every record, filling only the local lists, so the visible rows stay
				// unchanged until the handler swaps the lists in.
				Thread thread = new Thread() {
					public void run() {
						try {

							str3 = GetData.GetData("selectSupplyAll", null,
									null);

							JSONObject demoJson1 = new JSONObject(str3);
							JSONArray jsonList3 = demoJson1
									.getJSONArray("json");
							if (jsonList3.length() != 0) {
								SimpleDateFormat sDateFormat = new SimpleDateFormat(
										"yyyy/MM/dd");
								for (int i = 0; i < jsonList3.length(); i++) {
									ID.add(jsonList3.getJSONObject(i)
											.getString("s_ID"));
									title.add(jsonList3.getJSONObject(i)
											.getString("s_name"));
									picture.add(jsonList3.getJSONObject(i)
											.getString("s_sdtype"));
									time.add(sDateFormat
											.format(sDateFormat
													.parse(jsonList3
															.getJSONObject(i)
															.getString(
																	"s_date"))));
								}
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(SupplyActivity.this,
												"读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
									}
								});
							}


						} catch (Exception e) {
							e.printStackTrace();
							// A failed load shows no rows; the adapter counts them by time.
							time.clear();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(SupplyActivity.this,
											"读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
								}
							});
						}
						// The lists go in the order ID, title, picture, time, which is the order
						// the handler unpacks them.
						Message msg = myHandler1.obtainMessage(0, new List[] { ID, title, picture, time });
						myHandler1.sendMessage(msg);
					}
				};

				// Created on the UI thread, so handleMessage runs there. The message's obj holds
				// the fetched lists; what is never read.
				myHandler1 = new Handler() {

					public void handleMessage(Message msg) {
						List<String>[] rows = (List<String>[]) msg.obj;
						// The swap happens on the UI thread, and MyAdapter reads the fields at
						// getView time, so it shows the new rows after it is set again below.
						s_ID = rows[0];
						s_title = rows[1];
						s_picture = rows[2];
						s_time = rows[3];
						infoshow_gallery = (Gallery) findViewById(R.id.infoshow_supply_gallery);
						LinearLayout liner = (LinearLayout) findViewById(R.id.sup_linerlayout);
						// The first tab shows the gallery and the dot row; type tabs hide them.
						infoshow_gallery.setVisibility(View.VISIBLE);
						liner.setVisibility(View.VISIBLE);
						button1.setBackgroundResource(R.drawable.title_pressed);
						button1.setTextColor(Color.rgb(60, 60, 60));
						// Starts at 1 so only the type buttons are reset and the first tab keeps
						// the highlight set just above.
						for (int i = 1; i < btnlist.size(); i++) {
							btnlist.get(i).setBackgroundResource(
									Color.TRANSPARENT);
							btnlist.get(i)
									.setTextColor(Color.rgb(60, 60, 60));
						}

						// Setting the adapter again makes the list rebuild its rows from the
						// swapped lists.
						listview.setAdapter(adapter);
						setListViewHeightBasedOnChildren(listview);
						P_Dialog.cancel();
					}

				};
				// Started once myHandler1 exists, since the thread sends to it.
				thread.start();
			}
		});

		// Type buttons start at index 1 because index 0 is the first tab wired above.
		for (int i = 1; i < btn.size(); i++) {
			// Button 1 takes the ID at index 0 and button 2 the ID at index 2, skipping over the
			// labels.
			final String typeId = btn_id_list.get((i - 1) * 2).toString();
			final int tabIndex = i;
			btn.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					P_Dialog = new ProgressDialog(SupplyActivity.this);
					P_Dialog.setTitle(null);// 设置标题
					P_Dialog.setMessage("加载中...");
					P_Dialog.show();
					final List<String> picture = new ArrayList<String>();
					final List<String> time = new ArrayList<String>();
					final List<String> title = new ArrayList<String>();
					final List<String> ID = new ArrayList<String>();
					currentView = tabIndex;
					btn.get(tabIndex).setFocusable(true);
					btn.get(tabIndex).setFocusableInTouchMode(true);
					btn.get(tabIndex).requestFocus();
					
					Thread thread = new Thread() {
						public void run() {
							try {
								// Asks for records of one type, sending typeId as the "type"
								// parameter.
								str5 = GetData.GetData("selectSupplyAllByType",
										"type", typeId);
								JSONObject demoJson = new JSONObject(str5);
								JSONArray jsonList5 = demoJson
										.getJSONArray("json");
								if (jsonList5.length() != 0) {
									SimpleDateFormat sDateFormat = new SimpleDateFormat(
											"yyyy/MM/dd");
									for (int i = 0; i < jsonList5.length(); i++) {
										ID.add(jsonList5.getJSONObject(i)
												.getString("s_ID"));
										title.add(jsonList5.getJSONObject(i)
												.getString("s_name"));
										picture.add(jsonList5
												.getJSONObject(i).getString(
														"s_sdtype"));
										time.add(sDateFormat
												.format(sDateFormat
														.parse(jsonList5
																.getJSONObject(i)
																.getString(
																		"s_date"))));
									}

								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(SupplyActivity.this,
													"读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A failed load shows no rows; the adapter counts them by time.
								time.clear();
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(SupplyActivity.this,
												"读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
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
							s_ID = rows[0];
							s_title = rows[1];
							s_picture = rows[2];
							s_time = rows[3];
							infoshow_gallery = (Gallery) findViewById(R.id.infoshow_supply_gallery);
							LinearLayout liner = (LinearLayout) findViewById(R.id.sup_linerlayout);
							// Type tabs hide the gallery and its dot row.
							infoshow_gallery.setVisibility(View.GONE);
							liner.setVisibility(View.GONE);

							// Every tab is reset first, then only the tapped one is highlighted.
							for (int i = 0; i < btn.size(); i++) {
								btn.get(i).setBackgroundResource(
										Color.TRANSPARENT);
								btn.get(i).setTextColor(Color.rgb(60, 60, 60));
							}

							btn.get(tabIndex).setBackgroundResource(
									R.drawable.title_pressed);
							btn.get(tabIndex).setTextColor(Color.rgb(60, 60, 60));

							listview.setAdapter(adapter);
							setListViewHeightBasedOnChildren(listview);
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
	 * Formats today's date in the GMT+8 zone as year, month and day followed by a weekday
	 * character. Calendar months start at 0, hence the +1. DAY_OF_WEEK runs from 1 for Sunday to 7
	 * for Saturday, and each value maps to its Chinese weekday character. It also overwrites the
	 * four static fields as a side effect.
	 */
	public static String StringData() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR));
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Sums the measured height of every row, building each row through the adapter and
		// measuring it with no size limit, then adds one divider between each pair of rows. Three
		// rows of 80 px with a 1 px divider give 240 + 2 = 242 px. The list is then sized to show
		// all rows at once.
		int totalHeight = 0;
		if (listAdapter != null) {
			int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
			for (int i = 0, l = len; i < l; i++) { // 循环计算所有子项的高度和
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项view 的宽高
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


	/**
	 * 屏幕滑动
	 */
	private static final int SWIPE_MIN_DISTANCE = 200;
	/**
	 * SWIPE_MAX_OFF_PATH caps vertical drift in pixels; SWIPE_MIN_DISTANCE and
	 * SWIPE_THRESHOLD_VELOCITY set the minimum horizontal distance in pixels and speed in pixels
	 * per second.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * Every touch on the activity passes through the gesture detector first; when the detector
	 * reports an event handled, that event becomes a cancel before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 将该activity上的触碰事件交给GestureDetector处理
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	// 滑动类
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			System.out.println("*****" + e1.getY() + "***" + e1.getY()
					+ "****");

			try {
				// A fling that drifts more than 250 px vertically is treated as vertical and
				// ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// Only flings that start and end below y 300 switch tabs.
				if (e1.getY()>300.0 && e2.getY()>300.0) {
					// 向左滑动
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
							// Swiping left moves to the next tab and wraps from the last to the
							// first; with maxTabIndex 3, index 3 goes to 0.
							if(currentView == maxTabIndex){
								currentView = 0;
							}else{
								currentView = currentView+1;
							}
							// performClick runs the same handler as a tap, which loads the tab's
							// records and sets currentView again.
							btn.get(currentView).performClick();
							System.out.println("******"+currentView+"******");
					}
					// 向右滑动
					else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
							// Swiping right moves to the previous tab and wraps from the first to
							// the last.
							if(currentView == 0){
								currentView = maxTabIndex;
							}else{
								currentView= currentView-1;
							}
							btn.get(currentView).performClick();
							System.out.println("******"+currentView+"******");
					}
				} 
			} catch (Exception e) {
			}
			// Always returns false, so a fling never claims the touch event.
			return false;
		}
	}

}
