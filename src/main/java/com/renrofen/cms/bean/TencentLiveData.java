/*
 * Wraps one live stream record under data, mapping the JSON keys stream_id, start_time and
 * end_time to shorter field names.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;

public class TencentLiveData {
	public Data data;

	public class Data {
		@SerializedName("stream_id")
		public String sid;
		public String pid;
		@SerializedName("start_time")
		public String startTime;
		@SerializedName("end_time")
		public String endTime;
	}
}
