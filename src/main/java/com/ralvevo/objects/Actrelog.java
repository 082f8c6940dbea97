/*
 * Holds one entry of the list that Actlog keeps in arraylog_relist. The constructor sets the
 * content and two nicknames, and the reply, log and user ids are attached afterwards through
 * setters, all as Strings.
 */
package com.ralvevo.objects;

public class Actrelog {
	
	private String log_content;
	private String log_nick;
	private String log_nick2;
	private String relog_id;
	private String log_id;
	private String User_id;
	
	/**
	 * The three ids start as null until their setters are called.
	 */
	public Actrelog(String log_content,String log_nick,String log_nick2){
		this.log_content = log_content;
		this.log_nick = log_nick;
		this.log_nick2 = log_nick2;
	}
	public String getLognick2(){
		return log_nick2;
	}
	public String getLogcontent(){
		return log_content;
	}
	public String getLognick(){
		return log_nick;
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
	public void setUser_id(String User_id){
		this.User_id = User_id;
	}
	public String getUser_id(){
		return User_id;
	}
}
