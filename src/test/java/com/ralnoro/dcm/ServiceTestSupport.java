package com.ralnoro.dcm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Loads the module's Spring file with the stand-ins and the tests' own seed, as a caller of the
 * service beans does, and signs a user in for each test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:dcm-datasources-context.xml", "classpath:dcm-standins.xml",
		"classpath:test-seed.xml" })
public abstract class ServiceTestSupport {

	// The user is held per thread. Services read its name, such as tester in a summarization
	// program.
	@Before
	public void signIn() {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("tester", "secret"));
	}

	// Clearing the context keeps one test's user from carrying into the next test on the same
	// thread.
	@After
	public void signOut() {
		SecurityContextHolder.clearContext();
	}
}
