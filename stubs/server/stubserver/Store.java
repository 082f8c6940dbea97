/*
 * Stand-in for the app's server (…/ralvevo/Data/…), which can't be had: its users, friends,
 * stories, chapters and comments, kept in memory. It starts from stubs/server/data.json, as
 * sign-in and registration would have left them, and changes only through the requests the app
 * sends. Each method answers one endpoint, in the shape the app reads.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {

	static final String PICS = "http://www.flowerapp.example/ralvevo/Uploads/";
	static final int CHAPTERS_PAGE = 5;
	static final int FEED_PAGE = 15;
	static final int MAX_PICTURES = 9;

	static class User {
		String id, nick, pic, phone;
	}

	static class Act {
		String id, creator, name, time, address, desc, pic;
		List<String> members = new ArrayList<String>();
		long updated;
	}

	/** A chapter, or with reLogId a comment on chapter reLogId. */
	static class Log {
		String id, actId, userId, reLogId, reUserId, time, address, content;
		List<String> imgs = new ArrayList<String>();
		long added;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Act> acts = new LinkedHashMap<String, Act>();
	final Map<String, Log> logs = new LinkedHashMap<String, Log>();
	final List<String> friendships = new ArrayList<String>();
	/** Pending friend requests as "from>to". */
	final List<String> requests = new ArrayList<String>();
	private int nextId = 1;

	Store(JSONObject data) throws JSONException {
		long now = now();
		JSONArray array = data.getJSONArray("users");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			User u = new User();
			u.id = o.getString("user_id");
			u.nick = o.getString("nick");
			u.pic = PICS + o.getString("user_pic");
			u.phone = o.getString("phone");
			users.put(u.id, u);
		}
		array = data.getJSONArray("friends");
		for (int i = 0; i < array.length(); i++) {
			friendships.add(pair(array.getJSONArray(i).getString(0), array.getJSONArray(i).getString(1)));
		}
		array = data.getJSONArray("requests");
		for (int i = 0; i < array.length(); i++) {
			requests.add(array.getJSONArray(i).getString(0) + ">" + array.getJSONArray(i).getString(1));
		}
		array = data.getJSONArray("acts");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Act a = new Act();
			a.id = o.getString("act_id");
			a.creator = o.getString("user_id");
			a.name = o.getString("act_name");
			a.time = o.getString("act_time");
			a.address = o.getString("act_address");
			a.desc = o.getString("act_desc");
			a.pic = PICS + o.getString("act_pic");
			a.updated = now - o.getLong("ago") * 1000;
			JSONArray members = o.getJSONArray("members");
			for (int m = 0; m < members.length(); m++) {
				a.members.add(members.getString(m));
			}
			acts.put(a.id, a);
			nextId = Math.max(nextId, Integer.parseInt(a.id) + 1);
		}
		array = data.getJSONArray("logs");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Log l = new Log();
			l.id = o.getString("log_id");
			l.userId = o.getString("user_id");
			l.reLogId = o.optString("re_log_id", null);
			l.reUserId = o.optString("re_user_id", null);
			l.actId = l.reLogId == null ? o.getString("act_id") : logs.get(l.reLogId).actId;
			l.time = o.optString("log_time");
			l.address = o.optString("log_address");
			l.content = o.getString("log_content");
			JSONArray imgs = o.optJSONArray("imgs");
			for (int m = 0; imgs != null && m < imgs.length(); m++) {
				l.imgs.add(PICS + imgs.getString(m));
			}
			l.added = now - o.getLong("ago") * 1000;
			logs.put(l.id, l);
			nextId = Math.max(nextId, Integer.parseInt(l.id) + 1);
		}
	}

	static long now() {
		return new Date().getTime();
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	boolean friends(String a, String b) {
		return friendships.contains(pair(a, b));
	}

	private static JSONObject answer(int status, String info) throws JSONException {
		return new JSONObject().put("status", status).put("info", info);
	}

	private List<Log> chapters(String actId) {
		List<Log> list = new ArrayList<Log>();
		for (Log l : logs.values()) {
			if (l.reLogId == null && (actId == null || l.actId.equals(actId))) {
				list.add(l);
			}
		}
		return list;
	}

	private static List<Log> page(List<Log> list, String p, int size) {
		int from = Math.min(list.size(), (Math.max(1, Integer.parseInt(p)) - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private JSONObject chapterJson(Log l) throws JSONException {
		JSONArray relist = new JSONArray();
		for (Log c : logs.values()) {
			if (l.id.equals(c.reLogId)) {
				User to = c.reUserId == null ? null : users.get(c.reUserId);
				relist.put(new JSONObject().put("log_id", c.id).put("user_id", c.userId)
						.put("nick", users.get(c.userId).nick).put("re_user_name", to == null ? "" : to.nick)
						.put("log_content", c.content));
			}
		}
		return new JSONObject().put("log_id", l.id).put("user_id", l.userId).put("nick", users.get(l.userId).nick)
				.put("log_time", l.time).put("log_address", l.address).put("log_content", l.content)
				.put("add_time", String.valueOf(l.added / 1000)).put("imglist", new JSONArray(l.imgs))
				.put("relist", relist);
	}

	private static JSONObject userJson(User u) throws JSONException {
		return new JSONObject().put("user_id", u.id).put("nick", u.nick).put("user_pic", u.pic);
	}

	JSONObject actInfo(Map<String, String> p) throws JSONException {
		Act a = acts.get(p.get("act_id"));
		if (a == null) {
			return answer(0, "故事不存在");
		}
		User creator = users.get(a.creator);
		return answer(1, "").put("data", new JSONObject().put("act_name", a.name).put("act_time", a.time)
				.put("act_address", a.address).put("act_fqr_nick", creator.nick).put("act_desc", a.desc)
				.put("act_fqr_pic", creator.pic).put("act_pic", a.pic)
				.put("is_create", a.creator.equals(p.get("user_id")) ? 1 : 0)
				.put("is_join", a.members.contains(p.get("user_id")) ? 1 : 0));
	}

	/** Page p of a story's chapters, oldest first; the app takes totalPages as the chapter count. */
	JSONObject getActMblogswithnum(Map<String, String> p) throws JSONException {
		List<Log> all = chapters(p.get("act_id"));
		JSONArray current = new JSONArray();
		for (Log l : page(all, p.get("p"), CHAPTERS_PAGE)) {
			current.put(chapterJson(l));
		}
		return answer(1, "").put("data", new JSONObject().put("totalNum", all.size())
				.put("totalPages", all.size()).put("currentData", current));
	}

	/** Everyone's newest chapters, with their story's name and cover. */
	JSONObject getAllStory(Map<String, String> p) throws JSONException {
		List<Log> all = chapters(null);
		Collections.sort(all, new Comparator<Log>() {
			@Override
			public int compare(Log a, Log b) {
				return Long.compare(b.added, a.added);
			}
		});
		JSONArray current = new JSONArray();
		for (Log l : page(all, p.get("p"), FEED_PAGE)) {
			Act a = acts.get(l.actId);
			current.put(chapterJson(l).put("act_id", a.id).put("act_name", a.name).put("act_pic", a.pic));
		}
		return answer(1, "").put("data", new JSONObject().put("currentData", current));
	}

	/** A comment on chapter re_log_id (answering re_user_id), or without it a new chapter with its pictures. */
	JSONObject addActLog(Map<String, String> p, List<String> pictures) throws JSONException {
		String userId = p.get("user_id");
		String content = p.containsKey("log_content") ? p.get("log_content") : "";
		Log l = new Log();
		l.userId = userId;
		l.content = content;
		l.added = now();
		String reLogId = p.get("re_log_id");
		if (reLogId != null && !reLogId.isEmpty()) {
			Log chapter = logs.get(reLogId);
			if (chapter == null || chapter.reLogId != null) {
				return answer(0, "篇章不存在");
			}
			if (content.isEmpty()) {
				return answer(0, "请输入评论");
			}
			l.reLogId = reLogId;
			l.actId = chapter.actId;
			l.reUserId = users.containsKey(p.get("re_user_id")) ? p.get("re_user_id") : null;
		} else {
			Act a = acts.get(p.get("act_id"));
			if (a == null || !a.members.contains(userId)) {
				return answer(0, "只有故事的成员才能写篇章");
			}
			if (content.isEmpty() && pictures.isEmpty()) {
				return answer(0, "请输入内容");
			}
			if (pictures.size() > MAX_PICTURES) {
				return answer(0, "最多九张图片");
			}
			l.actId = a.id;
			l.time = p.containsKey("log_time") ? p.get("log_time") : "";
			l.address = p.containsKey("log_address") ? p.get("log_address") : "";
			for (String name : pictures) {
				l.imgs.add(PICS + name);
			}
			a.updated = l.added;
		}
		l.id = newId();
		logs.put(l.id, l);
		return answer(2, l.reLogId == null ? "发布成功" : "评论成功").put("log_id", l.id);
	}

	JSONObject editActLog(Map<String, String> p) throws JSONException {
		Log l = logs.get(p.get("log_id"));
		if (l == null || l.reLogId != null || !l.userId.equals(p.get("user_id"))) {
			return answer(0, "只能修改自己的篇章");
		}
		l.time = p.get("log_time");
		l.address = p.get("log_address");
		l.content = p.get("log_content");
		acts.get(l.actId).updated = now();
		return answer(2, "修改成功");
	}

	JSONObject delMblogs(Map<String, String> p) throws JSONException {
		Log l = logs.get(p.get("log_id"));
		if (l == null || l.reLogId != null || !l.userId.equals(p.get("user_id"))) {
			return answer(0, "删除失败");
		}
		removeLogs(l.id, null);
		return answer(1, "删除成功");
	}

	/** Removes the chapter logId, or every chapter of story actId, with their comments. */
	private void removeLogs(String logId, String actId) {
		List<String> gone = new ArrayList<String>();
		for (Log l : logs.values()) {
			if (l.id.equals(logId) || l.actId.equals(actId) || (l.reLogId != null && l.reLogId.equals(logId))) {
				gone.add(l.id);
			}
		}
		logs.keySet().removeAll(gone);
	}

	/** A new story, its creator its first member; or with act_id an edit by the creator. The cover is the first picture sent. */
	JSONObject saveAct(Map<String, String> p, List<String> pictures, boolean edit) throws JSONException {
		String userId = p.get("user_id");
		Act a = edit ? acts.get(p.get("act_id")) : new Act();
		if (a == null || (edit && !a.creator.equals(userId)) || !users.containsKey(userId)) {
			return answer(0, "只有创建人可以编辑故事");
		}
		if (p.get("act_name") == null || p.get("act_name").isEmpty()) {
			return answer(0, "请输入故事名称");
		}
		if (!edit) {
			a.id = newId();
			a.creator = userId;
			a.members.add(userId);
			a.pic = "";
			acts.put(a.id, a);
		}
		a.name = p.get("act_name");
		a.time = p.get("act_time");
		a.address = p.get("act_address");
		a.desc = p.get("act_desc");
		if (!pictures.isEmpty()) {
			a.pic = PICS + pictures.get(0);
		}
		a.updated = now();
		return answer(1, "保存成功").put("act_id", a.id);
	}

	/** The stories the user created or joined, last changed first. */
	JSONObject getMyActs(Map<String, String> p) throws JSONException {
		List<Act> mine = new ArrayList<Act>();
		for (Act a : acts.values()) {
			if (a.members.contains(p.get("user_id"))) {
				mine.add(a);
			}
		}
		Collections.sort(mine, new Comparator<Act>() {
			@Override
			public int compare(Act a, Act b) {
				return Long.compare(b.updated, a.updated);
			}
		});
		JSONArray data = new JSONArray();
		for (Act a : mine) {
			User creator = users.get(a.creator);
			data.put(new JSONObject().put("act_id", a.id).put("act_name", a.name).put("act_fqr_nick", creator.nick)
					.put("act_fqr_pic", creator.pic).put("act_pic", a.pic)
					.put("act_totalnum", String.valueOf(chapters(a.id).size()))
					.put("act_updatetime", String.valueOf(a.updated / 1000)));
		}
		return answer(1, "").put("data", data);
	}

	/** friend_state, as the user looking sees each member: 1 the creator, 2 a friend, 0 anyone else. */
	JSONObject getActMembers(Map<String, String> p) throws JSONException {
		Act a = acts.get(p.get("act_id"));
		if (a == null) {
			return answer(0, "故事不存在");
		}
		String viewer = p.get("user_id");
		JSONArray data = new JSONArray();
		for (String id : a.members) {
			int state = id.equals(a.creator) ? 1 : friends(viewer, id) ? 2 : 0;
			data.put(userJson(users.get(id)).put("friend_state", state));
		}
		return answer(1, "").put("data", data).put("is_create", a.creator.equals(viewer) ? 1 : 0);
	}

	/** The user's friends who are not yet members of the story. */
	JSONObject getInviteFriends(Map<String, String> p) throws JSONException {
		Act a = acts.get(p.get("act_id"));
		JSONArray data = new JSONArray();
		for (User u : users.values()) {
			if (friends(p.get("user_id"), u.id) && a != null && !a.members.contains(u.id)) {
				data.put(userJson(u));
			}
		}
		return answer(1, "").put("data", data);
	}

	JSONObject inviteMembers(Map<String, String> p) throws JSONException {
		Act a = acts.get(p.get("act_id"));
		String userId = p.get("user_id");
		if (a == null || !a.members.contains(userId)) {
			return answer(0, "只有故事的成员才能邀请");
		}
		int invited = 0;
		for (String id : p.containsKey("invite_ids") ? p.get("invite_ids").split(",") : new String[0]) {
			if (friends(userId, id) && !a.members.contains(id)) {
				a.members.add(id);
				invited++;
			}
		}
		return invited == 0 ? answer(0, "请选择要邀请的朋友") : answer(1, "邀请成功");
	}

	/** A member leaves the story; its creator can only delete it. */
	JSONObject quitAct(Map<String, String> p) throws JSONException {
		Act a = acts.get(p.get("act_id"));
		String userId = p.get("user_id");
		if (a == null || !a.members.contains(userId) || a.creator.equals(userId)) {
			return answer(0, "退出失败");
		}
		a.members.remove(userId);
		return answer(1, "已退出故事");
	}

	JSONObject delAct(Map<String, String> p) throws JSONException {
		Act a = acts.get(p.get("act_id"));
		if (a == null || !a.creator.equals(p.get("user_id"))) {
			return answer(0, "只有创建人可以删除故事");
		}
		acts.remove(a.id);
		removeLogs(null, a.id);
		return answer(1, "已删除故事");
	}

	JSONObject getFriends(Map<String, String> p) throws JSONException {
		JSONArray data = new JSONArray();
		for (User u : users.values()) {
			if (friends(p.get("user_id"), u.id)) {
				data.put(userJson(u));
			}
		}
		return answer(1, "").put("data", data);
	}

	/**
	 * New friends: requests to the user (state 3), requests the user sent (2), and the phone book's
	 * numbers (phones: [{"name", "num"}]) that belong to users who are neither (1).
	 */
	JSONObject getNewFriends(Map<String, String> p) throws JSONException {
		String userId = p.get("user_id");
		Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
		for (String request : requests) {
			String[] fromTo = request.split(">");
			if (fromTo[1].equals(userId)) {
				rows.put(fromTo[0], newFriend(fromTo[0], 3, ""));
			}
		}
		for (String request : requests) {
			String[] fromTo = request.split(">");
			if (fromTo[0].equals(userId)) {
				rows.put(fromTo[1], newFriend(fromTo[1], 2, ""));
			}
		}
		JSONArray phones = new JSONArray(p.containsKey("phones") ? p.get("phones") : "[]");
		for (int i = 0; i < phones.length(); i++) {
			String num = phone(phones.getJSONObject(i).getString("num"));
			for (User u : users.values()) {
				if (phone(u.phone).equals(num) && !u.id.equals(userId) && !friends(userId, u.id) && !rows.containsKey(u.id)) {
					rows.put(u.id, newFriend(u.id, 1, phones.getJSONObject(i).getString("name")));
				}
			}
		}
		return answer(1, "").put("data", new JSONArray(rows.values()));
	}

	private JSONObject newFriend(String id, int state, String phoneName) throws JSONException {
		User u = users.get(id);
		return userJson(u).put("phone", u.phone).put("phone_name", phoneName).put("state", state);
	}

	/** A phone number's last eleven digits, without spaces, dashes or the country code. */
	static String phone(String number) {
		String digits = number.replaceAll("[^0-9]", "");
		return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
	}

	JSONObject addFriend(Map<String, String> p) throws JSONException {
		String userId = p.get("user_id");
		String friendId = p.get("friend_id");
		if (!users.containsKey(friendId) || friendId.equals(userId) || friends(userId, friendId)) {
			return answer(0, "不能添加");
		}
		if (!requests.contains(userId + ">" + friendId)) {
			requests.add(userId + ">" + friendId);
		}
		return answer(1, "已发送请求");
	}

	JSONObject agreeFriend(Map<String, String> p) throws JSONException {
		String request = p.get("friend_id") + ">" + p.get("user_id");
		if (!requests.remove(request)) {
			return answer(0, "没有这个请求");
		}
		friendships.add(pair(p.get("friend_id"), p.get("user_id")));
		return answer(1, "已添加朋友");
	}
}
