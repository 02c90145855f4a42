/*
 * Shows one supply item fetched from the server by the id passed in the intent extra "ID", and
 * lets a logged-in user add it to or remove it from the local "Supply" table in ProductApp.db.
 * onCreate shows a progress dialog, calls same() to set flag from the table, and starts a worker
 * thread that loads the JSON record and its picture. The thread then messages myHandler, which
 * runs on the main thread, fills the text views and the db_* fields, and closes the dialog. The
 * collect button writes those db_* fields as a row, so it can only store an item after the handler
 * has filled them.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

public class SupContentActivity extends Activity{
	
	private Button  btn_collect;
	private Button  btn_back;
	private ImageView image;
	private TextView  text_title;
	private TextView  text_date;
	private TextView  text_content;
	private TextView  text_price;
	private TextView  text_type;
	private TextView  text_factory;
	private TextView  text_tel;

	private String    id;
	/**
	 * Copies of the first record's id, name, formatted date, picture path and type, set by the
	 * handler; they stay null until it succeeds, and the collect click stores them as one row.
	 */
	private String    db_id,db_title,db_date,db_pic,db_type;
	/**
	 * True when the Supply table has a row with the checked p_id; same() assigns it before every
	 * read here.
	 */
	private Boolean   flag;
	private String    contentJson;//服务器返回信息 
	private Drawable  Dimage = null;//页面上的图片
    /**
     * The "json" array from the response; only element 0 is read, written by the loader thread and
     * read by the handler after the message.
     */
    private JSONArray jsonList; //获取图片链接用
	private Handler myHandler; //建立myHandler 
	private ProgressDialog  P_Dialog;//进度条
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sup_empty);
		
	    btn_collect = (Button) this.findViewById(R.id.btn_sup_collect);
	    btn_back = (Button) this.findViewById(R.id.btn_sup_back);
	    image = (ImageView) this.findViewById(R.id.img_sup);
	    
	    text_title =(TextView) findViewById(R.id.txt_sup_title);
	    text_date =(TextView) findViewById(R.id.txt_sup_date);
	    text_content =(TextView)findViewById(R.id.txt_sup_content);
	    text_price =(TextView)findViewById(R.id.txt_sup_price);
	    text_type =(TextView)findViewById(R.id.txt_sup_type);
	    text_factory =(TextView)findViewById(R.id.txt_sup_factory);
	    text_tel =(TextView)findViewById(R.id.txt_sup_tel);
	    
	    //获取传来的物品id
	    Intent intent = getIntent(); 
	    id= intent.getStringExtra("ID"); 
	    
	    //进度条
		P_Dialog = new ProgressDialog(this);
		P_Dialog.setTitle(null);
		P_Dialog.setMessage("加载中...");
		// The dialog stays up until the handler cancels it, on both its success and failure paths.
		P_Dialog.show();
	    
	    //返回按钮事件
	    btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	    
	    //判断收藏按钮
	    same(id);
	    
	    //初始化收藏按钮及事件
		if (flag) {
			btn_collect.setBackgroundResource(R.drawable.qxsc);
		} 
		btn_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "login" flag is written by UserActivity after a successful login; it
				// defaults to false when absent.
				SharedPreferences sp = getSharedPreferences("db_login",Context.MODE_APPEND);
				if (sp.getBoolean("login", false)) {
					// Re-reads flag from the table for the server id rather than relying on the
					// value from onCreate.
					same(db_id);
					if (!flag) {
						//有登陆
		        		// 1,创建DBhelper对象
		        		DBhelper dbHelper = new DBhelper(SupContentActivity.this, "ProductApp.db", null, 2);
		        		// 2,获得数据库实例
		        		SQLiteDatabase db = dbHelper.getWritableDatabase();
		        		//3,组装数据，准备向数据库中添加记录
		        		ContentValues values = new ContentValues();
		        		values.put("p_id", db_id);
		        		values.put("title", db_title);
		        		values.put("date", db_date);
		        		values.put("picture", db_pic);
		        		values.put("type", db_type);
		        		
		        		//判断收藏
						if (TextUtils.isEmpty(db_id) || TextUtils.isEmpty(db_title) || TextUtils.isEmpty(db_date)|| TextUtils.isEmpty(db_pic) || TextUtils.isEmpty(db_type)) {
							Toast.makeText(SupContentActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
						}else{
			        		// 4,调用工具类的方法插入记录
			        		DButil.insertTable(db, "Supply", values,SupContentActivity.this);
							// Marks the item as collected so the next click takes the delete
							// branch.
							flag=true;
			        		btn_collect.setBackgroundResource(R.drawable.qxsc);
						}
		        	}else{
						btn_collect.setBackgroundResource(R.drawable.btn_collect);
						//有登陆
						DBhelper dbHelper1 = new DBhelper(SupContentActivity.this, "ProductApp.db", null, 2);
						SQLiteDatabase db1 = dbHelper1.getWritableDatabase();
						// Deletes by the intent id, quoted by sqlEscapeString, so an id of 42
						// gives p_id='42'; String.valueOf turns a null id into the text null.
						DButil.deleteTable(db1, "Supply","p_id="+DatabaseUtils.sqlEscapeString(String.valueOf(id)));
						Toast.makeText(SupContentActivity.this, "取消收藏", Toast.LENGTH_LONG).show();
					}
				}else{
					// Without a login nothing is stored; the login screen opens instead.
					Intent inte = new Intent(SupContentActivity.this,UserActivity.class);
	    			startActivity(inte);
				}
			}
		});
		
		Thread loader = new Thread() {
			public void run() {
				try { 
					// The response must be a JSON object with a "json" array, otherwise the catch
					// below runs.
					contentJson = GetData.GetData("selectSupplyContent", "id", id);
			    	JSONObject jsonObject = new JSONObject(contentJson);
			    	jsonList = jsonObject.getJSONArray("json");

					// The picture is loaded only for a non-empty array; any failure here is
					// swallowed and leaves Dimage null.
					if(jsonList.length()!=0){
						//获取图片
						try {
							// s_picture holds a path relative to GetData.URL_BASE.
							URL thumb_u = new URL(GetData.URL_BASE+jsonList.getJSONObject(0).getString("s_picture"));
						    InputStream in = thumb_u.openStream();
						    Dimage = Drawable.createFromStream(in,null);
						    in.close();
						}
					    catch (Exception e)
					    {
					    }
					 }
										
                	// The handler reads neither what nor obj; the message only signals that
                	// jsonList and Dimage are ready.
                	Message msg = myHandler.obtainMessage(0,"1");
					myHandler.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
					// The handler still runs, so it closes the dialog and reports the failure.
					myHandler.sendEmptyMessage(0);
				}
			};
		};
		
		// A Handler built with no arguments binds to the current thread's looper, here the main
		// thread, so handleMessage may touch views.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");
					// An empty array or a null jsonList from a failed load throws here and goes to
					// the catch, which closes the dialog and shows the network toast.
					db_id = jsonList.getJSONObject(0).getString("s_ID");
					db_title = jsonList.getJSONObject(0).getString("s_name");
					// Parsing then formatting rewrites the date in yyyy/MM/dd form; text that does
					// not start in that pattern makes parse throw.
					db_date=sDateFormat.format(sDateFormat.parse(jsonList.getJSONObject(0).getString("s_date")));
					db_pic = jsonList.getJSONObject(0).getString("s_picture");
					db_type = jsonList.getJSONObject(0).getString("s_sdtype");
					
                    // Each line is a string-resource label followed by the matching field of the
                    // first record.
                    text_title.setText(getText(R.string.chanpinname)+jsonList.getJSONObject(0).getString("s_name"));
                    text_date.setText(getText(R.string.chanpinfaburiqi)+sDateFormat.format(sDateFormat.parse(jsonList.getJSONObject(0).getString("s_date"))));
                    text_content.setText(getText(R.string.chanpinjieshao)+jsonList.getJSONObject(0).getString("s_content"));
                    text_price.setText(getText(R.string.chanpinjiage)+jsonList.getJSONObject(0).getString("s_price"));
                    text_type.setText(getText(R.string.chanpinfenlei)+jsonList.getJSONObject(0).getString("s_code"));
                    text_factory.setText(getText(R.string.qiyemingcheng)+jsonList.getJSONObject(0).getString("s_factory"));
                    text_tel.setText(getText(R.string.lianxidianhua)+jsonList.getJSONObject(0).getString("s_tel"));

					image.setImageDrawable(Dimage);
					
									  
					P_Dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					P_Dialog.cancel();
					Toast.makeText(SupContentActivity.this, "读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		};
		// Started once myHandler exists, since the thread sends to it.
		loader.start();
	}
	
	//方法 判断收藏 same
	public void same(String d_id){
		DBhelper dbHelper = new DBhelper(SupContentActivity.this, "ProductApp.db", null, 2);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
	    String where="p_id="+DatabaseUtils.sqlEscapeString(String.valueOf(d_id));	    
	    Cursor cursor =  DButil.selectData(db, "Supply", null, where);
	    // More than one matching row still counts as collected.
	    if (cursor.getCount()==0) {
	    	flag=false;
		}else {
	    	flag=true;
		}
	    db.close();
	    cursor.close();
	}

	
}
