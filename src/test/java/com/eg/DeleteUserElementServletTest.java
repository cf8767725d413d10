package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The servlet answers the components of the user it names, each with its name and type. */
class DeleteUserElementServletTest {

	@Test
	void answersTheNamedUsersComponents() throws Exception {
		ReportServletCall.db("DELETE FROM user_serv WHERE user_id = 'u47'", "INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES "
				+ "('u47', 'web1:80', 'Web_server'), ('u47', 'h1:NULL', 'Host_system')");
		ReportServletCall call = new ReportServletCall().set("userID", "u47");
		call.run(new DeleteUserElementServlet());
		assertEquals("Host_system:h1:NULL#h1 [Host system],Web_server:web1:80#web1:80 [Web server]", call.written.toString());
	}
}
