/*
 * Checks each enum's static getResouceName look-up for a known code and for an unknown or null
 * one. OnOffEnum, TransferTypeEnum and VirtualFileSystemEnum answer an empty string for a miss,
 * while FtpTransModeEnum, LicenseStatusEnum, TaskExecModeEnum and TaskTriggerTypeEnum answer null
 * for an unknown code; TaskTriggerTypeEnum also maps code 3 to an empty name.
 */
package com.mt.mtstar.common.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Each enum's look-up of a resource name, including what an unknown or null value gives. */
public class EnumResourceNameTest {

	@Test
	public void lookUps() {
		assertEquals("ftp_mode_active", FtpTransModeEnum.getResouceName(1));
		assertNull(FtpTransModeEnum.getResouceName(null));
		assertEquals("ui_enum_license_signature_error", LicenseStatusEnum.getResouceName(3));
		assertNull(LicenseStatusEnum.getResouceName(9));
		assertEquals("ui_common_yes", OnOffEnum.getResouceName((short) 1));
		assertEquals("", OnOffEnum.getResouceName(null));
		assertEquals("task_execmode_repeated", TaskExecModeEnum.getResouceName(3));
		assertNull(TaskExecModeEnum.getResouceName(0));
		assertEquals("", TaskTriggerTypeEnum.getResouceName(3));
		assertEquals("ui_task_trigger_by_file_change", TaskTriggerTypeEnum.getResouceName(4));
		assertNull(TaskTriggerTypeEnum.getResouceName(5));
		assertEquals("ui_common_send_all_diff_scale", TransferTypeEnum.getResouceName(4));
		assertEquals("", TransferTypeEnum.getResouceName(null));
		assertEquals("ui_common_virtual_file_system_ftps", VirtualFileSystemEnum.getResouceName("ftps"));
		// Upper-case "FTP" matches nothing and gives "", while lower-case "ftps" above is found.
		assertEquals("", VirtualFileSystemEnum.getResouceName("FTP"));
	}
}
