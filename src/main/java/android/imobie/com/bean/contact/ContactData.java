/*
 * Holds one contact's data as a plain bean: single name and company parts as StringValues,
 * repeated items such as phones, emails, IM entries, addresses, events and relations as lists of
 * LableValues, and websites as a list of StringValues. Every accessor only stores or returns its
 * field, so nothing here validates, derives or fills one field from another. Object fields start
 * as null and the two ids as 0 until set, so readers must handle missing values.
 */
package android.imobie.com.bean.contact;

import java.util.List;

public class ContactData {
	/**
	 * Both integer ids default to 0 and are set independently; the class keeps no link between id
	 * and rowContactId.
	 */
	private int id;
	private int rowContactId;
	/**
	 * Exposed through isImage and setImage; defaults to false.
	 */
	private boolean isImage;
	/**
	 * Display name, structured name and the separate name parts below are stored independently;
	 * setting one does not update the others.
	 */
	private StringValues displayname;
	private StringValues note;
	/**
	 * List getters return the stored list itself, so changes a caller makes to the returned list
	 * show up in this bean.
	 */
	private List<LableValues> phoneData;
	private StringValues structuredname;
	private List<LableValues> emailData;
	/**
	 * Websites are the only list typed as StringValues; the other repeated fields use LableValues.
	 */
	private List<StringValues> websiteData;
	private List<LableValues> imData;
	private StringValues nickname;
	private List<LableValues> addressData;
	private List<LableValues> eventData;
	private List<LableValues> relationData;
	
	private StringValues firstName;
	private StringValues lastName;
	private StringValues namePrefix;
	private StringValues namePostfix;
	private StringValues middleName;
	private StringValues companyName;
	private StringValues companyJob;
	/**
	 * The three phoneticize fields parallel first, middle and last name but are set on their own;
	 * none is filled from the name parts.
	 */
	private StringValues firstPhoneticize;
	private StringValues middlePhoneticize;
	private StringValues lastPhoneticize;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRowContactId() {
		return rowContactId;
	}
	public void setRowContactId(int rowContactId) {
		this.rowContactId = rowContactId;
	}
	public StringValues getDisplayname() {
		return displayname;
	}
	public void setDisplayname(StringValues displayname) {
		this.displayname = displayname;
	}
	public StringValues getNote() {
		return note;
	}
	public void setNote(StringValues note) {
		this.note = note;
	}
	public List<LableValues> getPhoneData() {
		return phoneData;
	}
	/**
	 * A null list may be stored; the setter neither copies the list nor replaces null with an
	 * empty one.
	 */
	public void setPhoneData(List<LableValues> phoneData) {
		this.phoneData = phoneData;
	}
	public StringValues getStructuredname() {
		return structuredname;
	}
	public void setStructuredname(StringValues structuredname) {
		this.structuredname = structuredname;
	}
	public List<LableValues> getEmailData() {
		return emailData;
	}
	public void setEmailData(List<LableValues> emailData) {
		this.emailData = emailData;
	}
	public List<StringValues> getWebsiteData() {
		return websiteData;
	}
	public void setWebsiteData(List<StringValues> websiteData) {
		this.websiteData = websiteData;
	}
	public List<LableValues> getImData() {
		return imData;
	}
	public void setImData(List<LableValues> imData) {
		this.imData = imData;
	}
	public List<LableValues> getAddressData() {
		return addressData;
	}
	public void setAddressData(List<LableValues> addressData) {
		this.addressData = addressData;
	}
	public List<LableValues> getEventData() {
		return eventData;
	}
	public void setEventData(List<LableValues> eventData) {
		this.eventData = eventData;
	}
	public List<LableValues> getRelationData() {
		return relationData;
	}
	public void setRelationData(List<LableValues> relationData) {
		this.relationData = relationData;
	}
	public StringValues getNickname() {
		return nickname;
	}
	public void setNickname(StringValues nickname) {
		this.nickname = nickname;
	}
	public boolean isImage() {
		return isImage;
	}
	public void setImage(boolean isImage) {
		this.isImage = isImage;
	}
	public StringValues getFirstName() {
		return firstName;
	}
	public void setFirstName(StringValues firstName) {
		this.firstName = firstName;
	}
	public StringValues getLastName() {
		return lastName;
	}
	public void setLastName(StringValues lastName) {
		this.lastName = lastName;
	}
	public StringValues getNamePrefix() {
		return namePrefix;
	}
	public void setNamePrefix(StringValues namePrefix) {
		this.namePrefix = namePrefix;
	}
	public StringValues getNamePostfix() {
		return namePostfix;
	}
	public void setNamePostfix(StringValues namePostfix) {
		this.namePostfix = namePostfix;
	}
	public StringValues getMiddleName() {
		return middleName;
	}
	public void setMiddleName(StringValues middleName) {
		this.middleName = middleName;
	}
	public StringValues getCompanyName() {
		return companyName;
	}
	public void setCompanyName(StringValues companyName) {
		this.companyName = companyName;
	}
	public StringValues getCompanyJob() {
		return companyJob;
	}
	public void setCompanyJob(StringValues companyJob) {
		this.companyJob = companyJob;
	}
	public StringValues getFirstPhoneticize() {
		return firstPhoneticize;
	}
	public void setFirstPhoneticize(StringValues firstPhoneticize) {
		this.firstPhoneticize = firstPhoneticize;
	}
	public StringValues getMiddlePhoneticize() {
		return middlePhoneticize;
	}
	public void setMiddlePhoneticize(StringValues middlePhoneticize) {
		this.middlePhoneticize = middlePhoneticize;
	}
	public StringValues getLastPhoneticize() {
		return lastPhoneticize;
	}
	public void setLastPhoneticize(StringValues lastPhoneticize) {
		this.lastPhoneticize = lastPhoneticize;
	}
	
}
