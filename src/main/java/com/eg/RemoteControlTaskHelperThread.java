package com.eg;

import java.util.ArrayList;

/**
 * This Java Class used to Initialize Remote Control Helper agent with the agentID ,Command and the
 * required parameters to execute command into Remote Agent Monitor.
 *
 */
public class RemoteControlTaskHelperThread extends Thread{
	private String agentID;
	private String command;
	private String sessionId;
	private String isOutputRequired;
	private ArrayList RC_OUTPUT;
	public boolean completed;
	public boolean isAgentReady;
	public boolean isTaskCompleted;

	protected RemoteControlTaskHelperThread(){
		setName("RemoteControlTaskHelperThread "+agentID);
		setDaemon(true);
	}

	public RemoteControlTaskHelperThread(String agentID, String command,String isOutputRequired,String sessionId){
		this.agentID = agentID;
		this.command = command;
		this.isOutputRequired  = isOutputRequired;
		this.sessionId = sessionId;
		start();
	}

	@Override
	public void run() {

		if(isOutputRequired ==null){
			isOutputRequired = "@#@Y";
		}else{
			if(isOutputRequired.equalsIgnoreCase("Y") || isOutputRequired.equalsIgnoreCase("Yes")){
				isOutputRequired = "@#@Y";
			}else{
				if(isOutputRequired.equalsIgnoreCase("N") || isOutputRequired.equalsIgnoreCase("No")){
					isOutputRequired = "@#@N";
				}else{
					isOutputRequired = "@#@Y";
				}
			}
		}

		RemoteControlTaskHelper taskHelper =  new RemoteControlTaskHelper();
		if(taskHelper.setAgentIntoControlMode(agentID)){
			isAgentReady = true;
			if(taskHelper.executeTask("RemoteControl",sessionId,command+isOutputRequired)){
				isTaskCompleted =true;
				if(taskHelper.isOutputAvailable()){


					RC_OUTPUT =taskHelper.getOutput();

				}

			}

		}
		completed = true;
	}

	/**
	 * Returns the output of the executed remote control command,
	 * or null while the task is still running.
	 **/
	public ArrayList getOuput(){
		if(completed){
			return RC_OUTPUT;
		}else{
			return null;
		}
	}


}
