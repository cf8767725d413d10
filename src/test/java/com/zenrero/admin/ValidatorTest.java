package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValidatorTest
{
	/** The codes EgConfigureAgentServlet turns into its refusal messages, one rule each. */
	@Test
	void anAgentNameBreakingARuleGetsThatRulesCode()
	{
		Validator v = new Validator();
		assertEquals("true", v.isValidNick("web-01.corp_a"));
		assertEquals("eG_CLI_0106", v.isValidNick(" "));
		assertEquals("eG_CLI_0122", v.isValidNick("a23456789012345678901234567890123"));
		assertEquals("eG_CLI_0108", v.isValidNick("web 01"));
		assertEquals("eG_CLI_0107", v.isValidNick("web$01"));
		assertEquals("eG_CLI_0109", v.isValidNick("web..01"));
		assertEquals("eG_CLI_0110", v.isValidNick(".web01"));
	}

	/** EnableDisableTests stores getString's text and reads it back with getList. */
	@Test
	void aListWrittenByGetStringReadsBackTheSame()
	{
		Validator v = new Validator("en");
		List tests = v.getList(" CpuTest, ,DiskTest,");
		assertEquals(List.of("CpuTest", "DiskTest"), tests);
		assertEquals(tests, v.getList(v.getString(new java.util.ArrayList(tests))));
	}
}
