/*
 * Plain JavaBean for a sample member, holding an email, a first name and a last name, each as a
 * private field with a getter and a setter.
 */
package com.velnetix.test;

/**
 * 示例页面的会员
 */
public class Member {
	private String email;
	private String firstname;
	private String lastname;

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getFirstname() { return firstname; }
	public void setFirstname(String firstname) { this.firstname = firstname; }
	public String getLastname() { return lastname; }
	public void setLastname(String lastname) { this.lastname = lastname; }
}
