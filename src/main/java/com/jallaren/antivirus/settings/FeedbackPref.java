package com.jallaren.antivirus.settings;

/**
 * Feedback form keys; the names are stored keys.
 */
public enum FeedbackPref {
	    feedback_content,//反馈内容
	    feedback_email,//反馈邮箱
	    feedback_phone;//反馈电话
    
}
