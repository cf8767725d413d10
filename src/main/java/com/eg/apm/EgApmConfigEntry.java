/*
 * Stores APM template settings in three INI files under the manager config directory.
 * eg_apmconfig.ini holds the applied record list for each key, eg_apmconfig_tosend.ini holds a
 * copy of each change, and eg_apm.ini holds the template defaults, the field keys and an update
 * timestamp. Each write normalises the template name, orders the caller's map by the template's
 * field keys from eg_apm.ini, writes eg_apmconfig.ini, and then records the same change and a
 * timestamp through addConfigs. Records are joined by "~%!~" and fields by "~|~". Update and
 * delete find records by substring match on a name, and deletions reach the to-send file as
 * "_delete" fields.
 */
package com.eg.apm;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every field is a static constant, so instances carry no state and any instance behaves the same.
 */
public class EgApmConfigEntry {

	private static final String apmConfigToSendFileName = "eg_apmconfig_tosend.ini";
	/**
	 * The three file paths are built once, when the class loads, from the install directory.
	 */
	private static final String apmConfigFile = EgInstallInfo.getInstallDir() + "/manager/config" + "/eg_apmconfig.ini";
	private static final String apmConfigToSendFile = EgInstallInfo.getInstallDir() + "/manager/config" + "/"
			+ apmConfigToSendFileName;
	private static final String apmFile = EgInstallInfo.getInstallDir() + "/manager/config" + "/eg_apm.ini";
	private static final String loggerPrefix = " [EgApmConfigEntry] - ";
	private static final String TEMPLATE = "_TEMPLATE";
	/**
	 * Separates the fields inside one record; pipeEscape is the regex form used when splitting on
	 * it.
	 */
	private static final String delimiter = "~|~";
	/**
	 * Follows the template name in single-record entries written by addConfigEntry and
	 * resetConfigEntry.
	 */
	private static final String separator = "~%~";
	/**
	 * Starts each record in multi-record entries. In replaceAll it needs no escaping, because none
	 * of its characters is special in a regex; for split, the escaped appendRecordDelimiter is
	 * used.
	 */
	private static final String appendSeparator = "~%!~";
	private static final String pipeEscape = "~\\|~";
	/**
	 * In eg_apm.ini a template default has the form values "%|%" keys, and this pattern splits the
	 * two halves.
	 */
	private static final String pipePercentEscape = "%\\|%";
	/**
	 * The key is named after milliseconds, but addConfigs stores the time in seconds under it.
	 */
	private static final String currentTimeMillis = "currentTimeMillis";
	private static final String apmConfigs = "APM_CONFIGS";
	private static final String updateTimeVariable = "UpdateTime";
	private static final String appendRecordDelimiter = "~\\%\\!~";
	private static final String serial_number_prefix = "serial_number_prefix";
    
	// RUM related
	private static final String RUM_INTEGRATION_ISENABLED = "RUM_INTEGRATION_TEMPLATE~%~true";
	/**
	 * addEntryInIni swaps a to-send value for the RUM script when the value contains
	 * RUM_INTEGRATION_ISENABLED and ends with one of these two suffixes.
	 */
	private static final String RUM_HTML = "~|~true~|~true";
	private static final String RUM_JAVASCRIPT = "~|~true~|~false";
	// RUM related ends

	/**
	 * Adds the specified collection
	 * 
	 * @param templateName
	 * @param sectionName
	 * @param keyName
	 * @param collection
	 */
	public void addConfigEntry(String templateName, String sectionName, String keyName, HashMap collection) {
		// Builds a value such as "JAVA_TEMPLATE~%~8080~|~host" and writes it to eg_apmconfig.ini
		// under section/key. It then records the same value for sending.
		try{
			templateName = appendTemplate(templateName);
			String formatedValue = getFormatedEntry(templateName, sectionName, separator, collection);
			addEntryInIni(apmConfigFile, sectionName, keyName, formatedValue);
			addConfigs(templateName, sectionName, keyName, formatedValue);
		} catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do addConfigEntry details for {}", loggerPrefix, exp);
		} 
	}

	/**
	 * Resets the properties in apm config.
	 * 
	 * @param templateName
	 * @param sectionName
	 * @param keyName
	 * @param collection
	 */
	public void resetConfigEntry(String templateName, String sectionName, String keyName, HashMap collection) {
		try{
			templateName = appendTemplate(templateName);
			String formatedValue = getFormatedEntry(templateName, sectionName, separator, collection);
			// Unlike addConfigEntry, the eg_apmconfig.ini entry is removed rather than rewritten.
			// The freshly formatted defaults still go to the to-send file.
			deleteConfigIniEntry(apmConfigFile, sectionName, keyName);
			addConfigs(templateName, sectionName, keyName, formatedValue);
		} catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do resetConfigEntry details for {}", loggerPrefix, exp);
		} 
	}

	/**
	 * Adds properties into eg_apmconfig_tosend.ini
	 * 
	 * @param templateName
	 * @param sectionName
	 * @param keyName
	 * @param collection
	 */
	private void addConfigs(String templateName, String sectionName, String keyName, String collection) {
		try{
			// Section and key are swapped here: the to-send file is sectioned by keyName, and the
			// config section name is the key. Every reader of that file (getFormatedAppendValue
			// and others) uses the same swapped order.
			addEntryInIni(apmConfigToSendFile, keyName, sectionName, collection);
			// Seconds since the epoch. The same value stamps the to-send section and
			// APM_CONFIGS/UpdateTime in eg_apm.ini, so both carry one identical time.
			String valueToConvert = String.valueOf(System.currentTimeMillis() / 1000L);
			addEntryInIni(apmConfigToSendFile, keyName, currentTimeMillis, valueToConvert);
			addEntryInIni(apmFile, apmConfigs, updateTimeVariable, valueToConvert);
		} catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do resetConfigEntry details for {}", loggerPrefix, exp);
		}
	}

	/**
	 * appends '_TEMPLATE' into passed string. Ex: 'JAVA' to 'JAVA_TEMPLATE"
	 * 
	 * @param templateName
	 * @return
	 */
	private String appendTemplate(String templateName) {
		try{
			// Only names without "_TEMPLATE" are changed, and they are upper-cased first: "java"
			// becomes "JAVA_TEMPLATE". A name that already contains the suffix keeps its case, and
			// null passes through unchanged.
			if (templateName != null && templateName.indexOf(TEMPLATE) == -1) {
				templateName = new StringBuffer().append(templateName.toUpperCase()).append(TEMPLATE).toString();
			}
		} catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do appendTemplate details for {}", loggerPrefix, exp);
		} 
		return templateName;
	}

	/**
	 * Delete entry from ini file
	 * 
	 * @param file
	 * @param section
	 * @param key
	 */
	public void deleteConfigIniEntry(String file, String section, String key) {
		// The instance comes from EgConfigFilesSync and must be handed back. The release sits in
		// finally, so it runs even when delete or save fails.
		IniFile iniFile = EgConfigFilesSync.getInstance(file);
		try {
			iniFile.deleteValue(section, key);
			iniFile.saveFile();
		} catch (Exception exp) {
			APMManagerUtils.apmLogger.error("{} Unable to do deleteConfigEntry details for {}", loggerPrefix, exp);
		} finally {
			EgConfigFilesSync.releaseInstance(iniFile);
		}
	}	
	
	/**
	 * Adds the entry in file
	 *
	 * @param path
	 * @param section
	 * @param key
	 * @param value
	 */
	public void addEntryInIni(String path, String section, String key, String value) {
		// An empty or null key returns before an instance is taken, so nothing needs releasing on
		// that path.
		if (key == null || key.length() <= 0)
			return;
		IniFile apmConfigIni = EgConfigFilesSync.getInstance(path);
		try {		
			// The RUM substitution only applies to writes into the to-send file, checked by file
			// name inside the path.
			if (path.indexOf(apmConfigToSendFileName) != -1 && value.indexOf(RUM_INTEGRATION_ISENABLED) != -1) {
				if (value.endsWith(RUM_HTML) || value.endsWith(RUM_JAVASCRIPT)) {
					value = EgApmConfigData.getInstance().getRUMScript(value);
				}
			}
			// Each call saves the file immediately. Callers that write several entries therefore
			// save once per entry.
			apmConfigIni.setValue(section, key, value);
			apmConfigIni.saveFile();
		} catch(Exception exp) {
			APMManagerUtils.apmLogger.error("{} Unable to do addEntryInIni details for {}", loggerPrefix, exp);
		}
		EgConfigFilesSync.releaseInstance(apmConfigIni);
	}

	/**
	 * Returns the Values configured against the specified keys for the passed template name.
	 * 
	 * @param key
	 * @param section
	 * @return
	 */
	public String[] readTemplateValues(String key, String section) {
		String[] templateValues = null;
		try{
			String[] templateValuesKeys = getDefaultTemplateKeyValue(key, section);
			if (templateValuesKeys != null) {
				// Part 0 of the template default holds the default values, and it is split into
				// fields on "~|~".
				templateValues = templateValuesKeys[0].split(pipeEscape);
			}
		} catch(Exception exp) {
			APMManagerUtils.apmLogger.error("{} Unable to do readTemplateValues details for {}", loggerPrefix, exp);
		}
		return templateValues;
	}

	/**
	 * Returns the keys
	 * 
	 * @param apmConfig
	 * @param section
	 * @return
	 */
	public String[] readTemplateKeys(String apmConfig, String section) {
		String[] templateValues = null;
		try{
			String[] templateValuesKeys = getDefaultTemplateKeyValue(apmConfig, section);
			if (templateValuesKeys != null) {
				// Part 1 holds the fully qualified field keys, in the same order as the values in
				// part 0. If the default has no "%|%" part, the index fails, the failure is
				// logged, and null is returned.
				templateValues = templateValuesKeys[1].split(pipeEscape);
			}
		} catch(Exception exp) {
			APMManagerUtils.apmLogger.error("{} Unable to do readTemplateKeys details for {}", loggerPrefix, exp);
		}
		return templateValues;
	}

	/**
	 * The method returns the keyPart[0] as Values and keyPart[1] as Keys
	 * 
	 * @param templateName
	 * @param section
	 * @return
	 */
	private String[] getDefaultTemplateKeyValue(String templateName, String section) {		
		String[] finalAPMMap = null;
		try{
			// Template defaults are read from eg_apm.ini: the section is the template name and the
			// key is the passed section. A fresh IniFile is used, not the synced instance.
			templateName = appendTemplate(templateName);
			IniFile iniFile = new IniFile(apmFile);
			String value = iniFile.getValue(templateName, section);
			// A found value is split on "%|%" into values and keys. When the value is empty, the
			// "Default" key is read but finalAPMMap stays null, so callers get null. A null value
			// makes equals throw; the exception is logged and null is returned.
			if (value.equals(""))
				value = iniFile.getValue(templateName, "Default");
			else
				finalAPMMap = value.split(pipePercentEscape);
		} catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do getDefaultTemplate details for {}", loggerPrefix, exp);
		}		
		return finalAPMMap;
	}
	
	/**
	 * Returns the template name followed by the separator and the collection values
	 * ordered by the template keys.
	 * 
	 * @param templateName
	 * @param section
	 * @param separator
	 * @param collection
	 * @return
	 */
	private String getFormatedEntry(String templateName, String section, String separator, HashMap collection) {
		StringBuffer formatedValue = new StringBuffer();
		try{
			// The template's key list fixes the field order. If the template has no key list,
			// nothing is appended and the result is "".
			String[] templateValuesKeys = readTemplateKeys(templateName, section);
			if (templateValuesKeys != null) {
				formatedValue.append(templateName).append(separator);
				StringBuffer apmConfig = new StringBuffer();
				for (int p = 0; p < templateValuesKeys.length; p++) {
					String key = templateValuesKeys[p];
					// Only the part after the last dot is used to look the key up in the
					// collection, so "a.b.PORT" reads collection.get("PORT").
					key = key.substring(key.lastIndexOf(".") + 1, key.length());
					if (apmConfig.length() > 0)
						apmConfig.append(delimiter);
					// A key missing from the collection appends the text "null", because
					// StringBuffer.append(Object) writes "null" for a null value. The field count
					// therefore always matches the key count.
					apmConfig.append(collection.get(key));
				}
				formatedValue.append(apmConfig.toString());
			}
		} catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do getFormatedEntry details for {}", loggerPrefix, exp);
		}
		return formatedValue.toString();
	}
	
	/**
	 * Returns the key as Keys and value as collection.
	 * 
	 * @param templateName
	 * @param section
	 * @return
	 */
	public HashMap readTemplateValueMap(String templateName, String section) {
		HashMap map = new HashMap();
		try{
			String[] templateValuesKeys = getDefaultTemplateKeyValue(templateName, section);
			if (templateValuesKeys != null) {
				// Defaults are paired with keys by position and stored under the short key, e.g.
				// keys "x.PORT~|~x.HOST" and values "80~|~h" give {PORT=80, HOST=h}. If there are
				// fewer values than keys, the index fails and the map built so far is returned.
				String[] templateValues = templateValuesKeys[0].split(pipeEscape);
				String[] templateKeys = templateValuesKeys[1].split(pipeEscape);

				for (int p = 0; p < templateKeys.length; p++) {
					String key = templateKeys[p];
					map.put(key.substring(key.lastIndexOf(".") + 1, key.length()), templateValues[p]);
				}
			}
		} catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do readTemplateValueMap details for {}", loggerPrefix, exp);
		}
		return map;
	}

	/**
	 * appends collection to be added in eg_apmconfig.ini
	 * 
	 * @param templateName
	 * @param section
	 * @param keyName
	 * @param collection
	 */
	public void appendConfigEntry(String templateName, String section, String keyName, HashMap collection) {
		try{
			templateName = appendTemplate(templateName);
			// appendSeparator is used instead of separator, so the formatted text is
			// "TEMPLATE~%!~v1~|~v2". getFormatedAppendValue then replaces that marker with a
			// numbered record header.
			String formatedValue = getFormatedEntry(templateName, section, appendSeparator, collection);
			HashMap formatedAppendValue = getFormatedAppendValue(templateName, section, keyName, formatedValue);
			// On an exception, getFormatedAppendValue returns an empty map, so both entries here
			// would be null.
			String apmConfigEntry = (String) formatedAppendValue.get("apmConfig");
			String apmConfigToSendEntry = (String) formatedAppendValue.get("apmConfigToSend");
			addEntryInIni(apmConfigFile, section, keyName, apmConfigEntry);
			addConfigs(templateName, section, keyName, apmConfigToSendEntry);
		} catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do appendConfigEntry details for {}", loggerPrefix, exp);
		}		
	}

	/**
	 * updates collection to be added in eg_apmconfig.ini
	 * 
	 * @param templateName
	 * @param section
	 * @param keyName
	 * @param name
	 * @param collection
	 */
	public void updateConfigEntry(String templateName, String section, String keyName, String name, HashMap collection) {
		try{
			templateName = appendTemplate(templateName);
			// Formats the new field values in the same way as appendConfigEntry. The record whose
			// text contains name is then rewritten in both files.
			String formatedValue = getFormatedEntry(templateName, section, appendSeparator, collection);
			HashMap formatedUpdateValue = getFormatedUpdateValue(templateName, section, keyName, name, formatedValue);
			String apmConfigEntry = (String) formatedUpdateValue.get("apmConfig");
			String apmConfigToSendEntry = (String) formatedUpdateValue.get("apmConfigToSend");
			addEntryInIni(apmConfigFile, section, keyName, apmConfigEntry);
			addConfigs(templateName, section, keyName, apmConfigToSendEntry);
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do updateConfigEntry details for {}", loggerPrefix, exp);
		}		
	}

	/**
	 * deletes collective set of collection in eg_apmconfig.ini
	 * 
	 * @param templateName
	 * @param section
	 * @param keyName
	 * @param names
	 */
	public void deleteConfigEntry(String templateName, String section, String keyName, ArrayList names) {
		try{
			templateName = appendTemplate(templateName);			
			// The names are matched against records by substring. Matching records are removed
			// from eg_apmconfig.ini and become "_delete" markers in the to-send file.
			HashMap formatedDeleteUpdateValue = getFormatedDeleteUpdateValue(templateName, section, keyName, names);
			String apmConfigEntry = (String) formatedDeleteUpdateValue.get("apmConfig");
			String apmConfigToSendEntry = (String) formatedDeleteUpdateValue.get("apmConfigToSend");
			addEntryInIni(apmConfigFile, section, keyName, apmConfigEntry);
			// The entry is read back after the write. If only the template name is left, e.g.
			// "JAVA_TEMPLATE" once every record is removed, the key is deleted from
			// eg_apmconfig.ini entirely.
			String value = getConfigIniEntry(apmConfigFile, section, keyName);
			if(value.equalsIgnoreCase(templateName)) {
				deleteConfigIniEntry(apmConfigFile, section, keyName);
			}
			addConfigs(templateName, section, keyName, apmConfigToSendEntry);
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do deleteConfigEntry details for {}", loggerPrefix, exp);
		}
	}	

	/**
	 * gets apm config collection from eg_apmconfig.ini and
	 * appends the New Entry to Existing entry
	 * 
	 * @param templateName
	 * @param section
	 * @param keyName
	 * @param FormatedEntry
	 * @return
	 */
	private HashMap getFormatedAppendValue(String templateName, String section, String keyName, String FormatedEntry) {
		HashMap formatedAppendValue = new HashMap();
		try{
			StringBuffer apmConfig = new StringBuffer();
			StringBuffer apmConfigToSend = new StringBuffer();
			// Reads the current record list and the template's serial_number_prefix from
			// eg_apm.ini. The new record's header is built from these two values.
			String configEntry = getConfigIniEntry(apmConfigFile, section, keyName);
			String serial_number_prefix_str = getConfigIniEntry(apmFile, templateName, serial_number_prefix);
		
			if (configEntry != null && !configEntry.equalsIgnoreCase("")) {
				// If records already exist, the template name is cut off so that only
				// "~%!~v1~|~v2" is appended. The existing entry already starts with the template
				// name.
				FormatedEntry = FormatedEntry.substring(FormatedEntry.indexOf(appendSeparator), FormatedEntry.length());
				String[] split = configEntry.split(appendRecordDelimiter);
				StringBuffer serial_number = new StringBuffer();
				// The record count includes the leading template-name part, so it equals the next
				// serial. For "JAVA_TEMPLATE~%!~P1~|~a" the split gives 2 parts, and the new
				// record becomes "~%!~P2~|~v1~|~v2" when the prefix is "P".
				serial_number.append(appendSeparator).append(serial_number_prefix_str).append(split.length).append(delimiter);
				FormatedEntry = FormatedEntry.replaceAll(appendSeparator, serial_number.toString());
			}else{
				StringBuffer serial_number = new StringBuffer();
				// For the first record the template name is kept and serial 1 is used, giving
				// "JAVA_TEMPLATE~%!~P1~|~v1~|~v2".
				serial_number.append(appendSeparator).append(serial_number_prefix_str).append(1).append(delimiter);
				FormatedEntry = FormatedEntry.replaceAll(appendSeparator, serial_number.toString());
			}
			
			apmConfig.append(configEntry).append(FormatedEntry);
			// The same new record is appended to the to-send copy, which is read with section and
			// key swapped to match addConfigs.
			apmConfigToSend.append(getConfigIniEntry(apmConfigToSendFile, keyName, section)).append(FormatedEntry);
			
			formatedAppendValue.put("apmConfig", apmConfig.toString());
			formatedAppendValue.put("apmConfigToSend", apmConfigToSend.toString());
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do getFormatedAppendValue details for {}", loggerPrefix, exp);
		}
		return formatedAppendValue;
	}

	/**
	 * Returns the Config entry value.
	 * 
	 * @param section
	 * @param key
	 * @return
	 */
	public String getConfigIniEntry(String section, String key) {
		String returnValue = "";
		try{
			returnValue = getConfigIniEntry(apmConfigFile, section, key);
		} catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do getConfigIniEntry details for {}", loggerPrefix, exp);
		}
		return returnValue;
	}

	/**
	 * Returns the Config entry value
	 * 
	 * @param path
	 * @param section
	 * @param key
	 * @return
	 */
	private String getConfigIniEntry(String path, String section, String key) {
		String value = "";
		// A new IniFile is read directly rather than through EgConfigFilesSync, so no instance
		// needs releasing. Its construction sits outside the try block.
		IniFile iniFile = new IniFile(path);
		try {
			// An empty or null key yields "" without a lookup.
			if (key == null || key.length() <= 0)
				return value;
			value = iniFile.getValue(section, key);
		} catch(Exception exp) {
			APMManagerUtils.apmLogger.error("{} Unable to do getConfigIniEntry details for {}", loggerPrefix, exp);
		}
		return value;
	}

	/**
	 * updates the eg_apmconfig.ini entries
	 * 
	 * @param templateName
	 * @param section
	 * @param keyName
	 * @param name
	 * @param FormatedEntry
	 * @return
	 */
	private HashMap getFormatedUpdateValue(String templateName, String section, String keyName, String name, String FormatedEntry) {		
		HashMap formatedUpdateValue = new HashMap();
		try{
			String apmConfigToSendEntry = "";
			String configEntry = getConfigIniEntry(apmConfigFile, section, keyName);
			String apmConfigEntry = configEntry;
			
			// Only a non-empty entry is rewritten. An empty entry passes through unchanged, so
			// eg_apmconfig.ini gains no record on update.
			if (configEntry != null && !configEntry.equalsIgnoreCase("")) {
				apmConfigEntry = updateApmConfigs(configEntry, FormatedEntry, name);
			}
			
			// The to-send copy is updated separately. Unlike eg_apmconfig.ini, it adds the record
			// when it does not exist yet.
			String ie = getConfigIniEntry(apmConfigToSendFile, keyName, section);
			apmConfigToSendEntry = updateApmConfigsSendTo(ie, templateName, FormatedEntry, name);
			
			formatedUpdateValue.put("apmConfig", apmConfigEntry);
			formatedUpdateValue.put("apmConfigToSend", apmConfigToSendEntry);
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do getFormatedUpdateValue details for {}", loggerPrefix, exp);
		}
		return formatedUpdateValue;
	}
	
	/**
	 * deletes formated entry values from eg_apmconfig.ini
	 * 
	 * @param templateName
	 * @param section
	 * @param keyName
	 * @param names
	 * @return
	 */
	private HashMap getFormatedDeleteUpdateValue(String templateName, String section, String keyName, ArrayList names) {		
		HashMap formatedUpdateValue = new HashMap();
		try{
			String apmConfigToSendEntry = "";
			// Both the applied entry and the to-send copy are read first. Each is then filtered by
			// its own rules.
			String configEntry = getConfigIniEntry(apmConfigFile, section, keyName);
			String apmConfigEntry = configEntry;
			if (configEntry != null && !configEntry.equalsIgnoreCase("")) {
				apmConfigEntry = deleteUpdateApmConfigs(configEntry, names);
			}
			String ie = getConfigIniEntry(apmConfigToSendFile, keyName, section);
			apmConfigToSendEntry = deleteUpdateApmConfigsSendTo(ie, templateName, names);
			formatedUpdateValue.put("apmConfig", apmConfigEntry);
			formatedUpdateValue.put("apmConfigToSend", apmConfigToSendEntry);
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do getFormatedUpdateValue details for {}", loggerPrefix, exp);
		}
		return formatedUpdateValue;
	}
	
	/**
	 * updates entries in eg_apmconfig.ini file base on apm config name
	 * 
	 * @param APMOldEntry
	 * @param APMNewEntry
	 * @param apmEntryName
	 * @return
	 */
	private String updateApmConfigs(String APMOldEntry, String APMNewEntry, String apmEntryName) {
		StringBuffer apmConfig = new StringBuffer();
		try{
			if (APMOldEntry != null && !APMOldEntry.equalsIgnoreCase("")) {
				// Drops the template name from the new entry, leaving "~%!~v1~|~v2" to be
				// relabelled below.
				String updatedString = APMNewEntry.substring(APMNewEntry.indexOf(appendSeparator), APMNewEntry.length());
				
				// Part 0 is the template name and is copied like any other part that does not
				// contain apmEntryName. The parts are joined again with "~%!~".
				String[] split = APMOldEntry.split(appendRecordDelimiter);
				for (int o = 0; o < split.length; o++) {
					if (apmConfig.length() > 0)
						apmConfig.append(appendSeparator);
					
					if (split[o].indexOf(apmEntryName) != -1) {
						StringBuffer serial_number = new StringBuffer();
						serial_number.append(apmEntryName).append(delimiter);
						// The record is replaced with its name kept as the first field: for name
						// "P2" the record becomes "P2~|~v1~|~v2". After the first replacement
						// updatedString no longer contains "~%!~", so any later matching part
						// receives the same text.
						updatedString = updatedString.replaceAll(appendSeparator, serial_number.toString());
						apmConfig.append(updatedString);
					} else {
						apmConfig.append(split[o]);
					}
				}
			} else {
				// Not reached from getFormatedUpdateValue, which only calls this method with a
				// non-empty entry.
				StringBuffer serial_number = new StringBuffer();
				serial_number.append(appendSeparator).append(apmEntryName).append(delimiter);
				APMNewEntry = APMNewEntry.replaceAll(appendSeparator, serial_number.toString());
				apmConfig.append(APMNewEntry);
			}
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do updateApmConfigs details for {}", loggerPrefix, exp);
		}
		return apmConfig.toString();
	}

	/**
	 * updates the apm config send to entries.
	 * 
	 * @param apmConfigToSendEntry
	 * @param templateName
	 * @param FormatedEntry
	 * @param apmEntryName
	 * @return
	 */
	private String updateApmConfigsSendTo(String apmConfigToSendEntry, String templateName, String FormatedEntry, String apmEntryName) {		
		StringBuffer apmConfig = new StringBuffer();
		try{
			if (apmConfigToSendEntry != null && !apmConfigToSendEntry.equalsIgnoreCase("")) {
				String[] split = apmConfigToSendEntry.split(appendRecordDelimiter);
				boolean apmExists = false;
				// The loop starts at 1 to skip the template-name part, so the template name is
				// added back below when the result lacks it.
				for (int o = 1; o < split.length; o++) {
					if (apmConfig.length() > 0)
						apmConfig.append(appendSeparator);
					
					if (split[o].indexOf(apmEntryName) != -1) {
						String updatedString = FormatedEntry.substring(FormatedEntry.indexOf(appendSeparator), FormatedEntry.length());
						StringBuffer serial_number = new StringBuffer();
						serial_number.append(apmEntryName).append(delimiter);
						FormatedEntry = updatedString.replaceAll(appendSeparator, serial_number.toString());
						apmConfig.append(FormatedEntry);
						apmExists = true;
					} else {
						apmConfig.append(split[o]);
					}
				}
				// A name found in no existing record is appended as a new record,
				// "~%!~name~|~v1~|~v2".
				if(!apmExists){
					String updatedString = FormatedEntry.substring(FormatedEntry.indexOf(appendSeparator), FormatedEntry.length());
					StringBuffer serial_number = new StringBuffer();
					serial_number.append(appendSeparator).append(apmEntryName).append(delimiter);
					updatedString = updatedString.replaceAll(appendSeparator, serial_number.toString());
					apmConfig.append(updatedString);
				}
				// The template-name prefix is added only when the template name is absent from the
				// rebuilt records. Otherwise the records are returned without a leading name part.
				if(apmConfig.toString().indexOf(templateName) == -1){
					StringBuffer apmString = new StringBuffer();
					apmString.append(templateName).append(appendSeparator).append(apmConfig.toString());
					return apmString.toString();
				}
			} else {
				// With no existing to-send entry, the whole formatted entry is relabelled, giving
				// "TEMPLATE~%!~name~|~v1~|~v2".
				StringBuffer serial_number = new StringBuffer();
				serial_number.append(appendSeparator).append(apmEntryName).append(delimiter);
				FormatedEntry = FormatedEntry.replaceAll(appendSeparator, serial_number.toString());
				apmConfig.append(FormatedEntry);
			}
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do updateApmConfigsSendTo details for {}", loggerPrefix, exp);
		}
		return apmConfig.toString();
	}

	/**
	 * deletes entries from eg_apmconfig.ini file based on apm config
	 * 
	 * @param apmConfigEntry
	 * @param apmEntryNames
	 * @return
	 */
	private String deleteUpdateApmConfigs(String apmConfigEntry, ArrayList apmEntryNames) {
		StringBuffer apmConfig = new StringBuffer();
		try{
			if (apmConfigEntry != null && !apmConfigEntry.equalsIgnoreCase("")) {
				// Each part, including the leading template name, is kept only if it contains none
				// of the names. Kept parts are joined again with "~%!~", and an empty entry yields
				// "".
				String[] split = apmConfigEntry.split(appendRecordDelimiter);
				for (int o = 0; o < split.length; o++) {
					boolean apmEntryFound = false;
					apmEntryFound = findApmConfigDeleteEntry(split[o], apmEntryNames);
					
					if (!apmEntryFound) {
						if (apmConfig.length() > 0)
							apmConfig.append(appendSeparator);
						
						apmConfig.append(split[o]);
					}
				}
			}
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do updateApmConfigs details for {}", loggerPrefix, exp);
		}
		return apmConfig.toString();
	}	
	
	/**
	 * finds apm config to delete
	 * 
	 * @param apmSplit
	 * @param apmEntryNames
	 * @return
	 */
	private boolean findApmConfigDeleteEntry(String apmSplit, ArrayList apmEntryNames){
		boolean apmEntryFound = false;
		try{
			for (int r = 0; r < apmEntryNames.size(); r++) {
				String apmName = (String) apmEntryNames.get(r);
				// This is a containment test, not an equality test: a name matches any record
				// whose text includes it anywhere.
				if (apmSplit.indexOf(apmName) != -1) {
					apmEntryFound = true;
					return apmEntryFound;
				}
			}
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do findApmConfigDeleteEntry details for {}", loggerPrefix, exp);
		}
		return apmEntryFound;
	}
	
	/**
	 * Add the delete in ApmConfigToSend file for the apm config to delete
	 * 
	 * @param apmConfigToSendEntry
	 * @param templateName
	 * @param apmEntryNames
	 * @return
	 */
	private String deleteUpdateApmConfigsSendTo(String apmConfigToSendEntry, String templateName, ArrayList apmEntryNames) {
		StringBuffer sendToApmConfig = new StringBuffer();
		try{
			if (apmConfigToSendEntry != null && !apmConfigToSendEntry.equalsIgnoreCase("")) {
				String[] split = apmConfigToSendEntry.split(appendRecordDelimiter);
				for (int o = 1; o < split.length; o++) {
					if (sendToApmConfig.length() > 0)
						sendToApmConfig.append(appendSeparator);
					
					// The first field of a matching record is its name, and it is kept so the
					// deletion marker names the record: "P2~|~a" becomes "P2_delete~|~_delete".
					String[] innerSplit = split[o].split(pipeEscape);
					if (findApmConfigDeleteEntry(split[o], apmEntryNames)) {
						StringBuffer apmString = new StringBuffer();
						apmString.append(innerSplit[0]).append("_delete").append(delimiter).append("_delete");
						sendToApmConfig.append(apmString.toString());
					} else {
						sendToApmConfig.append(split[o]);
					}
				}
				// Every requested name gets a marker even when no record matched it. The indexOf
				// check keeps a name that was already marked from being marked twice.
				for (int r = 0; r < apmEntryNames.size(); r++) {
					String name = (String) apmEntryNames.get(r);
					
					StringBuffer apmString = new StringBuffer();
					apmString.append(name).append("_delete").append(delimiter).append("_delete");
					
					if (sendToApmConfig.toString().indexOf(apmString.toString()) == -1) {
						sendToApmConfig.append(appendSeparator).append(apmString);
					}
				}
			} else {
				// With no to-send entry, each name becomes its own marker record, so [P2] gives
				// "~%!~P2_delete~|~_delete".
				for (int r = 0; r < apmEntryNames.size(); r++) {
					String name = (String) apmEntryNames.get(r);
					sendToApmConfig.append(appendSeparator).append(name).append("_delete").append(delimiter).append("_delete");
				}
			}
			if(sendToApmConfig.toString().indexOf(templateName) == -1){
				StringBuffer apmString = new StringBuffer();
				// A leading "~%!~" is reused rather than doubled: "~%!~P2_delete~|~_delete"
				// becomes "JAVA_TEMPLATE~%!~P2_delete~|~_delete".
				if(sendToApmConfig.toString().startsWith(appendSeparator)) {
					apmString.append(templateName).append(sendToApmConfig.toString());
				} else {
					apmString.append(templateName).append(appendSeparator).append(sendToApmConfig.toString());
				}
				return apmString.toString();
			}
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do updateApmConfigsSendTo details for {}", loggerPrefix, exp);
		}
		return sendToApmConfig.toString();
	}

	/**
	 * Looks up display text under "admin.apm.setting", plus "." and a capitalised form of apmName
	 * when apmName is not empty. For example, "max_heap_size" becomes the key
	 * "admin.apm.setting.Max Heap Size". A null apmName fails; the exception is logged and "" is
	 * returned.
	 */
	public String getTextDescription(EgMappingInfo map, String apmName) {
		String textDescription = "";
		try{
			StringBuilder strBuilder = new StringBuilder();
			
			strBuilder.append("admin.apm.setting");
			
			if (apmName.length() > 0) {
				// to handle Log.log to Log substitution providing space in between
				if(apmName.indexOf("Log.log") != -1) {
					apmName = apmName.replaceAll("Log.log", ".log");
				}
				
				// for handling [CMD]_log.log condition
				if(apmName.lastIndexOf(".log") != -1) {
					apmName = apmName.replaceAll(".log", " Log");
				}				
				// Underscores become spaces before capitalising, so each underscore-separated part
				// becomes a capitalised word.
				String replacedSpaceName = apmName.replaceAll("_", " ");
				String capitaliseWord = capitalizeWord(replacedSpaceName);
				strBuilder.append(".").append(capitaliseWord);
			}
			// An empty apmName looks up the bare "admin.apm.setting" key.
			textDescription = map.getTextDescription(strBuilder.toString());
		}catch(Exception exp){
			APMManagerUtils.apmLogger.error("{} Unable to do getTextDescription details for {}", loggerPrefix, exp);
		}
		return textDescription;
	}
	
	/**
	 * Method captitalize words of specified string
	 * 
	 * @param line
	 * @return
	 */
	private String capitalizeWord(String line) {
		StringBuilder b = new StringBuilder();
		boolean isException = false;
		try {
			// Splits on single whitespace characters, so two spaces in a row produce an empty
			// word.
			String words[] = line.split("\\s");
			for (int i = 0; i < words.length; i++) {
				// An empty word makes substring(0, 1) throw. The exception leads to the original
				// line being returned unchanged.
				String w = words[i].substring(0, 1);
				String e = words[i].substring(1);
				b.append(w.toUpperCase()).append(e).append(" ");
			}
		} catch (Exception exp) {
			APMManagerUtils.apmLogger.error("{} Unable to do capitalizeWord details for {}", loggerPrefix, exp);
			isException = true;
		}
		if (isException)
			return line;
		// Every word is followed by a space, so trim removes the last one: "max heap size" gives
		// "Max Heap Size".
		return b.toString().trim();
	}
}
