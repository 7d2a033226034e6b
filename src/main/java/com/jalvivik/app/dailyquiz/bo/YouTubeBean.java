package com.jalvivik.app.dailyquiz.bo;

/**
 * One learning video of the video list: its video id, title and thumbnail URL from the search
 * page, and its duration (ISO 8601, e.g. "PT4M13S") and view count from the video details.
 */
public class YouTubeBean {
	String videoId;
	String title;
	String thumb;
	String duration;
	String videoCount;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}

}
