/*
 * Shows each Actrelog as one styled line: the first nickname, an optional reply-target nickname,
 * then the log content, with the nicknames tinted pink by ForegroundColorSpan. A row view passed
 * back as convertView is reused, and its text is replaced on every call.
 */
package com.ralvevo.Adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvevo.R;
import com.ralvevo.objects.Actrelog;

import java.util.List;

public class ActReloglistAdapter extends BaseAdapter {

	private List<Actrelog> reloglists;
	private Context context;
	private int resourceId;
	
	public ActReloglistAdapter(Context context,List<Actrelog> objects){
		reloglists = objects;
		this.context = context;
	}
	@Override
	public int getCount() {
		return reloglists.size();
	}

	@Override
	public Actrelog getItem(int position) {
		return reloglists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Actrelog actrelog = getItem(position);
		View view;
		resourceId = R.layout.act_relog;
		if(convertView == null){
			view = View.inflate(context, resourceId, null);
		}else{
			view = convertView;
		}
		TextView relog = (TextView) view.findViewById(R.id.relog);
		String relogcontent = actrelog.getLognick();
		// getLognick2 must be non-null because its length decides the form. For example, nick "Al"
		// (length 2) and nick2 "Bo" give "Al：回复 Bo：text". The first span is 0..3 and colours
		// "Al：". The prefix "：回复 " is four chars, so nick2 starts at 2+4=6, and the end 2+5+2=9
		// colours "Bo：".
		if(actrelog.getLognick2().length() > 0){
			relogcontent += "：回复 "+actrelog.getLognick2()+"："+actrelog.getLogcontent();
			SpannableStringBuilder style = new SpannableStringBuilder(relogcontent);  
		    ForegroundColorSpan nickSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.pink));  
		    ForegroundColorSpan reNickSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.pink)); 
		    style.setSpan(nickSpan, 0, actrelog.getLognick().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		    style.setSpan(reNickSpan, actrelog.getLognick().length()+4, actrelog.getLognick().length()+5+actrelog.getLognick2().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    relog.setText(style);  
		}else{
			// With no reply target the line is "Al：text" and only the span 0..3, "Al：", is pink.
			relogcontent += "："+actrelog.getLogcontent();
		    ForegroundColorSpan nickSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.pink)); 
			SpannableStringBuilder style = new SpannableStringBuilder(relogcontent);  
			style.setSpan(nickSpan, 0, actrelog.getLognick().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			relog.setText(style);
		}
		return view;
	}
	
}
