/*
 * Bean holding a name string and an address string; its only constructor requires both, so no
 * empty instance can be built.
 */
package com.rentafen.android.api.request.community;

public class ApplyCommunityParams {

	private String name;
	private String address;

	public ApplyCommunityParams(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
	public String getName() {
		return name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setName(String name) {
		this.name = name;
	}

}
