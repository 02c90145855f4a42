/*
 * Shows a QR code for text cached in the "db_erweima" preferences and fetches that text from the
 * server only when nothing is cached. A cached value is encoded at once at 350 pixels. Otherwise a
 * dialog is shown and a thread loads the JSON into jsonList. The handler then reads er_content
 * from the first record, saves it so later launches skip the network, and draws the code.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.norrodex.ui.R;
import com.melnetra.util.EncodingHandler;
import com.melnetra.util.GetData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErweimaActivity extends Activity {
	private ImageView pic;
	private JSONArray jsonList;
	private Handler myHandler;
	private String str;
	private ProgressDialog P_Dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);
		
		pic = (ImageView) findViewById(R.id.er_pic);
		
		SharedPreferences sp = getSharedPreferences("db_erweima", Context.MODE_APPEND);
		String contentString = sp.getString("erweima", "暂无信息");
		// Stays null on the cached path, so no thread is started at the end of onCreate.
		Thread loader = null;
		// The default text marks "nothing cached"; a stored value equal to it would also trigger a
		// fetch.
		if (contentString.equals("暂无信息")) {
			P_Dialog = new ProgressDialog(this);	 
	        P_Dialog.setTitle(null);     	 
	        P_Dialog.setMessage("读取中...");     	 
	        P_Dialog.show();
			//子线程
			loader = new Thread(){
				public void run(){
					try {
						//获取服务器数据方法
						str = GetData.GetData("selectErweima",null,null);
						System.out.println(str);
			    		//字符串转化为JSONObject获取键值及内容
						JSONObject demoJson=new JSONObject(str);
						//用getJSONArray取得json
						jsonList =demoJson.getJSONArray("json");
						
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
		}else {
			try {
				// A cached empty string is not encoded, and a toast is shown instead.
				if(!contentString.equals("")){
					//生成二维码
					Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 350);
					pic.setImageBitmap(qrCodeBitmap);		
				}else {
					Toast.makeText(this, "显示内容不能为空", Toast.LENGTH_SHORT).show();
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		
		

		/**
		 * 消息接收
		 */
		myHandler = new Handler()
		{
			// An empty array throws at getJSONObject(0) and lands in the catch.
			public void handleMessage(Message msg){
				 try {
					//获取二维码内容
					 String getcontent = jsonList.getJSONObject(0).getString("er_content");
					 //存储数据
					 SharedPreferences sp = getSharedPreferences("db_erweima", Context.MODE_APPEND);
					 SharedPreferences.Editor edit = sp.edit();
			         edit.putString("erweima", getcontent);
			         // commit() writes synchronously, so the value is stored before the code is
			         // drawn.
			         edit.commit();
					 
					 //生成二维码
					 Bitmap qrCodeBitmap = EncodingHandler.createQRCode(getcontent, 350);
					 pic.setImageBitmap(qrCodeBitmap);
					 // Reached only if reading element 0 and encoding succeed. Otherwise the
					 // catch closes the dialog.
					 P_Dialog.cancel();
				} catch (Exception e) {
					 e.printStackTrace();
					 P_Dialog.cancel();
					 Toast.makeText(ErweimaActivity.this, "读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		};
		if (loader != null) {
			// Started once myHandler exists, since the thread sends to it.
			loader.start();//开启线程
		}
	}
	
	/**
	 * Closes the screen; the clicked View is not used.
	 */
	public void onclic(View view) {
		finish();
	}
}
