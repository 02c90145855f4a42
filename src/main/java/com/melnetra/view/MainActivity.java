/*
 * Runs the app's main screen: a side menu of rows plus a content area that starts with a
 * MineFragment. Touching any row resets every row through setMenuLinearDefault and then highlights
 * that row. Clicking a row opens another activity, shows a toast or asks to log off. Login state
 * is read from the "db_login" preferences each time it is needed, so the avatar, the account name,
 * the logoff row and the favourites click all follow whatever another screen last wrote there.
 * setMenuLinearDefault is the shared refresh, run on resume, on every row touch, after logoff and
 * when a description is requested.
 */
package com.melnetra.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrodex.ui.R;
import com.melnetra.fragment.MineFragment;

/**
 * Extends FragmentActivity because onCreate needs getSupportFragmentManager to place the first
 * fragment.
 */
public class MainActivity extends FragmentActivity{
	/**
	 * 屏幕管理
	 */
	public static FrameLayout frameLayout;
	
	/**
	 * 标题
	 */
	public static TextView menuTitle;
	
	/**
	 * menu 部分
	 */
	//产品信息
	LinearLayout menuLinearCp;
	//企业信息
	LinearLayout menuLinearQy;
	//供求信息
	LinearLayout menuLinearGq;
	//在线咨询
	LinearLayout menuLinearZx;
	//关于我们
	LinearLayout menuLinearAboutus;
	//搜索
	LinearLayout menuLinearSs;
	//收藏
	LinearLayout menuLinearSc;
	//二维码
	LinearLayout menuLinearEwm;
	//更新
	LinearLayout menuLinearGx;
	//当前版本
	LinearLayout menuLinearNowversion;
	//留言
	LinearLayout menuLinearLy;
	//账号退出
	LinearLayout menuLinearLogoff;
	//账号退出间隔线
	ImageView menuLineLogoff;
	//账号登录按钮
	ImageView menuBtnLogin;
	//账号名称
	TextView menuTxtLogin;
	
	//标题单击事件
	public static Button r_btn1;

	/**
	 * The layout must be set before any findViewById call here or in setListener, or every lookup
	 * returns null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		
		// These three static views point at the most recently created instance and stay null until
		// onCreate has run; onDestroy clears them, so they do not keep a finished screen alive.
		r_btn1 = (Button) findViewById(R.id.btn_menu);
		
	    frameLayout = (FrameLayout)findViewById(R.id.tabcontent);//内容  
	    
	    menuTitle = (TextView) findViewById(R.id.menu_title);

	    // Caches the menu views in fields and attaches all listeners; setMenuLinearDefault later
	    // reuses these cached fields.
	    setListener();
	    // Puts the first page into the same container that frameLayout refers to; commit only
	    // schedules the transaction, so the fragment's views do not exist yet when this line
	    // returns.
	    getSupportFragmentManager().beginTransaction().add(R.id.tabcontent, new MineFragment()).commit();
	}

	/**
	 * Shows the login state again each time the menu comes back, e.g. after the login screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This also clears the row highlight left by the touch that opened another screen, since
		// the touch listener sets item2 and nothing resets it before navigating away.
		setMenuLinearDefault();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		r_btn1 = null;
		frameLayout = null;
		menuTitle = null;
	}

	/**
	 * Refreshes the menu rows and login display, then returns the framework's default description
	 * unchanged.
	 */
	@Override
	public CharSequence onCreateDescription() {
		setMenuLinearDefault();
		return super.onCreateDescription();
	}

	/**
	 * Every row gets two listeners: a touch listener that moves the highlight and a click listener
	 * that acts.
	 */
	private void setListener() {
		//产品信息
		menuLinearCp = (LinearLayout) findViewById(R.id.menu_linear_cp);
		//企业信息
		menuLinearQy = (LinearLayout) findViewById(R.id.menu_linear_qy);
		//供求信息
		menuLinearGq = (LinearLayout) findViewById(R.id.menu_linear_gq);
		//在线咨询
		menuLinearZx = (LinearLayout) findViewById(R.id.menu_linear_zx);
		//关于我们
		menuLinearAboutus = (LinearLayout) findViewById(R.id.menu_linear_aboutus);
		//搜索
		menuLinearSs = (LinearLayout) findViewById(R.id.menu_linear_ss);
		//收藏
		menuLinearSc = (LinearLayout) findViewById(R.id.menu_linear_sc);
		//二维码
		menuLinearEwm = (LinearLayout) findViewById(R.id.menu_linear_ewm);
		//更新
		menuLinearGx = (LinearLayout) findViewById(R.id.menu_linear_gx);
		//当前版本
		menuLinearNowversion = (LinearLayout) findViewById(R.id.menu_linear_nowversion);
		//留言
		menuLinearLy = (LinearLayout) findViewById(R.id.menu_linear_ly);
		//账号退出
		menuLinearLogoff = (LinearLayout) findViewById(R.id.menu_linear_logoff);
		//账号退出间隔线
		menuLineLogoff = (ImageView) findViewById(R.id.menu_line_logoff);
		//账号登录按钮
		menuBtnLogin = (ImageView) findViewById(R.id.menu_btn_login);
		//账号名称
		menuTxtLogin = (TextView) findViewById(R.id.menu_text_uname);
		
		// Only acts when logged out; while logged in, tapping the avatar does nothing.
		menuBtnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View rv) {
				// A missing "login" key reads as false, so a first run counts as logged out.
				SharedPreferences sp = getSharedPreferences("db_login", Context.MODE_APPEND);
				Boolean isLogin = sp.getBoolean("login", false);
				if(!isLogin){
					//退出至登录界面
					Intent intent = new Intent(MainActivity.this,UserActivity.class);
		            // If the target is already in the task, the activities above it are closed
		            // instead of a new copy being stacked. Every navigation below does the same.
		            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(intent);
				}
			}
		});
		
		//产品信息选择
		menuLinearCp.setOnTouchListener(new View.OnTouchListener() {
			
			// Fires for every motion event of a touch (down, move, up), and each one repeats the
			// reset and highlight. For example, touching this row after the company row sets the
			// company row back to item1 and then this row to item2. Returning false leaves the
			// event unconsumed, so the click listener below still gets the click. All rows below
			// follow the same pattern.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearCp.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//产品信息单击事件
		menuLinearCp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出至产品信息界面
				Intent intent = new Intent(MainActivity.this,ProductActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
			}
		});
		
		
		//企业信息选择
		menuLinearQy.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearQy.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//企业信息单击事件
		menuLinearQy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出至企业信息界面
				Intent intent = new Intent(MainActivity.this,CompanyActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
			}
		});
		
		
		//供求信息选择
		menuLinearGq.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearGq.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//供求信息单击事件
		menuLinearGq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出至供求信息界面
				Intent intent = new Intent(MainActivity.this,SupplyActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
				
			}
		});
		
		
		//在线咨询选择
		menuLinearZx.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearZx.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//在线咨询单击事件
		menuLinearZx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出至在线咨询界面
				Intent intent = new Intent(MainActivity.this,InformationActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
			}
		});
		
		
		//关于我们选择
		menuLinearAboutus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearAboutus.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//关于我们单击事件
		menuLinearAboutus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出至关于我们
				Intent intent = new Intent(MainActivity.this,AboutUsActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
			}
		});
		
		
		//搜索选择
		menuLinearSs.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearSs.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//搜索单击事件
		menuLinearSs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出至搜索界面
				Intent intent = new Intent(MainActivity.this,SearchActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
			}
		});
		
		
		//收藏选择
		menuLinearSc.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearSc.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//收藏单击事件
		menuLinearSc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出至收藏界面
				SharedPreferences sp = getSharedPreferences("db_login", Context.MODE_APPEND);
				Boolean isLogin = sp.getBoolean("login", false);
				Intent intent;
				// Logged-in users go to the favourites screen, everyone else to the login screen;
				// both use the same clear-top flag.
				if(isLogin){
					intent = new Intent(MainActivity.this,CollectActivity.class);
		            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(intent);
				}else{
					//退出至登录界面
					intent = new Intent(MainActivity.this,UserActivity.class);
		            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(intent);
				}
			}
		});
		
		
		//二维码选择
		menuLinearEwm.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearEwm.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//二维码单击事件
		menuLinearEwm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出至二维码界面
				Intent intent = new Intent(MainActivity.this,ErweimaActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
			}
		});
		
		
		//更新选择
		menuLinearGx.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearGx.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//更新单击事件
		menuLinearGx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Handler is built on the main thread, so the toast runs there one second
				// after the tap; nothing is fetched or compared, so the message is always the
				// same.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Toast.makeText(MainActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}, 1000);
			}
		});
		
		
		//当前版本选择
		menuLinearNowversion.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearNowversion.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//当前版本单击事件
		menuLinearNowversion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The version shown is this fixed string; it is not read from the package.
				Toast.makeText(MainActivity.this, "*版本信息：1.0", Toast.LENGTH_SHORT).show();;
			}
		});
		
		
		//留言选择
		menuLinearLy.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearLy.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//留言单击事件
		menuLinearLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出至留言界面
				Intent intent = new Intent(MainActivity.this,MenuMessageActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
			}
		});
		
		
		//账号退出选择
		menuLinearLogoff.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMenuLinearDefault();
				menuLinearLogoff.setBackgroundResource(R.drawable.item2);
				
				return false;
			}
		});
		
		//账号退出单击事件
		menuLinearLogoff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否已经登录
				SharedPreferences sp = getSharedPreferences("db_login", Context.MODE_APPEND);
				Boolean isLogin = sp.getBoolean("login", false);
				// Logged-out taps do nothing; setMenuLinearDefault also hides this row in that
				// state.
				if(isLogin){
					//执行退出代码
					logoffDialog();
				}
			}
		});
		
	}
	
	//退出账号  提示框
	private void logoffDialog(){
		// Only the positive button changes stored state; the negative button just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//退出账号
							SharedPreferences sp = getSharedPreferences("db_login", Context.MODE_APPEND);
							SharedPreferences.Editor spe = sp.edit();
							// Setting the flag to false makes later reads treat the user as logged
							// out.
							spe.putBoolean("login", false);
							// A null value passed to putString removes the key, so the later
							// getString falls back to its default text.
							spe.putString("login_uname", null);
							// commit writes synchronously, so the refresh on the next line already
							// reads the logged-out values.
							spe.commit();
							// Switches the avatar to login_head1, hides the logoff row and
							// divider, and shows the default name text.
							setMenuLinearDefault();
							dialog.dismiss();
						}
					});
		builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		builder.create().show();
	}

	/**
	 * Each view field is looked up only while it is still null, so this works even if it runs
	 * before setListener has cached the views.
	 */
	private void setMenuLinearDefault(){
		menuLinearCp = (menuLinearCp==null)?(LinearLayout) findViewById(R.id.menu_linear_cp):menuLinearCp;
		menuLinearQy = (menuLinearQy==null)?(LinearLayout) findViewById(R.id.menu_linear_qy):menuLinearQy;
		menuLinearGq = (menuLinearGq==null)?(LinearLayout) findViewById(R.id.menu_linear_gq):menuLinearGq;
		menuLinearZx = (menuLinearZx==null)?(LinearLayout) findViewById(R.id.menu_linear_zx):menuLinearZx;
		menuLinearAboutus = (menuLinearAboutus==null)?(LinearLayout) findViewById(R.id.menu_linear_aboutus):menuLinearAboutus;
		menuLinearSs = (menuLinearSs==null)?(LinearLayout) findViewById(R.id.menu_linear_ss):menuLinearSs;
		menuLinearSc = (menuLinearSc==null)?(LinearLayout) findViewById(R.id.menu_linear_sc):menuLinearSc;
		menuLinearEwm = (menuLinearEwm==null)?(LinearLayout) findViewById(R.id.menu_linear_ewm):menuLinearEwm;
		menuLinearGx = (menuLinearGx==null)?(LinearLayout) findViewById(R.id.menu_linear_gx):menuLinearGx;
		menuLinearNowversion = (menuLinearNowversion==null)?(LinearLayout) findViewById(R.id.menu_linear_nowversion):menuLinearNowversion;
		menuLinearLy = (menuLinearLy==null)?(LinearLayout) findViewById(R.id.menu_linear_ly):menuLinearLy;
		menuBtnLogin = (menuBtnLogin==null)?(ImageView) findViewById(R.id.menu_btn_login):menuBtnLogin;
		menuTxtLogin = (menuTxtLogin==null)?(TextView) findViewById(R.id.menu_text_uname):menuTxtLogin;
		menuLinearLogoff = (menuLinearLogoff==null)?(LinearLayout) findViewById(R.id.menu_linear_logoff):menuLinearLogoff;
		menuLineLogoff = (menuLineLogoff==null)?(ImageView) findViewById(R.id.menu_line_logoff):menuLineLogoff;
		
		// Resets all twelve rows to item1; a touch listener then applies item2 to a single row.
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
		
		SharedPreferences sp = getSharedPreferences("db_login", Context.MODE_APPEND);
		Boolean isLogin = sp.getBoolean("login", false);
		// Logged in shows login_head2 with the logoff row and divider; logged out uses GONE so the
		// hidden row and line take no space.
		if(isLogin){
			menuBtnLogin.setImageResource(R.drawable.login_head2);
			menuLinearLogoff.setVisibility(LinearLayout.VISIBLE);
			menuLineLogoff.setVisibility(ImageView.VISIBLE);
		}else{
			menuBtnLogin.setImageResource(R.drawable.login_head1);
			menuLinearLogoff.setVisibility(LinearLayout.GONE);
			menuLineLogoff.setVisibility(ImageView.GONE);
		}
		
		// Shows the stored name, or the not-logged-in text when the key is missing, as it is after
		// logoff.
		menuTxtLogin.setText(sp.getString("login_uname", "帐号未登录"));
		
	}
	
}
