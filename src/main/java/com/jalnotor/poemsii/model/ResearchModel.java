/*
 * Holds one research entry as plain strings behind getters and setters, with no validation or
 * conversion. Each setter stores its argument as given, so null and empty values pass through
 * unchanged to whoever reads them.
 */
package com.jalnotor.poemsii.model;

public class ResearchModel {
	/**
	 * Several fields come in parallel pairs (location and location_th, url_en and url_th, plus
	 * detail and detail_t below). The class keeps each member of a pair independent and never
	 * fills one from the other.
	 */
	private String indate,cocode,price,recommend,location,location_th,url_en,url_th;
	private String detail;
	private String detail_t;
    /**
     * Kept separately from indate, and neither setter touches the other field, so callers must set
     * both if both are read.
     */
    private String sIndate;
    /**
     * Reads false until setShowEng is called; nothing in this class reads it to choose between
     * paired fields.
     */
    private boolean showEng;

	public String getIndate() {
		return indate;
	}

	public void setIndate(String indate) {
		this.indate = indate;
	}

	public String getCocode() {
		return cocode;
	}

	public void setCocode(String cocode) {
		this.cocode = cocode;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public String getDetail_t() {
		return detail_t;
	}

	public void setDetail_t(String detail_t) {
		this.detail_t = detail_t;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getLocation_th() {
		return location_th;
	}

	public void setLocation_th(String location_th) {
		this.location_th = location_th;
	}

	public String getUrl_en() {
		return url_en;
	}

	public void setUrl_en(String url) {
		this.url_en = url;
	}
	
	public String getUrl_th() {
		return url_th;
	}

	public void setUrl_th(String url) {
		this.url_th = url;
	}

    public String getsIndate() {
        return sIndate;
    }

    public void setsIndate(String sIndate) {
        this.sIndate = sIndate;
    }

    public boolean isShowEng() {
        return showEng;
    }

    public void setShowEng(boolean showEng) {
        this.showEng = showEng;
    }
}
