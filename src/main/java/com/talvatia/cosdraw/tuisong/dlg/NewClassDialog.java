/*
 * Builds and at once shows a "new class group" dialog whose content is an inflated form with a
 * name field, a grade spinner and a subject grid. The constructor runs its steps in a fixed order:
 * inflate and find views, fill the spinner, then wrap the view in a CustomDialog and show it.
 * Confirming saves a new Myclass carrying the typed name through Utils.saveMyclass and closes the
 * dialog. Creating an instance is therefore enough to open the dialog.
 */
package com.talvatia.cosdraw.tuisong.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.dlg.CustomDialog;
import com.talvatia.cosdraw.tuisong.adapter.PushRadioAdapter;
import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.entity.Myclass;
import com.talvatia.cosdraw.tuisong.view.GridLinearLayout;

import java.util.ArrayList;

public class NewClassDialog {
	private Context context;
	private View view;
	private EditText name;//班群名称
	private Spinner grade;//年级
	private GridLinearLayout subject;//学科列表
	private PushRadioAdapter subAdapter;
	private CustomDialog dialog;// 弹出窗口
	private ArrayList<Id2Name> grades;
	private ArrayList<Id2Name> subjects;
	
	
	public NewClassDialog(Context context){
		super();
		this.context=context;
		// initView has to run first, because initSpinner sets an adapter on the grade spinner it
		// finds and init hands the inflated view to the dialog as content.
		initView();
		initSpinner();
		init();
	}
	/**
	 * 初始化对话框的内容
	 */
	private void init(){
		dialog=new CustomDialog.Builder(context)
		.setTitle("新建班群")
		.setContentView(view)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the typed name is copied into the new record; the grade and subject choices
				// are not read here, and an empty field is saved as an empty name.
				Myclass myclass = new Myclass();
				myclass.setName(name.getText().toString());
				Utils.saveMyclass(context, myclass);
				dialog.dismiss();
			}
		}).create(
				new CustomDialog.ImageCallBack() {
					// The image callback ignores the bitmap it is given.
					public void call(Bitmap bitmap) {

					}
				});
		dialog.show();
	}
	/**
	 * 初始化view
	 */
	private void initView() { 
		view=LayoutInflater.from(context).inflate(R.layout.dlg_newclass, null);
		name=(EditText)view.findViewById(R.id.new_name);
		grade=(Spinner)view.findViewById(R.id.new_grade);
		subject=(GridLinearLayout)view.findViewById(R.id.new_subject);

	}
	/**
	 * 初始化年级列表
	 */
	private void initSpinner(){
		String grades[]=context.getResources().getStringArray(R.array.grades);
		// 适配器
		ArrayAdapter<String> grade_adapter = new ArrayAdapter<String>(context,R.layout.spinner_item,grades);
		// 设置样式
		grade_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		// 加载适配器
		grade.setAdapter(grade_adapter);
		grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Preselects the first entry of the grades array, so the spinner never starts empty when
		// the array has items.
		grade.setSelection(0);
		
	}
	/**
	 * 初始化学科列表的数据
	 */
	private void iniData(){
		context.getResources().getStringArray(R.array.classes);
		subAdapter=new PushRadioAdapter(context, grades);
		this.subject.setAdapter(subAdapter);
	}
	
	

}
