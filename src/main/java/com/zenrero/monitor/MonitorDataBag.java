/*
 * Carries one request's command name, forward URL, parameter, attribute and session maps, user and
 * registry between the web layer and a command. It also collects the command's results and error
 * messages in two sorted maps. The setters store the references they are given.
 */
package com.zenrero.monitor;

import com.eg.EgMessage;
import com.zenrero.DataBag;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import java.util.Map;
import java.util.TreeMap;

/**
 * This class  holds the request data to be passed on to a 
 * command for processing
 */

public class MonitorDataBag implements DataBag
{
  private String         cmd = null;
  private String         fwdUrl = null;
  private Map            reqParam = null;
  private Map		     iniParam = null;
  private Map            reqAttr = null;
  private Map            sessAttr = null; 
  /**
   * Held in a TreeMap, so all keys put here must be mutually comparable. Mixing, for example, a
   * String key with an Integer key throws ClassCastException.
   */
  private Map            results = new TreeMap();
  private User           user = null;
  private UserRegistry   registry = null;
  private String		 sessionId = null;

	/**
	 * Kept apart from results and read back only through getMessage, which casts each value to
	 * EgMessage.
	 */
	private Map errorResults = new TreeMap();

  public void setUser(User user){
    this.user = user;
  }
  public User getUser(){
    return this.user;
  }
  public void setUserRegistry(UserRegistry registry){
    this.registry = registry;
  }
  public UserRegistry getUserRegistry(){
    return this.registry;
  }
  public void setCommand(String cmdName){
    this.cmd = cmdName;
  }
  public String getCommand(){
    return this.cmd;
  }   
  public void setRequestParams(Map reqParams){
    this.reqParam = reqParams;
  }
  public Map getRequestParams(){
    return this.reqParam;
  }  
  public void setRequestAttributes(Map reqAttrs){
    this.reqAttr = reqAttrs;
  }
  public Map getRequestAttributes(){
    return this.reqAttr;
  }
  
  public void setSessionAttributes(Map sessAttrs){
    this.sessAttr = sessAttrs;
  }
  public Map getSessionAttributes(){
    return this.sessAttr;
  }
  public void setPageForward(String url){
    this.fwdUrl = url;
  }
  public String getPageForward(){
    return this.fwdUrl ;
  }
  
  /**
   * toString()
   * user for debugging 
   */
  public String toString(){
    // Error messages, the user, the session id and the forward URL are left out of this text.
    return "cmd:" + cmd + 
           "&reqParam:" + reqParam + 
           "&reqAttr:" + reqAttr +
		   "&sessAttr:" + sessAttr + 
           "&results:" + results;
  }
  public void setSessionId(String sessionId){
  	this.sessionId = sessionId ;
  	
  }
  public String getSessionId(){
  	return this.sessionId ;
  }
  /**
   * A null key or a null value is ignored rather than stored, so get returning null cannot tell an
   * absent entry from a rejected put.
   */
  public void put(Object key, Object value){
  	
  	if(key != null && value != null ){
  		results.put(key, value);
  	}
  }
  public Object get(Object key){
  	if(key == null){
  		return null ;
  	}else{
  		return results.get(key);
  	}
  }
  public void putMessage(Object key, Object value){
  	if(key != null && value != null ){
  		errorResults.put(key, value);
  	}
  
  }
  /**
   * A value stored through putMessage that is not an EgMessage makes this cast throw
   * ClassCastException.
   */
  public EgMessage getMessage(Object key){
  	if(key == null){
  		return null ;
  	}else{
  		return (EgMessage)errorResults.get(key);
  	}
  
  
  }
}
