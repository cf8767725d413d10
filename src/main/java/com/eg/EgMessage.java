package com.eg;

/**
 * A message that a command leaves in MonitorDataBag's error results (putMessage/getMessage) for
 * the page that shows them.
 */
public class EgMessage {
}
