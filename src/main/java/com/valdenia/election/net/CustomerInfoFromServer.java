/*
 * Holds the customer's app settings, which Gson fills from the customer_info object of the
 * application-info JSON by matching each key to the field of exactly the same name, so renaming a
 * field stops it from being filled. Text values mostly come in e_ and l_ pairs, and the is_ fields
 * are booleans.
 */
package com.valdenia.election.net;

public class CustomerInfoFromServer {

	public String app_id;
	
	public String e_name;
	
	public String l_name;
	
	public String developed_by;
	
	public String marketed_by;
    
    public String contactno;
    
    public String e_partyname;
   
    public String l_partyname;
	
    public String e_electionname;
   
    public String l_electionname;
	
    public String e_symbol;
    
    public String l_symbol;
    
    public String election_identifier;
    
    public String splash_image_path;
    
    public String slip_image_path;
    
    public String activationkey_desktop;
    
    public String activationkey_mobile;
    
    public String e_messagestart;
    
    public String e_messageend;
   
    public String l_messagestart;
   
    public String l_messageend;
    
    public String prabhagno;
    
    public String data_server_url;
    
    public String photo_server_url;
    
    /**
     * Booleans absent from the JSON stay false, since Gson leaves unmatched fields at their Java
     * defaults.
     */
    public boolean is_achar_sanhita;
    
    public boolean is_blocked;
    
    public boolean is_blocked_single;
    
    public boolean is_surname_available;

	public boolean is_import_from_server;

	public boolean is_show_print_location_in_mobile;

	public boolean is_save_print_location;

	public boolean is_allow_slip_header_change_in_mobile;
	
	public boolean is_bluetooth_printer;
	
	public boolean is_photo_allowed;
	
	public String middle_name_seperator;

	public boolean is_allow_all_printers;

	public boolean is_secure_download;

	public boolean is_survey;

	public String survey_server_url;

	public boolean is_expired;
	
	public boolean is_dont_share_candidate_info;

	public boolean is_allowupdate;

	public boolean is_create_family_in_blank_apk;
	
	public boolean is_special_search;

	/**
	 * Stays 0 when the key is missing.
	 */
	public int election_type;
}
