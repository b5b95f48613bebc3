/*
 * Holds a serializable snapshot of one task's scheduling, priority and source-data settings, plus
 * Quartz job and trigger keys that callers attach later through setters. One constructor copies
 * every schedule and data-source field from a task definition by way of TaskBean. Another builds a
 * single one-shot trigger for a task execution, either immediate or at the execution's next retry
 * time. daysOfWeek and needSecondaryTrigger read the stored trigger fields to answer scheduling
 * questions. toString prints most fields with the remote password masked.
 */
package com.mt.mtstar.domain.jms;

import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.quartz.JobKey;
import org.quartz.TriggerKey;

public class TaskHeader implements Serializable {

	/**
	 * Java serialization checks this value when reading an instance back, so changing it makes
	 * previously serialized headers fail to deserialize.
	 */
	private static final long serialVersionUID = 4144260685012484907L;

	/**
	 * Leaves every field at its Java default: triggerType, triggerExecMode and action are 0, both
	 * flags are false, and all object fields are null.
	 */
	public TaskHeader() {
		
	}
	
	public TaskHeader(Task task) {
		// All reading of the Task happens inside TaskBean; this constructor only wraps it and
		// delegates.
		this(new TaskBean(task));
	}

	public TaskHeader(TaskBean task) {
		// For a task-based header, id and taskId are both the task's id, whereas the execution
		// constructor gives id a fresh random value.
		this.id = task.getId();
		this.taskId = task.getId();
		this.isTaskExec = false;
		this.isResume = false;
		// The task's getmDatetime value is kept as the version of the definition this header was
		// built from.
		this.taskVersion = task.getmDatetime();
		this.taskType = task.getTaskType();
		this.action = 0;
		// The priority is the negated task number, so taskNo 3 gives -3 and taskNo 10 gives -10; a
		// smaller task number yields a larger priority value. A null task number leaves
		// triggerPriority null.
		if (task.getTaskNo() != null) {
			this.triggerPriority = -task.getTaskNo().intValue();
		}
		this.triggerStart = task.getScheduleStartDate();
		this.triggerEnd = task.getScheduleEndDate();
		this.triggerType = task.getTriggerType();
		this.triggerExecMode = task.getExecMode();
		this.triggerFixedDatetime = task.getFixedDatetime();
		this.triggerRepeatedStart = task.getRepeatedStart();
		this.triggerRepeatedEnd = task.getRepeatedEnd();
		this.triggerRepeatedInterval = task.getRepeatedInterval();
		this.triggerRepeatedIntervalType = task.getRepeatedIntervalType();
		this.triggerIntervalUnit = task.getIntervalUnit();
		this.triggerEveryDays = task.getEveryDays();
		this.triggerDaysOfWeek = task.getDaysOfWeek();
		this.triggerMonths = task.getMonths();
		this.triggerMonthsDateType = task.getMonthsDateType();
		this.triggerDaysOfMonth = task.getDaysOfMonth();
		this.triggerWeekdaysIndexOfMonth = task.getWeekdaysIndexOfMonth();
		this.triggerWeekdaysOfMonth = task.getWeekdaysOfMonth();
		this.sourceDatafileUrlType = task.getSourceDatafileUrlType();
		this.sourceDatafilePath = task.getSourceDatafilePath();
		this.sourceDatafileVersion = task.getSourceDatafileVersion();
		this.remoteLoginName = task.getRemoteLoginName();
		this.remoteLoginPwd = task.getRemoteLoginPwd();
		this.remoteTransMode = task.getRemoteTransMode();
	}
	
	/**
	 * Builds a one-shot trigger for rerunning or retrying an execution. taskId holds the
	 * execution's id, not the task's, and taskVersion stays null. The end date, repeat window,
	 * calendar fields and data-source fields are not set, so they stay null.
	 */
	public TaskHeader(TaskExec taskExec, boolean isResume, boolean isStartNowOnce) {
		// A random UUID makes each header built from an execution distinct, even for the same
		// execution.
		this.id = UUID.randomUUID().toString();
		this.taskId = taskExec.getId();
		this.isTaskExec = true;
		this.isResume = isResume;
		this.taskVersion = null;
		this.taskType = taskExec.getTask().getTaskType();
		this.action = 0;
		if (taskExec.getTask().getTaskNo() != null) {
			this.triggerPriority = -taskExec.getTask().getTaskNo().intValue();
		}

		// Starting now skips the retry-time check entirely, and the repeated interval type is then
		// left null.
		if (isStartNowOnce) {
			this.triggerType = TaskTriggerTypeEnum.ONCE.value();
			this.triggerExecMode = TaskExecModeEnum.IMMEDIATE.value();
		} else {
			Date now = new Date();
			Date execNextRetryTime = taskExec.getNextRetryTime();
			// getNextRetryTime must be non-null here, because Date.compareTo dereferences its
			// argument. Example: retry at 10:00 with now 10:05 gives ONCE and IMMEDIATE. With now
			// 09:50 the else branch gives ONCE and APPOINTED, with triggerStart 09:50 and
			// triggerFixedDatetime 10:00.
			if (now.compareTo(execNextRetryTime) >= 0) {
				this.triggerType = TaskTriggerTypeEnum.ONCE.value();
				this.triggerExecMode = TaskExecModeEnum.IMMEDIATE.value();
			} else {
				this.triggerStart = now;
				this.triggerType = TaskTriggerTypeEnum.ONCE.value();
				this.triggerExecMode = TaskExecModeEnum.APPOINTED.value();
				this.triggerFixedDatetime = execNextRetryTime;
			}

			// The repeated interval type is copied from the task's getRepeatedIntevalType on both
			// retry paths, but not when starting now.
			this.triggerRepeatedIntervalType = taskExec.getTask().getRepeatedIntevalType();
		}
	}

	/**
	 * Returns an empty set unless the trigger is WEEKLY and triggerDaysOfWeek is non-null.
	 * Otherwise it splits the value on commas and parses each token as an int, so "1,3,3" becomes
	 * {1,3}. A token with surrounding spaces, such as " 3" in "1, 3", makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public Set<Integer> daysOfWeek() {
		Set<Integer> sets = new HashSet<Integer>();
		if (triggerType == TaskTriggerTypeEnum.WEEKLY.value() && triggerDaysOfWeek != null) {
			String[] arrDays = triggerDaysOfWeek.split(",");
			for (String day : arrDays) {
				sets.add(Integer.parseInt(day));
			}
		}
		return sets;
	}

	/**
	 * True in two cases: a repeated DAILY trigger whose day step exceeds one, or any repeated
	 * MONTHLY trigger. A daily trigger with triggerEveryDays 2 returns true. One with
	 * triggerEveryDays 1 or null returns false, as does a daily trigger in any mode other than
	 * REPEATED.
	 */
	public boolean needSecondaryTrigger() {
		if (triggerType == TaskTriggerTypeEnum.DAILY.value()
				&& triggerEveryDays != null
				&& triggerEveryDays > 1
				&& triggerExecMode == TaskExecModeEnum.REPEATED.value()) {
			return true;
		}

		if (triggerType == TaskTriggerTypeEnum.MONTHLY.value()
				&& triggerExecMode == TaskExecModeEnum.REPEATED.value()) {
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		// Arguments are matched by explicit position (%1$s to %28$s), so a new field needs both a
		// new index in the pattern and an argument at that same position. A non-null password
		// prints as asterisks and a null one as null. triggerPriority, taskVersion,
		// triggerRepeatedIntervalType, chainJob, the Quartz keys and creator are not printed.
		return String.format(
			      "[id:%1$s, taskId:%2$s, taskType:%3$s, action:%4$s, isTaskExec:%5$s, triggerType:%6$s, triggerExecMode: %7$s, triggerFixedDatetime:%8$s, triggerRepeatedStart:%9$s, triggerRepeatedEnd:%10$s, triggerRepeatedInterval:%11$s, intervalUnit:%12$s, triggerEveryDays:%13$s, triggerDaysOfWeek:%14$s, triggerMonths:%15$s, triggerMonthsDateType:%16$s, triggerDaysOfMonth:%17$s, triggerWeekdaysIndexOfMonth:%18$s, triggerWeekdaysOfMonth:%19$s, triggerStart:%20$s, triggerEnd:%21$s, isResume:%22$s, sourceDatafileUrlType:%23$s, sourceDatafilePath:%24$s, sourceDatafileVersion:%25$s, remoteLoginName:%26$s, remoteLoginPwd:%27$s, remoteTransMode:%28$s]", 
			      this.id,
			      this.taskId,
			      this.taskType,
			      this.action,
			      this.isTaskExec,
			      this.triggerType,
			      this.triggerExecMode,
			      this.triggerFixedDatetime,
			      this.triggerRepeatedStart, 
			      this.triggerRepeatedEnd, 
			      this.triggerRepeatedInterval,
			      this.triggerIntervalUnit,
			      this.triggerEveryDays,
			      this.triggerDaysOfWeek,
			      this.triggerMonths,
			      this.triggerMonthsDateType,
			      this.triggerDaysOfMonth,
			      this.triggerWeekdaysIndexOfMonth,
			      this.triggerWeekdaysOfMonth,
			      this.triggerStart,
			      this.triggerEnd,
			      this.isResume,
			      this.sourceDatafileUrlType,
			      this.sourceDatafilePath,
			      this.sourceDatafileVersion,
			      this.remoteLoginName,
			      this.remoteLoginPwd == null ? null : "******",
			      this.remoteTransMode
			    );
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public boolean isTaskExec() {
		return isTaskExec;
	}

	public void setTaskExec(boolean isTaskExec) {
		this.isTaskExec = isTaskExec;
	}

	public Integer getTriggerPriority() {
		return triggerPriority;
	}

	public void setTriggerPriority(Integer triggerPriority) {
		this.triggerPriority = triggerPriority;
	}

	public int getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(int triggerType) {
		this.triggerType = triggerType;
	}

	public int getTriggerExecMode() {
		return triggerExecMode;
	}

	public void setTriggerExecMode(int triggerExecMode) {
		this.triggerExecMode = triggerExecMode;
	}

	public Date getTriggerFixedDatetime() {
		return triggerFixedDatetime;
	}

	public void setTriggerFixedDatetime(Date triggerFixedDatetime) {
		this.triggerFixedDatetime = triggerFixedDatetime;
	}

	public Date getTriggerRepeatedStart() {
		return triggerRepeatedStart;
	}

	public void setTriggerRepeatedStart(Date triggerRepeatedStart) {
		this.triggerRepeatedStart = triggerRepeatedStart;
	}

	public Date getTriggerRepeatedEnd() {
		return triggerRepeatedEnd;
	}

	public void setTriggerRepeatedEnd(Date triggerRepeatedEnd) {
		this.triggerRepeatedEnd = triggerRepeatedEnd;
	}

	public Integer getTriggerRepeatedInterval() {
		return triggerRepeatedInterval;
	}

	public void setTriggerRepeatedInterval(Integer triggerRepeatedInterval) {
		this.triggerRepeatedInterval = triggerRepeatedInterval;
	}

	public String getTriggerDaysOfWeek() {
		return triggerDaysOfWeek;
	}

	public void setTriggerDaysOfWeek(String triggerDaysOfWeek) {
		this.triggerDaysOfWeek = triggerDaysOfWeek;
	}

	public String getTriggerIntervalUnit() {
		return triggerIntervalUnit;
	}

	public void setTriggerIntervalUnit(String intervalUnit) {
		this.triggerIntervalUnit = intervalUnit;
	}

	public Date getTriggerStart() {
		return triggerStart;
	}

	public void setTriggerStart(Date triggerStart) {
		this.triggerStart = triggerStart;
	}

	public Date getTriggerEnd() {
		return triggerEnd;
	}

	public void setTriggerEnd(Date triggerEnd) {
		this.triggerEnd = triggerEnd;
	}

	public Integer getTriggerEveryDays() {
		return triggerEveryDays;
	}

	public void setTriggerEveryDays(Integer triggerEveryDays) {
		this.triggerEveryDays = triggerEveryDays;
	}

	public String getTriggerMonths() {
		return triggerMonths;
	}

	public void setTriggerMonths(String triggerMonths) {
		this.triggerMonths = triggerMonths;
	}

	public Integer getTriggerMonthsDateType() {
		return triggerMonthsDateType;
	}

	public void setTriggerMonthsDateType(Integer triggerMonthsDateType) {
		this.triggerMonthsDateType = triggerMonthsDateType;
	}

	public String getTriggerDaysOfMonth() {
		return triggerDaysOfMonth;
	}

	public void setTriggerDaysOfMonth(String triggerDaysOfMonth) {
		this.triggerDaysOfMonth = triggerDaysOfMonth;
	}

	public String getTriggerWeekdaysIndexOfMonth() {
		return triggerWeekdaysIndexOfMonth;
	}

	public void setTriggerWeekdaysIndexOfMonth(String triggerWeekdaysIndexOfMonth) {
		this.triggerWeekdaysIndexOfMonth = triggerWeekdaysIndexOfMonth;
	}

	public String getTriggerWeekdaysOfMonth() {
		return triggerWeekdaysOfMonth;
	}

	public void setTriggerWeekdaysOfMonth(String triggerWeekdaysOfMonth) {
		this.triggerWeekdaysOfMonth = triggerWeekdaysOfMonth;
	}

	public boolean isResume() {
		return isResume;
	}

	public void setResume(boolean isResume) {
		this.isResume = isResume;
	}

	public Date getTaskVersion() {
		return taskVersion;
	}

	public void setTaskVersion(Date taskVersion) {
		this.taskVersion = taskVersion;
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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Integer getRemoteTransMode() {
		return remoteTransMode;
	}

	public void setRemoteTransMode(Integer remoteTransMode) {
		this.remoteTransMode = remoteTransMode;
	}

	public Integer getTriggerRepeatedIntervalType() {
		return triggerRepeatedIntervalType;
	}

	public void setTriggerRepeatedIntervalType(Integer triggerRepeatedIntervalType) {
		this.triggerRepeatedIntervalType = triggerRepeatedIntervalType;
	}
	
	public boolean isChainJob() {
		return this.chainJob;
	}
	
	public void setChainJob(boolean chainJob) {
		this.chainJob = chainJob;
	}
	
	public TriggerKey getTriggerKey() {
		return this.triggerKey;
	}
	
	public void setTriggerKey(TriggerKey triggerKey) {
		this.triggerKey = triggerKey;
	}
	
	public JobKey getJobKey() {
		return this.jobKey;
	}
	
	public void setJobKey(JobKey jobKey) {
		this.jobKey = jobKey;
	}
	
	public TriggerKey getPrimayTrigger() {
		return this.primayTrigger;
	}
	
	public void setPrimayTrigger(TriggerKey primayTrigger) {
		this.primayTrigger = primayTrigger;
	}

	private String id;
	private String taskId;
	/**
	 * Set to true only by the execution constructor; the task constructor and the no-arg
	 * constructor leave it false.
	 */
	private boolean isTaskExec;
	private boolean isResume;
	private Date taskVersion;
	private String taskType;
	/**
	 * Both data-taking constructors set this to 0; other values arrive only through setAction.
	 */
	private int action;
	private Integer triggerPriority;
	private Date triggerStart;
	private Date triggerEnd;
	/**
	 * Holds a TaskTriggerTypeEnum value and is compared with == against those values in daysOfWeek
	 * and needSecondaryTrigger.
	 */
	private int triggerType;
	/**
	 * Holds a TaskExecModeEnum value; needSecondaryTrigger returns true only when this is
	 * REPEATED.
	 */
	private int triggerExecMode;
	private Date triggerFixedDatetime;
	private Date triggerRepeatedStart;
	private Date triggerRepeatedEnd;
	private Integer triggerRepeatedInterval;
	private Integer triggerRepeatedIntervalType;
	/**
	 * None of the constructors set the chain flag or the three Quartz keys below; they stay false
	 * or null until their setters are called.
	 */
	private boolean chainJob;
	private TriggerKey triggerKey;
	private JobKey jobKey;
	private TriggerKey primayTrigger;

	private String triggerIntervalUnit;
	/**
	 * Read by needSecondaryTrigger, where only values above 1 count; null is treated like 1.
	 */
	private Integer triggerEveryDays;
	/**
	 * Comma-separated integers that daysOfWeek parses, and only for WEEKLY triggers.
	 */
	private String triggerDaysOfWeek;
	private String triggerMonths;
	private Integer triggerMonthsDateType;
	private String triggerDaysOfMonth;
	private String triggerWeekdaysIndexOfMonth;
	private String triggerWeekdaysOfMonth;

	private String sourceDatafileUrlType;
	private String sourceDatafilePath;
	private Date sourceDatafileVersion;
	private String remoteLoginName;
	/**
	 * Stored as given and returned unmasked by its getter; only toString hides it.
	 */
	private String remoteLoginPwd;
	private Integer remoteTransMode;
	/**
	 * No constructor sets this field and toString omits it, so it is only reachable through its
	 * getter and setter.
	 */
	private String creator;
}
