package com.jalvivik.app.dailyquiz.bo;

import com.jalvivik.app.learnenglish.AppModule;

import java.io.Serializable;

/**
 * Serializing this bean also writes appModule, so a non-null AppModule must itself be serializable
 * or writing fails.
 */
public class DrawerGroupBean implements Serializable {

	/**
	 * A fixed UID keeps earlier serialized forms readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -29238982928391L;

	/**-----------------------------------------
	 * -----------INSTANCE VARIABLES-----------
	 -----------------------------------------*/
	private AppModule appModule;
	private boolean favorite;


	/**
	 * Getter method for appModule.
	 * @return the appModule
	 */
	public AppModule getAppModule() {
		return appModule;
	}

	/**
	 * Setter method for appModule.
	 * @param appModule the appModule to set
	 */
	public void setAppModule(AppModule appModule) {
		this.appModule = appModule;
	}

	/**
	 * Whether this module is marked as favorite or not?
	 * @return the favorite
	 */
	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * Whether this module is marked as favorite or not?
	 * @param favorite the favorite to set
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}



}
