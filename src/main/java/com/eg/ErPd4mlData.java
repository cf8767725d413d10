package com.eg;

import java.io.Serializable;

/**
 * The PDF made by a PD4ML run in a process of its own (ErPD4MLExec): the bytes of the finished
 * document, handed back to the report beans as an object. Empty until the run fills it.
 */
public class ErPd4mlData implements Serializable
{
	private byte[] pdfData = new byte[0];

	public ErPd4mlData()
	{
	}

	public byte[] getPdfData()
	{
		return pdfData;
	}

	public void setPdfData(byte[] pdfData)
	{
		this.pdfData = pdfData == null ? new byte[0] : pdfData;
	}
}
