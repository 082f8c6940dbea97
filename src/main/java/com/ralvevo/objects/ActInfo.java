/*
 * Holds the display details of one activity, given through the constructor and read through
 * getters; only the is_create and is_join ints have setters.
 */
package com.ralvevo.objects;

public class ActInfo {
	
	private String act_name;
	private String act_time;
	private String act_address;
	private String act_fqr_nick;
	private String act_desc;
	private String act_fqr_pic;
	private String act_pic;
	/**
	 * The constructor leaves both int flags unset, so they read 0 until setis_create or setis_join
	 * gives them a value.
	 */
	private int is_create;
	private int is_join;
	private String act_topic;

	public ActInfo(String act_name, String act_time, String act_address, String act_fqr_nick, String act_desc,
			String act_fqr_pic, String act_pic) {
		this.act_name = act_name;
		this.act_time = act_time;
		this.act_address = act_address;
		this.act_fqr_nick = act_fqr_nick;
		this.act_desc = act_desc;
		this.act_fqr_pic = act_fqr_pic;
		this.act_pic = act_pic;
	}
	public String getact_name() {
		return act_name;
	}
	public String getact_time(){
		return act_time;
	}
	public String getact_address(){
		return act_address;
	}
	public String getact_fqr_nick(){
		return act_fqr_nick;
	}
	public String getact_desc(){
		return act_desc;
	}
	public String getact_fqr_pic(){
		return act_fqr_pic;
	}
	public String getact_pic(){
		return act_pic;
	}
	public int getis_create(){
		return is_create;
	}
	public int getis_join(){
		return is_join;
	}
	public void setis_create(int is_create){
		this.is_create = is_create;
	}
	public void setis_join(int is_join){
		this.is_join = is_join;
	}
}
