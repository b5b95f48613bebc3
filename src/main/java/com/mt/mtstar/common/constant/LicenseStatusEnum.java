/*
 * Maps license status codes 1 to 6 to resource keys for their display text; getResouceName looks a
 * key up by code.
 */
package com.mt.mtstar.common.constant;

public enum LicenseStatusEnum {

		ACTIAVTED(1, "ui_enum_license_actiavted"),
		PRODUCT_INFO_ERROR(2,"ui_enum_license_product_info_error"),
		MAC_ID_ERROR(3,"ui_enum_license_signature_error"),
		RSA_ERROR(4,"ui_enum_license_rsa_error"),
		DATE_EXPIRED_ERROR(5,"ui_enum_license_date_expired_error"),
		FILE_ERROR(6,"ui_enum_license_file_error");
		
		private Integer value;
		private String resourceName;
		
		private LicenseStatusEnum(Integer value,String resourceName){
			this.value = value;
			this.resourceName = resourceName;
		}
		
	    /**
	     * A linear scan with Integer.equals, so a null code or one outside 1 to 6 returns null
	     * rather than throwing.
	     */
	    public static String getResouceName(Integer value){
	        for(LicenseStatusEnum s:values()){
	            if(s.value().equals(value)){
	                return s.resourceName;
	            }
	        }
	        return null;
	    }
			
	    public Integer value() {
	    	return value;
		}
		
	    public String resourceName(){
	        return resourceName;
	    }
}
