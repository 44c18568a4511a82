/*
 * Holds one chat message: user ids in CHAT_FROM and CHAT_TO, text, optional voice and picture
 * paths, a time and a send status. MessageAdaptor reads CHAT_FROM and CHAT_TO to pick the side of
 * the row, and reads PICTURE_PATH to show an image instead of text.
 */
package com.syrarel.chankelibrary.message;

public class HfMessage {
	private String CHAR_ID;
    private String RECORD_TYPE;
    private String CHAT_FROM;
    private String CHAT_TO;
    private String COMMUNICATE_CONTENT;
    private String D_ADDITION_NO;
    private String VOICE_PATH;
    private String VOICE_DURATION;
    /**
     * A non-blank value makes MessageAdaptor show the picture and hide the text view; null or
     * whitespace-only falls back to showing the text.
     */
    private String PICTURE_PATH;
    private String CHAT_TIME;
    
    /**
     * Starts at SEND_INIT (0). setStatus accepts any int, so only SEND_FAIL (-1), SEND_INIT and
     * SEND_SUCCESS (1) have a meaning defined here.
     */
    private int status = SEND_INIT;	
	public final static int SEND_FAIL = -1;				//发送失败
	public final static int SEND_INIT = 0;				//初始化
	public final static int SEND_SUCCESS = 1;			//发送成功
    
    public String getCHAR_ID() {
		return CHAR_ID;
	}
	/**
	 * Unlike the entity classes, these setters return void, so calls cannot be chained.
	 */
	public void setCHAR_ID(String cHAR_ID) {
		CHAR_ID = cHAR_ID;
	}
	public String getRECORD_TYPE() {
		return RECORD_TYPE;
	}
	public void setRECORD_TYPE(String rECORD_TYPE) {
		RECORD_TYPE = rECORD_TYPE;
	}
	public String getCHAT_FROM() {
		return CHAT_FROM;
	}
	public void setCHAT_FROM(String cHAT_FROM) {
		CHAT_FROM = cHAT_FROM;
	}
	public String getCHAT_TO() {
		return CHAT_TO;
	}
	public void setCHAT_TO(String cHAT_TO) {
		CHAT_TO = cHAT_TO;
	}
	public String getCOMMUNICATE_CONTENT() {
		return COMMUNICATE_CONTENT;
	}
	public void setCOMMUNICATE_CONTENT(String cOMMUNICATE_CONTENT) {
		COMMUNICATE_CONTENT = cOMMUNICATE_CONTENT;
	}
	public String getD_ADDITION_NO() {
		return D_ADDITION_NO;
	}
	public void setD_ADDITION_NO(String d_ADDITION_NO) {
		D_ADDITION_NO = d_ADDITION_NO;
	}
	public String getVOICE_PATH() {
		return VOICE_PATH;
	}
	public void setVOICE_PATH(String vOICE_PATH) {
		VOICE_PATH = vOICE_PATH;
	}
	public String getVOICE_DURATION() {
		return VOICE_DURATION;
	}
	public void setVOICE_DURATION(String vOICE_DURATION) {
		VOICE_DURATION = vOICE_DURATION;
	}
	public String getPICTURE_PATH() {
		return PICTURE_PATH;
	}
	public void setPICTURE_PATH(String pICTURE_PATH) {
		PICTURE_PATH = pICTURE_PATH;
	}
	public String getCHAT_TIME() {
		return CHAT_TIME;
	}
	public void setCHAT_TIME(String cHAT_TIME) {
		CHAT_TIME = cHAT_TIME;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	
    
    
}
