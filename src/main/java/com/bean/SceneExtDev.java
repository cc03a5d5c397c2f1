/*
 * Describes one external device as placed in a scene: its own id, the scene id, a name, index,
 * type and switch value, an add flag, and device login strings. The single constructor sets all
 * ten fields at once, setters change them one by one, and no value is checked.
 */
package com.bean;

public class SceneExtDev {
    private int SceneExtDevID;
    private int scenes_id;
    private String SceneExtDevName;
    private int index;
    private int SceneExtDevType;
    /**
     * An int rather than a boolean, so any number passed in is kept as is.
     */
    private int SceneExtDevSwitch;
    private int isAddChecked;
    private String devUID;
    private String devUser;
    private String devPwd;

    /**
     * The only constructor, so Java supplies no no-argument one and every instance starts fully
     * set; the last five parameters match the same-named fields of ExternalDevBean, though nothing
     * here copies values between the two.
     */
    public SceneExtDev(int sceneExtDevID, int scenes_id, String sceneExtDevName, int index, int sceneExtDevType, int sceneExtDevSwitch, int isAddChecked, String devUID, String devUser, String devPwd) {
        SceneExtDevID = sceneExtDevID;
        this.scenes_id = scenes_id;
        SceneExtDevName = sceneExtDevName;
        this.index = index;
        SceneExtDevType = sceneExtDevType;
        SceneExtDevSwitch = sceneExtDevSwitch;
        this.isAddChecked = isAddChecked;
        this.devUID = devUID;
        this.devUser = devUser;
        this.devPwd = devPwd;
    }

    public int getSceneExtDevID() {
        return SceneExtDevID;
    }

    public void setSceneExtDevID(int sceneExtDevID) {
        SceneExtDevID = sceneExtDevID;
    }

    public int getScenes_id() {
        return scenes_id;
    }

    public void setScenes_id(int scenes_id) {
        this.scenes_id = scenes_id;
    }

    public String getSceneExtDevName() {
        return SceneExtDevName;
    }

    public void setSceneExtDevName(String sceneExtDevName) {
        SceneExtDevName = sceneExtDevName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSceneExtDevType() {
        return SceneExtDevType;
    }

    public void setSceneExtDevType(int sceneExtDevType) {
        SceneExtDevType = sceneExtDevType;
    }

    public int getSceneExtDevSwitch() {
        return SceneExtDevSwitch;
    }

    public void setSceneExtDevSwitch(int sceneExtDevSwitch) {
        SceneExtDevSwitch = sceneExtDevSwitch;
    }

    public int getIsAddChecked() {
        return isAddChecked;
    }

    public void setIsAddChecked(int isAddChecked) {
        this.isAddChecked = isAddChecked;
    }

    public String getDevUID() {
        return devUID;
    }

    public void setDevUID(String devUID) {
        this.devUID = devUID;
    }

    public String getDevUser() {
        return devUser;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public String getDevPwd() {
        return devPwd;
    }

    /**
     * Stores the string exactly as given; null is accepted.
     */
    public void setDevPwd(String devPwd) {
        this.devPwd = devPwd;
    }
}
