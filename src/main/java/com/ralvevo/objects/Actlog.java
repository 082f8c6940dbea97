/*
 * Represents one activity log entry together with the activity it belongs to. The constructor sets
 * the entry's time, address, content and nickname; the ids, the activity's details and the two
 * ArrayLists are filled later through setters, and all ids and counts are kept as Strings.
 * setLog_addtime is the one setter that changes its input, passing it through
 * DateUtils.getStandardDate before storing it. Replies are held as Actrelog objects and images as
 * Strings, in lists whose references are stored and returned without copying.
 */
package com.ralvevo.objects;

import com.ralvevo.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class Actlog {
	
	private String log_time;
	private String log_address;
	private String log_content;
	private String log_nick;
	private String act_name;
	private String act_pic;
	private String act_time;
	private String act_address;
	private String act_type;
	private String act_desc;
	private String act_fqr_id;
	private String act_fqr_pic;
	private String act_updatetime;
	private String act_fqr_nick;
	private JSONArray log_relist;
	private JSONArray log_imglist;
	private ArrayList<String> arraylog_imglist;
	private ArrayList<Actrelog> arraylog_relist;
	private String log_id;
	private String relog_id;
	private String user_id;
	private String log_addtime;
	private String act_totalnum;
	/**
	 * Ids here are Strings, unlike ActBean where act_id and act_fqr_id are ints, so values moved
	 * between the two classes need parsing or formatting.
	 */
	private String act_id;
	
	
	/**
	 * Only the four log fields are set here; all other fields start as null.
	 */
	public Actlog(String log_time,String log_address,String log_content,String log_nick){
		this.log_time = log_time;
		this.log_address = log_address;
		this.log_content = log_content;
		this.log_nick = log_nick;
	}
	public String getLogtime(){
		return log_time;
	}
	public String getLogaddress(){
		return log_address;
	}
	public String getLogcontent(){
		return log_content;
	}
	public String getLognick(){
		return log_nick;
	}
	public JSONArray getLogrelist(){
		return log_relist;
	}
	public JSONArray getLogimglist(){
		return log_imglist;
	}
	public void setReLog_id(String relog_id){
		this.relog_id = relog_id;
	}
	public String getReLogID(){
		return relog_id;
	}
	public void setLog_id(String log_id){
		this.log_id = log_id;
	}
	public String getLogID(){
		return log_id;
	}
	public void setUser_id(String user_id){
		this.user_id = user_id;
	}
	public String getUserID(){
		return user_id;
	}
	/**
	 * The raw value is converted by DateUtils.getStandardDate before it is stored, so
	 * getLog_addtime returns the converted form rather than the string passed in; what that form
	 * looks like depends on DateUtils.
	 */
	public void setLog_addtime(String log_addtime){
		this.log_addtime = DateUtils.getStandardDate(log_addtime);
	}
	public String getLog_addtime(){
		return log_addtime;
	}
	public String getAct_name(){
		return act_name;
	}
	public String getAct_id(){
		return act_id;
	}
	public String getAct_pic(){
		return act_pic;
	}
	public String getAct_time(){
		return act_time;
	}
	public String getAct_address(){
		return act_address;
	}
	public String getAct_type(){
		return act_type;
	}
	public String getAct_desc(){
		return act_desc;
	}
	public String getAct_fqr_id(){
		return act_fqr_id;
	}
	
	public String getAct_fqr_pic(){
		return act_fqr_pic;
	}
	public String getAct_fqr_nick(){
		return act_fqr_nick;
	}
	public String getAct_updatetime(){
		return act_updatetime;
	}
	public String getAct_totalnum(){
		return act_totalnum;
	}
	/**
	 * Stores the value unchanged, without the DateUtils conversion that setLog_addtime applies.
	 */
	public void setLog_time(String log_time){
		this.log_time = log_time;
	}
	public void setLog_address(String log_address){
		this.log_address = log_address;
	}
	public void setLog_content(String log_content){
		this.log_content = log_content;
	}
	public void setAct_name(String act_name){
		this.act_name = act_name;
	}
	public void setAct_id(String act_id){
		this.act_id = act_id;
	}
	public void setAct_pic(String act_pic){
		this.act_pic = act_pic;
	}
	public void setAct_time(String act_time){
		this.act_time = act_time;
	}
	public void setAct_address(String act_address){
		this.act_address = act_address;
	}
	public void setAct_type(String act_type){
		this.act_type = act_type;
	}
	public void setAct_desc(String act_desc){
		this.act_desc = act_desc;
	}
	public void setAct_fqr_id(String act_fqr_id){
		this.act_fqr_id = act_fqr_id;
	}
	public void setAct_fqr_pic(String act_fqr_pic){
		this.act_fqr_pic = act_fqr_pic;
	}
	public void setAct_fqr_nick(String act_fqr_nick){
		this.act_fqr_nick = act_fqr_nick;
	}
	public void setAct_updatetime(String act_updatetime){
		this.act_updatetime = act_updatetime;
	}
	public void setAct_totalnum(String act_totalnum){
		this.act_totalnum = act_totalnum;
	}
	/**
	 * Keeps the caller's list itself, so later changes to that list show through
	 * getarraylog_relist.
	 */
	public void setarraylog_relist(ArrayList<Actrelog> arraylog_relist){
		this.arraylog_relist =  arraylog_relist;
	}
	public ArrayList<Actrelog> getarraylog_relist(){
		return arraylog_relist;
	}
	/**
	 * Same as the reply list: the reference is kept, not copied.
	 */
	public void setarraylog_imglist(ArrayList<String> arraylog_imglist){
		this.arraylog_imglist =  arraylog_imglist;
	}
	public ArrayList<String> getarraylog_imglist(){
		return arraylog_imglist;
	}
	
}
