package com.app.modelclasses;

/**
 * Name and numeric id of one country. The no-arg constructor leaves the name null and the id 0.
 */
public class CountryListModel {

	String country_name;
	int country_id;

	public CountryListModel() {
		super();
	}

	public CountryListModel(String country_name, int country_id) {
		super();
		this.country_name = country_name;
		this.country_id = country_id;
	}

	public String getCountryname() {
		return country_name;
	}

	public void setCountryname(String country_name) {
		this.country_name = country_name;
	}

	public int getCountryid() {
		return country_id;
	}

	public void setCountryid(int country_id) {
		this.country_id = country_id;
	}

}
