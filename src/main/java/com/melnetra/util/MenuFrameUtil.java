/*
 * Wires the items of a side menu in a host Activity's layout to their actions, and keeps the
 * menu's highlight and login display in step with a stored login flag. setListener looks the views
 * up and attaches a touch listener and a click listener to each item. The touch listener resets
 * every item through setMenuLinearDefault and then highlights the touched one, while the click
 * listener opens another screen, shows a toast or asks to log off. Login state lives in the
 * preferences file "db_login" under the keys "login" and "login_uname". The click handlers read
 * it, the log-off dialog clears it, and setMenuLinearDefault turns it into the head image, the
 * name text and the visibility of the log-off row.
 */
package com.melnetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.view.AboutUsActivity;
import com.melnetra.view.CollectActivity;
import com.melnetra.view.CompanyActivity;
import com.melnetra.view.ErweimaActivity;
import com.melnetra.view.InformationActivity;
import com.melnetra.view.MenuMessageActivity;
import com.melnetra.view.ProductActivity;
import com.melnetra.view.SearchActivity;
import com.melnetra.view.SupplyActivity;
import com.melnetra.view.UserActivity;

public class MenuFrameUtil {
	/**
	 * The menu views are held in fields so that the anonymous listeners and setMenuLinearDefault
	 * share them; they stay null until setListener or setMenuLinearDefault looks them up.
	 */
	ImageView menuBtnLogin;
	TextView menuTxtLogin;
	/**
	 * The context starts activities, reads preferences and shows toasts and the dialog, while the
	 * activity is used only for findViewById, so both should come from the screen that holds the
	 * menu layout.
	 */
	private Context context;
	private Activity activity;
	LinearLayout menuLinearCp, menuLinearQy, menuLinearGq, menuLinearZx, menuLinearAboutus,
	menuLinearSs, menuLinearSc, menuLinearEwm, menuLinearGx, menuLinearNowversion, menuLinearLy,menuLinearLogoff;
	ImageView menuLineLogoff;
	
	public MenuFrameUtil(Context context, Activity activity) {
		super();
		this.context = context;
		this.activity=activity;
	}
	
	/**
	 * Call this after the host activity has set a content view containing these ids; otherwise the
	 * lookups return null and the first setOnClickListener call throws a NullPointerException.
	 * Calling it again replaces every listener with a new one.
	 */
	public void setListener() {
		//初始化控件
		menuLinearCp=(LinearLayout)activity.findViewById(R.id.menu_linear_cp);
		menuLinearQy=(LinearLayout)activity.findViewById(R.id.menu_linear_qy);
		menuLinearGq=(LinearLayout)activity.findViewById(R.id.menu_linear_gq);
		menuLinearZx=(LinearLayout)activity.findViewById(R.id.menu_linear_zx);
		menuLinearAboutus=(LinearLayout)activity.findViewById(R.id.menu_linear_aboutus);
		menuLinearSs=(LinearLayout)activity.findViewById(R.id.menu_linear_ss);
		menuLinearSc=(LinearLayout)activity.findViewById(R.id.menu_linear_sc);
		menuLinearEwm=(LinearLayout)activity.findViewById(R.id.menu_linear_ewm);
		menuLinearGx=(LinearLayout)activity.findViewById(R.id.menu_linear_gx);
		menuLinearNowversion=(LinearLayout)activity.findViewById(R.id.menu_linear_nowversion);
		menuLinearLy=(LinearLayout)activity.findViewById(R.id.menu_linear_ly);
		menuLinearLogoff=(LinearLayout)activity.findViewById(R.id.menu_linear_logoff);
		menuLineLogoff=(ImageView)activity.findViewById(R.id.menu_line_logoff);
		menuBtnLogin=(ImageView)activity.findViewById(R.id.menu_btn_login);
		menuTxtLogin=(TextView)activity.findViewById(R.id.menu_text_uname);
		
		// 点击男头像按钮
		menuBtnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same file name and mode flags are used at every read and write in this
				// class, so all of them see one preferences store.
				SharedPreferences sp=context.getSharedPreferences(
						"db_login", Context.MODE_PRIVATE |Context.MODE_APPEND);//0x0000+0x8000=0x8000
				boolean login=sp.getBoolean("login", false);
				// Only a logged-out user is sent to the login screen; when the flag is true the
				// tap does nothing.
				if(!login){
					Intent intent = new Intent(context,UserActivity.class);
					context.startActivity(intent);
				}
			}
		});
	
		// 产品
		menuLinearCp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearCp.setBackgroundResource(R.drawable.item2);
				// Returning false leaves the event unconsumed, so the view still performs the
				// click below; returning true would stop the screen from opening.
				return false;
			}
		});
		menuLinearCp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转界面
				Intent intent = new Intent(context,ProductActivity.class);
				context.startActivity(intent);
			}
		});

		// 企业
		menuLinearQy.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearQy.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearQy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转界面
				Intent intent = new Intent(context,CompanyActivity.class);
				context.startActivity(intent);
			}
		});
		
		// 供求
		menuLinearGq.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearGq.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearGq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转界面
				Intent intent = new Intent(context,SupplyActivity.class);
				context.startActivity(intent);
			}
		});

		// 资讯
		menuLinearZx.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearZx.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearZx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转界面
				Intent intent = new Intent(context,InformationActivity.class);
				context.startActivity(intent);
			}
		});
		
		// 关于我们
		menuLinearAboutus.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearAboutus.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearAboutus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转界面
				Intent intent = new Intent(context,AboutUsActivity.class);
				context.startActivity(intent);
			}
		});

		// 搜索
		menuLinearSs.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearSs.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearSs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转界面
				Intent intent = new Intent(context,SearchActivity.class);
				context.startActivity(intent);
			}
		});
		
		// 收藏
		menuLinearSc.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearSc.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		// Favourites need a login: with "login" true the tap opens CollectActivity, otherwise
		// UserActivity, so a user with no stored flag (default false) lands on the login screen.
		menuLinearSc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否需要登陆
				SharedPreferences sp=context.getSharedPreferences(
						"db_login", Context.MODE_PRIVATE |Context.MODE_APPEND);//0x0000+0x8000=0x8000
				boolean login=sp.getBoolean("login", false);
				if(login){
					// 跳转到收藏页面
					Intent intent = new Intent(context,CollectActivity.class);
					context.startActivity(intent);
				}else{
					// 跳转到登陆页面
					Intent intent = new Intent(context,UserActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// 二维码分享
		menuLinearEwm.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearEwm.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearEwm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到二维码分享
				Intent intent = new Intent(context,ErweimaActivity.class);
				context.startActivity(intent);
			}
		});
		
		// 版本更新
		menuLinearGx.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearGx.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearGx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Handler is created on the UI thread that runs the click, so the Runnable
				// runs on that thread's looper about 1000 ms later; the message shown is a fixed
				// string.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}, 1 * 1000);
			}
		});
		
		// 当前版本
		menuLinearNowversion.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearNowversion.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearNowversion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The version shown is a literal in this line.
				Toast.makeText(context, "*版本信息：1.0",	Toast.LENGTH_SHORT).show();
			}
		});
		
		// 用户留言
		menuLinearLy.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearLy.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到用户留言
				Intent intent = new Intent(context,MenuMessageActivity.class);
				context.startActivity(intent);
			}
		});
		
		// 退出登陆
		menuLinearLogoff.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearLogoff.setBackgroundResource(R.drawable.item2);
				return false;
			}
		});
		menuLinearLogoff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出帐号操作
				SharedPreferences sp=context.getSharedPreferences(
						"db_login", Context.MODE_PRIVATE |Context.MODE_APPEND);//0x0000+0x8000=0x8000
				boolean login=sp.getBoolean("login", false);
				// The confirm dialog appears only when the flag is true; while logged out,
				// setMenuLinearDefault hides this row, and a tap here does nothing.
				if(login){
					logoffDialog();
				}
			}
		});
	}
	
	/**
	 * 对话框
	 */
	private void logoffDialog() {
		// Builds a confirm dialog on the stored context. Confirming clears the login and refreshes
		// the menu, while cancelling only closes the dialog.
		Builder b=new AlertDialog.Builder(context);
		b.setMessage("确认退出吗？");
		b.setTitle("提示");
		b.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				//数据保存
				SharedPreferences sp =context.getSharedPreferences("db_login", Context.MODE_PRIVATE |Context.MODE_APPEND);
				Editor edit = sp.edit();
				edit.putBoolean("login", false);
				// Putting a null string removes the key, so later getString calls fall back to
				// their default and the menu shows "帐号未登录".
				edit.putString("login_uname", null);
				// commit writes synchronously, so the refresh on the next line already reads login
				// false: it shows login_head1 and sets the log-off row and its divider to GONE.
				edit.commit();
				setMenuLinearDefault();
				dialog.dismiss();//关闭对话框
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
			}
		});
		b.create().show();
	}

	/**
	 * 侧滑栏激活状态
	 */
	public void setMenuLinearDefault(){
		// Each view is looked up again only while its field is still null. This lets the method
		// run before setListener, but the menu layout must still be present in the activity.
		menuLinearCp=(menuLinearCp==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_cp):menuLinearCp;
		menuLinearQy=(menuLinearQy==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_qy):menuLinearQy;
		menuLinearGq=(menuLinearGq==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_gq):menuLinearGq;
		menuLinearZx=(menuLinearZx==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_zx):menuLinearZx;
		menuLinearAboutus=(menuLinearAboutus==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_aboutus):menuLinearAboutus;
		menuLinearSs=(menuLinearSs==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_ss):menuLinearSs;
		menuLinearSc=(menuLinearSc==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_sc):menuLinearSc;
		menuLinearEwm=(menuLinearEwm==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_ewm):menuLinearEwm;
		menuLinearGx=(menuLinearGx==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_gx):menuLinearGx;
		menuLinearNowversion=(menuLinearNowversion==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_nowversion):menuLinearNowversion;
		menuLinearLy=(menuLinearLy==null)?
		               (LinearLayout)activity.findViewById(R.id.menu_linear_ly):menuLinearLy;
		menuBtnLogin=(menuBtnLogin==null)?
		                     (ImageView)activity.findViewById(R.id.menu_btn_login):menuBtnLogin;
		menuTxtLogin=(menuTxtLogin==null)?
		              (TextView)activity.findViewById(R.id.menu_text_uname):menuTxtLogin;
		menuLinearLogoff=(menuLinearLogoff==null)?
				(LinearLayout)activity.findViewById(R.id.menu_linear_logoff):menuLinearLogoff;
		menuLineLogoff=(menuLineLogoff==null)?
				(ImageView)activity.findViewById(R.id.menu_line_logoff):menuLineLogoff;
	    // Every row, the log-off row included, goes back to item1; the touch listeners rely on
	    // this to leave exactly one row on item2.
	    menuLinearCp.setBackgroundResource(R.drawable.item1);
	    menuLinearQy.setBackgroundResource(R.drawable.item1);
	    menuLinearGq.setBackgroundResource(R.drawable.item1);
	    menuLinearZx.setBackgroundResource(R.drawable.item1);
	    menuLinearAboutus.setBackgroundResource(R.drawable.item1);
	    menuLinearSs.setBackgroundResource(R.drawable.item1);
	    menuLinearSc.setBackgroundResource(R.drawable.item1);
	    menuLinearEwm.setBackgroundResource(R.drawable.item1);
	    menuLinearGx.setBackgroundResource(R.drawable.item1);
	    menuLinearNowversion.setBackgroundResource(R.drawable.item1);
	    menuLinearLy.setBackgroundResource(R.drawable.item1);
	    menuLinearLogoff.setBackgroundResource(R.drawable.item1);
	    //对侧滑栏登陆按钮进行处理
	    SharedPreferences sp=context.getSharedPreferences(
						"db_login", Context.MODE_PRIVATE |Context.MODE_APPEND);//0x0000+0x8000=0x8000
	    boolean login=sp.getBoolean("login", false);
	    // Example: with "login" true the head shows login_head2 and the log-off row and its line
	    // are VISIBLE. With the flag false or missing, the head shows login_head1 and both are
	    // GONE, which also removes them from the layout.
	    if(login){
	    	menuBtnLogin.setImageResource(R.drawable.login_head2);
	    	menuLinearLogoff.setVisibility(View.VISIBLE);
	    	menuLineLogoff.setVisibility(View.VISIBLE);
	    }else{
	    	menuBtnLogin.setImageResource(R.drawable.login_head1);
	    	menuLinearLogoff.setVisibility(View.GONE);
	    	menuLineLogoff.setVisibility(View.GONE);
	    }
	    // Shows the stored user name, or "帐号未登录" when no name is stored, for example right after
	    // log-off.
	    menuTxtLogin.setText(sp.getString("login_uname", "帐号未登录"));
	}
}
