/*
 * Exercises the PDDemo page end to end over HTTP. One embedded TomEE container is started before
 * all tests on a random port, with settings from realm.properties, and is closed after them. Each
 * test goes through request, which logs in with HTTP Basic as the named user, optionally posts a
 * form body, and returns the status code and the page text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the servlet and the bean in TomEE embedded, with the realm and the descriptors of the start,
 * and uses the PDDemo page over HTTP as each kind of user.
 */
public class AccountServletTest {
	private static Container container;

	@BeforeClass
	public static void start() {
		// The port is chosen at random, so request reads it back from the container's
		// configuration rather than assuming one.
		container = new Container(new Configuration().randomHttpPort().loadFrom("realm.properties"));
		// An empty context path puts the page directly at /PDDemo.
		container.deployClasspathAsWebApp("", new File("src/main/webapp"));
	}

	@AfterClass
	public static void stop() throws Exception {
		container.close();
	}

	// Sends a GET (form == null) or a POST to /PDDemo; returns the status, then the page.
	private static String[] request(String user, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
			"http://localhost:" + container.getConfiguration().getHttpPort() + "/PDDemo").openConnection();
		if (user != null) {
			// The password is the lowercased user name, so Banker1 logs in with banker1.
			String credentials = user + ":" + user.toLowerCase();
			connection.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		if (form != null) {
			// Turning on output makes HttpURLConnection send a POST. An empty form string still
			// posts, just with an empty body.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		// For status 400 and above, the input stream throws, so the error stream is read instead.
		// It may be null, which yields an empty page.
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return new String[] {String.valueOf(status), in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8)};
		}
	}

	private static String post(String user, String form) throws Exception {
		return request(user, form)[1];
	}

	@Test
	public void listsTheAccounts() throws Exception {
		String page = request("Banker1", null)[1];
		for (int i = 1; i <= 4; i++)
			assertTrue(page, page.contains("type=radio value='Banker" + i + "'"));
	}

	@Test
	public void showsTheOwnerTheBalance() throws Exception {
		String page = post("Banker1", "AccountBalance=Banker1");
		assertTrue(page, page.contains("Getting balance for: Banker1"));
		assertTrue(page, page.contains("Current Balance is: $124.89"));
	}

	@Test
	public void beanChecksTheCallerAndTheRole() throws Exception {
		String other = "attempting to view another users account balance";
		assertTrue(post("Banker1", "AccountBalance=Banker2").contains(other));
		// An empty body sends no AccountBalance value and is refused like another user's account.
		assertTrue(post("Banker1", "").contains(other));
		// The lowercase name still matches the caller.
		assertTrue(post("Banker1", "AccountBalance=banker1").contains("Current Balance is: $124.89"));
		assertTrue(post("Banker3", "AccountBalance=Banker3")
			.contains("AccountEJB programatic security check failed in the getBalance method."));
	}

	@Test
	public void servletChecksTheRoleAndTheLogin() throws Exception {
		assertTrue(post("Banker4", "AccountBalance=Banker4").contains("PDDemo Servlet programatic security check failed."));
		// Without an Authorization header, the page answers 401.
		assertEquals("401", request(null, null)[0]);
	}
}
