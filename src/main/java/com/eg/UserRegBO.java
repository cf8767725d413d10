/*
 * Holds one registration as a plain bean: thirteen private text fields, each read and written only
 * through its own getter and setter, with no checks, conversion or defaults, so a field stays null
 * until set and keeps any value, empty or malformed, exactly as given.
 */
package com.eg;

/**
 * A registration of a new customer's user (UserRegistration, OrchestrationServiceImpl): the
 * person, the company, the licence counts asked for and the expiry date, as text.
 */
public class UserRegBO
{
	private String fname;
	private String lname;
	private String email;
	private String password;
	private String phoneNo;
	private String company;
	private String customerId;
	private String timeZone;
	/**
	 * The expiry date is kept as text in whatever form the caller set, so code that parses it must
	 * handle null or unexpected formats itself.
	 */
	private String expiryDate;
	/**
	 * The licence counts are strings too; a caller needing numbers must parse them and deal with
	 * null or non-numeric text.
	 */
	private String basicCount;
	private String premiumCount;
	private String concUserCount;
	private String requestFrom;

	/**
	 * Each setter replaces the field outright, and each getter returns it untouched, with no
	 * trimming.
	 */
	public String getFname() { return fname; }
	public void setFname(String fname) { this.fname = fname; }
	public String getLname() { return lname; }
	public void setLname(String lname) { this.lname = lname; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getPhoneNo() { return phoneNo; }
	public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }
	public String getCompany() { return company; }
	public void setCompany(String company) { this.company = company; }
	public String getCustomerId() { return customerId; }
	public void setCustomerId(String customerId) { this.customerId = customerId; }
	public String getTimeZone() { return timeZone; }
	public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
	public String getExpiryDate() { return expiryDate; }
	public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
	public String getBasicCount() { return basicCount; }
	public void setBasicCount(String basicCount) { this.basicCount = basicCount; }
	public String getPremiumCount() { return premiumCount; }
	public void setPremiumCount(String premiumCount) { this.premiumCount = premiumCount; }
	public String getConcUserCount() { return concUserCount; }
	public void setConcUserCount(String concUserCount) { this.concUserCount = concUserCount; }
	public String getRequestFrom() { return requestFrom; }
	public void setRequestFrom(String requestFrom) { this.requestFrom = requestFrom; }
}
