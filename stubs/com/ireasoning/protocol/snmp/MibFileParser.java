/*
 * Part of the stand-in for the iReasoning SNMP library's MIB parsing (not served by any registry), written for
 * this project: reads the ASN.1 of an SMIv1/SMIv2 MIB module into tokens, collects its OID assignments
 * (OBJECT IDENTIFIER, OBJECT-TYPE, MODULE-IDENTITY, ...), its TRAP-TYPE and NOTIFICATION-TYPE definitions and its
 * type assignments, then resolves every OID by name through the module, the MIBs parsed before and the
 * standard SMI names.
 */
package com.ireasoning.protocol.snmp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ireasoning.util.MibParseException;
import com.ireasoning.util.MibTreeNode;
import com.ireasoning.util.TrapNode;

class MibFileParser {
	private static final Set<String> OID_MACROS = new HashSet<String>(Arrays.asList("OBJECT-TYPE",
			"OBJECT-IDENTITY", "MODULE-IDENTITY", "NOTIFICATION-TYPE", "OBJECT-GROUP", "NOTIFICATION-GROUP",
			"MODULE-COMPLIANCE", "AGENT-CAPABILITIES", "TRAP-TYPE"));
	private static final Set<String> CLAUSES = new HashSet<String>(Arrays.asList("SYNTAX", "UNITS", "MAX-ACCESS",
			"ACCESS", "MIN-ACCESS", "STATUS", "DESCRIPTION", "REFERENCE", "INDEX", "AUGMENTS", "DEFVAL", "OBJECTS",
			"VARIABLES", "ENTERPRISE", "LAST-UPDATED", "ORGANIZATION", "CONTACT-INFO", "REVISION", "DISPLAY-HINT",
			"NOTIFICATIONS", "MODULE", "MANDATORY-GROUPS", "GROUP", "OBJECT", "WRITE-SYNTAX"));

	private final boolean loadImports;
	private final Set<String> parsing;

	/** One OID assignment: the name it starts from and the numbers that follow. */
	private static class OidDef {
		String base;
		List<Integer> suffix = new ArrayList<Integer>();
		String syntax;
	}

	private static class TrapDef {
		String name;
		boolean v1;
		String enterprise;
		int specific;
		List<String> objects;
	}

	MibFileParser(boolean loadImports, Set<String> parsing) {
		this.loadImports = loadImports;
		this.parsing = parsing;
	}

	MibTreeNode parse(File file) throws IOException, MibParseException {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		List<String> t = tokenize(text, file.getName());
		MibTreeNode module = null;
		int i = 0;
		while (i < t.size()) {
			int begin = indexOf(t, "BEGIN", i);
			if (begin < 0) {
				break;
			}
			int defs = indexOf(t, "DEFINITIONS", i);
			if (defs < 0 || defs > begin) {
				throw new MibParseException("no DEFINITIONS ::= BEGIN in " + file, file.getName());
			}
			String moduleName = t.get(i);
			int[] end = new int[1];
			module = parseModule(t, begin + 1, moduleName, file, end);
			i = end[0] + 1;
		}
		if (module == null) {
			throw new MibParseException("no MIB module in " + file, file.getName());
		}
		return module;
	}

	private MibTreeNode parseModule(List<String> t, int i, String moduleName, File file, int[] end)
			throws IOException, MibParseException {
		Map<String, OidDef> oids = new LinkedHashMap<String, OidDef>();
		Map<String, String> types = new HashMap<String, String>();
		List<TrapDef> traps = new ArrayList<TrapDef>();
		while (true) {
			if (i >= t.size()) {
				throw new MibParseException("module " + moduleName + " has no END", moduleName);
			}
			String tok = t.get(i);
			if (tok.equals("END")) {
				end[0] = i;
				break;
			}
			String next = i + 1 < t.size() ? t.get(i + 1) : "";
			if (tok.equals("IMPORTS")) {
				int semi = indexOf(t, ";", i);
				if (semi < 0) {
					throw new MibParseException("IMPORTS of " + moduleName + " has no ';'", moduleName);
				}
				if (loadImports) {
					for (int k = i + 1; k < semi; k++) {
						if (t.get(k).equals("FROM")) {
							loadImport(t.get(k + 1), file);
						}
					}
				}
				i = semi + 1;
			} else if (tok.equals("EXPORTS")) {
				i = indexOf(t, ";", i) + 1;
			} else if (next.equals("MACRO")) {
				i = indexOf(t, "END", i) + 1;
			} else if (next.equals("OBJECT") && i + 3 < t.size() && t.get(i + 2).equals("IDENTIFIER")
					&& t.get(i + 3).equals("::=")) {
				OidDef d = new OidDef();
				i = parseOidValue(t, i + 4, d, oids, moduleName);
				oids.put(tok, d);
			} else if (OID_MACROS.contains(next) && isValueName(tok)) {
				int assign = indexOf(t, "::=", i);
				if (assign < 0) {
					throw new MibParseException(tok + " has no ::=", moduleName);
				}
				String syntax = clauseType(t, i + 2, assign, "SYNTAX");
				if (next.equals("TRAP-TYPE")) {
					TrapDef trap = new TrapDef();
					trap.name = tok;
					trap.v1 = true;
					int e = indexOf(t, "ENTERPRISE", i);
					trap.enterprise = e >= 0 && e < assign ? t.get(e + 1) : null;
					trap.objects = list(t, i + 2, assign, "VARIABLES");
					trap.specific = Integer.parseInt(t.get(assign + 1));
					traps.add(trap);
					i = assign + 2;
				} else {
					if (next.equals("NOTIFICATION-TYPE")) {
						TrapDef trap = new TrapDef();
						trap.name = tok;
						trap.objects = list(t, i + 2, assign, "OBJECTS");
						traps.add(trap);
					}
					OidDef d = new OidDef();
					d.syntax = syntax;
					i = parseOidValue(t, assign + 1, d, oids, moduleName);
					oids.put(tok, d);
				}
			} else if (next.equals("::=") && !isValueName(tok)) {
				// a type assignment: Name ::= TEXTUAL-CONVENTION ... SYNTAX x, or Name ::= x
				String after = i + 2 < t.size() ? t.get(i + 2) : "";
				if (after.equals("TEXTUAL-CONVENTION")) {
					int k = indexOf(t, "SYNTAX", i);
					types.put(tok, typeAt(t, k + 1));
				} else {
					types.put(tok, typeAt(t, i + 2));
				}
				i += 2;
			} else {
				i++;
			}
		}

		// resolve the OIDs: this module's names first, then those parsed before and the standard ones
		Map<String, String> resolved = new HashMap<String, String>();
		MibTreeNode moduleNode = new MibTreeNode(moduleName, null, null);
		for (Map.Entry<String, OidDef> e : oids.entrySet()) {
			String oid = resolve(e.getKey(), oids, resolved, new HashSet<String>());
			String syntax = e.getValue().syntax;
			if (syntax != null && MibUtil.isResolveSyntax()) {
				Set<String> seen = new HashSet<String>();
				while (types.containsKey(syntax) && seen.add(syntax)) {
					syntax = types.get(syntax);
				}
			}
			moduleNode.addChild(new MibTreeNode(e.getKey(), oid, syntax));
		}
		for (Map.Entry<String, String> e : resolved.entrySet()) {
			if (e.getValue() != null) {
				MibUtil.KNOWN_OIDS.put(e.getKey(), e.getValue());
			}
		}
		for (TrapDef trap : traps) {
			String oid;
			if (trap.v1) {
				String enterprise = trap.enterprise == null ? null : resolve(trap.enterprise, oids, resolved, new HashSet<String>());
				oid = enterprise == null ? null : enterprise + ".0." + trap.specific;
			} else {
				oid = resolved.get(trap.name);
			}
			String[] names = null;
			String[] objectOids = null;
			if (trap.objects != null) {
				names = trap.objects.toArray(new String[0]);
				objectOids = new String[names.length];
				for (int k = 0; k < names.length; k++) {
					objectOids[k] = oids.containsKey(names[k]) ? resolved.get(names[k]) : null;
				}
			}
			moduleNode.addTrapNode(new TrapNode(trap.name, oid, names, objectOids));
		}
		return moduleNode;
	}

	private void loadImport(String module, File file) throws IOException, MibParseException {
		if (!parsing.add(module)) {
			return;
		}
		for (String ext : new String[] { "", ".mib", ".my", ".txt" }) {
			File f = new File(file.getParentFile(), module + ext);
			if (f.isFile()) {
				new MibFileParser(true, parsing).parse(f);
				return;
			}
		}
	}

	/** Reads { name n name(n) ... } at i into d; returns the index after it. */
	private static int parseOidValue(List<String> t, int i, OidDef d, Map<String, OidDef> oids, String module)
			throws MibParseException {
		if (!t.get(i).equals("{")) {
			throw new MibParseException("OID value expected at '" + t.get(i) + "'", module);
		}
		i++;
		boolean first = true;
		while (!t.get(i).equals("}")) {
			String c = t.get(i);
			Integer number = null;
			if (i + 3 < t.size() && t.get(i + 1).equals("(") && t.get(i + 3).equals(")")) {
				number = Integer.valueOf(t.get(i + 2));
				if (first) { // iso(1) and the like name the arc they define
					OidDef named = new OidDef();
					named.suffix.add(number);
					if (!oids.containsKey(c) && MibUtil.KNOWN_OIDS.get(c) == null) {
						oids.put(c, named);
					}
				}
				i += 4;
			} else {
				if (Character.isDigit(c.charAt(0))) {
					number = Integer.valueOf(c);
				}
				i++;
			}
			if (first && number == null) {
				d.base = c;
			} else {
				d.suffix.add(number);
			}
			first = false;
			if (i >= t.size()) {
				throw new MibParseException("unterminated OID value", module);
			}
		}
		return i + 1;
	}

	private static String resolve(String name, Map<String, OidDef> oids, Map<String, String> resolved, Set<String> seen) {
		if (resolved.containsKey(name)) {
			return resolved.get(name);
		}
		OidDef d = oids.get(name);
		String oid;
		if (d == null) {
			oid = MibUtil.KNOWN_OIDS.get(name);
		} else if (!seen.add(name)) {
			oid = null; // a loop in the definitions
		} else {
			String base = d.base == null ? "" : resolve(d.base, oids, resolved, seen);
			if (base == null) {
				oid = null;
			} else {
				StringBuilder sb = new StringBuilder(base);
				for (Integer n : d.suffix) {
					if (sb.length() > 0) {
						sb.append('.');
					}
					sb.append(n);
				}
				oid = sb.toString();
			}
		}
		if (d != null) {
			resolved.put(name, oid);
		}
		return oid;
	}

	/** The names listed in a clause such as VARIABLES { a, b } between from and to, or null. */
	private static List<String> list(List<String> t, int from, int to, String clause) {
		for (int k = from; k < to; k++) {
			if (t.get(k).equals(clause) && t.get(k + 1).equals("{")) {
				List<String> names = new ArrayList<String>();
				for (k += 2; !t.get(k).equals("}"); k++) {
					if (!t.get(k).equals(",")) {
						names.add(t.get(k));
					}
				}
				return names;
			}
		}
		return null;
	}

	/** The base type named by a clause (SYNTAX) between from and to, or null. */
	private static String clauseType(List<String> t, int from, int to, String clause) {
		for (int k = from; k < to; k++) {
			if (t.get(k).equals(clause)) {
				return typeAt(t, k + 1);
			}
		}
		return null;
	}

	private static String typeAt(List<String> t, int k) {
		String type = t.get(k);
		if ((type.equals("OCTET") || type.equals("OBJECT")) && k + 1 < t.size()) {
			type += " " + t.get(k + 1);
		} else if (type.equals("SEQUENCE") && k + 1 < t.size() && t.get(k + 1).equals("OF")) {
			type += " OF " + t.get(k + 2);
		}
		return type;
	}

	private static boolean isValueName(String tok) {
		return Character.isLowerCase(tok.charAt(0));
	}

	private static int indexOf(List<String> t, String tok, int from) {
		for (int k = Math.max(from, 0); k < t.size(); k++) {
			if (t.get(k).equals(tok)) {
				return k;
			}
		}
		return -1;
	}

	/** ASN.1 tokens: names and numbers, quoted strings (kept with their quotes), ::=, .. and single symbols; -- comments dropped. */
	static List<String> tokenize(String s, String fileName) throws MibParseException {
		List<String> tokens = new ArrayList<String>();
		int n = s.length();
		int i = 0;
		while (i < n) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
				int j = i + 2;
				while (j < n && s.charAt(j) != '\n' && s.charAt(j) != '\r' && !(s.charAt(j) == '-' && j + 1 < n && s.charAt(j + 1) == '-')) {
					j++;
				}
				i = (j < n && s.charAt(j) == '-') ? j + 2 : j;
			} else if (c == '"') {
				int j = s.indexOf('"', i + 1);
				if (j < 0) {
					throw new MibParseException("unterminated string in " + fileName, fileName);
				}
				tokens.add(s.substring(i, j + 1));
				i = j + 1;
			} else if (c == '\'') {
				int j = s.indexOf('\'', i + 1);
				if (j < 0) {
					throw new MibParseException("unterminated quoted value in " + fileName, fileName);
				}
				j++;
				if (j < n && Character.isLetter(s.charAt(j))) {
					j++;
				}
				tokens.add(s.substring(i, j));
				i = j;
			} else if (s.startsWith("::=", i)) {
				tokens.add("::=");
				i += 3;
			} else if (s.startsWith("..", i)) {
				tokens.add("..");
				i += 2;
			} else if (Character.isLetterOrDigit(c) || c == '_') {
				int j = i;
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'
						|| (s.charAt(j) == '-' && !(j + 1 < n && s.charAt(j + 1) == '-')))) {
					j++;
				}
				tokens.add(s.substring(i, j));
				i = j;
			} else {
				tokens.add(String.valueOf(c));
				i++;
			}
		}
		return tokens;
	}
}
