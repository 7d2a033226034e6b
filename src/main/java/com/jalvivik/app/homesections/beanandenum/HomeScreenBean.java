/*
 * Plain data holder for one home screen section: ids, title, progress, favourite flag, last-played
 * text and its HomeEnumModule, each read and written through getters and setters.
 */
package com.jalvivik.app.homesections.beanandenum;

public class HomeScreenBean {

    /**
     * isFav is an int flag rather than a boolean; the bean stores whatever value it is given.
     */
    private int sectionId, moduleId, sectionProgress,isFav;
    private String sectionName, lastPlayed;


    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Set independently of moduleId and sectionName; nothing here keeps them matching
     * HomeEnumModule's own id and title.
     */
    private HomeEnumModule appModule;

    public HomeEnumModule getAppModule() {
        return appModule;
    }

    public void setAppModule(HomeEnumModule appModule) {
        this.appModule = appModule;
    }


    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSectionProgress() {
        return sectionProgress;
    }

    public void setSectionProgress(int sectionProgress) {
        this.sectionProgress = sectionProgress;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public String getLastPlayed() {
        return lastPlayed;
    }

    public void setLastPlayed(String lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }
}
