/*
 * Signs one DescribeRegions request with AWS Signature Version 4 and reads the region names from
 * the XML answer. getRegionInfo builds the request, the canonical string and the signing key in
 * turn, and sends them through EgDiscoveryHttp. The private helpers sha256, hmac and hex supply
 * the digests and their lowercase hex form that every signing step needs.
 */
package com.eg;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Finds the regions an AWS account can use: EC2's DescribeRegions (query API, version
 * 2016-11-15, signed with Signature Version 4 by the account's access key), the answer's
 * regionInfo/item/regionName. The endpoint is eg_services.ini [AWS_SETTINGS] EC2Endpoint
 * (https://ec2.us-east-1.amazonaws.com when not set); the signing region is the one the endpoint's
 * host names ("ec2.<region>.amazonaws.com"), else us-east-1. null when the call fails.
 */
public class AWSEC2Discovery {

	static final String DEFAULT_ENDPOINT = "https://ec2.us-east-1.amazonaws.com";
	static final String QUERY = "Action=DescribeRegions&Version=2016-11-15";

	/** account names the caller's configuration entry; the regions come from the keys. */
	public ArrayList getRegionInfo(String account, String accessKey, String secretKey) {
		// A trailing slash is cut off so that the URL becomes endpoint + "/?" + QUERY with exactly
		// one slash.
		String endpoint = new EgServicesInfo("manager").getValue("AWS_SETTINGS", "EC2Endpoint");
		if (endpoint == null || endpoint.trim().length() == 0)
			endpoint = DEFAULT_ENDPOINT;
		endpoint = endpoint.trim();
		if (endpoint.endsWith("/"))
			endpoint = endpoint.substring(0, endpoint.length() - 1);
		try {
			URL url = new URL(endpoint + "/?" + QUERY);
			// The signed host carries a port only when the URL names one (getPort is -1
			// otherwise), so that it matches the Host header that is actually sent.
			String host = url.getPort() < 0 ? url.getHost() : url.getHost() + ":" + url.getPort();
			String region = "us-east-1";
			String[] parts = url.getHost().split("\\.");
			// For example, "ec2.eu-west-1.amazonaws.com" splits into four parts and gives
			// "eu-west-1", while "ec2.amazonaws.com" has three parts and keeps us-east-1.
			if (parts.length >= 4 && parts[0].equals("ec2") && url.getHost().endsWith(".amazonaws.com"))
				region = parts[1];

			SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
			stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
			String amzDate = stamp.format(new Date());
			// The first eight characters of amzDate are the yyyyMMdd day that the credential scope
			// and the key chain both use.
			String day = amzDate.substring(0, 8);
			String scope = day + "/" + region + "/ec2/aws4_request";
			// The canonical request holds the method, the path "/", the query (already in sorted
			// order, Action before Version), the two lowercase signed headers, a blank line, their
			// list and the hash of the empty body. Any change here, or to QUERY, breaks the
			// signature.
			String canonical = "GET\n/\n" + QUERY + "\nhost:" + host + "\nx-amz-date:" + amzDate + "\n\nhost;x-amz-date\n" + hex(sha256(""));
			String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + hex(sha256(canonical));
			// The key is derived in a fixed chain: secret, then day, then region, then service,
			// then "aws4_request". Any other order or value gives a signature that does not match.
			byte[] k = hmac(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), day);
			k = hmac(k, region);
			k = hmac(k, "ec2");
			k = hmac(k, "aws4_request");
			String authorization = "AWS4-HMAC-SHA256 Credential=" + accessKey + "/" + scope
					+ ", SignedHeaders=host;x-amz-date, Signature=" + hex(hmac(k, toSign));

			Hashtable headers = new Hashtable();
			// The X-Amz-Date sent must be the same amzDate that was signed.
			headers.put("X-Amz-Date", amzDate);
			headers.put("Authorization", authorization);
			String xml = EgDiscoveryHttp.get(url.toString(), headers, "text/xml");
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			// This finds every regionName element at any depth, in document order.
			NodeList names = doc.getElementsByTagName("regionName");
			ArrayList regions = new ArrayList();
			for (int i = 0; i < names.getLength(); i++)
				regions.add(names.item(i).getTextContent().trim());
			return regions;
		} catch (Exception e) {
			System.out.println("[AWSEC2Discovery] " + account + ": " + e);
			return null;
		}
	}

	private static byte[] sha256(String text) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] hmac(byte[] key, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String hex(byte[] bytes) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
			s.append(String.format("%02x", bytes[i] & 0xff));
		return s.toString();
	}
}
