/*
 * Builds an alert dialog with a date picker above a 24-hour time picker, both set from the given
 * millisecond time. Pressing 确定 reads both pickers back into a Calendar. It then calls the
 * listener twice, first with the milliseconds, then with the day, hour and minute texts, so the
 * listener must be set before then.
 */
package com.talvatia.cosdraw.tuisong.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picks a date and a time; on 确定 the listener gets the moment in milliseconds and as day, hour
 * and minute texts.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private OnDateTimeSetListener listener;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);

		void onDateTimeSet(AlertDialog dialog, String day, String hour, String minute);
	}

	public DateTimePickerDialog(Context context, long date) {
		super(context);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		datePicker = new DatePicker(context);
		// Calendar months and DatePicker months both start at 0, so no shift is needed.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		setTitle("选择截止时间");
		setView(layout);
		setButton(BUTTON_POSITIVE, "确定", this);
		// A null listener makes 取消 just close the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Calendar c = Calendar.getInstance();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		// The set call above zeroes the seconds; without this line the milliseconds of the current
		// moment would remain in the result.
		c.set(Calendar.MILLISECOND, 0);
		listener.OnDateTimeSet(this, c.getTimeInMillis());
		// Hour and minute are zero-padded: 9:07 gives "09时" and "07分"; the day text pads month and
		// day the same way.
		listener.onDateTimeSet(this, new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()),
				new SimpleDateFormat("HH时").format(c.getTime()),
				new SimpleDateFormat("mm分").format(c.getTime()));
	}
}
