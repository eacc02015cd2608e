/*
 * The photo that goes with a log: hasPhoto says the terminal took one, and photoData holds the
 * JPEG when it is sent along; when it is not, the agent fetches it from the terminal.
 */
package com.alnora.agent.xsd;

public class PhotoPart implements java.io.Serializable {
	private Boolean hasPhoto;
	private byte[] photoData;

	public Boolean getHasPhoto() { return hasPhoto; }
	public void setHasPhoto(Boolean hasPhoto) { this.hasPhoto = hasPhoto; }
	public byte[] getPhotoData() { return photoData; }
	public void setPhotoData(byte[] photoData) { this.photoData = photoData; }
}
