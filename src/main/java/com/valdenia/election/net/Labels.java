/*
 * One label key with its English, Hindi and local-language text.
 */
package com.valdenia.election.net;

public class Labels {

	public String keyy;
	
	public  String english_label;
    
	public  String hindi_label;
    
	public  String local_label;
}
