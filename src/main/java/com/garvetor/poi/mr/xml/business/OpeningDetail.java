package com.garvetor.poi.mr.xml.business;

/**
 * Holds one day's lunch and dinner hours as text in the form the parser writes, such as "12h00",
 * or "24h00" for midnight. A meal that no range overlapped stays null.
 */
public class OpeningDetail {
	private String lunchBegin;
	private String lunchEnd;
	private String dinerBegin;
	private String dinerEnd;
	
	public OpeningDetail() {
	}
	
	public OpeningDetail(String lunchBegin, String lunchEnd, String dinerBegin, String dinerEnd, int day) {
		this.lunchBegin = lunchBegin;
		this.lunchEnd = lunchEnd;
		this.dinerBegin = dinerBegin;
		this.dinerEnd = dinerEnd;
	}
	

	/**
	 * @return the dinerBegin
	 */
	public String getDinerBegin() {
		return dinerBegin;
	}

	/**
	 * @return the dinerEnd
	 */
	public String getDinerEnd() {
		return dinerEnd;
	}

	/**
	 * @return the lunchBegin
	 */
	public String getLunchBegin() {
		return lunchBegin;
	}

	/**
	 * @return the lunchEnd
	 */
	public String getLunchEnd() {
		return lunchEnd;
	}

	/**
	 * @param dinerBegin the dinerBegin to set
	 */
	public void setDinerBegin(String dinerBegin) {
		this.dinerBegin = dinerBegin;
	}

	/**
	 * @param dinerEnd the dinerEnd to set
	 */
	public void setDinerEnd(String dinerEnd) {
		this.dinerEnd = dinerEnd;
	}

	/**
	 * @param lunchBegin the lunchBegin to set
	 */
	public void setLunchBegin(String lunchBegin) {
		this.lunchBegin = lunchBegin;
	}

	/**
	 * @param lunchEnd the lunchEnd to set
	 */
	public void setLunchEnd(String lunchEnd) {
		this.lunchEnd = lunchEnd;
	}


}
