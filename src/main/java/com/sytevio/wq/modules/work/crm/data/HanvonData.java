/*
 * Holds the fields of a recognised business card, one String per kind of detail plus an Integer
 * code. Every String setter passes its input through replaceChars before storing it, so getters
 * return text with JSON array brackets and quotes removed, and fields carrying several values end
 * up as one comma-separated string. setCode is the one setter that stores its value unchanged.
 * Because replaceChars calls replaceAll on its argument, passing null to any String setter throws
 * NullPointerException.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.BaseData;

public class HanvonData extends BaseData {

	private static final long serialVersionUID = 1L;
	
	private Integer code;
	private String result;   // 名片信息json数组
	private String name; // 姓名，多个以数组方式表示
	private String title;  // 职务,多个以数组方式表示
	private String mobile;// 手机,多个以数组方式表示
	private String tel; // 电话,多个以数组方式表示
	private String degree;  // 学位
	private String dept;  //部门
	private String comp; //公司 
	private String web;  //网址
	private String post; //邮政编码 
	private String addr;// 地址
	private String fax; // 传真
	private String other; // 多个以数组方式表示
	private String numOther; //多个以数组方式表示
	private String extTel; //电话分机
	private String mbox;  // 邮箱
	private String htel;
	private String email;
	private String im;

	// 去掉方括号和双引号
	public String replaceChars (String src){
		// The regex matches any single [, ] or double quote and deletes it, so ["138","139"]
		// becomes 138,139, and a plain value such as Sales passes through unchanged; commas and
		// backslashes are kept.
		return src.replaceAll("\\[|\\]|\\\"", "");
	}
	
	public Integer getCode() {
		return code;
	}
	public void setCode(final Integer code) {
		this.code = code;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		// The whole result array is stripped the same way, so [{"n":"A"}] is stored as {n:A}, with
		// braces and colons kept but every quote gone.
		this.result = replaceChars(result);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = replaceChars(name);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(final String title) {
		this.title = replaceChars(title);
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(final String mobile) {
		this.mobile = replaceChars(mobile);
	}
	public String getTel() {
		return tel;
	}
	public void setTel(final String tel) {
		this.tel = replaceChars(tel);
	}
	public String getDegree() {
		return degree;
	}
	public void setDegree(final String degree) {
		this.degree = replaceChars(degree);
	}
	public String getDept() {
		return dept;
	}
	public void setDept(final String dept) {
		this.dept = replaceChars(dept);
	}
	public String getComp() {
		return comp;
	}
	public void setComp(final String comp) {
		this.comp = replaceChars(comp);
	}
	public String getWeb() {
		return web;
	}
	public void setWeb(final String web) {
		this.web = replaceChars(web);
	}
	public String getPost() {
		return post;
	}
	public void setPost(final String post) {
		this.post = replaceChars(post);
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(final String addr) {
		this.addr = replaceChars(addr);
	}
	public String getFax() {
		return fax;
	}
	public void setFax(final String fax) {
		this.fax = replaceChars(fax);
	}
	public String getOther() {
		return other;
	}
	public void setOther(final String other) {
		this.other = replaceChars(other);
	}
	public String getNumOther() {
		return numOther;
	}
	public void setNumOther(final String numOther) {
		this.numOther = replaceChars(numOther);
	}
	public String getExtTel() {
		return extTel;
	}
	public void setExtTel(final String extTel) {
		this.extTel = replaceChars(extTel);
	}
	public String getMbox() {
		return mbox;
	}
	public void setMbox(final String mbox) {
		this.mbox = replaceChars(mbox);
	}
	public String getHtel() {
		return htel;
	}
	public void setHtel(final String htel) {
		this.htel = replaceChars(htel);
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(final String email) {
		this.email = replaceChars(email);
	}
	public String getIm() {
		return im;
	}
	public void setIm(String im) {
		this.im = replaceChars(im);
	}
	
	

}
