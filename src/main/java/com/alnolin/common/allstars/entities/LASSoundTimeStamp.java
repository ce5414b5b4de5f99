/*
 * Ties a sound to two float times: timeStamp, and displayTimeStamp, which the constructor fills
 * from totalTimeStamp and getTotalTimeStamp and setTotalTimeStamp expose. compareTo orders by
 * total time only, so two stamps at the same total time compare equal even when their sounds
 * differ.
 */
package com.alnolin.common.allstars.entities;

public class LASSoundTimeStamp implements Comparable<LASSoundTimeStamp>{

	private LASSound sound;
	private float timeStamp;
	private float displayTimeStamp;

	public LASSoundTimeStamp(){}

	public LASSoundTimeStamp(LASSound sound, float timeStamp, float totalTimeStamp){
		this.sound = sound;
		this.timeStamp = timeStamp;
		this.displayTimeStamp = totalTimeStamp;
	}

	public LASSound getSound() {
		return sound;
	}

	public void setSound(LASSound sound) {
		this.sound = sound;
	}

	public float getTimeStamp() {
		return timeStamp;
	}
	
	public float getTotalTimeStamp(){
		return displayTimeStamp;
	}

	public void setTimeStamp(float timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public void setTotalTimeStamp(float totalTimeStamp){
		this.displayTimeStamp = totalTimeStamp;
	}

	@Override
	public int compareTo(LASSoundTimeStamp another) {
		return Float.compare(this.getTotalTimeStamp(), another.getTotalTimeStamp());
	}
	
	/*
	 * Utility function to copy properties from a sound time stamp object
	 */
	public LASSoundTimeStamp copy(){
		LASSoundTimeStamp copyObj = new LASSoundTimeStamp();
		copyObj.setTimeStamp(this.getTimeStamp());
		copyObj.setTotalTimeStamp(this.getTotalTimeStamp());
		copyObj.setSound(this.sound);
		return copyObj;
	}
}
