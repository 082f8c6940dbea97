/*
 * Holds a person's nickname, picture and user id from the constructor, plus a list position, an
 * int state, a description, and a phone name and number that are set afterwards.
 */
package com.ralvevo.objects;

public class FriendInvite {
	
	private String Nick;
	private String User_pic;
	/**
	 * Position and State read 0 until set, so 0 also stands for unset; this class gives no meaning
	 * to particular numbers.
	 */
	private int Position;
	private int State;
	private String User_id;
	private String Desc;
	private String Phone_name;
	private String Phone_num;
	
	public FriendInvite(String Nick,String User_pic,String User_id){
		this.Nick = Nick;
		this.User_pic = User_pic;
		this.User_id = User_id;
	}
	public String getNick(){
		return Nick;
	}
	public String getUser_pic(){
		return User_pic;
	}
	public int getPosition(){
        return Position;
    }
    public void setPosition(int Position){
        this.Position=Position;
    }
    /**
     * The constructor already sets User_id; this setter replaces it.
     */
    public void setUser_id(String value)
    {
        this.User_id = value;
    }
  
    public String getUser_id()
    {
        return User_id;
    }
	public void setDesc(String value)
    {
        this.Desc = value;
    }
    /**
     * 获取描述
     * */
    public String getDesc()
    {
        return Desc;
    }
	public void setState(int value)
    {
        this.State = value;
    }
  
    public int getState()
    {
        return State;
    }
    public void setPhone_name(String value)
    {
        this.Phone_name = value;
    }
  
    public String getPhone_name()
    {
        return Phone_name;
    }
    public void setPhone_num(String value)
    {
        this.Phone_num = value;
    }
    /**
     * 获取电话号码
     * */
    public String getPhone_num()
    {
        return Phone_num;
    }
}
