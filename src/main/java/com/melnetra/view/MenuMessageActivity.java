/*
 * Runs a message form with content, name and contact fields. A submit tap copies the fields, shows
 * a progress dialog and starts a thread that sends the message through PutMessage only when the
 * user is logged in and every field is filled. The thread then signals a Handler, which runs on
 * the main thread and repeats the same checks to choose the outcome: a success or failure toast
 * and close, an empty-field warning, or the login screen. The thread and the handler share the
 * copied text fields and the reply in str.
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
import com.melnetra.util.PutMessage;

public class MenuMessageActivity extends Activity{

	private Button btn_tijiao;
	private EditText content;
	private EditText name;
	private EditText link;
	/**
	 * Holds the reply from PutMessage; it stays null when no send ran.
	 */
	private String str;
	private ProgressDialog P_Dialog;
	
	private String text_content;
	private String text_name;
	private String text_link;
	/**
	 * Replaced by a new Handler on every submit tap.
	 */
	private Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_message);
	
		btn_tijiao = (Button) findViewById(R.id.message_tijiao);
		content = (EditText) findViewById(R.id.message_content);
		name = (EditText) findViewById(R.id.message_name);
		link = (EditText) findViewById(R.id.message_link);
		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The copies are taken on the main thread before the thread starts;
				// getText().toString() never returns null, so the later equals("") checks always
				// have a value to compare.
				text_content = content.getText().toString();
				text_name = name.getText().toString();
				text_link = link.getText().toString();
				
				// Each tap builds a new dialog; every branch of the handler that finishes without
				// an exception cancels it.
				P_Dialog = new ProgressDialog(MenuMessageActivity.this);
				P_Dialog.setTitle(null);
				P_Dialog.setMessage("提交中...");
				P_Dialog.setIcon(R.drawable.ic_launcher);
				P_Dialog.show();
				
				Thread sender = new Thread() {
					public void run() {
						try {
							// Sent only when the handler below accepts it: logged in and every field
							// filled.
							if (getSharedPreferences("db_login", Context.MODE_APPEND).getBoolean("login", false)
									&& !text_name.equals("") && !text_content.equals("") && !text_link.equals("")) {
								// The reply is stored in the shared field so the handler can read
								// it after the signal.
								str = PutMessage.PutMessage("Message","content",text_content,"name",text_name,"link",text_link);
							}
							System.out.println(str);
							// The handler reads neither the what code nor the "1" object; the
							// message only signals that the send step is over.
							Message msg = myHandler.obtainMessage(0,"1");
							myHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				
				// Created on the main thread, so handleMessage runs there and can show toasts and
				// cancel the dialog.
				myHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							//判断是否已经登录
							SharedPreferences sp = getSharedPreferences("db_login", Context.MODE_APPEND);
							Boolean isLogin = sp.getBoolean("login", false);
							// The checks run in order: login first, then empty fields, then the
							// reply.
							if(isLogin){
								if (!text_name.equals("") && !text_content.equals("") && !text_link.equals("")) {
									// Only the exact reply "true" counts as success; a failed request
									// leaves str null.
									if ("true".equals(str)) {
										Toast.makeText(MenuMessageActivity.this,"提交成功！", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(MenuMessageActivity.this,"提交失败！", Toast.LENGTH_SHORT).show();
									}
									P_Dialog.cancel();
									// The form closes after both success and failure, but stays
									// open for an empty-field warning.
									finish();
								} else {
									P_Dialog.cancel();
									Toast.makeText(MenuMessageActivity.this,"留言、姓名或联系方式不能为空", Toast.LENGTH_SHORT).show();
								}
							}else{
								P_Dialog.cancel();
								// Unlike the menu's navigations, this intent has no clear-top
								// flag, and the form is not finished, so it stays under the login
								// screen.
								Intent intent = new Intent(MenuMessageActivity.this,UserActivity.class);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				// Started once myHandler exists, since the thread sends to it.
				sender.start();
			}
		});
	}
	
	/**
	 * Closes the form; the public method with a single View parameter has the signature Android
	 * needs for a handler named in a layout's onClick attribute.
	 */
	public void onclic(View view) {
		finish();
	}

}
