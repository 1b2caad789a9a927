/*
 * Holds a user account field by field for the account requests. Each setter stores what it is
 * given, unchecked, and each getter returns it, so a value is null, 0 or false until it is set.
 * Dates are kept as the text given and are never parsed here. The terms fields keep the accepted
 * version next to the required one and its URL, so code can compare the two. Profile picture URLs
 * are kept by size category through addPictureUrl and getPictureUrl rather than by a setter.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import java.util.HashMap;
import java.util.Map;

/**
 * A user account of the account server, as read from its "tU" object and sent back in the account
 * requests' arguments.
 */
public class APIAccount {
	private String email;
	private String pseudo;
	private String firstName;
	private String lastName;
	private String signature;
	private String customerId;
	private String zipcode;
	private String postalAddress;
	private String userDescription;
	/**
	 * The three dates are plain strings and nothing in this class checks or parses their format.
	 */
	private String creationDate;
	private String lastUpdate;
	private String birthDate;
	private String password;
	private String profilePictureId;
	private String phoneNumber;
	private String countryCodePhoneNumber;
	/**
	 * Kept as a number, not as text; it is 0 until set.
	 */
	private int title;
	/**
	 * Both opt-in flags start false, so an account whose flags were never set reads as not opted
	 * in.
	 */
	private boolean optinME;
	private boolean optinPO;
	/** Version of the terms of use the user accepted. */
	private int termsAcceptance;
	/** Version of the terms of use the server requires, and where to read them. */
	private int requiredTermsAcceptance;
	/**
	 * The address of the required terms; it is null until set.
	 */
	private String requiredTermsAcceptanceUrl;
	/** Profile picture URLs by size category (S, M, L). */
	private final Map<String, String> pictureUrls = new HashMap<String, String>();

	/**
	 * Every field starts at its Java default and the picture map starts empty.
	 */
	public APIAccount() {
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public String getPseudo() {
		return pseudo;
	}

	public void setPseudo(final String pseudo) {
		this.pseudo = pseudo;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(final String signature) {
		this.signature = signature;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(final String customerId) {
		this.customerId = customerId;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(final String zipcode) {
		this.zipcode = zipcode;
	}

	public String getPostalAddress() {
		return postalAddress;
	}

	public void setPostalAddress(final String postalAddress) {
		this.postalAddress = postalAddress;
	}

	public String getUserDescription() {
		return userDescription;
	}

	public void setUserDescription(final String userDescription) {
		this.userDescription = userDescription;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(final String creationDate) {
		this.creationDate = creationDate;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(final String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(final String birthDate) {
		this.birthDate = birthDate;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getProfilePictureId() {
		return profilePictureId;
	}

	public void setProfilePictureId(final String profilePictureId) {
		this.profilePictureId = profilePictureId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(final String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCountryCodePhoneNumber() {
		return countryCodePhoneNumber;
	}

	public void setCountryCodePhoneNumber(final String countryCodePhoneNumber) {
		this.countryCodePhoneNumber = countryCodePhoneNumber;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(final int title) {
		this.title = title;
	}

	public boolean isOptinME() {
		return optinME;
	}

	public void setOptinME(final boolean optinME) {
		this.optinME = optinME;
	}

	public boolean isOptinPO() {
		return optinPO;
	}

	public void setOptinPO(final boolean optinPO) {
		this.optinPO = optinPO;
	}

	public int getTermsAcceptance() {
		return termsAcceptance;
	}

	public void setTermsAcceptance(final int termsAcceptance) {
		this.termsAcceptance = termsAcceptance;
	}

	public int getRequiredTermsAcceptance() {
		return requiredTermsAcceptance;
	}

	public void setRequiredTermsAcceptance(final int requiredTermsAcceptance) {
		this.requiredTermsAcceptance = requiredTermsAcceptance;
	}

	public String getRequiredTermsAcceptanceUrl() {
		return requiredTermsAcceptanceUrl;
	}

	public void setRequiredTermsAcceptanceUrl(final String requiredTermsAcceptanceUrl) {
		this.requiredTermsAcceptanceUrl = requiredTermsAcceptanceUrl;
	}

	/**
	 * A later URL for the same size category replaces the earlier one, so each category holds at
	 * most one URL.
	 */
	public void addPictureUrl(final String sizeCategory, final String url) {
		pictureUrls.put(sizeCategory, url);
	}

	/**
	 * @return the profile picture URL of a size category, or null.
	 */
	public String getPictureUrl(final String sizeCategory) {
		// Gives null for a category that was never added, so callers must check before using the
		// result.
		return pictureUrls.get(sizeCategory);
	}
}
