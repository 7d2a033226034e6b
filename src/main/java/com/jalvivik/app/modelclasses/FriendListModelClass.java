/*
 * Holds one friend entry: id, name, image, coins and online status as strings, and badge count and
 * leap score as ints. It can be built empty and filled by setters, or built in one call with all
 * seven values.
 */
package com.jalvivik.app.modelclasses;

public class FriendListModelClass {
	
	String friend_id;
	String friend_name;
	String friend_image;
	/**
	 * Coins and online status are strings, so any comparison or arithmetic on them needs parsing
	 * by the caller.
	 */
	String friend_coins;
	String is_online;
	/**
	 * Both counts start at 0, so an entry built with the no-argument constructor reports zero
	 * badges and zero score rather than a missing value.
	 */
	int no_of_badge=0,leap_score=0; 
	
	 public FriendListModelClass() {
	}
	
	 public FriendListModelClass(String friend_id, String friend_name,
				String friend_image, String friend_coins, String is_online,
				int no_of_badge, int leap_score) {

			this.friend_id = friend_id;
			this.friend_name = friend_name;
			this.friend_image = friend_image;
			this.friend_coins = friend_coins;
			this.is_online = is_online;
			this.no_of_badge = no_of_badge;
			this.leap_score = leap_score;
		}
	 
	 
	public int getLeap_score() {
		return leap_score;
	}
	public void setLeap_score(int leap_score) {
		this.leap_score = leap_score;
	}
	public int getNo_of_badge() {
		return no_of_badge;
	}
	public void setNo_of_badge(int no_of_badge) {
		this.no_of_badge = no_of_badge;
	}
	public String getFriend_coins() {
		return friend_coins;
	}
	public void setFriend_coins(String friend_coins) {
		this.friend_coins = friend_coins;
	}
	public String getIs_online() {
		return is_online;
	}
	public void setIs_online(String is_online) {
		this.is_online = is_online;
	}
	public String getFriend_name() {
		return friend_name;
	}
	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}
	public String getFriend_id() {
		return friend_id;
	}
	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}
	public String getFriend_image() {
		return friend_image;
	}
	public void setFriend_image(String friend_image) {
		this.friend_image = friend_image;
	}
}
