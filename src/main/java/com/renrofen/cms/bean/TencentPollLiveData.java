/*
 * Poll response carrying an update interval and, for each match, its state number and the start
 * time read from strStartTime.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TencentPollLiveData {
	public Data data;

	public class Data {
		public int iUpdDuration;
		public List<VecMatchUpdate> vecMatchUpdate;

	}

	public class VecMatchUpdate {
		public int iMatchState;
		@SerializedName("strStartTime")
		public String startTime;
	}
}
