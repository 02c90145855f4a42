/*
 * Shows a contact screen. onCreate puts up a progress dialog and starts a worker thread that
 * fetches text with GetData.GetData using the key "selectAbouUS". The thread parses that text as a
 * JSON object and takes its "json" array, then posts message 0 to myHandler. The handler reads the
 * first array element's mark, phone, mail and QQ fields into the four text views, or hides the
 * layout when a contact field is empty.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrodex.ui.R;
import com.melnetra.util.GetData;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutUsActivity extends Activity {
	/**
	 * Cancelled by the handler on both of its paths, and by the worker thread when the fetch or
	 * parse throws.
	 */
	private ProgressDialog P_Dialog;
	private Handler myHandler;
	private String result;
	/**
	 * Written by the worker thread before it posts; the handler reads element 0 only.
	 */
	private JSONArray jsonList;
	private TextView text_mark,text_tel,text_email,text_qq;	
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		text_mark=(TextView)findViewById(R.id.ab_mark);
		text_tel=(TextView)findViewById(R.id.ab_tel);
		text_email=(TextView)findViewById(R.id.ab_email);
		text_qq=(TextView)findViewById(R.id.ab_qq);
		layout=(LinearLayout)findViewById(R.id.ab_layout);	
		
		P_Dialog = new ProgressDialog(this);
		P_Dialog.setTitle(null);
		P_Dialog.setMessage("读取中...");
		P_Dialog.show();
		new Thread() {
			public void run() {
				try {
					 // Both remaining arguments are null; a null result would throw at length()
					 // and reach the catch, which cancels the dialog.
					 result=GetData.GetData("selectAbouUS",null,null);
					 System.out.println(result);
					if(result.length()!=0){
					   JSONObject demoJson = new JSONObject(result);
					   jsonList = demoJson.getJSONArray("json");
					   layout.setVisibility(View.VISIBLE);
					   // The handler never reads the "1" object; only the message's arrival
					   // matters.
					   Message msg = myHandler.obtainMessage(0, "1");
					   myHandler.sendMessage(msg);
					}else{
					  layout.setVisibility(View.GONE);
					}							
				} catch (Exception e) {
					P_Dialog.cancel();
					e.printStackTrace();
                }
			}
		}.start();
		
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {	
					// getString throws when a key is absent, which takes the catch path, so no
					// text is set and the dialog closes.
					String make=jsonList.getJSONObject(0).getString("er_mark");
					String gettel=jsonList.getJSONObject(0).getString("er_phone");
					String getemail=jsonList.getJSONObject(0).getString("er_mail");
					String getqq=jsonList.getJSONObject(0).getString("er_QQ");
					// The mark is not checked; an empty phone, mail or QQ value hides the whole
					// block.
					if(gettel.length()==0||getemail.length()==0||getqq.length()==0){
					  layout.setVisibility(View.GONE);
					  P_Dialog.cancel();
					}else{
					  layout.setVisibility(View.VISIBLE);
					  text_mark.setText(make);
					  text_tel.setText("电话："+gettel);
					  text_email.setText("邮箱："+getemail);
					  text_qq.setText("QQ："+getqq);
					}
					P_Dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					P_Dialog.cancel();
				}
			}
		};
	}

	/**
	 * Public with a View parameter so it can serve as an onClick target; it closes the screen.
	 */
	public void onclic(View view){
		finish();
	}
}
