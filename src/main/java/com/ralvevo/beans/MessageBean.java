/*
 * Holds one message entry as a mutable bean: int id, type and reference fields plus the nick and
 * msg_state Strings, each with its own getter and setter.
 */
package com.ralvevo.beans;

public class MessageBean {
	private int msg_id;
	private int msg_type;
	private int msg_friend_type;
	private int msg_act_type;
	private int msg_act_id;
	private int msg_act_child_type;
	private int msg_chat_id;
	private String nick;
	/**
	 * msg_state is a String while the id and type fields are ints, so state values are compared as
	 * text.
	 */
	private String msg_state;
	/**
	 * Every int getter here returns 0 until its setter runs, so 0 is also what an unset id or type
	 * reads as.
	 */
	public int getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}
	public int getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
	public int getMsg_friend_type() {
		return msg_friend_type;
	}
	public void setMsg_friend_type(int msg_friend_type) {
		this.msg_friend_type = msg_friend_type;
	}
	public int getMsg_act_type() {
		return msg_act_type;
	}
	public void setMsg_act_type(int msg_act_type) {
		this.msg_act_type = msg_act_type;
	}
	public int getMsg_act_id() {
		return msg_act_id;
	}
	public void setMsg_act_id(int msg_act_id) {
		this.msg_act_id = msg_act_id;
	}
	public int getMsg_act_child_type() {
		return msg_act_child_type;
	}
	public void setMsg_act_child_type(int msg_act_child_type) {
		this.msg_act_child_type = msg_act_child_type;
	}
	public int getMsg_chat_id() {
		return msg_chat_id;
	}
	public void setMsg_chat_id(int msg_chat_id) {
		this.msg_chat_id = msg_chat_id;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getMsg_state() {
		return msg_state;
	}
	public void setMsg_state(String msg_state) {
		this.msg_state = msg_state;
	}
	
}
