/*
 * Records one printer connection as plain data: device id, printer MAC and name, user name, email,
 * connection time and print count. Its fields are public and its only constructor takes all seven
 * values, so an instance cannot be made empty and fields can be changed directly or through
 * setters.
 */
package com.valdenia.election.model;

public class PrintersConnected{
    
    public String deviceid;
    public String printer_mac;
    public String printer_name;
    public String username;
    public String email_id;
    /**
     * Connection time and print count are Strings, so no time format is checked and the count
     * needs parsing before arithmetic.
     */
    public String connected_datetime;
    public String printing_count;


    /**
     * All seven parameters are Strings assigned in order, so swapping two at a call site still
     * compiles.
     */
    public PrintersConnected(String deviceid, String printer_mac, String printer_name, String username, String email_id, String connected_datetime, String printing_count){
		this.deviceid=deviceid;
		this.printer_mac=printer_mac;
		this.printer_name=printer_name;
		this.username=username;
		this.email_id=email_id;
		this.connected_datetime=connected_datetime;
		this.printing_count=printing_count;
    }
    public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	public String getPrinter_mac() {
		return printer_mac;
	}
	public void setPrinter_mac(String printer_mac) {
		this.printer_mac = printer_mac;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEmail_id() {
		return email_id;
	}
	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}
	public String getConnected_datetime() {
		return connected_datetime;
	}
	public void setConnected_datetime(String connected_datetime) {
		this.connected_datetime = connected_datetime;
	}
	public String getPrinting_count() {
		return printing_count;
	}
	public void setPrinting_count(String printing_count) {
		this.printing_count = printing_count;
	}
	public String getPrinter_name() {
		return printer_name;
	}
	public void setPrinter_name(String printer_name) {
		this.printer_name = printer_name;
	}
  
    
        
}
