/*
 * Transfer types 0 to 4, a default plus retrieve and send variants, each with the resource key of
 * its label. Unlike the other enums here, the constant names are mixed case.
 */
package com.mt.mtstar.common.constant;

public enum TransferTypeEnum {

		Default(0,"ui_enum_folder_default"),
		RetrivevAll(1,"ui_common_retrieve"),
		SendAll(2,"ui_common_send_all"),
		RetrieveDiffScale(3,"ui_common_retrieve_diff_scale"),SendAllDiffScale(4,"ui_common_send_all_diff_scale");
		
		private Integer value;
		private String resourceName;
		
		private TransferTypeEnum(Integer value,String resourceName){
			this.value = value;
			this.resourceName = resourceName;
		}
		
	    /**
	     * Falls back to an empty string, not null, when no code matches.
	     */
	    public static String getResouceName(Integer value){
	        for(TransferTypeEnum transferTypeEnum:values()){
	            if(transferTypeEnum.value().equals(value)){
	                return transferTypeEnum.resourceName;
	            }
	        }
	        return "";
	    }
			
	    public Integer value() {
	    	return value;
		}
		
	    public String resourceName(){
	        return resourceName;
	    }
}
