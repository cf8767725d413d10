/*
 * Runs EgMemCheck.getMemory against the licence file in the manager's config directory, once with
 * the file absent and once with a forged signature. It checks that the agent count, super-manager
 * flag and cluster type come out zero or false, and that EgMemInfo.setInfo takes over those zeros.
 * The file is deleted after each test.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The licence check refuses when there is no licence, and when the licence is not the issuer's. */
class EgMemCheckTest {

	private final Path licence = Path.of(EgInstallInfo.getInstallDir(), "manager", "config", EgMemCheck.LICENSE_FILE);

	@AfterEach
	void removeLicence() throws Exception {
		// deleteIfExists also covers the test that writes no file.
		Files.deleteIfExists(licence);
	}

	@Test
	void withoutLicenceNothingIsAllowed() {
		assertFalse(Files.exists(licence));
		EgMemCheck check = new EgMemCheck();
		check.getMemory();

		assertFalse(check.memValid);
		assertFalse(check.correctMemory);
		assertFalse(check.isLegal());
		assertTrue(check.memoryError.startsWith("No license found"), check.memoryError);
		assertEquals(0, check.memAgents);
		assertEquals(0, check.getClusterType());
		assertFalse(check.isSM());

		EgMemInfo.setInfo(check);
		assertEquals(0, EgMemInfo.agents);
		assertEquals(0, EgMemInfo.applications);
		// Without a licence no basic types are available either.
		assertTrue(EgInstallInfo.getBasicTypes().isEmpty());
	}

	@Test
	void licenceNotSignedByTheIssuerIsRefused() throws Exception {
		// 256 seeded random bytes, the same on each run, serve as the Signature value.
		byte[] forged = new byte[256];
		new Random(1).nextBytes(forged);
		// The fields ask for a super manager and cluster type 1; the checks below show none of it
		// is granted without a valid signature.
		Files.writeString(licence, "Company=Anyone\nHost=127.0.0.1\nIssued=2020-01-01\n"
				+ "ExternalAgents=-1\nApplications=-1\nSuperManager=true\nClusterType=1\n"
				+ "Signature=" + Base64.getEncoder().encodeToString(forged) + "\n");

		EgMemCheck check = new EgMemCheck();
		check.getMemory();

		assertFalse(check.memValid);
		// The error names the signature as the reason.
		assertTrue(check.memoryError.contains("signature"), check.memoryError);
		assertEquals(0, check.memAgents);
		assertFalse(check.isSM());
		assertEquals(0, check.getClusterType());
		EgMemInfo.setInfo(check);
		assertEquals(0, EgMemInfo.applications);
	}
}
