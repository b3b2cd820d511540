/*
 * Holds extra contact details (nickname, label, number, company, title and email) on top of the
 * row id, name, address and type inherited from ListItemBase. Each field is read and written
 * through plain accessors with no checks, so it stays null until set.
 */
package com.jallaren.antivirus.antiharass.model;

public class ExtendedContact extends ListItemBase {
  private String nickname;
  private String label;
  private String number;
  private String company;
  private String title;
  private String email;

  public void setTitle(String title) {
    this.title = title;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getTitle() {
    return title;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getLabel() {
    return label;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public String getNickname() {
    return nickname;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getNumber() {
    return number;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public String getEmail() {
    return email;
  }

  public String getCompany() {
    return company;
  }

}
