/*
 * Describes one friend. The constructor takes only the name and image URL, which cannot change
 * afterwards, while the id, profile text and contact fields start as null and are filled through
 * setters. TestlistAdapter reads getName and getImageURL to fill each list row.
 */
package com.ralvevo.objects;

/**
 * 好友类
 *
 */
public class Friend {
	
	private String name;
	private String imageURL;
	private String address;
	private String user_id;
	private String desc;
	private String note;
	private String birthday;
	private String email;
	private String tel;
	private String school;
	
	/**
	 * name and imageURL have no setters, so showing a changed name or picture needs a new Friend
	 * object.
	 */
	public Friend(String name,String imageURL){
		this.name = name;
		this.imageURL = imageURL;
	}
	
	public String getName(){
		return name;
	}
	
	public String getImageURL(){
		return imageURL;
	}
	
	/**
	 * user_id is a String, like the ids in Actlog and Member.
	 */
	public void setUser_id(String value)
    {
        this.user_id = value;
    }
  
    public String getUser_id()
    {
        return user_id;
    }
	public void setDesc(String value)
    {
        this.desc = value;
    }
    /**
     * 获取描述
     * */
    public String getDesc()
    {
        return desc;
    }
	public void setNote(String value)
    {
        this.note = value;
    }
   
    public String getNote()
    {
        return note;
    }
	public void setBirthday(String value)
    {
        this.birthday = value;
    }
    /**
     * 获取生日
     * */
    public String getBirthday()
    {
        return birthday;
    }
	public void setEmail(String value)
    {
        this.email = value;
    }
  
    public String getEmail()
    {
        return email;
    }
	
	public void setAddress(String value)
    {
        this.address = value;
    }
    /**
     * 获取地址
     * */
    public String getAddress()
    {
        return address;
    }
	public void setTel(String value)
    {
        this.tel = value;
    }
    /**
     * 获取电话
     * */
    public String getTel()
    {
        return tel;
    }
	public void setSchool(String value)
    {
        this.school = value;
    }
   
    public String getSchool()
    {
        return school;
    }
	
}
