package com.eg;

public class EgName{
    private String actualName;
    private String localName;
    public EgName(String actualName, String localName) {
		this.actualName=actualName;
		this.localName=localName;
	}
	/**
	 * Despite its name, this replaces only actualName and leaves localName as it was.
	 */
	public void setComponentType(String actualName) {
    	this.actualName=actualName;
	}
	public void setLocalName(String localName){
        this.localName=localName;
    }
    public String getActualName(){
    	return actualName;
    }
    public String getLocalName(){
    	return localName;
    }
    public void setBothNames(String actualName, String localName) {
    	this.actualName=actualName;
    	this.localName=localName;
	}
    /**
     * Returns a new array on each call, with actualName at index 0 and localName at index 1, so
     * writing into it never changes the fields.
     */
    public String[] getBothNames(){
    	return new String[]{actualName,localName};
    }
}
