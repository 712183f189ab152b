/*
 * Holds one entry of the DID list that DidListTask parses from the server, with one field per JSON
 * key. Only the DID number and country name have getters, and the other fields are only ever set
 * here.
 */
package com.app.flaxitalk.ui.more;

public class DidEntry {
	
	private String didId;
	private String didNumber;
	private String description;
	private String countryName;
	private String status;
	private String createdDate;
	private String updatedDate;
	
	
	/**
	 * CallingCardSpinnerListener reads this to fill the access-number field.
	 */
	public String getDidNumber() {
		return didNumber;
	}
	
	public void setDidId(String didId) {
		this.didId = didId;
	}
	
	public String getCountryName() {
		return countryName;
	}
	
	public void setDidNumber(String didNumber) {
		this.didNumber = didNumber;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	
	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
	
}
