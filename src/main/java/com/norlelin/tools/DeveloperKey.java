package com.norlelin.tools;

/**
 * Holds placeholder strings that must be replaced with real values before these features work.
 */
public class DeveloperKey {
	
	/**
	 * Developer key to access API Youtube
	 */
	public static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";
	
        /**
         * Sender id used for push notifications
         */
        public static final String NOTIFICATION_SENDER_ID = "YOUR_NOTIFICATION_SENDER_ID";   
    
}
