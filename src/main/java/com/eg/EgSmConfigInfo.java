package com.eg;

/**
 * The super manager's files and folders: those of the manager it runs in (EgConfigInfo "manager").
 */
public class EgSmConfigInfo extends EgConfigInfo
{
	public EgSmConfigInfo()
	{
		super("manager");
	}
}
