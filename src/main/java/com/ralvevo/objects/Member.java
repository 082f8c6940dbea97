/*
 * Holds one person's nickname, picture, user id and an int friend state, all given at
 * construction; only the user id and friend state can be changed later through setters.
 */
package com.ralvevo.objects;

public class Member {
	
	private String Nick;
	private String User_pic;
	private String User_id;
	private int Friend_state;
	
	public Member(String Nick,String User_pic,String User_id,int Friend_state){
		this.Nick = Nick;
		this.User_pic = User_pic;
		this.User_id = User_id;
		this.Friend_state = Friend_state;
	}
	public String getNick(){
		return Nick;
	}
	public String getUser_pic(){
		return User_pic;
	}
	public void setUser_id(String value)
    {
        this.User_id = value;
    }
  
    public String getUser_id()
    {
        return User_id;
    }
    
    public void setFriend_state(int value)
    {
        this.Friend_state = value;
    }
  
    public int getFriend_state()
    {
        return Friend_state;
    }
	
}
