/*
 * Checks TaskHeader, the scheduling header built either from a Task or from a TaskExec retry.
 * Built from a Task, it copies the whole schedule and the remote-file settings. Built from an
 * execution, it becomes a one-shot trigger whose mode depends on the retry time and the third
 * constructor argument. Further tests cover reading the days of the week, deciding when a
 * secondary trigger is needed, masking the password in toString, and a Java serialization round
 * trip that carries Quartz keys.
 */
package com.mt.mtstar.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.jms.TaskHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.TriggerKey;

public class TaskHeaderTest {

	/**
	 * A weekly, repeated task with every column set to a distinct value, so each header getter can
	 * be matched. The small epoch-millisecond dates serve only as distinct markers.
	 */
	private static Task weeklyTask() {
		Task task = new Task();
		task.setId("task-1");
		// The modification time becomes the header's task version.
		task.setmDatetime(new Date(1000));
		task.setTaskType("import");
		// Task number 3 comes back as trigger priority -3.
		task.setTaskNo(3);
		task.setScheduleStartDate(new Date(2000));
		task.setScheduleEndDate(new Date(3000));
		task.setTriggerType(TaskTriggerTypeEnum.WEEKLY.value());
		task.setExecMode(TaskExecModeEnum.REPEATED.value());
		task.setFixedDatetime(new Date(4000));
		task.setRepeatedStart(new Date(5000));
		task.setRepeatedEnd(new Date(6000));
		task.setRepeatedInterval(15);
		task.setRepeatedIntevalType(2);
		task.setIntervalUnit("minute");
		task.setEveryDays(1);
		task.setDaysOfWeek("1,3,5");
		task.setMonths("1,2");
		task.setMonthsDateType(1);
		task.setDaysOfMonth("10");
		task.setWeekdaysIndexOfMonth("2");
		task.setWeekdaysOfMonth("4");
		task.setSourceDatafileUrlType("ftp");
		task.setSourceDatafilePath("ftp://localhost:21/in/data.csv");
		task.setSourceDatafileVersion(new Date(7000));
		task.setRemoteLoginName("loader");
		task.setRemoteLoginPwd("s3cret");
		task.setRemoteTransMode(0);
		return task;
	}

	/**
	 * Wraps a fresh weekly task in execution exec-9 with the given retry time.
	 */
	private static TaskExec exec(Date nextRetryTime) {
		TaskExec exec = new TaskExec();
		exec.setId("exec-9");
		exec.setTask(weeklyTask());
		exec.setNextRetryTime(nextRetryTime);
		return exec;
	}

	@Test
	public void headerFromTaskCopiesTheSchedule() {
		// From a task, both id and taskId take the task id, and the header is neither a task
		// execution nor a resume.
		TaskHeader header = new TaskHeader(weeklyTask());
		assertEquals("task-1", header.getId());
		assertEquals("task-1", header.getTaskId());
		assertFalse(header.isTaskExec());
		assertFalse(header.isResume());
		assertEquals(new Date(1000), header.getTaskVersion());
		assertEquals("import", header.getTaskType());
		assertEquals(Integer.valueOf(-3), header.getTriggerPriority());
		assertEquals(new Date(2000), header.getTriggerStart());
		assertEquals(new Date(3000), header.getTriggerEnd());
		assertEquals((int) TaskTriggerTypeEnum.WEEKLY.value(), header.getTriggerType());
		assertEquals((int) TaskExecModeEnum.REPEATED.value(), header.getTriggerExecMode());
		assertEquals(new Date(4000), header.getTriggerFixedDatetime());
		assertEquals(new Date(5000), header.getTriggerRepeatedStart());
		assertEquals(new Date(6000), header.getTriggerRepeatedEnd());
		assertEquals(Integer.valueOf(15), header.getTriggerRepeatedInterval());
		assertEquals(Integer.valueOf(2), header.getTriggerRepeatedIntervalType());
		assertEquals("minute", header.getTriggerIntervalUnit());
		assertEquals(Integer.valueOf(1), header.getTriggerEveryDays());
		assertEquals("1,3,5", header.getTriggerDaysOfWeek());
		assertEquals("1,2", header.getTriggerMonths());
		assertEquals(Integer.valueOf(1), header.getTriggerMonthsDateType());
		assertEquals("10", header.getTriggerDaysOfMonth());
		assertEquals("2", header.getTriggerWeekdaysIndexOfMonth());
		assertEquals("4", header.getTriggerWeekdaysOfMonth());
		assertEquals("ftp", header.getSourceDatafileUrlType());
		assertEquals("ftp://localhost:21/in/data.csv", header.getSourceDatafilePath());
		assertEquals(new Date(7000), header.getSourceDatafileVersion());
		assertEquals("loader", header.getRemoteLoginName());
		assertEquals("s3cret", header.getRemoteLoginPwd());
		assertEquals(Integer.valueOf(0), header.getRemoteTransMode());
	}

	@Test
	public void headerFromTaskExecFollowsTheRetryTime() {
		// With the retry time one second in the past, the run is due: it is triggered once and
		// immediately. The header gets a new id while taskId carries the execution id, and the
		// second argument true is reported as resume. The task version is not copied, but the
		// interval type 2 still is.
		TaskHeader due = new TaskHeader(exec(new Date(System.currentTimeMillis() - 1000)), true, false);
		assertNotEquals("exec-9", due.getId());
		assertEquals("exec-9", due.getTaskId());
		assertTrue(due.isTaskExec());
		assertTrue(due.isResume());
		assertNull(due.getTaskVersion());
		assertEquals(Integer.valueOf(-3), due.getTriggerPriority());
		assertEquals((int) TaskTriggerTypeEnum.ONCE.value(), due.getTriggerType());
		assertEquals((int) TaskExecModeEnum.IMMEDIATE.value(), due.getTriggerExecMode());
		assertEquals(Integer.valueOf(2), due.getTriggerRepeatedIntervalType());
		// Two headers made from executions never share an id.
		assertNotEquals(due.getId(), new TaskHeader(exec(new Date()), true, false).getId());

		// A retry one minute ahead, with the third argument false, gives a single appointed run at
		// that time. The trigger start is taken at construction, so it lies between "before" and
		// the retry time.
		Date later = new Date(System.currentTimeMillis() + 60000);
		long before = System.currentTimeMillis();
		TaskHeader ahead = new TaskHeader(exec(later), false, false);
		assertEquals((int) TaskTriggerTypeEnum.ONCE.value(), ahead.getTriggerType());
		assertEquals((int) TaskExecModeEnum.APPOINTED.value(), ahead.getTriggerExecMode());
		assertEquals(later, ahead.getTriggerFixedDatetime());
		assertTrue(ahead.getTriggerStart().getTime() >= before && ahead.getTriggerStart().before(later));

		// A third argument of true forces an immediate run even though the retry is ahead, leaving
		// no fixed time and no interval type.
		TaskHeader now = new TaskHeader(exec(later), false, true);
		assertEquals((int) TaskTriggerTypeEnum.ONCE.value(), now.getTriggerType());
		assertEquals((int) TaskExecModeEnum.IMMEDIATE.value(), now.getTriggerExecMode());
		assertNull(now.getTriggerFixedDatetime());
		assertNull(now.getTriggerRepeatedIntervalType());
	}

	@Test
	public void daysOfWeekOnlyForWeeklyTriggers() {
		TaskHeader header = new TaskHeader(weeklyTask());
		// "1,3,5" is parsed into a set of ints, and a null text gives an empty set. Once the
		// trigger type is not weekly, even a text of "2" gives an empty set.
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 3, 5)), header.daysOfWeek());
		header.setTriggerDaysOfWeek(null);
		assertTrue(header.daysOfWeek().isEmpty());
		header.setTriggerDaysOfWeek("2");
		header.setTriggerType(TaskTriggerTypeEnum.DAILY.value());
		assertEquals(Collections.emptySet(), header.daysOfWeek());
	}

	@Test
	public void secondaryTriggerForDailyEveryFewDaysAndMonthly() {
		TaskHeader header = new TaskHeader(weeklyTask());
		// Weekly needs no secondary trigger, and neither does daily with everyDays 1. Daily every
		// 3 days in repeated mode does. Appointed mode needs none for daily or monthly, while
		// monthly in repeated mode does.
		assertFalse(header.needSecondaryTrigger());
		header.setTriggerType(TaskTriggerTypeEnum.DAILY.value());
		assertFalse(header.needSecondaryTrigger());
		header.setTriggerEveryDays(3);
		assertTrue(header.needSecondaryTrigger());
		header.setTriggerExecMode(TaskExecModeEnum.APPOINTED.value());
		assertFalse(header.needSecondaryTrigger());
		header.setTriggerType(TaskTriggerTypeEnum.MONTHLY.value());
		assertFalse(header.needSecondaryTrigger());
		header.setTriggerExecMode(TaskExecModeEnum.REPEATED.value());
		assertTrue(header.needSecondaryTrigger());
	}

	@Test
	public void toStringMasksThePassword() {
		TaskHeader header = new TaskHeader(weeklyTask());
		// toString prints the login name plainly, the password as six asterisks, and a null
		// password as "null".
		assertTrue(header.toString().contains("remoteLoginName:loader, remoteLoginPwd:******,"));
		assertFalse(header.toString().contains("s3cret"));
		header.setRemoteLoginPwd(null);
		assertTrue(header.toString().contains("remoteLoginPwd:null,"));
	}

	@Test
	public void headerSurvivesSerialization() throws Exception {
		TaskHeader header = new TaskHeader(weeklyTask());
		// The Quartz keys are set so that the round trip has to carry them too.
		header.setJobKey(new JobKey("job", "group"));
		header.setTriggerKey(new TriggerKey("trigger", "group"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writes the header through Java serialization and reads it back from the same bytes.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(header);
		}
		TaskHeader copy;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			copy = (TaskHeader) in.readObject();
		}
		assertEquals(header.toString(), copy.toString());
		// The copy keeps the real password; the masking applies only to toString.
		assertEquals("s3cret", copy.getRemoteLoginPwd());
		assertEquals(new JobKey("job", "group"), copy.getJobKey());
		assertEquals(new TriggerKey("trigger", "group"), copy.getTriggerKey());
	}
}
