/*
 * Codes for when a task runs, 1 immediately, 2 at an appointed time and 3 repeatedly, each tied to
 * a resource key.
 */
package com.mt.mtstar.common.constant;

public enum TaskExecModeEnum {

		IMMEDIATE(1, "task_execmode_immediate"), APPOINTED(2, "task_execmode_appointed"), REPEATED(3,"task_execmode_repeated");
		
		private Integer value;
		private String resourceName;
		
		private TaskExecModeEnum(Integer value,String resourceName){
			this.value = value;
			this.resourceName = resourceName;
		}
		
	    /**
	     * Returns null for any code other than 1, 2 and 3, including null, because no entry's code
	     * equals it.
	     */
	    public static String getResouceName(Integer value){
	        for(TaskExecModeEnum s:values()){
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
