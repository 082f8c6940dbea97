/*
 * Groups a status, info text and paging totals with an activity's basic details in a class marked
 * Serializable, with every field stored as a String.
 */
package com.ralvevo.Serializables;

import java.io.Serializable;

public class ActDetailSerializable implements Serializable {
	private String status;
	private String info;
	private String totalNum;
	private String totalPages;
	/*活动的基本情况*/
	private String act_name;
	private String act_time;
	private String act_address;
	private String act_fqr_nick;
	private String act_desc;
	private String act_fqr_id;
	private String act_topic;
	
}
