/*
 * Holds one circle post: column values set by the constructors or setters, plus praise and comment
 * lists and sender profile data that are set separately. getPhotoUrl and getUserName fall back to
 * a lookup by the sender's account in the employee tables while their own field is null. Sorting
 * puts larger ctime strings first, and equality compares ids in string form. fileUrl holds a JSON
 * array of URLs: formFileUrls builds that text, parseFileUrls reads up to nine entries back, and
 * momentToPost copies the non-null core fields into a Post.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import android.text.TextUtils;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Model class for CircleNews.
 */
public class Moment implements Comparable<Moment>, Serializable {


	private static final long serialVersionUID = 1L;
	protected Long id;
	protected String version;
	protected String sender;
	protected String account;
	protected String revice;
	protected String subject;
	protected String content;
	protected String fileUrl;
	protected int status;
	protected String faildes;

	protected String ctime;
	protected String utime;
	protected int item;
	protected int msgType;
	protected int teamId;
	protected String teamName;
	protected int _limit;
	protected String domain;
	protected String phoneNum;
	/**
	 * Neither list is set by any constructor, so both stay null until their setters are called;
	 * callers must check for null before iterating.
	 */
	private List<Praise> praiseList;
	private List<Comment> commentList;
	/**
	 * These flags are false unless the long constructor or a setter sets them.
	 */
	private boolean isPraise = false;
	private boolean hasPraise = false;
	private boolean hasComment = false;
	/**
	 * A null photoUrl or userName makes its getter query the employee lookup by sender on every
	 * call.
	 */
	private String photoUrl;
	private String photoMD5;
	private String userName;
	private String sex;
	private String departmentName;

	public Moment() {
	}

	public Moment(Long id) {
		this.id = id;
	}

	/**
	 * The list, flag and profile fields keep their defaults here (null or false).
	 */
	public Moment(Long id, String version, String sender, String account,
			String revice, String subject, String content, String fileUrl,
			int status, String faildes, String ctime, String utime, int item,
			int msgType, int teamId, String teamName, int _limit,
			String domain, String phoneNum) {
		this.id = id;
		this.version = version;
		this.sender = sender;
		this.account = account;
		this.revice = revice;
		this.subject = subject;
		this.content = content;
		this.fileUrl = fileUrl;
		this.status = status;
		this.faildes = faildes;
		this.ctime = ctime;
		this.utime = utime;
		this.item = item;
		this.msgType = msgType;
		this.teamId = teamId;
		this.teamName = teamName;
		this._limit = _limit;
		this.domain = domain;
		this.phoneNum = phoneNum;
	}

	/**
	 * This adds the three flags and the sender profile fields; praiseList and commentList are
	 * still null afterwards.
	 */
	public Moment(Long id, String version, String sender, String account,
			String revice, String subject, String content, String fileUrl,
			int status, String faildes, String ctime, String utime, int item,
			int msgType, int teamId, String teamName, int _limit,
			String domain, String phoneNum, boolean isPraise,
			boolean hasPraise, boolean hasComment, String photoUrl,
			String photoMD5, String userName, String sex, String departmentName) {
		this.id = id;
		this.version = version;
		this.sender = sender;
		this.account = account;
		this.revice = revice;
		this.subject = subject;
		this.content = content;
		this.fileUrl = fileUrl;
		this.status = status;
		this.faildes = faildes;
		this.ctime = ctime;
		this.utime = utime;
		this.item = item;
		this.msgType = msgType;
		this.teamId = teamId;
		this.teamName = teamName;
		this._limit = _limit;
		this.domain = domain;
		this.phoneNum = phoneNum;
		this.isPraise = isPraise;
		this.hasPraise = hasPraise;
		this.hasComment = hasComment;
		this.photoUrl = photoUrl;
		this.photoMD5 = photoMD5;
		this.userName = userName;
		this.sex = sex;
		this.departmentName = departmentName;

	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRevice() {
		return revice;
	}

	public void setRevice(String revice) {
		this.revice = revice;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFaildes() {
		return faildes;
	}

	public void setFaildes(String faildes) {
		this.faildes = faildes;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getLimit() {
		return _limit;
	}

	public void setLimit(int _limit) {
		this._limit = _limit;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public List<Praise> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<Praise> praiseList) {
		this.praiseList = praiseList;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	/**
	 * isPraise() and getIsPraise() read the same field, and setPraise and setIsPraise both write
	 * it.
	 */
	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isHasPraise() {
		return hasPraise;

	}

	public void setHasPraise(boolean hasPraise) {
		this.hasPraise = hasPraise;
	}

	public boolean isHasComment() {
		return hasComment;
	}

	public void setHasComment(boolean hasComment) {
		this.hasComment = hasComment;
	}

	public String getPhotoUrl() {
		// The employee's URL is returned but not stored, so each later call repeats the query; if
		// no employee matches the sender, null is returned.
		if (photoUrl == null) {
			RXEmployee employee= DBRXEmployeeTools.getInstance().queryEmployeeByAccount(sender);
			if (employee != null) {
				return employee.getUrl();
			}
		}
		return photoUrl;

	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getUserName() {
		// Same fallback as getPhotoUrl: with userName null and an employee found for the sender,
		// that employee's name is returned but not cached.
		if (userName == null) {
			RXEmployee employee= DBRXEmployeeTools.getInstance().queryEmployeeByAccount(sender);
			if (employee != null) {
				return employee.getUnm();
			}
		}
		return userName;

	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getPhotoMD5() {
		return photoMD5;
	}

	public void setPhotoMD5(String photoMD5) {
		this.photoMD5 = photoMD5;
	}

	@Override
	public String toString() {
		return "CircleNews [id=" + id + ", version=" + version + ", sender="
				+ sender + ", account=" + account + ", revice=" + revice
				+ ", subject=" + subject + ", content=" + content
				+ ", fileUrl=" + fileUrl + ", status=" + status + ", faildes="
				+ faildes + ", ctime=" + ctime + ", utime=" + utime + ", item="
				+ item + ", msgType=" + msgType + ", teamId=" + teamId
				+ ", teamName=" + teamName + ", _limit=" + _limit + ", domain="
				+ domain + ", phoneNum=" + phoneNum + ", praiseList="
				+ praiseList + ", commentList=" + commentList + ", isPraise="
				+ isPraise + ", hasPraise=" + hasPraise + ", hasComment="
				+ hasComment + ", photoUrl=" + photoUrl + ", userName="
				+ userName + ", sex=" + sex + ", departmentName="
				+ departmentName + "]";
	}

	@Override
	public int compareTo(Moment another) {
		// The arguments are swapped, so order is descending. For example, this.ctime "2" and
		// another.ctime "1" give "1".compareTo("2") < 0, so this moment sorts first. Strings
		// compare character by character, and a null ctime on either side throws
		// NullPointerException.
		return another.ctime.compareTo(this.ctime);

	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof Moment)) {
			return false;
		}
		Moment other = (Moment) o;
		// Both ids are turned into strings before comparing, so two moments with null ids both
		// give "null" and are equal.
		String id = getId() + "";
		if (id.equals(other.getId() + "")) {
			return true;
		}
		return false;
	}

	/**
	 * A null or empty list gives "", not "[]". The result is only returned; fileUrl is not
	 * changed.
	 */
	public String formFileUrls(List<String> urls) {
		if (urls != null && urls.size() > 0) {
			JSONArray array = new JSONArray();
			for (String u : urls) {
				array.put(u);
			}
			return array.toString();
		}
		return "";
	}

	public List<String> parseFileUrls() {
		List<String> urls = new ArrayList<String>();
		// A null or empty fileUrl gives an empty, modifiable list rather than null.
		if (TextUtils.isEmpty(fileUrl)) {
			return urls;
		}
		try {
			// A fileUrl of ["a","b"] gives two entries. Text that is not a JSON array throws here,
			// and the caught exception leaves the list empty; a failure in getString keeps the
			// URLs read before it.
			JSONArray array = new JSONArray(fileUrl);
			// at most the first 9 urls are used
			int length = array.length()>9?9:array.length();
			// For example, an array of 12 URLs yields only indexes 0 to 8.
			for (int i = 0; i < length; i++) {
				urls.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return urls;
	}

	public boolean getHasComment() {
		return hasComment;
	}

	public boolean getHasPraise() {
		return hasPraise;
	}

	public boolean getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	/**
	 * Each null field is skipped, so Post keeps its own default for it. ctime goes to setTime, and
	 * userName is read from the field, so no employee lookup takes place. msgType is always
	 * copied, while fields such as account, status and teamId are not copied.
	 */
	public Post momentToPost() {
		Post p = new Post();
		if (id != null) {
			p.setId(id);
		}
		if (version != null) {
			p.setVersion(version);
		}
		if (sender != null) {
			p.setSender(sender);
		}
		if (content != null) {
			p.setContent(content);
		}

		if (subject != null) {
			p.setSubject(subject);
		}
		if (fileUrl != null) {
			p.setFileUrl(fileUrl);
		}
		if (ctime != null) {
			p.setTime(ctime);
		}
		if (phoneNum != null) {
			p.setPhoneNum(phoneNum);
		}
		if (userName != null) {
			p.setUserName(userName);
		}
		p.setMsgType(msgType);
		return p;
	}

}
