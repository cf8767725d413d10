package com.zenrero;

/**
 * The type of the holders that carry a request's data to the command that processes it (see
 * com.zenrero.monitor.MonitorDataBag).
 */
public interface DataBag
{
}
