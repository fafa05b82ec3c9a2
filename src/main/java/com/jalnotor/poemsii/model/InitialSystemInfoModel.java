/*
 * Gson target for system information: equity and derivative update times, version and name. All
 * four are kept as strings with getters only, so no time or version parsing happens here.
 */
package com.jalnotor.poemsii.model;

import com.google.gson.annotations.SerializedName;

public class InitialSystemInfoModel {


	@SerializedName("EquityUpdateTime")
	private String equityUpdateTime;

	@SerializedName("DerivativeUpdateTime")
	private String derivativeUpdateTime;

	@SerializedName("Version")
	private String version;

	@SerializedName("Name")
	private String name;

	public InitialSystemInfoModel() {
	}

	public String getEquityUpdateTime() {
		return equityUpdateTime;
	}

	public String getDerivativeUpdateTime() {
		return derivativeUpdateTime;
	}

	public String getVersion() {
		return version;
	}

	public String getName() {
		return name;
	}
}
