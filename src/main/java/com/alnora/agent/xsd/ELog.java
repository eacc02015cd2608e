/*
 * One encrypted log with its photo part, as encryptLogMultiple receives it.
 */
package com.alnora.agent.xsd;

public class ELog implements java.io.Serializable {
	private byte[] encryptedLog;
	private PhotoPart photo;

	public byte[] getEncryptedLog() { return encryptedLog; }
	public void setEncryptedLog(byte[] encryptedLog) { this.encryptedLog = encryptedLog; }
	public PhotoPart getPhoto() { return photo; }
	public void setPhoto(PhotoPart photo) { this.photo = photo; }
}
