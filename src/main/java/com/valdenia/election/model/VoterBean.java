/*
 * Extends the shared voter fields with per-voter details: booth and home addresses, phone numbers,
 * voting and family markers, cast and profession names, society and flat data, five extra-info
 * slots, two extra checks, email, sex, age and a second set of name fields. Every field is a
 * String with a plain getter and setter, so values such as age and dob are stored unparsed and
 * unchecked. No method derives one field from another.
 */
package com.valdenia.election.model;

public class VoterBean extends BaseVoterBean{
	private String boothAddress;
	private String houseNo;
	private String address;
	private String mobno1;
	private String mobno2;
	private String voted;
	/**
	 * familyid is plain text; the bean holds no link to other voters sharing the same id.
	 */
	private String familyid;
	private String taluka;
	/**
	 * Stored apart from address; setting one leaves the other unchanged.
	 */
	private String neweaddress;
	private String demands;
	/**
	 * dob has no enforced format and age is not computed from it here, so the two can disagree.
	 */
	private String dob;
	/**
	 * Cast and profession are held as name text, not as CastBean or ProfesionBean objects, so
	 * their other name fields are not carried with the voter.
	 */
	private String castName;
	private String professionName;
	/**
	 * assemblyname is separate from BaseVoterBean's assemblyno and assemblyMapping; setting one
	 * does not update the others.
	 */
	private String assemblyname;
	private String society;
	private String flatinfo;
	/**
	 * The five extra-info slots and two extra checks get no fixed meaning or default from this
	 * class and start as null.
	 */
	private String extrainfo1;
	private String extrainfo2;
	private String extrainfo3;
	private String extrainfo4;
	private String extrainfo5;
	private String extracheck1;
	private String extracheck2;
	private String emailid;
	private String boothid;
	private String sex;
	/**
	 * Age is text, so range checks need parsing first, and compared as strings "25" sorts after
	 * "100".
	 */
	private String age;
	private String gat;
	private String gan;
	private String printLocation;

	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getHouseNo() {
		return houseNo;
	}
	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMobno1() {
		return mobno1;
	}
	public void setMobno1(String mobno1) {
		this.mobno1 = mobno1;
	}
	public String getFamilyid() {
		return familyid;
	}
	public void setFamilyid(String familyid) {
		this.familyid = familyid;
	}
	public String getBoothAddress() {
		return boothAddress;
	}
	public void setBoothAddress(String boothAddress) {
		this.boothAddress = boothAddress;
	}
	
	
	public String getVoted() {
		return voted;
	}
	public void setVoted(String voted) {
		this.voted = voted;
	}
	public String getTaluka() {
		return taluka;
	}
	public void setTaluka(String taluka) {
		this.taluka = taluka;
	}
	public String getMobno2() {
		return mobno2;
	}
	public void setMobno2(String mobno2) {
		this.mobno2 = mobno2;
	}
	public String getNeweaddress() {
		return neweaddress;
	}
	public void setNeweaddress(String neweaddress) {
		this.neweaddress = neweaddress;
	}
	public String getDemands() {
		return demands;
	}
	public void setDemands(String demands) {
		this.demands = demands;
	}
	public String getDob() {
		return dob;
	}
	public void setDob(String dob) {
		this.dob = dob;
	}
	public String getCastName() {
		return castName;
	}
	public void setCastName(String castName) {
		this.castName = castName;
	}
	public String getProfessionName() {
		return professionName;
	}
	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}
	
	public String getAssemblyname() {
		return assemblyname;
	}
	public void setAssemblyname(String assemblyname) {
		this.assemblyname = assemblyname;
	}
	public String getSociety() {
		return society;
	}
	public void setSociety(String society) {
		this.society = society;
	}
	public String getFlatinfo() {
		return flatinfo;
	}
	public void setFlatinfo(String flatinfo) {
		this.flatinfo = flatinfo;
	}
	public String getExtrainfo1() {
		return extrainfo1;
	}
	public void setExtrainfo1(String extrainfo1) {
		this.extrainfo1 = extrainfo1;
	}
	public String getExtrainfo2() {
		return extrainfo2;
	}
	public void setExtrainfo2(String extrainfo2) {
		this.extrainfo2 = extrainfo2;
	}
	public String getExtracheck1() {
		return extracheck1;
	}
	public void setExtracheck1(String extracheck1) {
		this.extracheck1 = extracheck1;
	}
	public String getExtracheck2() {
		return extracheck2;
	}
	public void setExtracheck2(String extracheck2) {
		this.extracheck2 = extracheck2;
	}
	public String getEmailid() {
		return emailid;
	}
	public void setEmailid(String emailid) {
		this.emailid = emailid;
	}
	public String getBoothid() {
		return boothid;
	}
	public void setBoothid(String boothid) {
		this.boothid = boothid;
	}
	public String getGat() {
		return gat;
	}
	public void setGat(String gat) {
		this.gat = gat;
	}
	public String getGan() {
		return gan;
	}
	public void setGan(String gan) {
		this.gan = gan;
	}
	/**
	 * These fields sit after most accessors but are ordinary instance fields beside
	 * BaseVoterBean's firstName, middleName and lastName; the two sets are filled separately, so
	 * setting one leaves the other unchanged.
	 */
	private String eFirstName;
	private String eMiddleName;
	private String eLastName;
	public String geteLastName() {
		return eLastName;
	}
	public void seteLastName(String eLastName) {
		this.eLastName = eLastName;
	}
	public String geteFirstName() {
		return eFirstName;
	}
	public void seteFirstName(String eFirstName) {
		this.eFirstName = eFirstName;
	}
	public String geteMiddleName() {
		return eMiddleName;
	}
	public void seteMiddleName(String eMiddleName) {
		this.eMiddleName = eMiddleName;
	}
	public String getExtrainfo3() {
		
		return extrainfo3;
	}
	public void setExtrainfo3(String extrainfo3) {
		this.extrainfo3 = extrainfo3;
	}
	public String getExtrainfo4() {
		return extrainfo4;
	}
	public void setExtrainfo4(String extrainfo4) {
		this.extrainfo4 = extrainfo4;
	}
	public String getExtrainfo5() {
		return extrainfo5;
	}
	public void setExtrainfo5(String extrainfo5) {
		this.extrainfo5 = extrainfo5;
	}
	/**
	 * printLocation is declared with the other fields at the top; only its accessors sit at the
	 * end of the class.
	 */
	public String getPrintLocation() {
		return printLocation;
	}
	public void setPrintLocation(String printLocation) {
		this.printLocation = printLocation;
	}
	
}
