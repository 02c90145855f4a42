/*
 * Handles login: each click on the login button hashes the password with GetMD5Str and, on a
 * worker thread, sends the name and hash to UserGetData with the "UserEntry" action. A handler on
 * the main thread then checks that both fields are filled and accepts only the reply "true". On
 * success it stores the login flag and user name in the "db_login" preferences that
 * SupContentActivity reads, then finishes. The register button opens UserZhuceActivity.
 */
package com.melnetra.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class UserActivity extends Activity{

	private EditText name;
	private EditText pwd;
	private Button   btn_login;
	private Button   btn_zhuce;
	private Button   btn_back;
	private String   loginResult;//服务器上获取的字符串
	private ProgressDialog P_Dialog;
	/**
	 * Read once from preferences only to show the already-logged-in toast.
	 */
	private Boolean flag = false;//登录成功
	private Handler myHandler; //建立myHandler
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);

		name =(EditText) findViewById(R.id.User_name);
		pwd =(EditText) findViewById(R.id.User_pwd);
		btn_login=(Button) findViewById(R.id.User_login);
		btn_back=(Button) findViewById(R.id.btn_user_back);
		btn_zhuce=(Button) findViewById(R.id.btn_user_zhuce);
		
		SharedPreferences sp = getSharedPreferences("db_login",Context.MODE_APPEND);
		flag = sp.getBoolean("login", false);
		
		if(flag){
			Toast.makeText(UserActivity.this, "已登录！",Toast.LENGTH_SHORT).show();
		}
		
		//登录事件 
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进度条
				P_Dialog = new ProgressDialog(UserActivity.this);
				P_Dialog.setTitle(null);
				P_Dialog.setMessage("登录中...");
				P_Dialog.setIcon(R.drawable.ic_launcher);
				P_Dialog.show();
				//new线程，获取内容
				Thread login = new Thread() {
					public void run() {
						try {
							//登录用户名密码获取
							String Pwd = GetMD5Str.GetMD5Str(pwd.getText().toString()); //对密码MD5加密
							// Written on the worker thread and read by the handler only after the
							// message is sent.
							loginResult = UserGetData.UserGetData("UserEntry","name",name.getText().toString(),"pwd",Pwd);
		                	Message msg = myHandler.obtainMessage(0,"1");
							myHandler.sendMessage(msg);	
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
						
				//new handler 处理登录结果
				myHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							//判断
							if (!name.getText().toString().equals("")) {
								if (!pwd.getText().toString().equals("")) {
									System.out.println("用户登录@@@@@@@@@@"+loginResult);
									// Only the exact reply "true" succeeds; a null reply falls to
									// the failure toast, since "true".equals(null) is false.
									if ("true".equals(loginResult)) {
										Toast.makeText(UserActivity.this, "登陆成功！", Toast.LENGTH_SHORT).show();
										
										SharedPreferences sp = getSharedPreferences("db_login",Context.MODE_APPEND);
										SharedPreferences.Editor edit = sp.edit();
										// commit writes the flag and name synchronously, so they
										// are saved before finish() closes the screen.
										edit.putBoolean("login", true);
										edit.putString("login_uname", name.getText().toString());
										edit.commit();	
										
										finish();
									}else{
										Toast.makeText(UserActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(UserActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(UserActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
							}
							
							// Reached after every branch, including success after finish(), so the
							// dialog is closed each time.
							P_Dialog.cancel();
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				// Started once myHandler exists, since the thread sends to it.
				login.start();
			}
		});
		
		
		//注册事件
    	btn_zhuce.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
        		Intent inte = new Intent(UserActivity.this,UserZhuceActivity.class);
        		startActivity(inte);
			}
		});
    	
		//返回事件
    	btn_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
