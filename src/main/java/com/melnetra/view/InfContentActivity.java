/*
 * Shows one information item, with its title, date, content and picture, loaded from the server by
 * the "ID" intent extra. onCreate shows a progress dialog and starts a thread that fills jsonList1
 * and, when possible, Dimage. The thread then posts to myHandler, which runs on the UI thread,
 * sets each text view after its string-resource prefix and closes the dialog. Both success and
 * failure reach the handler, so the dialog is always dismissed by it.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.util.GetData;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfContentActivity extends Activity{
	private Button btn_back;
	private ImageView image;
	private TextView text_title,text_date,text_content;
	private String str1,id;
	private JSONArray jsonList1;
	private Handler myHandler;
	/**
	 * Stays null when the download fails, which leaves the image view empty.
	 */
	private Drawable Dimage=null;
	private ProgressDialog P_Dialog;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inf_empty);
		//返回按键
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		image=(ImageView) findViewById(R.id.img_inf);
		text_title =(TextView)findViewById(R.id.txt_inf_title);
		text_date =(TextView)findViewById(R.id.txt_inf_date);
		text_content =(TextView)findViewById(R.id.txt_inf_neirong);
		
		id = getIntent().getStringExtra("ID");
		
		/**
		 * 进度条
		 */
		P_Dialog = new ProgressDialog(this);	 
        P_Dialog.setTitle(null);     	 
        P_Dialog.setMessage("加载中...");     	 
        P_Dialog.show();
		
	    //子线程
		Thread loader = new Thread(){
			public void run(){
				try {
					//获取服务器数据方法
					str1 = GetData.GetData("selectInformationContent","id",id);
		    		//字符串转化为JSONObject获取键值及内容
					JSONObject demoJson1=new JSONObject(str1);
					//用getJSONArray取得json
					jsonList1 =demoJson1.getJSONArray("json");
					
					// With an empty array no picture is fetched; the handler's getJSONObject(0)
					// then throws and shows the failure toast.
					if(jsonList1.length()!=0){//判断 是否有内容
						
						// Reading i_title here also throws if the key is absent, and the outer
						// catch then sends the empty message.
						System.out.println("fdsafdsafds"+jsonList1.getJSONObject(0).getString("i_title"));
						 //拼串获取url
						String picture = jsonList1.getJSONObject(0).getString("i_picture");
						try {
							//拼接url
							URL thumb_u = new URL(GetData.URL_BASE+ picture);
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
			public void handleMessage(Message msg){
				 try {
					//转化为时间格式
					 SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy/MM/dd");  
					 //设置文本
					 text_title.setText(getText(R.string.zixutitle)+jsonList1.getJSONObject(0).getString("i_title"));
					 // Parsing then formatting pads the date to yyyy/MM/dd, e.g. "2015/3/7" shows
					 // as "2015/03/07". Text that cannot be parsed throws and skips the content
					 // and image lines for the failure message in the catch.
					 text_date.setText(getText(R.string.zixufaburiqi)+sDateFormat.format(sDateFormat.parse(jsonList1.getJSONObject(0).getString("i_date"))) );
					 text_content.setText(getText(R.string.zixuneirong)+jsonList1.getJSONObject(0).getString("i_content"));
					 image.setImageDrawable(Dimage);
					 
					 P_Dialog.cancel();
				} catch (Exception e) {  
					 e.printStackTrace();
					 P_Dialog.cancel();
					 Toast.makeText(InfContentActivity.this, "读取数据失败,请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		};
		// Started once myHandler exists, since the thread sends to it.
		loader.start();//开启线程
	}



}
