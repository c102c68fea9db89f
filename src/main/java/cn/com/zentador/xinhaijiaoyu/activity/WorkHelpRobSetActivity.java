/*
 * Lets the user tick grades 1 to 12 and subjects 0 to 5, loads the stored choice, and saves a new
 * one. onCreate binds the views in init, then loadData fetches the setting into
 * getWorkaskSettingItem and posts message 10, whose handler calls initData to tick the saved
 * entries. Each entry is held twice, as a boolean flag and as the image on its ImageView, and
 * onClick keeps both in step, along with the group's quanxuan flag. The save button turns the
 * flags into comma lists that updateWorkHelpSetData sends, and the reply comes back as message 0.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.GetWorkaskSettingItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.Inform;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every view registered in init is routed through the single
 * switch in onClick by view id.
 */
public class WorkHelpRobSetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag passed to LogUtil by every listener callback below.
	 */
	private static final String TAG = "WorkHelpRobSet";
	
	/* 年级控件*/
	private ImageView work_help_set_but_grade_1;
	private ImageView work_help_set_but_grade_2;
	private ImageView work_help_set_but_grade_3;
	private ImageView work_help_set_but_grade_4;
	private ImageView work_help_set_but_grade_5;
	private ImageView work_help_set_but_grade_6;
	private ImageView work_help_set_but_grade_7;
	private ImageView work_help_set_but_grade_8;
	private ImageView work_help_set_but_grade_9;
	private ImageView work_help_set_but_grade_10;
	private ImageView work_help_set_but_grade_11;
	private ImageView work_help_set_but_grade_12;
	private ImageView work_help_set_but_grade_quanxuan;
	
	/**
	 * Grade flags, one per ImageView of the same number; a true flag goes with the xuanzhong image
	 * and a false one with weixuanzhong. booLlGradequanxuan is set only when all twelve are ticked
	 * and is cleared whenever any one is unticked, and saving reads it before the single flags.
	 */
	private boolean booLlGrade1 = false;
	private boolean booLlGrade2 = false;
	private boolean booLlGrade3 = false;
	private boolean booLlGrade4 = false;
	private boolean booLlGrade5 = false;
	private boolean booLlGrade6 = false;
	private boolean booLlGrade7 = false;
	private boolean booLlGrade8 = false;
	private boolean booLlGrade9 = false;
	private boolean booLlGrade10 = false;
	private boolean booLlGrade11 = false;
	private boolean booLlGrade12 = false;
	private boolean booLlGradequanxuan = false;
	
	/*  科目控件*/
	private ImageView work_help_set_but_subject_1;
	private ImageView work_help_set_but_subject_2;
	private ImageView work_help_set_but_subject_3;
	private ImageView work_help_set_but_subject_4;
	private ImageView work_help_set_but_subject_5;
	private ImageView work_help_set_but_subject_0;
	private ImageView work_help_set_but_subject_quanxuan;
	
	/**
	 * Subject flags for 1 to 5 and 0, paired with their images in the same way;
	 * booLlSubjectquanxuan follows these six as the grade flag follows the twelve.
	 */
	private boolean booLlSubject1 = false;
	private boolean booLlSubject2 = false;
	private boolean booLlSubject3 = false;
	private boolean booLlSubject4 = false;
	private boolean booLlSubject5 = false;
	private boolean booLlSubject0 = false;
	private boolean booLlSubjectquanxuan = false;
	
	/*layout布局控件*/
	private LinearLayout work_help_set_ll_grade_1;
	/**
	 * The rows are click targets only: a tap on a row flips the flag and image of the ImageView
	 * with the same number, while the two quanxuan ImageViews take their clicks directly.
	 */
	private LinearLayout work_help_set_ll_grade_2;
	private LinearLayout work_help_set_ll_grade_3;
	private LinearLayout work_help_set_ll_grade_4;
	private LinearLayout work_help_set_ll_grade_5;
	private LinearLayout work_help_set_ll_grade_6;
	private LinearLayout work_help_set_ll_grade_7;
	private LinearLayout work_help_set_ll_grade_8;
	private LinearLayout work_help_set_ll_grade_9;
	private LinearLayout work_help_set_ll_grade_10;
	private LinearLayout work_help_set_ll_grade_11;
	private LinearLayout work_help_set_ll_grade_12;
	private LinearLayout work_help_set_ll_subject_1;
	private LinearLayout work_help_set_ll_subject_2;
	private LinearLayout work_help_set_ll_subject_3;
	private LinearLayout work_help_set_ll_subject_4;
	private LinearLayout work_help_set_ll_subject_5;
	private LinearLayout work_help_set_ll_subject_0;
	/**
	 * Save button; its click builds the two lists and, when neither is empty, starts
	 * updateWorkHelpSetData.
	 */
	private Button work_help_set_button;
	
	/**
	 * Created empty in init and filled by load in the loadData callback; initData reads it only
	 * after that callback posts message 10 with retCode 0.
	 */
	private GetWorkaskSettingItem getWorkaskSettingItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_help_rob_set);
		// init must run before loadData, because the download callback writes into
		// getWorkaskSettingItem and initData sets images on views, and init creates both.
		init();
		loadData();
	}

	/**
	 * Ticks the stored grades and subjects by setting both flag and image; it never unticks
	 * anything, so it relies on every flag still holding its initial false, and it is reached only
	 * from the handler's message 10 with retCode 0.
	 */
	private void initData(){
		// Splits the server's comma list, for example "2,5,9" into {"2","5","9"}, after dropping
		// the leading comma that the save below leaves on a partial list (here and for subjects).
		// Tokens that match no case are ignored. An empty string gives one empty token, so nothing
		// is selected.
		String[] getGrade = getWorkaskSettingItem.getGrade().replaceFirst("^,", "").split(",");
		// Twelve tokens take the all-selected path, for example the fixed list
		// "1,2,3,4,5,6,7,8,9,10,11,12" that saving sends while quanxuan is set; this path ticks
		// quanxuan too, so a later save sends the fixed list again.
		if (getGrade.length == 12) {
			work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_1.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_2.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_3.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_4.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_5.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_6.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_7.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_8.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_9.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_10.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_11.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_grade_12.setImageResource(R.drawable.my_account_xuanzhong);
			
			// Setting quanxuan here as well as the twelve flags lets a single tap on the quanxuan
			// control clear everything, as onClick expects.
			booLlGradequanxuan = true;
	    	booLlGrade1 = true;
	        booLlGrade2 = true;	        
	    	booLlGrade3 = true;	        
	    	booLlGrade4 = true;
	    	booLlGrade5 = true;
	    	booLlGrade6 = true;
	    	booLlGrade7 = true;	    		        
	    	booLlGrade8 = true;	        
	    	booLlGrade9 = true;
	    	booLlGrade10 = true;
	    	booLlGrade11 = true;
	    	booLlGrade12 = true;
		}else {
			// Each token is compared exactly, with no trimming, against "1" to "12"; for the saved
			// list ",2,5" the stripped tokens are "2" and "5", which tick grades 2 and 5 and leave
			// quanxuan unticked. A repeated token just ticks the same grade again.
			for(int i = 0;i < getGrade.length;i++){
				if ("1".equals(getGrade[i])) {
					work_help_set_but_grade_1.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade1 = true;
				}else if("2".equals(getGrade[i])){
					work_help_set_but_grade_2.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade2 = true;
				}else if("3".equals(getGrade[i])){
					work_help_set_but_grade_3.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade3 = true;
				}else if("4".equals(getGrade[i])){
					work_help_set_but_grade_4.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade4 = true;
				}else if("5".equals(getGrade[i])){
					work_help_set_but_grade_5.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade5 = true;
				}else if("6".equals(getGrade[i])){
					work_help_set_but_grade_6.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade6 = true;
				}else if("7".equals(getGrade[i])){
					work_help_set_but_grade_7.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade7 = true;
				}else if("8".equals(getGrade[i])){
					work_help_set_but_grade_8.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade8 = true;
				}else if("9".equals(getGrade[i])){
					work_help_set_but_grade_9.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade9 = true;
				}else if("10".equals(getGrade[i])){
					work_help_set_but_grade_10.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade10 = true;
				}else if("11".equals(getGrade[i])){
					work_help_set_but_grade_11.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade11 = true;
				}else if("12".equals(getGrade[i])){
					work_help_set_but_grade_12.setImageResource(R.drawable.my_account_xuanzhong);
					booLlGrade12 = true;
				}
			}
		}
		
		String[] getSubject = getWorkaskSettingItem.getSubject().replaceFirst("^,", "").split(",");
		// Six tokens mean all subjects, matching the fixed list "1,2,3,4,5,0"; a partial list such
		// as ",0,3,1" is stripped to "0,3,1" and ticks subjects 0, 3 and 1 in the loop below.
		if (getSubject.length == 6) {
			work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_subject_1.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_subject_2.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_subject_3.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_subject_4.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_subject_5.setImageResource(R.drawable.my_account_xuanzhong);
			work_help_set_but_subject_0.setImageResource(R.drawable.my_account_xuanzhong);
			
			booLlSubjectquanxuan = true;
	    	booLlSubject1 = true;	        
	    	booLlSubject2 = true;	        
	    	booLlSubject3 = true;	        
	    	booLlSubject4 = true;	        
	    	booLlSubject5 = true;	    		        
	    	booLlSubject0 = true;
	    	
		}else {
			// Subject tokens are matched the same way as grades, but against "1" to "5" and "0",
			// so the order in the stored list does not matter.
			for(int i = 0;i < getSubject.length;i++){
				if ("1".equals(getSubject[i])) {
					work_help_set_but_subject_1.setImageResource(R.drawable.my_account_xuanzhong);
					booLlSubject1 = true;
				}else if ("2".equals(getSubject[i])) {
					work_help_set_but_subject_2.setImageResource(R.drawable.my_account_xuanzhong);
					booLlSubject2 = true;
				}else if ("3".equals(getSubject[i])) {
					work_help_set_but_subject_3.setImageResource(R.drawable.my_account_xuanzhong);
					booLlSubject3 = true;
				}else if ("4".equals(getSubject[i])) {
					work_help_set_but_subject_4.setImageResource(R.drawable.my_account_xuanzhong);
					booLlSubject4 = true;
				}else if ("5".equals(getSubject[i])) {
					work_help_set_but_subject_5.setImageResource(R.drawable.my_account_xuanzhong);
					booLlSubject5 = true;
				}else if ("0".equals(getSubject[i])) {
					work_help_set_but_subject_0.setImageResource(R.drawable.my_account_xuanzhong);
					booLlSubject0 = true;
				}
			}
		}
	
	}
	
	/**
	 * Binds every view and registers the click listeners; every other method here touches these
	 * fields, so this runs first in onCreate.
	 */
	private void init() {
		((TextView)findViewById(R.id.title_text)).setText("作业求助设置");
		// The back row is registered here too, so onClick can close the screen without saving.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_back);
		rl.setOnClickListener(this);
		
		// Created before loadData starts, so the download callback always has an object to load
		// into.
		getWorkaskSettingItem = new GetWorkaskSettingItem();
		
		work_help_set_but_grade_1 = (ImageView) findViewById(R.id.work_help_set_but_grade_1);
		work_help_set_but_grade_2 = (ImageView) findViewById(R.id.work_help_set_but_grade_2);
		work_help_set_but_grade_3 = (ImageView) findViewById(R.id.work_help_set_but_grade_3);
		work_help_set_but_grade_4 = (ImageView) findViewById(R.id.work_help_set_but_grade_4);
		work_help_set_but_grade_5 = (ImageView) findViewById(R.id.work_help_set_but_grade_5);
		work_help_set_but_grade_6 = (ImageView) findViewById(R.id.work_help_set_but_grade_6);
		work_help_set_but_grade_7 = (ImageView) findViewById(R.id.work_help_set_but_grade_7);
		work_help_set_but_grade_8 = (ImageView) findViewById(R.id.work_help_set_but_grade_8);
		work_help_set_but_grade_9 = (ImageView) findViewById(R.id.work_help_set_but_grade_9);
		work_help_set_but_grade_10 = (ImageView) findViewById(R.id.work_help_set_but_grade_10);
		work_help_set_but_grade_11 = (ImageView) findViewById(R.id.work_help_set_but_grade_11);
		work_help_set_but_grade_12 = (ImageView) findViewById(R.id.work_help_set_but_grade_12);
		work_help_set_but_grade_quanxuan = (ImageView) findViewById(R.id.work_help_set_but_grade_quanxuan);
		
		work_help_set_but_subject_1 = (ImageView) findViewById(R.id.work_help_set_but_subject_1);
		work_help_set_but_subject_2 = (ImageView) findViewById(R.id.work_help_set_but_subject_2);
		work_help_set_but_subject_3 = (ImageView) findViewById(R.id.work_help_set_but_subject_3);
		work_help_set_but_subject_4 = (ImageView) findViewById(R.id.work_help_set_but_subject_4);
		work_help_set_but_subject_5 = (ImageView) findViewById(R.id.work_help_set_but_subject_5);
		work_help_set_but_subject_0 = (ImageView) findViewById(R.id.work_help_set_but_subject_0);
		work_help_set_but_subject_quanxuan = (ImageView) findViewById(R.id.work_help_set_but_subject_quanxuan);
		
		work_help_set_ll_grade_1 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_1);
		work_help_set_ll_grade_2 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_2);
		work_help_set_ll_grade_3 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_3);
		work_help_set_ll_grade_4 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_4);
		work_help_set_ll_grade_5 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_5);
		work_help_set_ll_grade_6 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_6);
		work_help_set_ll_grade_7 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_7);
		work_help_set_ll_grade_8 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_8);
		work_help_set_ll_grade_9 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_9);
		work_help_set_ll_grade_10 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_10);
		work_help_set_ll_grade_11 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_11);
		work_help_set_ll_grade_12 = (LinearLayout) findViewById(R.id.work_help_set_ll_grade_12);
		work_help_set_ll_subject_1 = (LinearLayout) findViewById(R.id.work_help_set_ll_subject_1);
		work_help_set_ll_subject_2 = (LinearLayout) findViewById(R.id.work_help_set_ll_subject_2);
		work_help_set_ll_subject_3 = (LinearLayout) findViewById(R.id.work_help_set_ll_subject_3);
		work_help_set_ll_subject_4 = (LinearLayout) findViewById(R.id.work_help_set_ll_subject_4);
		work_help_set_ll_subject_5 = (LinearLayout) findViewById(R.id.work_help_set_ll_subject_5);
		work_help_set_ll_subject_0 = (LinearLayout) findViewById(R.id.work_help_set_ll_subject_0);
		work_help_set_button = (Button) findViewById(R.id.work_help_set_button);
	
		// For both groups the quanxuan ImageView itself takes the click, while single entries take
		// clicks on their LinearLayout rows, whose ids are the cases onClick handles.
		work_help_set_but_grade_quanxuan.setOnClickListener(this);
		work_help_set_ll_grade_1.setOnClickListener(this);
		work_help_set_ll_grade_2.setOnClickListener(this);
		work_help_set_ll_grade_3.setOnClickListener(this);
		work_help_set_ll_grade_4.setOnClickListener(this);
		work_help_set_ll_grade_5.setOnClickListener(this);
		work_help_set_ll_grade_6.setOnClickListener(this);
		work_help_set_ll_grade_7.setOnClickListener(this);
		work_help_set_ll_grade_8.setOnClickListener(this);
		work_help_set_ll_grade_9.setOnClickListener(this);
		work_help_set_ll_grade_10.setOnClickListener(this);
		work_help_set_ll_grade_11.setOnClickListener(this);
		work_help_set_ll_grade_12.setOnClickListener(this);
		work_help_set_ll_subject_1.setOnClickListener(this);
		work_help_set_ll_subject_2.setOnClickListener(this);
		work_help_set_ll_subject_3.setOnClickListener(this);
		work_help_set_ll_subject_4.setOnClickListener(this);
		work_help_set_ll_subject_5.setOnClickListener(this);
		work_help_set_ll_subject_0.setOnClickListener(this);
		
		work_help_set_but_subject_quanxuan.setOnClickListener(this);
		work_help_set_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only ids registered in init can arrive here; an id with no case leaves the state
		// unchanged.
		switch (v.getId()) {
		case R.id.rl_back:				
			// Leaves without saving; ticks changed since loading are dropped.
			finish();	
			break;
			/****************************年级按钮的点击*************************************/
		case R.id.work_help_set_but_grade_quanxuan:
			// Toggles all twelve grades together from the quanxuan flag: when it is off, every
			// grade flag and image is turned on, and when it is on, all of them are turned off, so
			// after either branch all thirteen flags agree.
			if (booLlGradequanxuan == false) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_1.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_2.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_3.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_4.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_5.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_6.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_7.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_8.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_9.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_10.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_11.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_grade_12.setImageResource(R.drawable.my_account_xuanzhong);
				
				booLlGradequanxuan = true;
		    	booLlGrade1 = true;
		        booLlGrade2 = true;	        
		    	booLlGrade3 = true;	        
		    	booLlGrade4 = true;
		    	booLlGrade5 = true;
		    	booLlGrade6 = true;
		    	booLlGrade7 = true;	    		        
		    	booLlGrade8 = true;	        
		    	booLlGrade9 = true;
		    	booLlGrade10 = true;
		    	booLlGrade11 = true;
		    	booLlGrade12 = true;
			}else{
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_1.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_2.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_3.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_4.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_5.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_6.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_7.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_8.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_9.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_10.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_11.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_grade_12.setImageResource(R.drawable.my_account_weixuanzhong);
				
				booLlGradequanxuan = false;
			    booLlGrade1 = false;
		        booLlGrade2 = false;	        
			    booLlGrade3 = false;	        
			    booLlGrade4 = false;
			    booLlGrade5 = false;
			    booLlGrade6 = false;
			    booLlGrade7 = false;	    		        
			    booLlGrade8 = false;	        
			    booLlGrade9 = false;
			    booLlGrade10 = false;
			    booLlGrade11 = false;
			    booLlGrade12 = false;		    		        
			}
			break;
		case R.id.work_help_set_ll_grade_1:
			// A row tap flips one grade. Unticking also clears quanxuan because the group is no
			// longer complete; ticking leaves quanxuan to the check below.
			if (booLlGrade1 == false) {
				work_help_set_but_grade_1.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade1 = true;
			}else {
				work_help_set_but_grade_1.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade1 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			// The non-short-circuit & over all twelve flags gives the same result as &&. When this
			// tap completes the set, for example grades 2 to 12 already ticked and grade 1 just
			// ticked, quanxuan is ticked too, so the next save sends the fixed list.
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		// Grades 2 to 12 repeat the same flip-then-check steps with their own flag and image; a
		// change to one case has to be made in all twelve, or quanxuan falls out of step for the
		// grades left unchanged.
		case R.id.work_help_set_ll_grade_2:
			if (booLlGrade2 == false) {
				work_help_set_but_grade_2.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade2 = true;
			}else {
				work_help_set_but_grade_2.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade2 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_grade_3:
			if (booLlGrade3 == false) {
				work_help_set_but_grade_3.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade3 = true;
			}else {
				work_help_set_but_grade_3.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade3 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}

			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_grade_4:
			if (booLlGrade4 == false) {
				work_help_set_but_grade_4.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade4 = true;
			}else {
				work_help_set_but_grade_4.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade4 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_grade_5:
			if (booLlGrade5 == false) {
				work_help_set_but_grade_5.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade5 = true;
			}else {
				work_help_set_but_grade_5.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade5 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_grade_6:
			if (booLlGrade6 == false) {
				work_help_set_but_grade_6.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade6 = true;
			}else {
				work_help_set_but_grade_6.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade6 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_grade_7:
			if (booLlGrade7 == false) {
				work_help_set_but_grade_7.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade7 = true;
			}else {
				work_help_set_but_grade_7.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade7 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_grade_8:
			if (booLlGrade8 == false) {
				work_help_set_but_grade_8.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade8 = true;
			}else {
				work_help_set_but_grade_8.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade8 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
			
		case R.id.work_help_set_ll_grade_9:
			if (booLlGrade9 == false) {
				work_help_set_but_grade_9.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade9 = true;
			}else {
				work_help_set_but_grade_9.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade9 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_grade_10:
			if (booLlGrade10 == false) {
				work_help_set_but_grade_10.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade10 = true;
			}else {
				work_help_set_but_grade_10.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade10 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_grade_11:
			if (booLlGrade11 == false) {
				work_help_set_but_grade_11.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade11 = true;
			}else {
				work_help_set_but_grade_11.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade11 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_grade_12:
			if (booLlGrade12 == false) {
				work_help_set_but_grade_12.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGrade12 = true;
			}else {
				work_help_set_but_grade_12.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGrade12 = false;
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlGradequanxuan = false;
			}
			
			// Example for the last row: with grades 1 to 11 ticked and grade 12 just ticked, the
			// check passes and quanxuan is shown as ticked; unticking grade 12 again clears it in
			// the else branch above.
			if (booLlGrade1 & booLlGrade2 & booLlGrade3 & booLlGrade4 & booLlGrade5 & booLlGrade6
		    			& booLlGrade7 & booLlGrade8 & booLlGrade9 & booLlGrade10 & booLlGrade11 & booLlGrade12) {
				work_help_set_but_grade_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlGradequanxuan = true;
			}
			break;
			
		/****************************科目按钮的点击*************************************/
		case R.id.work_help_set_but_subject_quanxuan:
			// Same all-or-nothing toggle as the grade quanxuan, over the six subject flags.
			if (booLlSubjectquanxuan == false) {
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_subject_1.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_subject_2.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_subject_3.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_subject_4.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_subject_5.setImageResource(R.drawable.my_account_xuanzhong);
				work_help_set_but_subject_0.setImageResource(R.drawable.my_account_xuanzhong);
				
				booLlSubjectquanxuan = true;
		    	booLlSubject1 = true;	        
		    	booLlSubject2 = true;	        
		    	booLlSubject3 = true;	        
		    	booLlSubject4 = true;	        
		    	booLlSubject5 = true;	    		        
		    	booLlSubject0 = true;	    		        
			}else{
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_subject_1.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_subject_2.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_subject_3.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_subject_4.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_subject_5.setImageResource(R.drawable.my_account_weixuanzhong);
				work_help_set_but_subject_0.setImageResource(R.drawable.my_account_weixuanzhong);
				
				booLlSubjectquanxuan = false;
			    booLlSubject1 = false;	        
			    booLlSubject2 = false;	        
			    booLlSubject3 = false;	        
			    booLlSubject4 = false;	        
			    booLlSubject5 = false;	    		        
			    booLlSubject0 = false;	    		        
			}
			break;
		case R.id.work_help_set_ll_subject_1:
			if (booLlSubject1 == false) {
				work_help_set_but_subject_1.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubject1 = true;
			}else {
				// Unticking a subject clears the subject quanxuan just as unticking a grade clears
				// the grade one.
				work_help_set_but_subject_1.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubject1 = false;
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubjectquanxuan = false;
			}
			
			
				// The completion check covers six flags; for example, ticking subject 1 while 2,
				// 3, 4, 5 and 0 are already ticked sets booLlSubjectquanxuan.
				if (booLlSubject1 & booLlSubject2 & booLlSubject3 & booLlSubject4 & booLlSubject5 & booLlSubject0) {
					work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
					booLlSubjectquanxuan = true;
				}			
			
			
			break;
		case R.id.work_help_set_ll_subject_2:
			if (booLlSubject2 == false) {
				work_help_set_but_subject_2.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubject2 = true;
			}else {
				work_help_set_but_subject_2.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubject2 = false;
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubjectquanxuan = false;
			}
			
			if (booLlSubject1 & booLlSubject2 & booLlSubject3 & booLlSubject4 & booLlSubject5 & booLlSubject0) {
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubjectquanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_subject_3:
			if (booLlSubject3 == false) {
				work_help_set_but_subject_3.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubject3 = true;
			}else {
				work_help_set_but_subject_3.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubject3 = false;
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubjectquanxuan = false;
			}
			
			if (booLlSubject1 & booLlSubject2 & booLlSubject3 & booLlSubject4 & booLlSubject5 & booLlSubject0) {
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubjectquanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_subject_4:
			if (booLlSubject4 == false) {
				work_help_set_but_subject_4.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubject4 = true;
			}else {
				work_help_set_but_subject_4.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubject4 = false;
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubjectquanxuan = false;
			}
			
			if (booLlSubject1 & booLlSubject2 & booLlSubject3 & booLlSubject4 & booLlSubject5 & booLlSubject0) {
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubjectquanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_subject_5:
			if (booLlSubject5 == false) {
				work_help_set_but_subject_5.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubject5 = true;
			}else {
				work_help_set_but_subject_5.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubject5 = false;
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubjectquanxuan = false;
			}
			
			if (booLlSubject1 & booLlSubject2 & booLlSubject3 & booLlSubject4 & booLlSubject5 & booLlSubject0) {
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubjectquanxuan = true;
			}
			break;
		case R.id.work_help_set_ll_subject_0:
			// Subject 0 is one of the six in the completion check, so quanxuan needs it ticked as
			// well.
			if (booLlSubject0 == false) {
				work_help_set_but_subject_0.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubject0 = true;
			}else {
				work_help_set_but_subject_0.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubject0 = false;
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_weixuanzhong);
				booLlSubjectquanxuan = false;
			}
			
			if (booLlSubject1 & booLlSubject2 & booLlSubject3 & booLlSubject4 & booLlSubject5 & booLlSubject0) {
				work_help_set_but_subject_quanxuan.setImageResource(R.drawable.my_account_xuanzhong);
				booLlSubjectquanxuan = true;
			}
			break;
		case R.id.work_help_set_button:
			// Both lists start empty, so an empty string after building means nothing was ticked
			// in that group.
			String grade = "";
			String subject = "";
			// With quanxuan set, the fixed list is sent. Otherwise grade 1 is appended with no
			// comma and every later grade with a leading comma, so grades 1 and 3 give "1,3" while
			// grades 3 and 4 give ",3,4"; initData strips that leading comma on load.
			if (booLlGradequanxuan) {
				grade = "1,2,3,4,5,6,7,8,9,10,11,12";
			} else {
				if (booLlGrade1) {
					grade = grade + "1";
				}
				if (booLlGrade2) {
					grade = grade + ",2";
				}
				if (booLlGrade3) {
					grade = grade + ",3";
				}	
				if (booLlGrade4) {
					grade = grade + ",4";
				}
				if (booLlGrade5) {
					grade = grade + ",5";
				}
				if (booLlGrade6) {
					grade = grade + ",6";
				}
				if (booLlGrade7) {
					grade = grade + ",7";
				}
				if (booLlGrade8) {
					grade = grade + ",8";
				}
				if (booLlGrade9) {
					grade = grade + ",9";
				}
				if (booLlGrade10) {
					grade = grade + ",10";
				}
				if (booLlGrade11) {
					grade = grade + ",11";
				}
				if (booLlGrade12) {
					grade = grade + ",12";
				}
			}	
			
			// Subjects are appended from 0 down to 1, each with a leading comma, so ticking
			// subjects 1 and 4 gives ",4,1"; only all six ticked through quanxuan gives the fixed
			// "1,2,3,4,5,0".
			if (booLlSubjectquanxuan) {
				subject = "1,2,3,4,5,0";
			} else {
				if (booLlSubject0) {
					subject = subject + ",0";
				}
				if (booLlSubject5) {
					subject = subject + ",5";
				}
				if (booLlSubject4) {
					subject = subject + ",4";
				}	
				if (booLlSubject3) {
					subject = subject + ",3";
				}
				if (booLlSubject2) {
					subject = subject + ",2";
				}
				if (booLlSubject1) {
					subject = subject + ",1";
				}
			}	
			
			// Grades are checked before subjects, so with both groups empty only the grade toast
			// appears; an empty group stops the save before any network call.
			if ("".equals(grade)) {
				MyToast.showL(getApplicationContext(), "年组不能为空");
				break;
			}else if ("".equals(subject)) {
				MyToast.showL(getApplicationContext(), "科目不能为空");
				break;
			}else {
				// This is the only place a save request starts, and it runs only with both lists
				// non-empty.
				updateWorkHelpSetData(grade, subject);
			}
			break;
		}
	}

	/**
	 * Created with the activity, so it posts to the looper of the thread that constructed it, and
	 * handleMessage runs there whatever thread the listener callbacks use.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissing first means every message, including the ones no case below handles,
			// closes the uploading dialog.
			dismissUpLoadingDialog();
			// what 0 carries the save result and what 10 the load result, each with retCode in
			// arg1; what 2 and 3, and any retCode other than 0 or 1 such as the -1 default, reach
			// no inner case and only close the dialog.
			switch (msg.what) {
			case 0:
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					// retCode 0 closes the screen; the toast uses the application context, so it
					// still shows after finish.
					finish();
					MyToast.showS(getApplicationContext(), "设置成功");
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在");
					break;
				}
				break;
			case 10:
				int retCode1 = msg.arg1;
				switch (retCode1) {
				case 0:
					// Only retCode 0 fills the ticks; for retCode 1 the item has been loaded but
					// nothing is ticked and a toast is shown instead.
					initData();
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在");
					break;
				}
				break;
			}
			
		};
	};
	
	/**
	 * Shows the uploading dialog, which the handler dismisses on any reply message, then asks the
	 * data manager to store grade and subject; the listener turns each outcome into a message for
	 * mHandler.
	 */
	private void updateWorkHelpSetData(String grade, String subject) {
		shownUpLoadingDialog("正在保存...");
		getDataManager().setWorkHelpRob(grade, subject, new IDownloadListener() {
					
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				// what 2 has no case in the handler, so a lost connection only closes the dialog
				// and the screen stays open for another try.
				mHandler.sendEmptyMessage(2);
			}
			
			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "修改个人信息 json = " + json);

				try {
					JSONObject object = new JSONObject(json);
					if(object != null) {
						Inform inform = new Inform();
						
						// optInt gives -1 when retCode is missing or not a number, and the
						// handler's inner switch has no case for -1.
						int retCode = object.optInt("retCode", -1);
							
						LogUtil.i(TAG, json);
						// Posting instead of acting here moves the toast and finish onto the
						// handler's thread.
						Message msg = mHandler.obtainMessage(0);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON posts what 3, as a failed save does, so the
					// uploading dialog is dismissed.
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
			
			@Override
			public void onDownloadStart() {
				// Start and progress only log and call stopProgressDlg; the uploading dialog stays
				// open until a result message arrives.
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}
			
			@Override
			public void onDownloadProgress(int percent) {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}
			
			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
				dismissLoadingDialog();
				// Failure posts what 3 with arg1 set to -1; what 3 reaches no case, so only the
				// dialog closes and the user stays on the screen with the current ticks.
				Message msg = mHandler.obtainMessage(3);
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Fetches the stored setting under the dialog opened by shownUpLoadingDialog, which the
	 * handler closes when any message arrives.
	 */
	private void loadData(){
		
		shownUpLoadingDialog("正在加载");
		
		getDataManager().getWorkaskSetting(new IDownloadListener() {
					
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
				// Disconnect posts what 2, so the dialog closes and every entry is left unticked.
				mHandler.sendEmptyMessage(2);
			}
			
			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExpertCaseActivity json = " + json);

				try {
					JSONObject object = new JSONObject(json);
					if(object != null) {
						// A missing or non-numeric retCode becomes -1, which the handler's message
						// 10 case ignores, so nothing is ticked.
						int retCode = object.optInt("retCode", -1);
							
						LogUtil.i(TAG, json);
						// load runs before the message is posted, so initData, reached later from
						// the handler, reads the filled values; the item is loaded for any
						// retCode, but only retCode 0 leads to initData.
						getWorkaskSettingItem.load(object);
						
						// The load result uses what 10, separate from the save's what 0, so the
						// handler can tell the two replies apart.
						Message msg = mHandler.obtainMessage(10);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// As with saving, malformed JSON posts what 3, which dismisses the dialog.
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
			
			@Override
			public void onDownloadStart() {
				// Start and progress only log for loading; the dialog stays open until a result
				// message arrives.
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}
			
			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}
			
			@Override
			public void onDownloadFailed() {
				// Both dismiss calls run here, and the handler dismisses the uploading dialog
				// again when it receives what 3.
				dismissLoadingDialog();
				dismissUpLoadingDialog();
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
			}
		});
	}
}
