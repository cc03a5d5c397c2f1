package com.entity;

/**
 * A scene of the scene bar: its id, its name and whether it is the one in force (1).
 */
public class SceneItem {
	private int sceneId;
	private String sceneName;
	private int isChecked;

	public SceneItem(int sceneId, String sceneName, int isChecked) {
		this.sceneId = sceneId;
		this.sceneName = sceneName;
		this.isChecked = isChecked;
	}

	public int getSceneId() {
		return sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public int getIsChecked() {
		return isChecked;
	}
}
