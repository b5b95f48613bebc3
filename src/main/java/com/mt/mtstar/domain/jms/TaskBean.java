/*
 * Takes a snapshot of a Task: the constructor copies each of its 27 fields, and the class offers
 * getters only, so the snapshot's references can't be replaced afterwards. The Date fields still
 * point at the same objects as the Task's, so changing one of those objects shows in both.
 */
package com.mt.mtstar.domain.jms;

import com.mt.mtstar.domain.entity.Task;

import java.util.Date;

/**
 * The fields of a Task that a TaskHeader is built from.
 */
public class TaskBean {

	private String id;

	private Date mDatetime;

	private String taskType;

	private Integer taskNo;

	private Date scheduleStartDate;

	private Date scheduleEndDate;

	private Integer triggerType;

	private Integer execMode;

	private Date fixedDatetime;

	private Date repeatedStart;

	private Date repeatedEnd;

	private Integer repeatedInterval;

	/**
	 * Filled from Task.getRepeatedIntevalType and exposed as getRepeatedIntervalType, so the Task
	 * and TaskBean spellings differ.
	 */
	private Integer repeatedIntervalType;

	private String intervalUnit;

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

	private String remoteLoginPwd;

	/**
	 * The last field copied; a field added to Task is not carried over unless the constructor
	 * gains a line for it.
	 */
	private Integer remoteTransMode;

	/**
	 * A null task throws NullPointerException at the first getter call, before any field is set;
	 * fields the task left null stay null here.
	 */
	public TaskBean(Task task) {
		this.id = task.getId();
		this.mDatetime = task.getmDatetime();
		this.taskType = task.getTaskType();
		this.taskNo = task.getTaskNo();
		this.scheduleStartDate = task.getScheduleStartDate();
		this.scheduleEndDate = task.getScheduleEndDate();
		this.triggerType = task.getTriggerType();
		this.execMode = task.getExecMode();
		this.fixedDatetime = task.getFixedDatetime();
		this.repeatedStart = task.getRepeatedStart();
		this.repeatedEnd = task.getRepeatedEnd();
		this.repeatedInterval = task.getRepeatedInterval();
		this.repeatedIntervalType = task.getRepeatedIntevalType();
		this.intervalUnit = task.getIntervalUnit();
		this.everyDays = task.getEveryDays();
		this.daysOfWeek = task.getDaysOfWeek();
		this.months = task.getMonths();
		this.monthsDateType = task.getMonthsDateType();
		this.daysOfMonth = task.getDaysOfMonth();
		this.weekdaysIndexOfMonth = task.getWeekdaysIndexOfMonth();
		this.weekdaysOfMonth = task.getWeekdaysOfMonth();
		this.sourceDatafileUrlType = task.getSourceDatafileUrlType();
		this.sourceDatafilePath = task.getSourceDatafilePath();
		// Copies the Task's Date reference, not a new Date.
		this.sourceDatafileVersion = task.getSourceDatafileVersion();
		this.remoteLoginName = task.getRemoteLoginName();
		this.remoteLoginPwd = task.getRemoteLoginPwd();
		this.remoteTransMode = task.getRemoteTransMode();
	}

	/**
	 * No setters follow, so a TaskBean changes only by building a new one from a Task.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Named to match Task.getmDatetime, so bean tools see the same property name mDatetime on both
	 * classes.
	 */
	public Date getmDatetime() {
		return mDatetime;
	}

	public String getTaskType() {
		return taskType;
	}

	public Integer getTaskNo() {
		return taskNo;
	}

	public Date getScheduleStartDate() {
		return scheduleStartDate;
	}

	public Date getScheduleEndDate() {
		return scheduleEndDate;
	}

	public Integer getTriggerType() {
		return triggerType;
	}

	public Integer getExecMode() {
		return execMode;
	}

	public Date getFixedDatetime() {
		return fixedDatetime;
	}

	public Date getRepeatedStart() {
		return repeatedStart;
	}

	public Date getRepeatedEnd() {
		return repeatedEnd;
	}

	public Integer getRepeatedInterval() {
		return repeatedInterval;
	}

	/**
	 * Spelled differently from Task's getRepeatedIntevalType; code moving between the two types
	 * must use each class's own name.
	 */
	public Integer getRepeatedIntervalType() {
		return repeatedIntervalType;
	}

	public String getIntervalUnit() {
		return intervalUnit;
	}

	public Integer getEveryDays() {
		return everyDays;
	}

	public String getDaysOfWeek() {
		return daysOfWeek;
	}

	public String getMonths() {
		return months;
	}

	public Integer getMonthsDateType() {
		return monthsDateType;
	}

	public String getDaysOfMonth() {
		return daysOfMonth;
	}

	public String getWeekdaysIndexOfMonth() {
		return weekdaysIndexOfMonth;
	}

	public String getWeekdaysOfMonth() {
		return weekdaysOfMonth;
	}

	public String getSourceDatafileUrlType() {
		return sourceDatafileUrlType;
	}

	public String getSourceDatafilePath() {
		return sourceDatafilePath;
	}

	public Date getSourceDatafileVersion() {
		return sourceDatafileVersion;
	}

	public String getRemoteLoginName() {
		return remoteLoginName;
	}

	public String getRemoteLoginPwd() {
		return remoteLoginPwd;
	}

	public Integer getRemoteTransMode() {
		return remoteTransMode;
	}
}
