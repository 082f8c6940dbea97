/*
 * Holds a person's nickname, picture and user id plus a selection flag that starts false and is
 * changed through setSelected.
 */
package com.ralvevo.objects;

public class Member_Invite {
	
	private String Nick;
	private String User_pic;
	private String User_id;
	private boolean Selected;
	
	public Member_Invite(String Nick,String User_pic,String User_id){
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
	
    public void setUser_id(String value)
    {
        this.User_id = value;
    }
  
    public String getUser_id()
    {
        return User_id;
    }
    
    /**
     * The Boolean is unboxed into the primitive field, so the argument must not be null.
     */
    public void setSelected(Boolean value)
    {
        this.Selected = value;
    }
  
    public Boolean getSelected()
    {
        return Selected;
    }
    

}
