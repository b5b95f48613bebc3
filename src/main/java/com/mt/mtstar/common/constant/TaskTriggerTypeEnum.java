/*
 * Task trigger codes 0 to 4, from a single run through daily, weekly and monthly schedules to a
 * file-change trigger, each with a resource key.
 */
package com.mt.mtstar.common.constant;

public enum TaskTriggerTypeEnum {

	ONCE(0,"ui_fields_task_frequence_once"), DAILY(1, "ui_fields_task_frequence_daily"), WEEKLY(2, "ui_fields_task_frequence_weekly"),MONTHLY(3, ""),FILE_CHANGE(4, "ui_task_trigger_by_file_change");
	
	private Integer value;
	private String resourceName;
	
	private TaskTriggerTypeEnum(Integer value,String resourceName){
		this.value = value;
		this.resourceName = resourceName;
	}
	
    /**
     * Code 3 maps to an empty key, so callers get "" for MONTHLY but null for an unknown code.
     */
    public static String getResouceName(Integer value){
        for(TaskTriggerTypeEnum s:values()){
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
