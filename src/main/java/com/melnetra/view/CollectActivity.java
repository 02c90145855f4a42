/*
 * Lists saved favourites from the local SQLite database ProductApp.db under four tabs: companies,
 * products, and Supply rows split by type '0' and '1'. Each load runs on a worker thread that
 * reads one table through DButil.selectData into four fresh lists and posts them as one array to
 * myHandler. On the UI thread, the handler swaps those lists into the fields that ListviewAadpter
 * reads. A tab click sets num, restyles the buttons, shows a new dialog, starts a load and assigns
 * a fresh handler with the same behaviour. Tapping a row opens a detail activity chosen by num,
 * and each row's picture is fetched over HTTP by an AsyncImageTask.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.util.DBhelper;
import com.melnetra.util.DButil;
import com.melnetra.util.GetData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends Activity {
	/**
	 * The clicked tab gets the title_pressed background; the other three lose theirs and turn
	 * grey, rgb(134,134,134).
	 */
	private Button btn_company,btn_product,btn_buy,btn_sell;
	private ListView listview;
	/**
	 * Replaced by a new dialog on each tab click; the handler cancels whichever dialog the field
	 * holds when a message arrives.
	 */
	private ProgressDialog P_Dialog;
	/**
	 * Loader threads read this field only when they post, after the whole table is read, so they
	 * send to whichever handler is current at that moment.
	 */
	private Handler myHandler;
	/**
	 * These four lists are parallel: index i in each describes the same row. The adapter counts by
	 * l_ID and reads the others at the same position, so all four are replaced together, on the UI
	 * thread, by the lists that a load has filled. A failed load empties l_ID alone, which is
	 * enough to show no rows.
	 */
	private List<String> l_ID=new ArrayList<String>();
	private List<String> l_title=new ArrayList<String>();
	private List<String> l_pic=new ArrayList<String>();
	private List<String> l_date=new ArrayList<String>();	
	private ListviewAadpter adapter=new ListviewAadpter();
	/**
	 * Current tab: 0 for company, 1 for product, 2 for either Supply tab. The item click uses it
	 * to pick the detail screen.
	 */
	private int num=0;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_collect);
    btn_company=(Button)findViewById(R.id.btn_coll_company);
    btn_product=(Button)findViewById(R.id.btn_coll_product);
    btn_buy=(Button)findViewById(R.id.btn_coll_buy);
    btn_sell=(Button)findViewById(R.id.btn_coll_sell);
    listview=(ListView)findViewById(R.id.collect_listview);    
    P_Dialog = new ProgressDialog(this);
	P_Dialog.setTitle(null);
	P_Dialog.setMessage("加载中...");
	P_Dialog.show(); 
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Opens ComContentActivity for num 0, ProContentActivity for 1 and SupContentActivity for
		// 2, passing the row's l_ID entry as the "ID" extra. With an empty l_ID a tap does
		// nothing. position can index l_ID directly because the adapter shows one row per l_ID
		// entry.
		if(l_ID.size()!=0&&num==0){
		 System.out.println("############所选ID########"+l_ID.get(position));
		 Intent intent = new Intent(CollectActivity.this,ComContentActivity.class);		 
		 intent.putExtra("ID", l_ID.get(position));
		 startActivity(intent);
		}else if(l_ID.size()!=0&&num==1){
		 System.out.println("############所选ID########"+l_ID.get(position));
		 Intent intent = new Intent(CollectActivity.this,ProContentActivity.class);		 
		 intent.putExtra("ID", l_ID.get(position));
		 startActivity(intent);
		}else if(l_ID.size()!=0&&num==2){
		 System.out.println("############所选ID########"+l_ID.get(position));
		 Intent intent = new Intent(CollectActivity.this,SupContentActivity.class);		 
		 intent.putExtra("ID", l_ID.get(position));
		 startActivity(intent);
		}
	  }
	});
    // The first load reads the Company table, matching num's starting value of 0.
    Thread loader = new Thread() {
		public void run() {
			List<String> ID=new ArrayList<String>();
			List<String> title=new ArrayList<String>();
			List<String> date=new ArrayList<String>();
			List<String> pic=new ArrayList<String>();
			try {
				System.out.println(l_pic);
				// Every load opens ProductApp.db through DBhelper with the same name and version
				// 2.
				DBhelper dbhelper = new DBhelper(CollectActivity.this,"ProductApp.db", null, 2);
				SQLiteDatabase db = dbhelper.getWritableDatabase();
				
				Cursor cursor = DButil.selectData(db,"Company",null);
				
				// Column 0 is not read; columns 1 to 4 give ID, title, date and picture path for
				// each row.
				while (cursor.moveToNext()) {
					ID.add(cursor.getString(1));
					title.add(cursor.getString(2));
					date.add(cursor.getString(3));
					pic.add(cursor.getString(4));
				}
					db.close();
					cursor.close();				    				   
					// The array order ID, title, date, pic must match the indices the handler
					// reads back: 0, 1, 2 and 3.
					Message msg = myHandler.obtainMessage(0, new List[]{ID,title,date,pic});
					myHandler.sendMessage(msg);					 			
			} catch (Exception e) {
				e.printStackTrace();
				// An empty message carries a null obj, so rows[0] in the handler throws, and its
				// catch empties the list and shows the failure toast.
				myHandler.sendEmptyMessage(0);
			}
		}
	};
    
	myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				 // The cast assumes the four-list array that every loader builds; any other obj
				 // takes the catch path.
				 List<String>[] rows=(List<String>[])msg.obj;
				 l_ID=rows[0];
				 l_title=rows[1];
				 l_date=rows[2];
				 l_pic=rows[3];
				 // Setting the adapter again makes the ListView re-read getCount and the new
				 // lists after a reload.
				 listview.setAdapter(adapter);
				 P_Dialog.cancel();
			} catch (Exception e) {
				// A failed load sends no rows: the list empties, so no row of another tab stays
				// to be opened under this tab's num, and the user is told.
				e.printStackTrace();
				l_ID=new ArrayList<String>();
				listview.setAdapter(adapter);
				P_Dialog.cancel();
				Toast.makeText(CollectActivity.this, "读取数据失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	// Started once myHandler exists, since the thread sends to it.
	loader.start();
	
	btn_company.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		  
		  // Each tab click shows its own dialog, which the current handler cancels once the
		  // reload's message or the empty failure message arrives.
		  P_Dialog = new ProgressDialog(CollectActivity.this);
		  P_Dialog.setTitle(null);
		  P_Dialog.setMessage("加载中...");
		  P_Dialog.show(); 
		  
		// Set on the UI thread before the reload starts, so taps during loading already open the
		// new tab's detail screen for whatever rows are still shown.
		num=0;
		btn_company.setBackgroundResource(R.drawable.title_pressed);
	    btn_sell.setBackgroundResource(0);
	   	btn_sell.setTextColor(Color.rgb(134,134,134));
	   	btn_product.setBackgroundResource(0);
	   	btn_product.setTextColor(Color.rgb(134,134,134));
	   	btn_buy.setBackgroundResource(0);
	   	btn_buy.setTextColor(Color.rgb(134,134,134));
	   	// The reload fills lists of its own, so only the newly chosen table's rows are shown;
	   	// the handler puts them in place of the adapter's lists on the UI thread.
	   	final List<String> ID=new ArrayList<String>();
		final List<String> title=new ArrayList<String>();
		final List<String> date=new ArrayList<String>();
		final List<String> pic=new ArrayList<String>();
	   	new Thread() {
			public void run() {
				try {
					System.out.println(l_pic);
					DBhelper dbhelper = new DBhelper(CollectActivity.this,"ProductApp.db", null, 2);
					SQLiteDatabase db = dbhelper.getWritableDatabase();
					Cursor cursor = DButil.selectData(db,"Company",null);
				
					while (cursor.moveToNext()) {
						ID.add(cursor.getString(1));
						title.add(cursor.getString(2));
						date.add(cursor.getString(3));
						pic.add(cursor.getString(4));
					}
						db.close();
						cursor.close();				    				   
						Message msg = myHandler.obtainMessage(0, new List[]{ID,title,date,pic});
						myHandler.sendMessage(msg);					 			
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	   	
		// Assigned after the thread starts; the thread reaches myHandler only after it has read
		// the table.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					 List<String>[] rows=(List<String>[])msg.obj;
					 l_ID=rows[0];
					 l_title=rows[1];
					 l_date=rows[2];
					 l_pic=rows[3];
					 listview.setAdapter(adapter);
					 P_Dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					l_ID=new ArrayList<String>();
					listview.setAdapter(adapter);
					P_Dialog.cancel();
					Toast.makeText(CollectActivity.this, "读取数据失败", Toast.LENGTH_LONG).show();
				}
			}
		};
	  }
	});
	
	btn_product.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		  	
		  P_Dialog = new ProgressDialog(CollectActivity.this);
		  P_Dialog.setTitle(null);
		  P_Dialog.setMessage("加载中...");
		  P_Dialog.show(); 
		  
		num=1;
	    btn_product.setBackgroundResource(R.drawable.title_pressed);
	    btn_sell.setBackgroundResource(0);
	   	btn_sell.setTextColor(Color.rgb(134,134,134));
	   	btn_company.setBackgroundResource(0);
	   	btn_company.setTextColor(Color.rgb(134,134,134));
	   	btn_buy.setBackgroundResource(0);
	   	btn_buy.setTextColor(Color.rgb(134,134,134));	
	   	final List<String> ID=new ArrayList<String>();
		final List<String> title=new ArrayList<String>();
		final List<String> date=new ArrayList<String>();
		final List<String> pic=new ArrayList<String>();
	   	new Thread() {
			public void run() {
				try {
					System.out.println(l_pic);
					DBhelper dbhelper = new DBhelper(CollectActivity.this,"ProductApp.db", null, 2);
					SQLiteDatabase db = dbhelper.getWritableDatabase();
					
					// Product rows use the same column layout as Company: 1 ID, 2 title, 3 date, 4
					// picture.
					Cursor cursor = DButil.selectData(db,"Product",null);
					
					while (cursor.moveToNext()) {
						ID.add(cursor.getString(1));
						title.add(cursor.getString(2));
						date.add(cursor.getString(3));
						pic.add(cursor.getString(4));
					}
						db.close();
						cursor.close();				    				   
						Message msg = myHandler.obtainMessage(0, new List[]{ID,title,date,pic});
						myHandler.sendMessage(msg);					
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	    
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					 List<String>[] rows=(List<String>[])msg.obj;
					 l_ID=rows[0];
					 l_title=rows[1];
					 l_date=rows[2];
					 l_pic=rows[3];
					 listview.setAdapter(adapter);
					 P_Dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					l_ID=new ArrayList<String>();
					listview.setAdapter(adapter);
					P_Dialog.cancel();
					Toast.makeText(CollectActivity.this, "读取数据失败", Toast.LENGTH_LONG).show();
				}
			}
		};
	  }
	});
	
	btn_buy.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		  
		  P_Dialog = new ProgressDialog(CollectActivity.this);
		  P_Dialog.setTitle(null);
		  P_Dialog.setMessage("加载中...");
		  P_Dialog.show(); 
		  
		// The buy tab sets num 2, so its rows open SupContentActivity.
		num=2;
		btn_buy.setBackgroundResource(R.drawable.title_pressed);
	    btn_sell.setBackgroundResource(0);
	   	btn_sell.setTextColor(Color.rgb(134,134,134));
	   	btn_company.setBackgroundResource(0);
	   	btn_company.setTextColor(Color.rgb(134,134,134));
	   	btn_product.setBackgroundResource(0);
	   	btn_product.setTextColor(Color.rgb(134,134,134));
	   	final List<String> ID=new ArrayList<String>();
		final List<String> title=new ArrayList<String>();
		final List<String> date=new ArrayList<String>();
		final List<String> pic=new ArrayList<String>();
	   	new Thread() {
			public void run() {
				try {
					System.out.println(l_pic);
					DBhelper dbhelper = new DBhelper(CollectActivity.this,"ProductApp.db", null, 2);
					SQLiteDatabase db = dbhelper.getWritableDatabase();
					// The string type='0' is passed to DButil.selectData as a fourth argument,
					// which selects the buy rows of the Supply table.
					Cursor cursor=DButil.selectData(db,"Supply",null,"type='0'");
					
					while(cursor.moveToNext()){
						ID.add(cursor.getString(1));
						// Supply rows keep their fields one column further on: title in 3, date in
						// 4, picture in 5. Column 2 is not read.
						title.add(cursor.getString(3));
						date.add(cursor.getString(4));
						pic.add(cursor.getString(5));
					}
					db.close();
					cursor.close();				    				   
					Message msg = myHandler.obtainMessage(0, new List[]{ID,title,date,pic});
					myHandler.sendMessage(msg);	
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	   	
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					 List<String>[] rows=(List<String>[])msg.obj;
					 l_ID=rows[0];
					 l_title=rows[1];
					 l_date=rows[2];
					 l_pic=rows[3];
					 listview.setAdapter(adapter);
					 P_Dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					l_ID=new ArrayList<String>();
					listview.setAdapter(adapter);
					P_Dialog.cancel();
					Toast.makeText(CollectActivity.this, "读取数据失败", Toast.LENGTH_LONG).show();
				}
			}
		};
	  }
	});
	
	btn_sell.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		    
		  P_Dialog = new ProgressDialog(CollectActivity.this);
		  P_Dialog.setTitle(null);
		  P_Dialog.setMessage("加载中...");
		  P_Dialog.show(); 
		  
		// The sell tab also sets num to 2, so its rows open SupContentActivity just as the buy
		// tab's do.
		num=2;
	    btn_sell.setBackgroundResource(R.drawable.title_pressed);
	    btn_buy.setBackgroundResource(0);
	   	btn_buy.setTextColor(Color.rgb(134,134,134));
	   	btn_company.setBackgroundResource(0);
	   	btn_company.setTextColor(Color.rgb(134,134,134));
	   	btn_product.setBackgroundResource(0);
	   	btn_product.setTextColor(Color.rgb(134,134,134));
	   	final List<String> ID=new ArrayList<String>();
		final List<String> title=new ArrayList<String>();
		final List<String> date=new ArrayList<String>();
		final List<String> pic=new ArrayList<String>();
	    new Thread() {
			public void run() {
				try {
					System.out.println(l_pic);
					DBhelper dbhelper = new DBhelper(CollectActivity.this,"ProductApp.db", null, 2);
					SQLiteDatabase db = dbhelper.getWritableDatabase();
					// Same Supply query as the buy tab, with type='1' in place of type='0'.
					Cursor cursor=DButil.selectData(db,"Supply",null,"type='1'");
					
					while(cursor.moveToNext()){
						ID.add(cursor.getString(1));
						title.add(cursor.getString(3));
						date.add(cursor.getString(4));
						pic.add(cursor.getString(5));
					}
					db.close();
					cursor.close();				    				   
					Message msg = myHandler.obtainMessage(0, new List[]{ID,title,date,pic});
					myHandler.sendMessage(msg);	
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();	    
	    
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					 List<String>[] rows=(List<String>[])msg.obj;
					 l_ID=rows[0];
					 l_title=rows[1];
					 l_date=rows[2];
					 l_pic=rows[3];
					 listview.setAdapter(adapter);
					 P_Dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					l_ID=new ArrayList<String>();
					listview.setAdapter(adapter);
					P_Dialog.cancel();
					Toast.makeText(CollectActivity.this, "读取数据失败", Toast.LENGTH_LONG).show();
				}
			}
		};
	  }
	});
	
  }
  /* 异步加载图片*/
	private void asyncImageLoad(ImageView imageView, String imageUrl) {
		// Starts one AsyncTask per call, bound to the image view it will fill.
		AsyncImageTask asyncImageTask = new AsyncImageTask(imageView);
		asyncImageTask.execute(imageUrl);
	}

	/**
	 * Downloads one picture off the UI thread and sets it on its view in onPostExecute.
	 */
	private final class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {

		private ImageView imageView;

		public AsyncImageTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Stays null on any exception and also when getImage returns null, so the UI side
			// needs only one check.
			Bitmap bitmap = null;
	        try{
	             bitmap = getImage(params[0]);
	         }catch (Exception e) {
				e.printStackTrace();
			}			
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap leaves the view's current image in place.
			if(result!=null&&imageView!=null){
			   imageView.setImageBitmap(result);			    				
			}
		}
	}
	 /*
	  * 获得图片
		  */
		public static Bitmap getImage(String url) throws Exception {
			// Returns null for a null url or for any status other than 200, and waits at most 5000
			// ms to connect. Exceptions propagate to the caller.
			Bitmap bitmap = null;
			if (url != null) {
				URL imgurl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imgurl
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == 200) {
					InputStream inStream = conn.getInputStream();
					// decodeStream returns null when the bytes are not a decodable image, which
					// the task treats like a failed fetch.
					bitmap = BitmapFactory.decodeStream(inStream);
					inStream.close();
				}
				// Runs whether or not the status was 200; an exception thrown earlier skips it.
				conn.disconnect();
			}
			return bitmap;
		}
  /**
   * Reads the four list fields at call time, so swapping them and setting the adapter again is
   * enough to show a new tab.
   */
  private class ListviewAadpter extends BaseAdapter{

	  @Override
	  public int getCount() {
		return l_ID.size();
	  }

	  @Override
	  public Object getItem(int position) {
		// getItem and getItemId return fixed values; the click listener looks rows up in l_ID by
		// position instead.
		return null;
	  }

	  @Override
	  public long getItemId(int position) {
		return 0;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated for every row and convertView is not reused, so every call also
		// starts a new image download.
		View view=LayoutInflater.from(CollectActivity.this).inflate(R.layout.adapter_item, null);
		ImageView image_pic=(ImageView)view.findViewById(R.id.item_pic);
		TextView text_title=(TextView)view.findViewById(R.id.item_text_title);
		// The picture path from l_pic is appended to GetData.URL_BASE to form the download URL.
		// Title and date are set at once, while the picture appears later when its task finishes.
		TextView text_date=(TextView)view.findViewById(R.id.item_text_time);
		/*—————使用异步加载图片——————*/	
		asyncImageLoad(image_pic,GetData.URL_BASE+l_pic.get(position));
		text_title.setText(l_title.get(position));
		text_date.setText(l_date.get(position));
		return view;
	  }
	  
  }
}
