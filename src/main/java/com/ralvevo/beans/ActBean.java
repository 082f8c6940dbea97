/*
 * Carries one activity record together with the status, info text and total count that come with
 * it, as a plain Serializable bean with a getter and setter for each field. Ids, counts, type and
 * state are ints, while is_create, is_join, is_share and is_top are Strings, so callers compare
 * them as text rather than as booleans or numbers. Because the class is Serializable, whatever is
 * stored in act_member must itself be serializable at run time, or writing the object fails.
 */
package com.ralvevo.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ActBean implements Serializable{
	private int status; //状态信息
	/**
	 * Free text kept next to status; the bean stores it as given and derives nothing from status.
	 */
	private String info;
	/**
	 * Kept as an int here, while ActDetailSerializable holds its totalNum as a String.
	 */
	private int totalNum;
	private int act_id; //活动ID
	private int act_type;  //活动类型
	private String act_name; //活动名称
	private String act_time; //活动时间
	private String act_fq_time; //发起时间
	private String act_address; //活动地址
	private String act_desc; //活动描叙
	private int act_count; //活动觉得人数
	private String act_topic;	//活动主题
	private int act_lable;	//活动标签ID
	private int act_laud; //点赞数
	private int act_laud_type;	//点赞状态
	private int act_photo_num;	//活动照片数量
	private String permissions; //权限
	private int act_comment;	//活动评论数
	private int act_state;	//活动状态
	private int act_fqr_id; //活动发起人id
	private String act_fqr_nick; //活动发起人昵称
	private String act_fqr_pic; //活动发起人头像
	private String act_join_member; //活动成员ID
	/**
	 * Each map describes one member with String keys and values; for the bean to serialize, the
	 * list and its maps must be serializable implementations.
	 */
	private List<Map<String,String>> act_member; //活动成员信息 
	private String act_pic; //活动头像
	private String is_create; //是否创建人
	private String is_join; //是否参加
	private String is_share; //是否是分享
	private String share_user_name; //分享人姓名
	private String share_user_pic;	//分享人头像
	private String is_top;	//是否置顶
	/**
	 * Returns 0 until setStatus runs, since an int field defaults to 0.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	/**
	 * Reads 0 when never set, so callers cannot tell an unset id from an id of 0.
	 */
	public int getAct_id() {
		return act_id;
	}
	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}
	public int getAct_type() {
		return act_type;
	}
	public void setAct_type(int act_type) {
		this.act_type = act_type;
	}
	public String getAct_name() {
		return act_name;
	}
	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}
	public String getAct_time() {
		return act_time;
	}
	public void setAct_time(String act_time) {
		this.act_time = act_time;
	}
	public String getAct_fq_time() {
		return act_fq_time;
	}
	public void setAct_fq_time(String act_fq_time) {
		this.act_fq_time = act_fq_time;
	}
	public String getAct_address() {
		return act_address;
	}
	public void setAct_address(String act_address) {
		this.act_address = act_address;
	}
	public String getAct_desc() {
		return act_desc;
	}
	public void setAct_desc(String act_desc) {
		this.act_desc = act_desc;
	}
	public int getAct_count() {
		return act_count;
	}
	public void setAct_count(int act_count) {
		this.act_count = act_count;
	}
	public String getAct_topic() {
		return act_topic;
	}
	public void setAct_topic(String act_topic) {
		this.act_topic = act_topic;
	}
	public int getAct_lable() {
		return act_lable;
	}
	public void setAct_lable(int act_lable) {
		this.act_lable = act_lable;
	}
	public int getAct_laud() {
		return act_laud;
	}
	public void setAct_laud(int act_laud) {
		this.act_laud = act_laud;
	}
	public int getAct_laud_type() {
		return act_laud_type;
	}
	public void setAct_laud_type(int act_laud_type) {
		this.act_laud_type = act_laud_type;
	}
	public int getAct_photo_num() {
		return act_photo_num;
	}
	public void setAct_photo_num(int act_photo_num) {
		this.act_photo_num = act_photo_num;
	}
	public String getPermissions() {
		return permissions;
	}
	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}
	public int getAct_comment() {
		return act_comment;
	}
	public void setAct_comment(int act_comment) {
		this.act_comment = act_comment;
	}
	/**
	 * The creator id is an int here, while Actlog keeps its act_fqr_id as a String.
	 */
	public int getAct_fqr_id() {
		return act_fqr_id;
	}
	public void setAct_fqr_id(int act_fqr_id) {
		this.act_fqr_id = act_fqr_id;
	}
	public String getAct_fqr_nick() {
		return act_fqr_nick;
	}
	public void setAct_fqr_nick(String act_fqr_nick) {
		this.act_fqr_nick = act_fqr_nick;
	}
	public String getAct_fqr_pic() {
		return act_fqr_pic;
	}
	public void setAct_fqr_pic(String act_fqr_pic) {
		this.act_fqr_pic = act_fqr_pic;
	}
	public int getAct_state() {
		return act_state;
	}
	public void setAct_state(int act_state) {
		this.act_state = act_state;
	}
	/**
	 * Returns the stored list itself, so changes made through it are seen by this bean and by
	 * later callers.
	 */
	public List<Map<String, String>> getAct_member() {
		return act_member;
	}
	public String getAct_pic() {
		return act_pic;
	}
	public String getAct_join_member() {
		return act_join_member;
	}
	public void setAct_join_member(String act_join_member) {
		this.act_join_member = act_join_member;
	}
	/**
	 * Stores the caller's reference without copying; a null is kept and then returned by
	 * getAct_member.
	 */
	public void setAct_member(List<Map<String, String>> act_member) {
		this.act_member = act_member;
	}
	public void setAct_pic(String act_pic) {
		this.act_pic = act_pic;
	}
	/**
	 * Returns the String exactly as set, or null; turning it into a yes or no is left to the
	 * caller.
	 */
	public String getIs_create() {
		return is_create;
	}
	public void setIs_create(String is_create) {
		this.is_create = is_create;
	}
	public String getIs_join() {
		return is_join;
	}
	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}
	public String getIs_share() {
		return is_share;
	}
	public void setIs_share(String is_share) {
		this.is_share = is_share;
	}
	public String getShare_user_name() {
		return share_user_name;
	}
	public void setShare_user_name(String share_user_name) {
		this.share_user_name = share_user_name;
	}
	public String getShare_user_pic() {
		return share_user_pic;
	}
	public void setShare_user_pic(String share_user_pic) {
		this.share_user_pic = share_user_pic;
	}
	public String getIs_top() {
		return is_top;
	}
	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
	
}
