/*
 * Holds one task's settings as get/set pairs with no logic: identity and version time, a date
 * window, trigger and execution codes, repeat and calendar settings, the source data file's
 * location, type and version, and a remote login. TaskExec points to a Task, and TaskBean's
 * constructor copies each of its 27 fields one by one. Every field is a reference type, so each is
 * null until set, and the setters store the given object itself.
 */
package com.mt.mtstar.domain.entity;

import java.util.Date;

/**
 * A scheduled task: its identity and version time, its schedule and trigger settings, the source
 * data file it reads and the remote login used to reach that file.
 */
public class Task {

	private String id;

	/**
	 * Its accessors are getmDatetime and setmDatetime, which JavaBeans introspection reads as the
	 * property mDatetime; renaming either changes the property name that bean-based tools see.
	 */
	private Date mDatetime;

	private String taskType;

	private Integer taskNo;

	/**
	 * java.util.Date is mutable and the setters keep the caller's object, so changing that Date
	 * later also changes this task; TaskBean copies the same references.
	 */
	private Date scheduleStartDate;

	private Date scheduleEndDate;

	/**
	 * triggerType and execMode are Integer codes; unboxing either while null throws
	 * NullPointerException.
	 */
	private Integer triggerType;

	private Integer execMode;

	private Date fixedDatetime;

	private Date repeatedStart;

	private Date repeatedEnd;

	private Integer repeatedInterval;

	/**
	 * Read by TaskBean through getRepeatedIntevalType and stored there as repeatedIntervalType; a
	 * rename here must be matched in that constructor.
	 */
	private Integer repeatedIntevalType;

	private String intervalUnit;

	/**
	 * everyDays and monthsDateType are Integers, while the other five calendar fields are Strings
	 * whose format is not checked here.
	 */
	private Integer everyDays;

	private String daysOfWeek;

	private String months;

	private Integer monthsDateType;

	private String daysOfMonth;

	private String weekdaysIndexOfMonth;

	private String weekdaysOfMonth;

	private String sourceDatafileUrlType;

	private String sourceDatafilePath;

	private Date sourceDatafileVersion;

	private String remoteLoginName;

	/**
	 * Stored as given in a String, with no transform; TaskBean copies it along with
	 * remoteLoginName.
	 */
	private String remoteLoginPwd;

	/**
	 * Integer code, null until set; VirtualFileSystemBean has a field of the same name and type.
	 */
	private Integer remoteTransMode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getmDatetime() {
		return mDatetime;
	}

	public void setmDatetime(Date mDatetime) {
		this.mDatetime = mDatetime;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public Integer getTaskNo() {
		return taskNo;
	}

	public void setTaskNo(Integer taskNo) {
		this.taskNo = taskNo;
	}

	public Date getScheduleStartDate() {
		return scheduleStartDate;
	}

	public void setScheduleStartDate(Date scheduleStartDate) {
		this.scheduleStartDate = scheduleStartDate;
	}

	public Date getScheduleEndDate() {
		return scheduleEndDate;
	}

	public void setScheduleEndDate(Date scheduleEndDate) {
		this.scheduleEndDate = scheduleEndDate;
	}

	public Integer getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(Integer triggerType) {
		this.triggerType = triggerType;
	}

	public Integer getExecMode() {
		return execMode;
	}

	public void setExecMode(Integer execMode) {
		this.execMode = execMode;
	}

	public Date getFixedDatetime() {
		return fixedDatetime;
	}

	public void setFixedDatetime(Date fixedDatetime) {
		this.fixedDatetime = fixedDatetime;
	}

	public Date getRepeatedStart() {
		return repeatedStart;
	}

	public void setRepeatedStart(Date repeatedStart) {
		this.repeatedStart = repeatedStart;
	}

	public Date getRepeatedEnd() {
		return repeatedEnd;
	}

	public void setRepeatedEnd(Date repeatedEnd) {
		this.repeatedEnd = repeatedEnd;
	}

	public Integer getRepeatedInterval() {
		return repeatedInterval;
	}

	public void setRepeatedInterval(Integer repeatedInterval) {
		this.repeatedInterval = repeatedInterval;
	}

	public Integer getRepeatedIntevalType() {
		return repeatedIntevalType;
	}

	public void setRepeatedIntevalType(Integer repeatedIntevalType) {
		this.repeatedIntevalType = repeatedIntevalType;
	}

	public String getIntervalUnit() {
		return intervalUnit;
	}

	public void setIntervalUnit(String intervalUnit) {
		this.intervalUnit = intervalUnit;
	}

	public Integer getEveryDays() {
		return everyDays;
	}

	public void setEveryDays(Integer everyDays) {
		this.everyDays = everyDays;
	}

	public String getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	public Integer getMonthsDateType() {
		return monthsDateType;
	}

	public void setMonthsDateType(Integer monthsDateType) {
		this.monthsDateType = monthsDateType;
	}

	public String getDaysOfMonth() {
		return daysOfMonth;
	}

	public void setDaysOfMonth(String daysOfMonth) {
		this.daysOfMonth = daysOfMonth;
	}

	public String getWeekdaysIndexOfMonth() {
		return weekdaysIndexOfMonth;
	}

	public void setWeekdaysIndexOfMonth(String weekdaysIndexOfMonth) {
		this.weekdaysIndexOfMonth = weekdaysIndexOfMonth;
	}

	public String getWeekdaysOfMonth() {
		return weekdaysOfMonth;
	}

	public void setWeekdaysOfMonth(String weekdaysOfMonth) {
		this.weekdaysOfMonth = weekdaysOfMonth;
	}

	public String getSourceDatafileUrlType() {
		return sourceDatafileUrlType;
	}

	public void setSourceDatafileUrlType(String sourceDatafileUrlType) {
		this.sourceDatafileUrlType = sourceDatafileUrlType;
	}

	public String getSourceDatafilePath() {
		return sourceDatafilePath;
	}

	public void setSourceDatafilePath(String sourceDatafilePath) {
		this.sourceDatafilePath = sourceDatafilePath;
	}

	public Date getSourceDatafileVersion() {
		return sourceDatafileVersion;
	}

	public void setSourceDatafileVersion(Date sourceDatafileVersion) {
		this.sourceDatafileVersion = sourceDatafileVersion;
	}

	public String getRemoteLoginName() {
		return remoteLoginName;
	}

	public void setRemoteLoginName(String remoteLoginName) {
		this.remoteLoginName = remoteLoginName;
	}

	public String getRemoteLoginPwd() {
		return remoteLoginPwd;
	}

	public void setRemoteLoginPwd(String remoteLoginPwd) {
		this.remoteLoginPwd = remoteLoginPwd;
	}

	public Integer getRemoteTransMode() {
		return remoteTransMode;
	}

	public void setRemoteTransMode(Integer remoteTransMode) {
		this.remoteTransMode = remoteTransMode;
	}
}
