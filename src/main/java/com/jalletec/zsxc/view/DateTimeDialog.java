/*
 * Shows a dialog with a date picker and a 24-hour time picker. When OK is pressed, it posts the
 * chosen moment as a java.util.Date in Message.obj to the Handler passed in, then closes itself.
 * Each constructor runs init, which builds the view and routes both clicks to onClick. The cancel
 * image only dismisses and sends nothing.
 */
package com.jalletec.zsxc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.jalletec.zsxc.R;
import com.jalletec.zsxc.util.DateTimePickerUtil;

import java.util.Date;

/**
 * 时间选择弹出框
 *
 */
public class DateTimeDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	
	/**
	 * Receives the chosen date; only the public constructor sets it.
	 */
	private Handler mHandler;
	
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button btnOk;
	private ImageView imgCancel;
	//返回的时间字符串的格式为：yyyy-MM-dd HH:mm:ss
	private String dateTime;
	
	protected DateTimeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
		init();
	}
	
	public DateTimeDialog(Context context, Handler handler) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.mHandler=handler;
		init();
	}

	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_datetime, null);
		datePicker=(DatePicker) v.findViewById(R.id.datePicker1);
		timePicker=(TimePicker) v.findViewById(R.id.timePicker1);
		btnOk=(Button) v.findViewById(R.id.btnOk);
		imgCancel=(ImageView) v.findViewById(R.id.imgCancel);
		//将picker转为24小时显示格式
		timePicker.setIs24HourView(true);
		//调整datepicker和timepicker的大小
		DateTimePickerUtil.resizePicker(datePicker);
		DateTimePickerUtil.resizePicker(timePicker);
		
		Window window = getWindow();
		WindowManager.LayoutParams llp = window.getAttributes();
		// Makes the whole dialog window 85% opaque.
		llp.alpha = 0.85f;
		window.setAttributes(llp);
		// 解决输入法遮住部分界面问题
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//隐藏datapicker中的日历
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
		setContentView(v);
		
		btnOk.setOnClickListener(this);
		imgCancel.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View view) {
		Message msg;
		switch (view.getId()) {
		case R.id.btnOk:
			//返回的时间字符串的格式为：yyyy-MM-dd HH:mm:ss
			dateTime=datePicker.getYear()+"-";
			// getMonth is zero-based, so values 0 to 8 (January to September) need the leading
			// zero; e.g. 8 prints as "09".
			if(datePicker.getMonth()<9){
				dateTime+="0";
			}
			dateTime+=(datePicker.getMonth()+1)+"-";
			if(datePicker.getDayOfMonth()<=9){
				dateTime+="0";
			}
			dateTime+=datePicker.getDayOfMonth()+" ";
			
			if(timePicker.getCurrentHour()<=9){
				dateTime+="0";
			}
			dateTime+=timePicker.getCurrentHour()+":";
			if(timePicker.getCurrentMinute()<=9){
				dateTime+="0";
			}
			dateTime+=timePicker.getCurrentMinute()+":00";
			
			// The Date constructor takes years since 1900 and a zero-based month. Picking 2020,
			// month index 4, day 3 at 14:05 gives year field 120 and May 3 in local time, with
			// seconds left at zero.
			Date date=new Date(datePicker.getYear()-1900, datePicker.getMonth(),
					datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			System.out.println("date:"+date.getYear());
			msg=new Message();
			msg.obj=date;
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.imgCancel:
			dismiss();
			break;
		default:
			break;
		}
	}


}
