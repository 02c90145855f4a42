/*
 * Shows one company's details, loaded from a server by the "ID" intent extra, and lets a logged-in
 * user add the company to or remove it from a local "Company" favourites table. onCreate shows a
 * progress dialog and checks the table with same(). It then starts a background thread that
 * fetches the JSON and the picture and posts to myHandler. On the main thread, the handler fills
 * the views and copies four fields into the db_ members, which the collect button later inserts.
 * same() returns nothing; it writes its answer into the shared flag field, which callers read
 * straight after calling it.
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

public class ComContentActivity extends Activity{
	private Button btn_back,btn_collect;
	private ImageView image;
	private TextView text_title,text_address,text_tel,text_email,text_content;
	/**
	 * The db_ values come from the first JSON record and stay null until the handler runs, so a
	 * favourite tap before loading ends takes the failure-toast path.
	 */
	private String str1,id,db_id,db_title,db_date,db_pic;
	private JSONArray jsonList1;
	private Handler myHandler;
	/**
	 * Stays null if the picture download fails, and setImageDrawable(null) then leaves the image
	 * view empty.
	 */
	private Drawable Dimage=null;
	private ProgressDialog P_Dialog;  
	/**
	 * Written only by same(): true when at least one Company row has the queried p_id.
	 */
	private Boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_empty);
		//返回按键
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_collect=(Button) findViewById(R.id.btn_com_collect);
		image=(ImageView) findViewById(R.id.img_com);
		text_title =(TextView)findViewById(R.id.txt_com_title);
		text_address =(TextView)findViewById(R.id.txt_com_address);
		text_tel =(TextView)findViewById(R.id.txt_com_tel);
		text_email =(TextView)findViewById(R.id.txt_com_email);
		text_content =(TextView)findViewById(R.id.txt_com_content);
		
		id = getIntent().getStringExtra("ID");
		/**
		 * 进度条
		 */
		P_Dialog = new ProgressDialog(this);	 
        P_Dialog.setTitle(null);     	 
        P_Dialog.setMessage("加载中...");     	 
        P_Dialog.show();
        
		// Runs before loading starts, so a company already saved shows the "remove" background at
		// once.
		same(id);
		if (flag) {
			btn_collect.setBackgroundResource(R.drawable.qxsc);
		}

    	btn_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing "login" key counts as logged out and opens UserActivity instead.
				SharedPreferences sp = getSharedPreferences("db_login", Context.MODE_APPEND);
		    	Boolean user = sp.getBoolean("login", false);
		    	
				if (user) {
		    		// Rechecks the table with the server's com_ID, so the toggle follows what is
		    		// stored now rather than the last known flag.
		    		same(db_id);
					
					if (!flag) {
						DBhelper sh = new DBhelper(ComContentActivity.this, "ProductApp.db", null, 2);
						SQLiteDatabase db = sh.getWritableDatabase();
						
						ContentValues values = new ContentValues();
						values.put("p_id" , db_id);
						values.put("title" , db_title);
						values.put("date" , db_date);
						values.put("picture" , db_pic);
						
						// If any field is empty, or not loaded yet, nothing is inserted and a toast is
						// shown instead.
						if (TextUtils.isEmpty(db_id) || TextUtils.isEmpty(db_title) || TextUtils.isEmpty(db_date) || TextUtils.isEmpty(db_pic)) {
							Toast.makeText(ComContentActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
						}else {
							DButil.insertTable(db, "Company", values, ComContentActivity.this);
							flag=true;
							btn_collect.setBackgroundResource(R.drawable.qxsc);
						}
						
					}else {
						// flag is not reset here; the next tap recomputes it through same().
						btn_collect.setBackgroundResource(R.drawable.btn_collect);
						
						DBhelper sh = new DBhelper(ComContentActivity.this, "ProductApp.db", null, 2);
						SQLiteDatabase db = sh.getWritableDatabase();
						
						// sqlEscapeString turns the value into a quoted SQL string literal before
						// it is joined into the where clause.
						DButil.deleteTable(db, "Company", "p_id="+DatabaseUtils.sqlEscapeString(String.valueOf(id)));
						Toast.makeText(ComContentActivity.this, "取消收藏", Toast.LENGTH_LONG).show();
					}

				}else {
					Intent intent = new Intent(ComContentActivity.this, UserActivity.class);
					startActivity(intent);
				}
			}
		});
		
	    //子线程
		Thread loader = new Thread(){
			public void run(){
				try {
					//获取服务器数据方法
					str1 = GetData.GetData("selectCompanyContent","id",id);
		    		//字符串转化为JSONObject获取键值及内容
					JSONObject demoJson1=new JSONObject(str1);
					//用getJSONArray取得json
					jsonList1 =demoJson1.getJSONArray("json");
					
					// An empty array skips the picture, but the message is still sent; the
					// handler's getJSONObject(0) then throws and shows the failure toast.
					if(jsonList1.length()!=0){//判断 是否有内容
						// A download failure here only leaves Dimage null, and the text fields
						// still load.
						try {
							JSONObject jsonObject = jsonList1.getJSONObject(0);
							//拼接url
							URL thumb_u = new URL(GetData.URL_BASE+ jsonObject.getString("com_picture"));
							//获取输入流并将其转化为Drawable
							InputStream in = thumb_u.openStream();
							Dimage = Drawable.createFromStream(in, null);
							in.close();
						} catch (Exception e) {
						}
					}
					//成功后发送消息给主线程
					Message msg = myHandler.obtainMessage(0,"1");
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// The handler still runs, so it closes the dialog and reports the failure.
					myHandler.sendEmptyMessage(0);
				}
			}
		};
		/**
		 * 消息接收
		 */
		myHandler = new Handler()
		{
			// Runs on the UI thread, since the no-argument Handler binds to the looper of the
			// thread that built it, here onCreate's.
			public void handleMessage(Message msg){
				 try {
					 //时间格式化
					 SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy/MM/dd");  
					 
					 // The db_ fields are set in this order, so a date parse failure leaves db_id
					 // and db_title set but db_date null, and a later favourite tap still fails.
					 db_id = jsonList1.getJSONObject(0).getString("com_ID");
					 db_title = jsonList1.getJSONObject(0).getString("com_name");
					 // Parsing then formatting pads the date, e.g. "2015/3/7" becomes
					 // "2015/03/07". Text the pattern cannot parse throws, and the rest of the
					 // handler is skipped for the failure message in the catch.
					 db_date = sDateFormat.format(sDateFormat.parse(jsonList1.getJSONObject(0).getString("com_date")));
					 db_pic = jsonList1.getJSONObject(0).getString("com_picture");
					 
					 //获取数据给界面赋值
					 text_title.setText("企业名称："+jsonList1.getJSONObject(0).getString("com_name"));
					 text_address.setText("企业地址："+jsonList1.getJSONObject(0).getString("com_address"));
					 text_tel.setText("企业电话："+jsonList1.getJSONObject(0).getString("com_tel"));
					 text_email.setText("企业邮箱："+jsonList1.getJSONObject(0).getString("com_email"));
					 text_content.setText("企业介绍："+jsonList1.getJSONObject(0).getString("com_content"));
					 
					 //设置图片
					 image.setImageDrawable(Dimage);
					 
					 P_Dialog.cancel();
				} catch (Exception e) {  
					 e.printStackTrace();
					 P_Dialog.cancel();
					 Toast.makeText(ComContentActivity.this, "读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		};
		// Started once myHandler exists, since the thread sends to it.
		loader.start();//开启线程
	}

	/**
	 * 数据库判断
	 * 
	 * @param pid
	 */
	public void same(String pid){

		// Each call opens its own helper for "ProductApp.db" at version 2.
		DBhelper sh = new DBhelper(ComContentActivity.this, "ProductApp.db", null, 2);
		SQLiteDatabase db = sh.getWritableDatabase();
		
		// 查询数据
		Cursor cursor = DButil.selectData(db, "Company", null,"p_id="+DatabaseUtils.sqlEscapeString(String.valueOf(pid)));
       
       if(cursor.getCount()==0){
    	   flag=false;
       }else{
    	   flag=true;
       }

		db.close();
		cursor.close();
	}
}
