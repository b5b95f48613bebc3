/*
 * Links an execution id to its Task and a retry time; the task and nextRetryTime are plain
 * references that stay null until set.
 */
package com.mt.mtstar.domain.entity;

import java.util.Date;

/**
 * One execution of a Task, retried at nextRetryTime.
 */
public class TaskExec {

	private String id;

	private Task task;

	private Date nextRetryTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Date getNextRetryTime() {
		return nextRetryTime;
	}

	public void setNextRetryTime(Date nextRetryTime) {
		this.nextRetryTime = nextRetryTime;
	}
}
