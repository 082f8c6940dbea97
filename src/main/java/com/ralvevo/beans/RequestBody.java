/*
 * Gathers one request's url, text and file parameters, result and response ids, and a DataOperate
 * callback into public mutable fields.
 */
package com.ralvevo.beans;

import com.ralvevo.callback.DataOperate;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class RequestBody {

	public Integer resultType;
	public Map<String, String> requestParams;
	public Map<String, File> requestFileParams;
	public ArrayList<File> requestArrFileParams;
	public Integer responseID;
	public DataOperate<?> operater;
	public String url;
}
