/*
 * Handles registration: a click first compares the two password fields and stops with a toast if
 * they differ. Otherwise it shows a progress dialog and starts a worker thread that sends the name
 * and the MD5 hash of the password to UserGetData with the "UserLogin" action, skipping the
 * request when either field is empty. A main-thread handler then rejects empty fields, reports the
 * reply "true" as success and anything else as failure, and finishes.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.util.GetMD5Str;
import com.melnetra.util.UserGetData;

public class UserZhuceActivity extends Activity {
	
	private EditText name;
	private EditText pwd;
	private EditText pwd2;
	private Button   btn_zhuce;
	private Button   btn_back;
	private String   registerResult;//服务器上获取的字符串
	private ProgressDialog P_Dialog;
	private Handler myHandler; //建立myHandler 
	/**
	 * Snapshots taken at click time; the worker thread checks them for emptiness.
	 */
	private String text_name;
	private String text_pwd;
	private String text_pwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_zhuce);
		btn_zhuce=(Button) findViewById(R.id.User_zhuce);
		btn_back=(Button) findViewById(R.id.btn_zhuce_back);
		name =(EditText) findViewById(R.id.zhuce_name);
		pwd=(EditText) findViewById(R.id.zhuce_pwd);
		pwd2=(EditText) findViewById(R.id.zhuce_pwd_second);

		//返回事件
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		//注册
		btn_zhuce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text_name=name.getText().toString();
				text_pwd=pwd.getText().toString();
				text_pwd2=pwd2.getText().toString();
				// On a mismatch only a toast is shown: no dialog, thread or request.
				if (text_pwd.equals(text_pwd2)) {
					//进度条
					P_Dialog = new ProgressDialog(UserZhuceActivity.this);
					P_Dialog.setTitle(null);
					P_Dialog.setMessage("注册中...");
					P_Dialog.setIcon(R.drawable.ic_launcher);
					P_Dialog.show();
					
					//new线程，获取内容
					Thread register = new Thread() {
						public void run() {
							try {
								//注册获取
								System.out.println(text_name);
								// Nothing is sent for an empty name or password, which the handler refuses.
								if (!text_name.equals("") && !text_pwd.equals("")) {
									// The hash is taken from the EditText's current text, not from
									// the text_pwd snapshot.
									String Pwd = GetMD5Str.GetMD5Str(pwd.getText().toString()); //对密码MD5加密
									// When this call is skipped, registerResult keeps whatever an
									// earlier click stored, or null before the first one.
									registerResult = UserGetData.UserGetData("UserLogin","name",name.getText().toString(),"pwd",Pwd);
								}
								System.out.println(registerResult);
			                	Message msg = myHandler.obtainMessage(0,"1");
								myHandler.sendMessage(msg);	
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					};
					
					//new handler 
					myHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							try {
								text_name=name.getText().toString();
								text_pwd=pwd.getText().toString();

								// The non-short-circuit | evaluates both tests but gives the same
								// result as ||; the screen stays open so the user can correct the
								// fields.
								if (text_name.equals("") | text_pwd.equals("")) {
									P_Dialog.cancel();
									Toast.makeText(UserZhuceActivity.this, "用户名或者密码不能为空", Toast.LENGTH_SHORT).show();
								}else{
									// Only the exact reply "true" counts as success; null or any
									// other text shows the failure toast.
									if ("true".equals(registerResult)) { 
										Toast.makeText(UserZhuceActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();					
									}else {
										Toast.makeText(UserZhuceActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();	
									}
									P_Dialog.cancel();
									// The screen closes after both success and failure.
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					// Started once myHandler exists, since the thread sends to it.
					register.start();
				}else {
					Toast.makeText(UserZhuceActivity.this, "密码输入不一致", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
