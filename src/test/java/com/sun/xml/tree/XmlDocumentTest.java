package com.sun.xml.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.eg.AgentConfig;

class XmlDocumentTest {

	/** AgentConfig.xml as AgentConfig.writeFile(Hashtable) builds it, read back as createDocument() does. */
	@Test
	void agentConfigWrittenAndReadBack() throws Exception {
		XmlDocument doc = new XmlDocument();
		doc.appendChild(doc.createElement("AgentInfo"));
		Element agent = doc.createElement("Agent");
		agent.setAttribute("ID", "192.168.10.5");
		doc.getDocumentElement().appendChild(agent);
		Element host = doc.createElementEx("HostName");
		host.appendChild(doc.createTextNode("web<1> & co"));
		agent.appendChild(host);
		doc.getDocumentElement().normalize();
		StringWriter first = new StringWriter();
		doc.write(first);

		XmlDocument read = XmlDocument.createXmlDocument(
				new ByteArrayInputStream(first.toString().getBytes(StandardCharsets.UTF_8)), false);
		NodeList agents = read.getElementsByTagName("Agent");
		assertEquals(1, agents.getLength());
		assertEquals("192.168.10.5", agents.item(0).getAttributes().getNamedItem("ID").getNodeValue());
		NodeList hosts = ((Element) agents.item(0)).getElementsByTagName("HostName");
		assertEquals("web<1> & co", hosts.item(0).getChildNodes().item(0).getNodeValue());
		// the first child of an Agent is its first tag, not the indentation of the written file
		assertEquals("HostName", agents.item(0).getFirstChild().getNodeName());

		StringWriter second = new StringWriter();
		read.write(second);
		assertEquals(first.toString(), second.toString());
	}

	/** A deleted component's host leaves the Agent ID it shares with its full name as ComponentDelete removes it: that token alone goes. */
	@Test
	void removingAHostFromAnAgentIdKeepsItsFullName() throws Exception {
		AgentConfig conf = AgentConfig.getAgentConfig();
		conf.updateLastReportedTime("10.0.0.5:web1:web1.corp", "1700000000000", null);
		conf.removeAgentElement("web1");
		assertTrue(AgentConfig.idElementMap.containsKey("10.0.0.5:web1.corp"), AgentConfig.idElementMap.keySet().toString());
		conf.removeAgentElement("10.0.0.5:web1.corp");
	}
}
