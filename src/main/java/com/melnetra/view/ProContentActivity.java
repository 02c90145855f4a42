/*
 * Shows one product's details and lets a logged-in user add it to or remove it from a local
 * favourites table. onCreate takes the product id from the "ID" intent extra and calls same() to
 * choose the button image. It then starts a thread that fetches the product JSON and picture, and
 * myHandler fills the views and copies the id, name, date and picture into the db_ fields. The
 * favourites button stores a row only from those db_ fields, so it can succeed only after a load
 * has worked. flag is shared between same() and the button, and every call to same() overwrites
 * it.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.util.DBhelper;
import com.melnetra.util.DButil;
import com.melnetra.util.GetData;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProContentActivity extends Activity{
	private ProgressDialog P_Dialog;
	private Button btn_back;
	private Button btn_collect;
	private ImageView image;
	private TextView text_title,text_date,text_content,text_price,text_type,text_factory,text_tel;
	private JSONArray jsonList1;
	private Handler myHandler;
	private String productJson,id;
	/**
	 * Written by the loader thread before it sends its message, then read by myHandler. It stays
	 * null when the picture could not be fetched or decoded, and the ImageView then shows nothing.
	 */
	private Drawable Dimage = null;
	/**
	 * Copied from the first JSON row by myHandler and null until then, so a tap on the favourites
	 * button before the load ends takes the failure-toast branch.
	 */
	private String db_id,db_title,db_date,db_pic;
	/**
	 * Set only by same(): true when the Product table already holds a row for the id it was given.
	 */
	private Boolean flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_empty);
		//控件初始化
		btn_collect = (Button)findViewById(R.id.btn_pro_collect);
		btn_back = (Button)findViewById(R.id.btn_back);
		image = (ImageView)findViewById(R.id.img_pro);
		text_title = (TextView)findViewById(R.id.txt_pro_title);
		text_date = (TextView)findViewById(R.id.txt_pro_date);
		text_content = (TextView)findViewById(R.id.txt_pro_content);
		text_price = (TextView)findViewById(R.id.txt_pro_price);
		text_type = (TextView)findViewById(R.id.txt_pro_type);
		text_factory = (TextView)findViewById(R.id.txt_pro_factory);
		text_tel = (TextView)findViewById(R.id.txt_pro_tel);
	
		//获取传过来的值
		id = this.getIntent().getStringExtra("ID");
		
		P_Dialog = new ProgressDialog(this);
		P_Dialog.setTitle(null);
		P_Dialog.setMessage("加载中...");
		P_Dialog.show();
		
		//返回按钮
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//判断是否已经存在
		same(id);
		
		if (flag){
			btn_collect.setBackgroundResource(R.drawable.qxsc);
		}
		// 取消收藏 字段变化、收藏操作
		btn_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否登录
				SharedPreferences sharedP = getSharedPreferences("db_login",
						Activity.MODE_APPEND);
				// The login state is the "login" flag in the db_login preferences, false by
				// default; without it the user is sent to UserActivity instead.
				boolean logined = sharedP.getBoolean("login", false);
				if (logined) {
					// Re-reads flag for the loaded id. While db_id is still null, the query
					// compares p_id with the text null, finds nothing and so falls into the insert
					// branch.
					same(db_id);
					if (flag == false) {
						DBhelper dBhelper = new DBhelper(ProContentActivity.this, "ProductApp.db", null, 2);
						SQLiteDatabase db = dBhelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("p_id", db_id);
						values.put("title", db_title);
						values.put("date", db_date);
						values.put("picture", db_pic);
						// An empty or not yet loaded value in any of the four fields skips the
						// insert and shows the failure toast instead.
						if (TextUtils.isEmpty(db_id) || TextUtils.isEmpty(db_title) || TextUtils.isEmpty(db_date)
								|| TextUtils.isEmpty(db_pic)) {
							Toast.makeText(ProContentActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
						} else {
							// 向表产品中插入数据
							DButil.insertTable(db, "Product", values, ProContentActivity.this);
							// 取消收藏，字段变化
							flag = true;
							btn_collect.setBackgroundResource(R.drawable.qxsc);
						}
					} else {

						btn_collect.setBackgroundResource(R.drawable.btn_collect);
						DBhelper dBhelper = new DBhelper(ProContentActivity.this, "ProductApp.db", null, 2);
						SQLiteDatabase db = dBhelper.getWritableDatabase();
						// Removes the rows whose p_id matches the intent id. flag is not reset
						// here, but the next tap runs same() again before it is read.
						DButil.deleteTable(db, "Product", "p_id='" + escapeSql(id) + "'");
						// 收藏操作
						Toast.makeText(ProContentActivity.this, "取消收藏", Toast.LENGTH_LONG).show();
					}
				} else {
					Intent intent = new Intent(ProContentActivity.this,UserActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// The network call and image decoding run off the UI thread. Views are only touched in
		// myHandler, which receives message what=0 with obj "1", also when the load failed.
		Thread loader = new Thread(){
			public void run(){
				try{
					productJson =GetData.GetData("selectProductContent","id", id);
					JSONObject demoJson1 = new JSONObject(productJson);
					jsonList1 =demoJson1.getJSONArray("json");
					
					// An empty array skips the picture; the handler then throws on
					// getJSONObject(0) and shows the network error toast.
					if(jsonList1.length()!=0){
						try {
			    			          //加载图片
			    			          URL thumb_u = new URL(GetData.URL_BASE+jsonList1.getJSONObject(0).getString("pro_picture"));

			    			          // A failed picture download is swallowed by the inner catch,
			    			          // so the text fields are still shown.
			    			          InputStream in = thumb_u.openStream();
			    			          Dimage = Drawable.createFromStream(in, null);
			    			          in.close();
			    			         } catch (Exception e) { 	
			    			         }
					}
					
					Message msg = myHandler.obtainMessage(0, "1");
					myHandler.sendMessage(msg);
				}catch (Exception e){
					e.printStackTrace();
					// Sent with no obj. The handler still reads jsonList1, and when that is null
					// or empty the read throws into the catch that shows the error toast.
					myHandler.sendEmptyMessage(0);
				}
			}
		};
		
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					
					// Parsing and then formatting with yyyy/MM/dd normalises the server date, e.g.
					// "2015/3/7 10:20" becomes "2015/03/07" because text after the date is
					// ignored. A date that does not match throws, and the whole screen falls back
					// to the error toast.
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");
					
					db_id=jsonList1.getJSONObject(0).getString("pro_ID");
					db_title=jsonList1.getJSONObject(0).getString("pro_name");
					db_date=sDateFormat.format(sDateFormat.parse(jsonList1.getJSONObject(0).getString("pro_date")));
					db_pic=jsonList1.getJSONObject(0).getString("pro_picture");
					
					//赋值
					text_title.setText(getText(R.string.chanpinname)+jsonList1.getJSONObject(0).getString("pro_name"));
					text_date.setText(getText(R.string.chanpinfaburiqi)+sDateFormat.format(sDateFormat.parse(jsonList1.getJSONObject(0).getString("pro_date"))));
					text_content.setText(getText(R.string.chanpinjieshao)+jsonList1.getJSONObject(0).getString("pro_content"));
					text_price.setText(getText(R.string.chanpinjiage)+jsonList1.getJSONObject(0).getString("pro_price"));
					text_type.setText(getText(R.string.chanpinfenlei)+jsonList1.getJSONObject(0).getString("pro_code"));
					text_factory.setText(getText(R.string.qiyemingcheng)+jsonList1.getJSONObject(0).getString("pro_factory"));
					text_tel.setText(getText(R.string.lianxidianhua)+jsonList1.getJSONObject(0).getString("pro_tel"));
					image.setImageDrawable(Dimage);
					
					// The dialog is cancelled once every field has been set, or in the catch when
					// the load failed.
					P_Dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					P_Dialog.cancel();
					Toast.makeText(ProContentActivity.this, "读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		};
		// Started once myHandler exists, since the thread sends to it.
		loader.start();
	}
	//是否已经存在
	public void same(String proId){
		DBhelper dBhelper=new DBhelper(ProContentActivity.this, "ProductApp.db", null, 2);
		SQLiteDatabase db = dBhelper.getWritableDatabase();
		// escapeSql doubles each single quote so the id stays inside the quoted literal, e.g. a'b
		// gives p_id='a''b'.
		Cursor cursor = DButil.selectData(db, "Product", null, "p_id='"+escapeSql(proId)+"'");
		if(cursor.getCount()==0){
			flag = false;
		}else{
			flag = true;
		}
		db.close();
		cursor.close();
	}

	// 转义单引号，防止拼接的SQL条件被注入
	private static String escapeSql(String value){
		// A null value passes through, and the caller's concatenation then turns it into the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
